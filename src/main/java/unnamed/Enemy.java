/*
 * Map units that load their placement and behavior from a binary record, then move, animate and
 * draw themselves each tick. load must run first, because it sets position, typeId, wanderRange,
 * collision bounds and the starting animation sequence; for typeId 100 and above it also creates a
 * UnitStats, which enables the health bar and effect damage. update chases a target within eight
 * cells or else wanders in 4-pixel steps, while move wanders in 2-pixel steps and animates by
 * type. Both undo any step that lands on a nonzero tile of map.triggerMap. Types 11 to 14 share
 * animation cycles through static StageScene fields, so instances of the same type stay in step.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy extends FrameSprite {
    /**
     * Radius in map cells around homeX/homeY that ends a wandering leg early; load reads it as a
     * signed byte. A value of 0 ends the leg on every tick, and in move a value of 0 or less means
     * no new direction is ever picked.
     */
    public int wanderRange = 0;
    /**
     * Filled by load as decimal strings of stored bytes: this list and the next three keep the
     * bytes signed, while offeredMissions, turnInMissions and rewardMission are read unsigned.
     */
    public String[] idleTalks = null;
    /**
     * Created in load only for typeId 100 and above; while it is null, paint applies no effect
     * damage and draws no health bar.
     */
    public UnitStats stats = null;
    public String[] notDoneTalks = null;
    public String[] offerTalks = null;
    public String[] doneTalks = null;
    public String[] offeredMissions = null;
    public String[] turnInMissions = null;
    public String rewardMission = null;
    /**
     * Positions in pingPongSequence (A and B) or pathSteps (C and D), advanced in move by types
     * 11, 12, 13 and 14 respectively.
     */
    public int cycleAPos = 0;
    public int cycleBPos = 0;
    public int cycleCPos = 0;
    public int cycleDPos = 0;
    /**
     * Read by load as an unsigned byte in the range 0 to 255; it selects the bounds, the starting
     * sequence and the per-tick animation rule.
     */
    public int typeId = 0;

    /**
     * Ticks spent on the current leg; 0 makes the next call pick a new direction, and the count
     * returns to 0 once it reaches 16.
     */
    public int wanderTicks = 0;
    public int speakerId = 0;
    /**
     * Step applied on each tick: ±4 pixels in update and ±2 in move, with only one axis nonzero at
     * a time.
     */
    public int dx = 0;
    public int dy = 0;
    /**
     * 0 moves up, 1 down, 2 left and 3 right, matching the signs of dx/dy and the index into the
     * walk sequences.
     */
    public int direction = 1;
    public boolean visible2 = false;
    public boolean chasing = false;
    /**
     * At most one of these flags is set: it marks the direction whose step was undone on the last
     * chase tick, so the next chase tick skips that direction in its priority order.
     */
    public boolean blockedUp = false;
    public boolean blockedDown = false;
    public boolean blockedLeft = false;
    public boolean blockedRight = false;

    public boolean triggered = false;
    public boolean dying = false;
    public boolean active = true;
    public boolean tick = false;
    public boolean flag = false;
    public boolean alive = true;
    public boolean flipped = false;
    public boolean offersQuest = false;
    /**
     * Counts death-effect frames; once it reaches 4, paint stops drawing the body in the
     * non-flipped branch.
     */
    public int deathFrame = 0;
    /**
     * -1 means idle; any value of 0 or more is advanced once per paint and returns to -1 after it
     * passes 6.
     */
    public int touchCooldown = -1;

    public static final Image deathImage;
    public static final Image missionImage;

    /**
     * Unsigned byte from load, used as the sequence index when a sprite sheet is present.
     */
    public int startSequence = 0;

    // Effect sheets are constructed once without keeping a reference
    static {
        new SpriteSheet("texiao1");
        new SpriteSheet("texiao2");
        new SpriteSheet("texiao3");
        // Shared by every instance and loaded once during class initialization, before any Enemy
        // is constructed.
        deathImage = GraphicsUtil.loadImage("/game/pao.png");
        missionImage = GraphicsUtil.loadImage("/game/mission.png");
    }

    public Enemy(SpriteSheet sheet, javax.microedition.lcdui.Image image, int width, int height) {
        super(sheet, image, width, height);
        new Vector();
    }

    // Chases the target while it is within eight cells, otherwise wanders
    public final void update(ScrollingMap map, FrameSprite target) {
        // Type 199 never moves and is held on frame 0 of the facing-down walk sequence.
        if (typeId == 199) {
            setSequenceForType(monsterWalkSequences[1], 0);
            setFrameIndex(0);
            return;
        }

        // Whenever the current frame number is 3 modulo 4, the walk sequence for the current
        // direction is restarted at frame 0, unless the stage is frozen.
        if (!StageScene.frozen && sequence[sequencePos] % 4 == 3) {
            switch (direction) {
            case 0:
                setSequenceForType(monsterWalkSequences[0], 0);
                setFrameIndex(0);
                break;

            case 1:
                setSequenceForType(monsterWalkSequences[1], 0);
                setFrameIndex(0);
                break;

            case 2:
                setSequenceForType(monsterWalkSequences[2], 0);
                setFrameIndex(0);
                break;

            case 3:
                setSequenceForType(monsterWalkSequences[3], 0);
                setFrameIndex(0);
                break;
            }
        }

        // The target's x/y are shifted by the map offset plus the scrolled columns/rows times
        // cellSize, which places them in the same space as this unit's x/y. The chase zone is an
        // open square reaching eight cells to each side; for example, with cellSize 16 the target
        // must be less than 128 pixels away on both axes.
        if (target.x + ScrollingMap.offsetX + ScrollingMap.scrollCol * ScrollingMap.cellSize < x + ScrollingMap.cellSize * 8 && target.x + ScrollingMap.offsetX + ScrollingMap.scrollCol * ScrollingMap.cellSize > x - ScrollingMap.cellSize * 8 && target.y + ScrollingMap.offsetY + ScrollingMap.scrollRow * ScrollingMap.cellSize < y + ScrollingMap.cellSize * 8 && target.y + ScrollingMap.offsetY + ScrollingMap.scrollRow * ScrollingMap.cellSize > y - ScrollingMap.cellSize * 8) {
            chasing = true;

            // Directions are tried in the order right, left, up, down. The thresholds differ (x+5,
            // x+1, y-12), so a target roughly level with the unit falls through to moving down.
            if (!blockedRight && target.x + ScrollingMap.offsetX + ScrollingMap.scrollCol * ScrollingMap.cellSize > x + 5) {
                // The walk animation is restarted only when the direction changes or sequenceIndex
                // is above 3, so continuing in the same direction does not reset the animation on
                // every tick.
                if (direction != 3 || sequenceIndex > 3) {
                    direction = 3;
                    setSequenceForType(monsterWalkSequences[3], 0);
                    setFrameIndex(0);
                }

                dx = 4;
                dy = 0;
            } else if (!blockedLeft && target.x + ScrollingMap.offsetX + ScrollingMap.scrollCol * ScrollingMap.cellSize < x + 1) {
                if (direction != 2 || sequenceIndex > 3) {
                    direction = 2;
                    setSequenceForType(monsterWalkSequences[2], 0);
                    setFrameIndex(0);
                }

                dx = -4;
                dy = 0;
            } else if (!blockedUp && target.y + ScrollingMap.offsetY + ScrollingMap.scrollRow * ScrollingMap.cellSize < y - 12) {
                if (direction != 0 || sequenceIndex > 3) {
                    direction = 0;
                    setSequenceForType(monsterWalkSequences[0], 0);
                    setFrameIndex(0);
                }

                dx = 0;
                dy = -4;
            } else if (!blockedDown) {
                if (direction != 1 || sequenceIndex > 3) {
                    direction = 1;
                    setSequenceForType(monsterWalkSequences[1], 0);
                    setFrameIndex(0);
                }

                dx = 0;
                dy = 4;
            }

            // The flags are cleared before the step is tried, so a block lasts for only one tick
            // unless the step fails again.
            blockedUp = false;
            blockedDown = false;
            blockedLeft = false;
            blockedRight = false;
            
            translate(dx, dy);
            // Any nonzero trigger tile under the moved bounds counts as solid: the step is undone
            // and only the current direction is marked blocked.
            if (findTile(map.triggerMap, ScrollingMap.cellSize, ScrollingMap.cellSize, 0, ScrollingMap.cellSize, 0) != 0) {
                translate(-dx, -dy);

                switch (direction) {
                case 0:
                    blockedUp = true;
                    blockedDown = false;
                    blockedLeft = false;
                    blockedRight = false;
                    break;

                case 1:
                    blockedUp = false;
                    blockedDown = true;
                    blockedLeft = false;
                    blockedRight = false;
                    break;

                case 2:
                    blockedUp = false;
                    blockedDown = false;
                    blockedLeft = true;
                    blockedRight = false;
                    break;

                case 3:
                    blockedUp = false;
                    blockedDown = false;
                    blockedLeft = false;
                    blockedRight = true;
                    break;
                }
            }

            nextFrame();
        } else {
            // On leaving the chase zone, the current spot becomes the new home, so wandering is
            // measured from where the chase ended.
            if (chasing) {
                homeX = x;
                homeY = y;
                chasing = false;
            }

            // Picks a fresh random direction at the start of each leg; setSequenceForType also
            // receives that direction as its index.
            if (wanderTicks == 0) {
                direction = GraphicsUtil.randomInRange(0, 3);
                setSequenceForType(monsterWalkSequences[direction], direction);
                setFrameIndex(0);

                switch (direction) {
                case 0:
                    dx = 0;
                    dy = -4;
                    break;

                case 1:
                    dx = 0;
                    dy = 4;
                    break;

                case 2:
                    dx = -4;
                    dy = 0;
                    break;

                case 3:
                    dx = 4;
                    dy = 0;
                    break;
                }
            }

            translate(dx, dy);
            // A blocked step sets wanderTicks to 16; the increment below then makes it 17, which
            // ends the leg at once, so the next tick picks a new direction.
            if (findTile(map.triggerMap, ScrollingMap.cellSize, ScrollingMap.cellSize, 0, ScrollingMap.cellSize, 0) != 0) {
                translate(-dx, -dy);
                wanderTicks = 16;
            }

            nextFrame();
            wanderTicks++;
            // A leg lasts 16 ticks, which is 64 pixels at 4 per tick, unless the unit is at or
            // beyond wanderRange cells from home on both axes at once. For example, with
            // wanderRange 2 and cellSize 16, x and y must each be at least 32 pixels from home;
            // with wanderRange 0 the test always holds.
            if (wanderTicks >= 16 || (x >= homeX + ScrollingMap.cellSize * wanderRange || x <= homeX - ScrollingMap.cellSize * wanderRange) && (y >= homeY + ScrollingMap.cellSize * wanderRange || y <= homeY - ScrollingMap.cellSize * wanderRange)) {
                wanderTicks = 0;
            }
        }
    }

    // Wanders randomly and animates according to the type
    public final void move(ScrollingMap map) {
        // A direction is chosen only when wanderRange is positive; otherwise dx/dy keep their last
        // values, which start at 0, so the unit stays still.
        if (wanderRange > 0 && wanderTicks == 0) {
            direction = GraphicsUtil.randomInRange(0, 3);
            setSequenceForType(npcWalkSequences[direction], direction);

            switch (direction) {
            case 0:
                dx = 0;
                dy = -2;
                break;

            case 1:
                dx = 0;
                dy = 2;
                break;

            case 2:
                dx = -2;
                dy = 0;
                break;

            case 3:
                dx = 2;
                dy = 0;
                break;
            }
        }

        translate(dx, dy);
        if (findTile(map.triggerMap, ScrollingMap.cellSize, ScrollingMap.cellSize, 0, ScrollingMap.cellSize, 0) != 0) {
            translate(-dx, -dy);
            wanderTicks = 16;
        }

        // Type 1 is never animated here. Types 2–3, 7, 8–10 and 15–16 advance one frame per call,
        // and types 17 to 99 are not animated.
        if (typeId != 1) {
            if (typeId >= 2 && typeId <= 3) {
                nextFrame();
            } else if (typeId == 7) {
                nextFrame();
            } else if (typeId >= 8 && typeId <= 10) {
                nextFrame();   
            } else if (typeId > 10 && typeId < 100) {
                if (typeId == 11) {
                    // Cycle A is shared by every type-11 unit: the first unit to run while
                    // cycleAHeld is false advances it and sets cycleAHeld, so the others reuse
                    // cycleAValue instead of advancing again.
                    if (StageScene.cycleAActive) {
                        if (!StageScene.cycleAHeld) {
                            cycleAPos++;
                            if (cycleAPos == pingPongSequence.length) {
                                StageScene.cycleAActive = false;
                                // When the position runs past the end, the cycle stops and wraps
                                // to 0, so the value published last is pingPongSequence[0].
                                cycleAPos = 0;
                            }

                            StageScene.cycleAValue = pingPongSequence[cycleAPos];
                            StageScene.cycleAHeld = true;
                        }

                        setFrameIndex(StageScene.cycleAValue);
                    }
                } else if (typeId == 12) {
                    if (StageScene.cycleBActive) {
                        if (!StageScene.cycleBHeld) {
                            cycleBPos++;
                            if (cycleBPos == pingPongSequence.length) {
                                StageScene.cycleBActive = false;
                                cycleBPos = 0;
                            }

                            StageScene.cycleBValue = pingPongSequence[cycleBPos];
                            StageScene.cycleBHeld = true;
                        }

                        setFrameIndex(StageScene.cycleBValue);
                    }
                } else if (typeId == 13) {
                    // Type 13 sets sequencePos directly from the shared index instead of calling
                    // setFrameIndex; type 14 below does the same with cycle D.
                    if (StageScene.cycleCActive) {
                        if (!StageScene.cycleCHeld) {
                            cycleCPos++;
                            if (cycleCPos == pathSteps.length) {
                                cycleCPos = 0;
                            }

                            StageScene.cycleCIndex = cycleCPos;
                            StageScene.cycleCHeld = true;
                        }

                        sequencePos = StageScene.cycleCIndex;
                        // The cycle stops once the position wraps back to 0, so each activation
                        // plays one full pass through pathSteps.
                        if (cycleCPos == 0) {
                            StageScene.cycleCActive = false;
                        }
                    }
                } else if (typeId == 14) {
                    if (StageScene.cycleDActive) {
                        if (!StageScene.cycleDHeld) {
                            cycleDPos++;
                            if (cycleDPos == pathSteps.length) {
                                cycleDPos = 0;
                            }

                            StageScene.cycleDIndex = cycleDPos;
                            StageScene.cycleDHeld = true;
                        }

                        sequencePos = StageScene.cycleDIndex;
                        if (cycleDPos == 0) {
                            StageScene.cycleDActive = false;
                        }
                    }
                } else if (typeId >= 15 && typeId <= 16) {
                    nextFrame();
                }
            } else if (wanderRange == 0 && StageScene.frameTick % 3 == 0) {
                if (image != null) {
                    nextFrame();
                }
            } else if (wanderRange > 0) {
                nextFrame();
            }
        }

        // The leg rule matches update, but at 2 pixels per tick a full 16-tick leg covers 32
        // pixels.
        wanderTicks++;
        if (wanderTicks >= 16 || (x >= homeX + ScrollingMap.cellSize * wanderRange || x <= homeX - ScrollingMap.cellSize * wanderRange) && (y >= homeY + ScrollingMap.cellSize * wanderRange || y <= homeY - ScrollingMap.cellSize * wanderRange)) {
            wanderTicks = 0;
        }
    }

    // Draws the enemy and any overlays
    public final void paint(Graphics graphics) {
        if (graphics == null) {
            throw new NullPointerException();
        }

        if (visible && image != null) {
            // Flipped units draw only the body, anchored TOP|LEFT, and skip the overlays, the
            // effect damage and the touchCooldown countdown.
            if (flipped) {
                if (spriteSheet != null) {
                    spriteSheet.drawFrameAt(graphics, x, y, sequenceIndex, sequencePos, image);
                } else {
                    // Without a sprite sheet the image is a strip: the clip shows one frame whose
                    // bottom sits at y + cellSize, and the frameX/frameY of the current frame
                    // shift the strip so that frame lands inside the clip.
                    graphics.setClip(x, y + ScrollingMap.cellSize - height, frameWidth, frameHeight);
                    graphics.drawImage(image, x - frameX[sequence[sequencePos]], y + ScrollingMap.cellSize - height - frameY[sequence[sequencePos]], Graphics.TOP | Graphics.LEFT);
                }
            } else {
                // The body disappears once four death-effect frames have been counted.
                if (deathFrame < 4) {
                    if (spriteSheet != null) {
                        spriteSheet.drawFrameAt(graphics, x, y, sequenceIndex, sequencePos, image);
                    } else {
                        graphics.setClip(x, y + ScrollingMap.cellSize - height, frameWidth, frameHeight);
                        graphics.drawImage(image, x - frameX[sequence[sequencePos]], y + ScrollingMap.cellSize - height - frameY[sequence[sequencePos]], 0);
                    }
                }

                if (StageScene.mode != 1 && offersQuest) {
                    // The marker sits above the head and bobs from 0 to 3 pixels with frameTick %
                    // 4.
                    ImageDraw.drawFrameColumn(graphics, missionImage, 0, 6, 22, x + width / 2 - 3, y + ScrollingMap.cellSize - height - 20 + StageScene.frameTick % 4);
                }

                // Effect damage is applied during painting, on every frame the condition holds.
                // Type 199 loses 40 hp per frame and dies at 0 or below, while every other type
                // dies at once and grants its money and its level-gap-adjusted experience.
                if (StageScene.mode == 0 && stats != null && StageScene.effectOn && StageScene.state == 15) {
                    if (stats.typeId == 199) {
                        stats.hp -= 40;
                        if (stats.hp <= 0) {
                            dying = true;
                        }
                    } else {
                        stats.hp = 0;
                        dying = true;
                        GameState.addMoney(stats.money);
                        GameState.addExp(GameState.reduceByLevelGap(stats.exp, GameState.level, stats.level));
                        GameState.moneyGained += stats.money;
                    }
                }

                // Types 200 and above and type 7 get no death effect; for the others, the effect
                // frame advances on every third frameTick and cycles through four columns.
                if (dying && deathImage != null && typeId < 200 && typeId != 7) {
                    ImageDraw.drawFrameColumn(graphics, deathImage, deathFrame % 4, 22, 22, x + 15, y + ScrollingMap.cellSize - height + 30);
                    if (StageScene.frameTick % 3 == 0) {
                        deathFrame++;
                    }
                }

                // Starting from 0, the countdown reaches 7 on the seventh paint and then returns
                // to -1.
                if (touchCooldown >= 0) {
                    touchCooldown++;
                    if (touchCooldown > 6) {
                        touchCooldown = -1;
                    }
                }
            }

            if (stats != null) {
                // While dying, the bar is skipped on even frameTick values, which makes it blink.
                if (dying && StageScene.frameTick % 2 == 0) {
                    return;
                }

                if (stats.typeId == 200) {
                    return;
                }

                // Types 201 to 205 get a 100-pixel bar placed relative to their larger bounds; all
                // other types get a 20-pixel bar centred about 30 pixels above y.
                int x0 = 0;
                int y0 = 0;
                int boxWidth = 0;
                if (stats.typeId == 201) {
                    x0 = x - 20;
                    y0 = y - (height >> 1) - 30;
                    boxWidth = 100;
                } else if (stats.typeId == 204 || stats.typeId == 202) {
                    x0 = x - 50;
                    y0 = y - (height >> 1) - 30;
                    boxWidth = 100;
                } else if (stats.typeId == 203 || stats.typeId == 205) {
                    x0 = x - 3;
                    y0 = y - (height >> 1) - 55;
                    boxWidth = 100;
                } else {
                    x0 = x + (width >> 1) - 10;
                    y0 = y - 30;
                    boxWidth = 20;
                }

                graphics.setClip(x0, y0, boxWidth + 4, 8);
                graphics.setColor(0);
                graphics.drawRect(x0, y0, boxWidth + 3, 6);
                graphics.setColor(16764315);
                graphics.drawRect(x0 + 1, y0 + 1, boxWidth + 1, 4);
                graphics.setColor(16711680);
                // The width is scaled in steps of 1/10000 to stay in integers. For example, with
                // boxWidth 20, maxHp 100 and hp 50: 20*10000/100 = 2000, 2000*50 = 100000 and
                // 100000/10000 = 10 pixels.
                graphics.fillRect(x0 + 2, y0 + 2, boxWidth * 10000 / stats.maxHp * stats.hp / 10000, 3);
            }
        }
    }

    // Moves by the current step and advances one frame
    public final void refresh() {
        translate(dx, dy);
        nextFrame();
    }
 
    public final void load(DataInputStream stream) throws Exception {
        // The first two bytes are signed cell coordinates; for example, bytes 3 and 5 with
        // cellSize 16 give pixel position (48, 80).
        setPosition(stream.readByte() * ScrollingMap.cellSize, stream.readByte() * ScrollingMap.cellSize);

        int paletteValue;
        int unsignedValue;
        // Adding 256 to a negative byte reads it as unsigned, so byte 0xC8 becomes 200 rather than
        // -56.
        if ((paletteValue = stream.readByte()) < 0) {
            paletteValue += 256;
        }

        startSequence = paletteValue;
        if (spriteSheet != null) {
            setSequenceForType(null, startSequence);
        }

        typeId = stream.readByte();
        if (typeId < 0) {
            typeId += 256;
        }

        if (typeId == 13 || typeId == 14) {
            // Types 13 and 14 are nudged by (+2, -11) from their cell position.
            setPosition(x + 2, y - 11);
        }

        wanderRange = stream.readByte();
        speakerId = stream.readByte();

        // Collision bounds depend on the type group: type 5 keeps the inherited bounds, type 7
        // gets empty bounds, and types 200 to 205 have their own boxes.
        if (typeId == 5) {
            // No bounds change
        } else if (typeId == 7) {
            setBounds(0, 0, 0, 0);
        } else if (typeId == 13 || typeId == 14) {
            setBounds(7, 40, 8, 12);
        } else {
            if (typeId >= 100) {
                stats = new UnitStats(typeId);
                if (typeId == 200 || typeId == 201) {
                    setBounds(16, 66, 28, 32);
                } else if (typeId == 205 || typeId == 203) {
                    setBounds(25, 0, 45, 25);
                } else if (typeId == 204 || typeId == 202) {
                    setBounds(-12, -24, 24, 60);
                } else {
                    setBounds(10, 26, 15, 22);
                }
            } else {
                setBounds(3, 26, 22, 18);
            }
        }

        // The sequence chosen here replaces startSequence, except for types 0 to 10 (other than 7)
        // with wanderRange 0 or less and for types 19 to 99, which keep it.
        if (wanderRange <= 0 && typeId >= 200) {
            setSequenceForType(null, 0);
        } else {
            if (typeId > 10 && typeId < 100) {
                if (typeId == 11) {
                    setSequenceForType(pingPongSequence, 1);
                } else if (typeId == 12) {
                    setSequenceForType(pingPongSequence, 1);
                } else if (typeId <= 18) {
                    setSequenceForType(pathSteps, 1);
                }
            } else {
                if (typeId == 7) {
                    setSequenceForType(null, 0);
                } else {
                    if (typeId == 198) {
                        setSequenceForType(singleFrameSequence, 1);
                    } else if (typeId >= 100) {
                        setSequenceForType(monsterWalkSequences[1], 1);
                    } else if (wanderRange > 0) {
                        setSequenceForType(npcWalkSequences[1], 1);
                    }
                }
            }
        }

        // Read six property lists and a final value
        byte labelCount = stream.readByte();
        idleTalks = new String[labelCount];
        for (int i = 0; i < labelCount; i++) {
            // Signed read: byte 0xFF is stored as "-1".
            idleTalks[i] = Integer.toString(stream.readByte());
        }

        byte tagCount = stream.readByte();
        notDoneTalks = new String[tagCount];
        for (int i = 0; i < tagCount; i++) {
            notDoneTalks[i] = Integer.toString(stream.readByte());
        }

        byte valueCount = stream.readByte();
        offerTalks = new String[valueCount];
        for (int i = 0; i < valueCount; i++) {
            offerTalks[i] = Integer.toString(stream.readByte());
        }

        byte codeCount = stream.readByte();
        doneTalks = new String[codeCount];
        for (int i = 0; i < codeCount; i++) {
            doneTalks[i] = Integer.toString(stream.readByte());
        }

        byte extraCount = stream.readByte();
        offeredMissions = new String[extraCount];
        for (int i = 0; i < extraCount; i++) {
            // Unsigned read: byte 0xFF is stored as "255".
            if ((unsignedValue = stream.readByte()) < 0) {
                unsignedValue += 256;
            }

            offeredMissions[i] = Integer.toString(unsignedValue);
        }

        byte noteCount = stream.readByte();
        turnInMissions = new String[noteCount];
        for (int i = 0; i < noteCount; i++) {
            if ((unsignedValue = stream.readByte()) < 0) {
                unsignedValue += 256;
            }

            turnInMissions[i] = Integer.toString(unsignedValue);
        }

        if ((unsignedValue = stream.readByte()) < 0) {
            unsignedValue += 256;
        }

        // One unsigned byte with no count prefix ends the record.
        rewardMission = Integer.toString(unsignedValue);
    }
}
