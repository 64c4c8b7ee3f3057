package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy extends FrameSprite {
    public int range = 0;
    public String[] labels = null;
    public UnitStats healthBar = null;
    public String[] tags = null;
    public String[] values = null;
    public String[] codes = null;
    public String[] extras = null;
    public String[] notes = null;
    public String cause = null;
    public int soundIndex = 0;
    public int effectIndex = 0;
    public int frameIndex13 = 0;
    public int frameIndex14 = 0;
    public int typeId = 0;

    public int cooldown = 0;
    public int speed = 0;
    public int dx = 0;
    public int dy = 0;
    public int direction = 1;
    public boolean visible2 = false;
    public boolean hit = false;
    public boolean facingUp = false;
    public boolean facingDown = false;
    public boolean facingLeft = false;
    public boolean facingRight = false;

    public boolean triggered = false;
    public boolean dying = false;
    public boolean active = true;
    public boolean tick = false;
    public boolean flag = false;
    public boolean alive = true;
    public boolean flipped = false;
    public boolean flashing = false;
    public int blinkFrame = 0;
    public int timer = -1;

    public static final Image cannonImage;
    public static final Image missionImage;

    public int paletteId = 0;

    // Effect sheets are constructed once without keeping a reference
    static {
        new SpriteSheet("texiao1");
        new SpriteSheet("texiao2");
        new SpriteSheet("texiao3");
        cannonImage = GraphicsUtil.loadImage("/game/pao.png");
        missionImage = GraphicsUtil.loadImage("/game/mission.png");
    }

    public Enemy(SpriteSheet sheet, javax.microedition.lcdui.Image image, int width, int height) {
        super(sheet, image, width, height);
        new Vector();
    }

    // Chases the target while it is within eight cells, otherwise wanders
    public final void update(ScrollingMap map, FrameSprite target) {
        if (typeId == 199) {
            setSequenceForType(edgeA[1], 0);
            setFrameIndex(0);
            return;
        }

        if (!GameState2.frozen && sequence[sequencePos] % 4 == 3) {
            switch (direction) {
            case 0:
                setSequenceForType(edgeA[0], 0);
                setFrameIndex(0);
                break;

            case 1:
                setSequenceForType(edgeA[1], 0);
                setFrameIndex(0);
                break;

            case 2:
                setSequenceForType(edgeA[2], 0);
                setFrameIndex(0);
                break;

            case 3:
                setSequenceForType(edgeA[3], 0);
                setFrameIndex(0);
                break;
            }
        }

        if (target.x + ScrollingMap.offsetX + ScrollingMap.scrollCol * ScrollingMap.cellSize < x + ScrollingMap.cellSize * 8 && target.x + ScrollingMap.offsetX + ScrollingMap.scrollCol * ScrollingMap.cellSize > x - ScrollingMap.cellSize * 8 && target.y + ScrollingMap.offsetY + ScrollingMap.scrollRow * ScrollingMap.cellSize < y + ScrollingMap.cellSize * 8 && target.y + ScrollingMap.offsetY + ScrollingMap.scrollRow * ScrollingMap.cellSize > y - ScrollingMap.cellSize * 8) {
            hit = true;

            if (!facingRight && target.x + ScrollingMap.offsetX + ScrollingMap.scrollCol * ScrollingMap.cellSize > x + 5) {
                if (direction != 3 || sequenceIndex > 3) {
                    direction = 3;
                    setSequenceForType(edgeA[3], 0);
                    setFrameIndex(0);
                }

                dx = 4;
                dy = 0;
            } else if (!facingLeft && target.x + ScrollingMap.offsetX + ScrollingMap.scrollCol * ScrollingMap.cellSize < x + 1) {
                if (direction != 2 || sequenceIndex > 3) {
                    direction = 2;
                    setSequenceForType(edgeA[2], 0);
                    setFrameIndex(0);
                }

                dx = -4;
                dy = 0;
            } else if (!facingUp && target.y + ScrollingMap.offsetY + ScrollingMap.scrollRow * ScrollingMap.cellSize < y - 12) {
                if (direction != 0 || sequenceIndex > 3) {
                    direction = 0;
                    setSequenceForType(edgeA[0], 0);
                    setFrameIndex(0);
                }

                dx = 0;
                dy = -4;
            } else if (!facingDown) {
                if (direction != 1 || sequenceIndex > 3) {
                    direction = 1;
                    setSequenceForType(edgeA[1], 0);
                    setFrameIndex(0);
                }

                dx = 0;
                dy = 4;
            }

            facingUp = false;
            facingDown = false;
            facingLeft = false;
            facingRight = false;
            
            translate(dx, dy);
            int tile;
            if ((tile = findTile(map.triggerMap, ScrollingMap.cellSize, ScrollingMap.cellSize, 0, ScrollingMap.cellSize, 0)) != 0) {
                translate(-dx, -dy);

                switch (direction) {
                case 0:
                    facingUp = true;
                    facingDown = false;
                    facingLeft = false;
                    facingRight = false;
                    break;

                case 1:
                    facingUp = false;
                    facingDown = true;
                    facingLeft = false;
                    facingRight = false;
                    break;

                case 2:
                    facingUp = false;
                    facingDown = false;
                    facingLeft = true;
                    facingRight = false;
                    break;

                case 3:
                    facingUp = false;
                    facingDown = false;
                    facingLeft = false;
                    facingRight = true;
                    break;
                }
            }

            advance();
        } else {
            if (hit) {
                oldX = x;
                oldY = y;
                hit = false;
            }

            if (cooldown == 0) {
                direction = GraphicsUtil.randomInRange(0, 3);
                setSequenceForType(edgeA[direction], direction);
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
            int tile;
            if ((tile = findTile(map.triggerMap, ScrollingMap.cellSize, ScrollingMap.cellSize, 0, ScrollingMap.cellSize, 0)) != 0) {
                translate(-dx, -dy);
                cooldown = 16;
            }

            advance();
            cooldown++;
            if (cooldown >= 16 || (x >= oldX + ScrollingMap.cellSize * range || x <= oldX - ScrollingMap.cellSize * range) && (y >= oldY + ScrollingMap.cellSize * range || y <= oldY - ScrollingMap.cellSize * range)) {
                cooldown = 0;
            }
        }
    }

    // Wanders randomly and animates according to the type
    public final void move(ScrollingMap map) {
        if (range > 0 && cooldown == 0) {
            direction = GraphicsUtil.randomInRange(0, 3);
            setSequenceForType(flipMap[direction], direction);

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
        int tile;
        if ((tile = findTile(map.triggerMap, ScrollingMap.cellSize, ScrollingMap.cellSize, 0, ScrollingMap.cellSize, 0)) != 0) {
            translate(-dx, -dy);
            cooldown = 16;
        }

        if (typeId != 1) {
            if (typeId >= 2 && typeId <= 3) {
                advance();
            } else if (typeId == 7) {
                advance();
            } else if (typeId >= 8 && typeId <= 10) {
                advance();   
            } else if (typeId > 10 && typeId < 100) {
                if (typeId == 11) {
                    if (GameState2.cycleAActive) {
                        if (!GameState2.cycleAHeld) {
                            soundIndex++;
                            if (soundIndex == mirrorOrder.length) {
                                GameState2.cycleAActive = false;
                                soundIndex = 0;
                            }

                            GameState2.cycleAValue = mirrorOrder[soundIndex];
                            GameState2.cycleAHeld = true;
                        }

                        setFrameIndex(GameState2.cycleAValue);
                    }
                } else if (typeId == 12) {
                    if (GameState2.cycleBActive) {
                        if (!GameState2.cycleBHeld) {
                            effectIndex++;
                            if (effectIndex == mirrorOrder.length) {
                                GameState2.cycleBActive = false;
                                effectIndex = 0;
                            }

                            GameState2.cycleBValue = mirrorOrder[effectIndex];
                            GameState2.cycleBHeld = true;
                        }

                        setFrameIndex(GameState2.cycleBValue);
                    }
                } else if (typeId == 13) {
                    if (GameState2.cycleCActive) {
                        if (!GameState2.cycleCHeld) {
                            frameIndex13++;
                            if (frameIndex13 == pathSteps.length) {
                                frameIndex13 = 0;
                            }

                            GameState2.cycleCIndex = frameIndex13;
                            GameState2.cycleCHeld = true;
                        }

                        sequencePos = GameState2.cycleCIndex;
                        if (frameIndex13 == 0) {
                            GameState2.cycleCActive = false;
                        }
                    }
                } else if (typeId == 14) {
                    if (GameState2.cycleDActive) {
                        if (!GameState2.cycleDHeld) {
                            frameIndex14++;
                            if (frameIndex14 == pathSteps.length) {
                                frameIndex14 = 0;
                            }

                            GameState2.cycleDIndex = frameIndex14;
                            GameState2.cycleDHeld = true;
                        }

                        sequencePos = GameState2.cycleDIndex;
                        if (frameIndex14 == 0) {
                            GameState2.cycleDActive = false;
                        }
                    }
                } else if (typeId >= 15 && typeId <= 16) {
                    advance();
                }
            } else if (range == 0 && GameState2.frameTick % 3 == 0) {
                if (image != null) {
                    advance();
                }
            } else if (range > 0) {
                advance();
            }
        }

        cooldown++;
        if (cooldown >= 16 || (x >= oldX + ScrollingMap.cellSize * range || x <= oldX - ScrollingMap.cellSize * range) && (y >= oldY + ScrollingMap.cellSize * range || y <= oldY - ScrollingMap.cellSize * range)) {
            cooldown = 0;
        }
    }

    // Draws the enemy and any overlays
    public final void paint(Graphics graphics) {
        if (graphics == null) {
            throw new NullPointerException();
        }

        if (visible && image != null) {
            if (flipped) {
                if (tileSet != null) {
                    tileSet.drawFrameAt(graphics, x, y, sequenceIndex, sequencePos, image);
                } else {
                    graphics.setClip(x, y + ScrollingMap.cellSize - height, frameWidth, frameHeight);
                    graphics.drawImage(image, x - frameX[sequence[sequencePos]], y + ScrollingMap.cellSize - height - frameY[sequence[sequencePos]], Graphics.TOP | Graphics.LEFT);
                }
            } else {
                if (blinkFrame < 4) {
                    if (tileSet != null) {
                        tileSet.drawFrameAt(graphics, x, y, sequenceIndex, sequencePos, image);
                    } else {
                        graphics.setClip(x, y + ScrollingMap.cellSize - height, frameWidth, frameHeight);
                        graphics.drawImage(image, x - frameX[sequence[sequencePos]], y + ScrollingMap.cellSize - height - frameY[sequence[sequencePos]], 0);
                    }
                }

                if (GameState2.mode != 1 && flashing) {
                    ImageDraw.drawFrameColumn(graphics, missionImage, 0, 6, 22, x + width / 2 - 3, y + ScrollingMap.cellSize - height - 20 + GameState2.frameTick % 4);
                }

                if (GameState2.mode == 0 && healthBar != null && GameState2.effectOn && GameState2.state == 15) {
                    if (healthBar.typeId == 199) {
                        healthBar.cost -= 40;
                        if (healthBar.cost <= 0) {
                            dying = true;
                        }
                    } else {
                        healthBar.cost = 0;
                        dying = true;
                        GameState.addScore(healthBar.frameDelay);
                        GameState.addExp(GameState.reduceByLevelGap(healthBar.armor, GameState.level, healthBar.speed));
                        GameState.tempC += healthBar.frameDelay;
                    }
                }

                if (dying && cannonImage != null && typeId < 200 && typeId != 7) {
                    ImageDraw.drawFrameColumn(graphics, cannonImage, blinkFrame % 4, 22, 22, x + 15, y + ScrollingMap.cellSize - height + 30);
                    if (GameState2.frameTick % 3 == 0) {
                        blinkFrame++;
                    }
                }

                if (timer >= 0) {
                    timer++;
                    if (timer > 6) {
                        timer = -1;
                    }
                }
            }

            if (healthBar != null) {
                if (dying && GameState2.frameTick % 2 == 0) {
                    return;
                }

                if (healthBar.typeId == 200) {
                    return;
                }

                int x0 = 0;
                int y0 = 0;
                int boxWidth = 0;
                if (healthBar.typeId == 201) {
                    x0 = x - 20;
                    y0 = y - (height >> 1) - 30;
                    boxWidth = 100;
                } else if (healthBar.typeId == 204 || healthBar.typeId == 202) {
                    x0 = x - 50;
                    y0 = y - (height >> 1) - 30;
                    boxWidth = 100;
                } else if (healthBar.typeId == 203 || healthBar.typeId == 205) {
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
                graphics.fillRect(x0 + 2, y0 + 2, boxWidth * 10000 / healthBar.maxCost * healthBar.cost / 10000, 3);
            }
        }
    }

    // Moves by the current step and advances one frame
    public final void refresh() {
        translate(dx, dy);
        advance();
    }
 
    public final void load(DataInputStream stream) throws Exception {
        setPosition(stream.readByte() * ScrollingMap.cellSize, stream.readByte() * ScrollingMap.cellSize);

        int paletteValue;
        int unsignedValue;
        if ((paletteValue = stream.readByte()) < 0) {
            paletteValue += 256;
        }

        paletteId = paletteValue;
        if (tileSet != null) {
            setSequenceForType(null, paletteId);
        }

        typeId = stream.readByte();
        if (typeId < 0) {
            typeId += 256;
        }

        if (typeId == 13 || typeId == 14) {
            setPosition(x + 2, y - 11);
        }

        range = stream.readByte();
        speed = stream.readByte();

        if (typeId == 5) {
            // No bounds change
        } else if (typeId == 7) {
            setBounds(0, 0, 0, 0);
        } else if (typeId == 13 || typeId == 14) {
            setBounds(7, 40, 8, 12);
        } else {
            if (typeId >= 100) {
                healthBar = new UnitStats(typeId);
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

        if (range <= 0 && typeId >= 200) {
            setSequenceForType(null, 0);
        } else {
            if (typeId > 10 && typeId < 100) {
                if (typeId == 11) {
                    setSequenceForType(mirrorOrder, 1);
                } else if (typeId == 12) {
                    setSequenceForType(mirrorOrder, 1);
                } else if (typeId <= 18) {
                    setSequenceForType(pathSteps, 1);
                }
            } else {
                if (typeId == 7) {
                    setSequenceForType(null, 0);
                } else {
                    if (typeId == 198) {
                        setSequenceForType(defaultIndexes, 1);
                    } else if (typeId >= 100) {
                        setSequenceForType(edgeA[1], 1);
                    } else if (range > 0) {
                        setSequenceForType(flipMap[1], 1);
                    }
                }
            }
        }

        // Read six property lists and a final value
        byte labelCount = stream.readByte();
        labels = new String[labelCount];
        for (int i = 0; i < labelCount; i++) {
            labels[i] = Integer.toString(stream.readByte());
        }

        byte tagCount = stream.readByte();
        tags = new String[tagCount];
        for (int i = 0; i < tagCount; i++) {
            tags[i] = Integer.toString(stream.readByte());
        }

        byte valueCount = stream.readByte();
        values = new String[valueCount];
        for (int i = 0; i < valueCount; i++) {
            values[i] = Integer.toString(stream.readByte());
        }

        byte codeCount = stream.readByte();
        codes = new String[codeCount];
        for (int i = 0; i < codeCount; i++) {
            codes[i] = Integer.toString(stream.readByte());
        }

        byte extraCount = stream.readByte();
        extras = new String[extraCount];
        for (int i = 0; i < extraCount; i++) {
            if ((unsignedValue = stream.readByte()) < 0) {
                unsignedValue += 256;
            }

            extras[i] = Integer.toString(unsignedValue);
        }

        byte noteCount = stream.readByte();
        notes = new String[noteCount];
        for (int i = 0; i < noteCount; i++) {
            if ((unsignedValue = stream.readByte()) < 0) {
                unsignedValue += 256;
            }

            notes[i] = Integer.toString(unsignedValue);
        }

        if ((unsignedValue = stream.readByte()) < 0) {
            unsignedValue += 256;
        }

        cause = Integer.toString(unsignedValue);
    }
}
