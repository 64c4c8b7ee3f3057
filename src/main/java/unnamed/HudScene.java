/*
 * Draws and times the in-game HUD: a segmented HP bar with a fading trail, a stats panel, an
 * experience strip along the bottom edge, a scrolling tip line, a money reward notice and a centred
 * hint popup. The owning scene calls update() once per tick and paint(g) once per frame. update()
 * advances the popup, buff, flash-effect and tip timers, and paint() reads the same fields to
 * decide what to draw. Most inputs are static GameState and ScreenMetrics fields, and several
 * methods write back into GameState: healing, stat bonuses and their reversal, item slots and the
 * level-up flag. The wall-clock timers step once per elapsed second and are disarmed by setting
 * their start field to zero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One instance belongs to a GameScene. It holds its own images and effect arrays, which release()
 * drops.
 */
public final class HudScene {
    /**
     * Number of 4-pixel cells in a full HP bar. With the default 20, a full bar is 80 px, and 80 /
     * barCellCount gives 4 px per cell, which drawHud uses to count segments.
     */
    public int barCellCount;
    /**
     * Start of the step timer that tickStepTimer advances. Zero means the timer is stopped.
     */
    public long startTime;
    public long currentTime;
    public long elapsedTime;
    /**
     * stepCount starts equal to stepMax, so the step timer begins full until startStepTimer zeroes
     * it.
     */
    public int stepCount;
    public int stepMax;
    /**
     * Start of the once-per-second countdown that tickCountdown runs. Zero means disarmed, and
     * stopCountdown sets it back to zero.
     */
    public long countdownStartTime;
    public long countdownNowTime;
    public long countdownElapsedTime;
    /**
     * Stat amounts added by applyBonus. Slots 0 and 1 hold the attack and defense share for ids 0
     * to 4, and slots 2 and 3 hold it for ids 5 and 6, so revertBonus can subtract exactly what
     * was added.
     */
    public int[] bonusAmounts;
    /**
     * Starts at 14 and drops by one every 14 buff ticks in tickBuff, clamped at zero.
     */
    private int hideTimer;
    /**
     * Zero is idle. Any positive value makes tickBuff count it up once per update until it
     * passes 140.
     */
    public int buffTimer;
    public Image screenImage;
    public GameScene game;
    /**
     * Shows the stats panel in drawHud. resetState sets it back to true.
     */
    public boolean panelVisible;
    public boolean darkFlashing;
    public boolean lightFlashing;
    public boolean spawnPending;
    /**
     * While any of the three flash flags is set, update spawns and advances effects. updateEffects
     * clears the first set flag once the last effect slot goes inactive.
     */
    public boolean altFlashing;
    public int blinkCount;
    /**
     * Counts updateParticles calls. After 31 calls the level-up particles are cleared, whatever
     * their own lifetime.
     */
    public int levelUpTicks;
    public Particle[] effects;
    public Particle[] particles;
    public boolean tipShowing;
    public String tipText;
    /**
     * Left edge of the scrolling tip text. It moves left 3 px per update, from the screen width
     * until the text has fully passed the left edge.
     */
    public int tipX;
    private int tipWidth;
    public boolean popupVisible;
    public int popupIndex;
    public int popupWidth;
    private int popupTimer;
    public boolean resetFlag;
    /**
     * Measured from a fixed template with a three-digit placeholder, so the black backdrop behind
     * the money notice keeps the same width whatever the reward is.
     */
    private final int moneyTextWidth;
    /**
     * A value above zero shows the money notice. paint increments it on drawn frames, and once it
     * exceeds 20 the notice is cleared.
     */
    public int moneyShowTicks;
    public int moneyReward;
    public TextResources taskLog;
    /**
     * Per-second countdown used by tickCountdown. computeMaxCount sets it from the karma band stored
     * in maxCount.
     */
    public int remainingCount;
    public int maxCount;
    /**
     * Indices 0 to 3 build the HP bar, 4 to 6 build the stats panel, and 8 and 9 are the bottom
     * corner tiles drawn by drawHud.
     */
    public Image[] hudImages;
    /**
     * Karma band edges read by computeMaxCount. Element 0 also serves as the "no karma" value that
     * ends the stage in tickCountdown.
     */
    public final int[] karmaThresholds;
    public int savedCount;

    /**
     * Assigns the defaults first and then calls loadImages before initialize. initialize reaches
     * computeMaxCount, which reads karmaThresholds, so those fields must be set before it runs.
     */
    public HudScene(GameCanvas canvas, GameScene game) {
        this.barCellCount = 20;
        this.startTime = 0L;
        this.currentTime = 0L;
        this.elapsedTime = 0L;
        this.stepCount = GameConfig.wideScreen ? 60 : 40;
        this.stepMax = GameConfig.wideScreen ? 60 : 40;
        this.countdownStartTime = 0L;
        this.countdownNowTime = 0L;
        this.countdownElapsedTime = 0L;
        this.bonusAmounts = new int[]{0, 0, 0, 0};
        this.hideTimer = 14;
        this.buffTimer = 0;
        this.screenImage = null;
        this.game = null;
        this.panelVisible = true;
        this.darkFlashing = false;
        this.lightFlashing = false;
        this.spawnPending = false;
        this.altFlashing = false;
        this.blinkCount = 0;
        this.levelUpTicks = 0;
        this.effects = null;
        this.particles = null;
        this.tipShowing = false;
        this.tipText = "<\u65b0\u4efb\u52a1>\uff0c\u8bf7\u67e5\u770b<\u83dc\u5355>\u91cc\u7684<\u4efb\u52a1\u65e5\u5fd7>";
        // Starting at the right edge makes the tip text scroll in from off-screen.
        this.tipX = ScreenMetrics.screenWidth;
        // Measured once here, so reassigning tipText later keeps the scroll end point of the
        // original text.
        this.tipWidth = GraphicsUtil.textWidth(this.tipText);
        this.popupVisible = false;
        this.popupIndex = 0;
        this.popupWidth = 0;
        this.popupTimer = 0;
        this.resetFlag = false;
        this.moneyTextWidth = GraphicsUtil.textWidth("\u83b7\u5f97\u91d1\u94b1x000");
        this.moneyShowTicks = 0;
        this.moneyReward = 0;
        this.taskLog = null;
        this.remainingCount = 0;
        this.maxCount = 15;
        this.hudImages = null;
        this.karmaThresholds = new int[]{0, 25, 50, 75, 125, 175};
        this.savedCount = 0;
        String[] taunts = {"\u6211\u4e0d\u7a7f\u9632\u5177\u4e5f\u80fd\u5b8c\u6210\u8fd9\u4e2a\u4efb\u52a1\uff0c\u90a3\u5e2e\u8822\u8d27\u7684\u653b\u51fb\u5bf9\u6211\u6765\u8bf4\u5c31\u50cf\u662f\u6320\u75d2\u75d2\u4e00\u6837\u3002",
                "\u6211\u4e0d\u5e26\u6b66\u5668\u4e5f\u80fd\u5b8c\u6210\u8fd9\u4e2a\u4efb\u52a1\uff0c\u5c31\u8ba9\u90a3\u5e2e\u5bb6\u4f19\u5c1d\u5c1d\u6211\u7684\u62f3\u5934\u7684\u5389\u5bb3\u5427\u3002",
                "\u6211\u7684\u8eab\u4f53\u975e\u5e38\u7684\u7075\u5de7\uff0c\u90a3\u7fa4\u8822\u8d27\u8ddf\u672c\u653b\u51fb\u4e0d\u5230\u6211\uff0c\u5b83\u4eec\u53ea\u662f\u88ab\u6211\u73a9\u5f04\u4e8e\u624b\u638c\u4e4b\u95f4\u7684\u86d0\u86d0\u800c\u5df2\u3002",
                "\u6211\u505a\u4ec0\u4e48\u4e8b\u60c5\u90fd\u662f\u5b8c\u7f8e\u7684\uff0c\u4e0d\u7ba1\u662f\u4e0d\u7a7f\u9632\u5177\uff0c\u4e0d\u5e26\u6b66\u5668\u6216\u8005\u4e0d\u53d7\u4f24\u5bb3\u5bf9\u6211\u6765\u8bf4\u90fd\u4e0d\u7b97\u4ec0\u4e48\u3002\u5c31\u8ba9\u4f60\u4eec\u6765\u9886\u7565\u6211\u7684\u98ce\u59ff\u5427\u3002"};
        this.game = game;
        this.loadImages();
        this.initialize();
    }

    /**
     * paint draws the HUD first, then, in phase 0 only, the money notice, the tip line and the
     * popup. The experience strip is drawn last, after the clip is restored.
     */
    public final void paint(Graphics g) {
        this.drawHud(g);
        if (StageScene.phase == 0) {
            if (this.moneyShowTicks > 0 && this.moneyReward > 0) {
                // Centres the black backdrop. The text itself is centred with the anchor
                // Graphics.TOP | Graphics.HCENTER.
                int gx = ScreenMetrics.centerX - (this.moneyTextWidth >> 1);
                int gy = ScreenMetrics.screenHeight - GraphicsUtil.fontHeight - 5;
                g.setColor(0);
                g.fillRect(gx, gy, this.moneyTextWidth, GraphicsUtil.fontHeight);
                // blink: skip drawing the text every fifth frame
                if (this.game.stageScene.frameCount % 5 != 0) {
                    g.setColor(-1);
                    g.drawString("\u83b7\u5f97\u91d1\u94b1x" + this.moneyReward, ScreenMetrics.centerX, gy, Graphics.TOP | Graphics.HCENTER);
                    // The counter only advances on frames where the text is drawn, so the notice
                    // lasts 20 visible frames plus the skipped ones.
                    ++this.moneyShowTicks;
                    if (this.moneyShowTicks > 20) {
                        this.resetMoneyReward();
                    }
                }
            }

            if (this.tipShowing) {
                g.setColor(0);
                // A black band one line high across the top, with the marked-up tip text drawn
                // over it at the current scroll position.
                g.fillRect(0, 0, ScreenMetrics.screenWidth, GraphicsUtil.lineHeight);
                GraphicsUtil.drawMarkupText(g, this.tipText, this.tipX, 2, -1);
            }

            if (this.popupVisible) {
                this.drawPopupBox(g);
            }
        }

        // drawHud and drawPopupBox leave a narrowed clip. Without this reset, the bottom
        // experience strip could be clipped away.
        g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
        this.drawProgressBar(g);
    }

    /**
     * Builds an outline 3 px outside the text and a filled box 2 px outside it. popupWidth is
     * measured from the same hint string in showPopup, so the box matches the text.
     */
    private void drawPopupBox(Graphics g) {
        int px = ScreenMetrics.centerX - (this.popupWidth >> 1);
        g.setColor(16777062);
        // Earlier drawing may leave a smaller clip, so the clip is reset before the box is drawn.
        g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
        g.drawRect(px - 3, ScreenMetrics.centerY - 2, this.popupWidth + 6, GraphicsUtil.fontHeight + 4);
        g.setColor(3342387);
        g.fillRect(px - 2, ScreenMetrics.centerY - 1, this.popupWidth + 4, GraphicsUtil.fontHeight + 3);
        g.setColor(-1);
        g.setFont(GraphicsUtil.font);
        g.drawString(TextResources.hintTexts[this.popupIndex], ScreenMetrics.centerX, ScreenMetrics.centerY, Graphics.TOP | Graphics.HCENTER);
    }

    public final void drawScreenImage(Graphics g) {
        // The frame index cycles through 0 to 3 with GameScene.frameCounter, which animates the
        // image.
        ImageDraw.drawFrameColumn(g, this.screenImage, GameScene.frameCounter % 4, 12, 13, ScreenMetrics.screenWidth - 13, ScreenMetrics.screenHeight - 14);
    }

    /**
     * Draws a 4 px background strip along the bottom edge with a 1 px inner line, then overlays
     * the experience progress for the current level.
     */
    private void drawProgressBar(Graphics g) {
        g.setColor(2699325);
        g.fillRect(0, ScreenMetrics.screenHeight - 4, ScreenMetrics.screenWidth, 4);
        g.setColor(6710886);
        g.fillRect(1, ScreenMetrics.screenHeight - 3, ScreenMetrics.screenWidth - 2, 1);
        // At level 1, progress is exp against expTable[0]. For example, exp 30 of 120 on a 240 px
        // screen gives ratio(240, 30, 120) = 60 px.
        if (GameState.level == 1) {
            g.setColor(14981934);
            g.fillRect(0, ScreenMetrics.screenHeight - 4, ratio(ScreenMetrics.screenWidth, GameState.exp, GameState.expTable[0]), 4);
            g.setColor(16776960);
            // Once the level target is reached, the highlight line spans the full inner width
            // instead of the scaled width minus 2.
            if (GameState.exp >= GameState.expTable[0]) {
                g.fillRect(1, ScreenMetrics.screenHeight - 3, ScreenMetrics.screenWidth - 2, 1);
            } else {
                g.fillRect(1, ScreenMetrics.screenHeight - 3, ratio(ScreenMetrics.screenWidth, GameState.exp, GameState.expTable[0]) - 2, 1);
            }
        } else {
            // Levels of 0 or below draw only the empty strip.
            if (GameState.level <= 1) {
                return;
            }

            // Above level 1, progress runs from expTable[level - 2] to expToNext. For example, at
            // level 3 with expTable[1] = 100, expToNext = 200 and exp = 150, this gives ratio(240,
            // 50, 100) = 120 px.
            g.setColor(14981934);
            g.fillRect(0, ScreenMetrics.screenHeight - 4, ratio(ScreenMetrics.screenWidth, GameState.exp - GameState.expTable[GameState.level - 2], GameState.expToNext - GameState.expTable[GameState.level - 2]), 4);
            g.setColor(16776960);
            if (GameState.exp - GameState.expTable[GameState.level - 2] >= GameState.expToNext - GameState.expTable[GameState.level - 2]) {
                g.fillRect(1, ScreenMetrics.screenHeight - 3, ScreenMetrics.screenWidth - 2, 1);
            } else {
                g.fillRect(1, ScreenMetrics.screenHeight - 3, ratio(ScreenMetrics.screenWidth, GameState.exp - GameState.expTable[GameState.level - 2], GameState.expToNext - GameState.expTable[GameState.level - 2]) - 2, 1);
            }
        }

    }

    // scales total by now / span
    private static int ratio(int total,int now,int span){
        // The 1000000L factors cancel, so the result is now * total / span, truncated. A span of
        // zero throws ArithmeticException.
        return (int)(now * total * 1000000L / (span * 1000000L));
    }

    /**
     * Hides the popup once popupTimer passes 20, which is 21 update ticks.
     */
    private void tickPopup() {
        ++this.popupTimer;
        if (this.popupTimer > 20) {
            this.popupTimer = 0;
            // Hint 7 also sets the first of item slots 5 and 6 that holds a value from 0 to 4 to
            // 8. Only one slot changes.
            if (this.popupIndex == 7) {
                if (GameState.itemSlots[5] > -1 && GameState.itemSlots[5] < 5) {
                    GameState.itemSlots[5] = 8;
                } else if (GameState.itemSlots[6] > -1 && GameState.itemSlots[6] < 5) {
                    GameState.itemSlots[6] = 8;
                }
            }

            this.popupVisible = false;
        }

    }

    /**
     * update runs once per tick in this order: popup timeout, the game's own timer, flash effects,
     * tip scroll, then the buff countdown. update reads game, so it must not run after
     * release().
     */
    public final void update() {
        if (this.popupVisible) {
            this.tickPopup();
        }

        // A zero mpTickMs means the game's timer is not armed.
        if (this.game.mpTickMs > 0L) {
            this.game.tickMp();
        }

        if (this.darkFlashing || this.lightFlashing || this.altFlashing) {
            // Each tick adds at most one effect, at a random x offset of 1 to 32 px from the view
            // origin, and only while spawnPending is set.
            this.spawnEffect(this.game.stageScene.player.x + GraphicsUtil.randomInRange(1, 32), this.game.stageScene.player.y);
            this.updateEffects();
        }

        if (this.tipShowing) {
            this.tipX -= 3;
            // The tip line ends when its right edge has scrolled past x = 0. It is then reset for
            // the next showing.
            if (this.tipX <= -this.tipWidth) {
                this.tipX = ScreenMetrics.screenWidth;
                this.tipShowing = false;
            }
        }

        this.tickBuff();
    }

    /**
     * Drops the task log, the game reference and both effect arrays. The slots are emptied before
     * each array reference is dropped.
     */
    public final void release() {
        if (this.taskLog != null) {
            this.taskLog = null;
        }

        this.game = null;
        this.clearEffects();
        this.effects = null;
        this.clearParticles();
        this.particles = null;
    }

    /**
     * Tints the effects with one of two masks, depending on which flash is active, and counts
     * blinks every third frame.
     */
    public final void drawFlashEffects(Graphics g, int frame) {
        if (this.darkFlashing) {
            this.drawEffects(g, 10026899);
            if (frame % 3 == 0) {
                ++this.blinkCount;
                if (this.blinkCount > 3) {
                    return;
                }
            }
        } else if (this.lightFlashing) {
            this.drawEffects(g, 16563406);
            if (frame % 3 == 0) {
                ++this.blinkCount;
            }
        }

    }

    /**
     * Alternates the two tint masks. Every fourth tick uses the mask of the light flash, and the
     * other ticks use the mask of the dark flash.
     */
    public final void drawAltFlash(Graphics g, int tick) {
        if (this.altFlashing) {
            if (tick % 4 == 0) {
                this.drawEffects(g, 16563406);
            } else {
                this.drawEffects(g, 10026899);
            }
        }

    }

    /**
     * Draws the bottom HP area and the stats panel, then the corner tiles. Each part has its own
     * scene and mode conditions.
     */
    private void drawHud(Graphics g) {
        int textY;
        // && binds tighter than ||. The HP area is drawn when mapId is not 99 and one of
        // these holds: mapId is outside 2 to 7, mapId is 4 in sceneState 3, or
        // sceneState is 2 with BattleScene.mode 4 or 5.
        if (GameConfig.mapId != 99 && (GameConfig.mapId < 2 || GameConfig.mapId > 7 || GameConfig.mapId == 4 && GameScene.sceneState == 3 || GameScene.sceneState == 2 && (BattleScene.mode == 4 || BattleScene.mode == 5))) {
            // The stats panel appears only in mode 0 outside sceneState 3, and only while
            // panelVisible is set.
            if (this.panelVisible && BattleScene.mode == 0 && GameScene.sceneState != 3) {
                int panelX = ScreenMetrics.screenWidth - 76;
                int panelY = 15;
                // Screens shorter than 300 px move the panel up to y = 8.
                if (ScreenMetrics.screenHeight < 300) {
                    panelY = 8;
                }

                // Assembles the panel frame from 13 px pieces of hudImages[4]: a top row, two rows
                // of two cells each, and a bottom row, stacked 13 px apart.
                ImageDraw.drawTile(g, this.hudImages[4], 3, 1, 26, 13, panelX, panelY);
                ImageDraw.drawFrameColumn(g, this.hudImages[4], 7, 13, 13, panelX, panelY + 13);
                ImageDraw.drawFrameColumn(g, this.hudImages[4], 8, 13, 13, panelX + 13, panelY + 13);
                ImageDraw.drawFrameColumn(g, this.hudImages[4], 9, 13, 13, panelX, panelY + 26);
                ImageDraw.drawFrameColumn(g, this.hudImages[4], 10, 13, 13, panelX + 13, panelY + 26);
                ImageDraw.drawTile(g, this.hudImages[4], 4, 1, 26, 13, panelX, panelY + 39);
                int rightX = ScreenMetrics.screenWidth - 4;
                textY = panelY + 10;
                // Numbers are drawn with the digit strip in hudImages[5], in rows 13 px apart: hp
                // / maxHp, then level, exp and money. The separator uses the anchor
                // Graphics.BOTTOM | Graphics.RIGHT.
                GraphicsUtil.drawNumberLeftward(g, this.hudImages[5], 6, 7, rightX - 30, textY, GameState.hp);
                g.drawImage(this.hudImages[6], rightX - 18, textY, Graphics.BOTTOM | Graphics.RIGHT);
                GraphicsUtil.drawNumberLeftward(g, this.hudImages[5], 6, 7, rightX, textY, GameState.maxHp);
                GraphicsUtil.drawNumberLeftward(g, this.hudImages[5], 6, 7, rightX, textY + 13, GameState.level);
                GraphicsUtil.drawNumberLeftward(g, this.hudImages[5], 6, 7, rightX, textY + 26, GameState.exp);
                GraphicsUtil.drawNumberLeftward(g, this.hudImages[5], 6, 7, rightX, textY + 39, GameState.money);
            }

            // textY is reused here as the bar's left x, 52 px left of the screen centre.
            textY = ScreenMetrics.centerX - 52;
            int hudTop = ScreenMetrics.screenHeight - this.hudImages[0].getHeight();
            int barX = textY + 20;
            int barY = hudTop + 35;
            // The backdrop is clipped to a 240 by 71 px area starting at its top edge.
            g.setClip(0, hudTop, 240, 71);
            g.drawImage(this.hudImages[0], 0, hudTop, Graphics.TOP | Graphics.LEFT);
            ImageDraw.drawFrameColumn(g, this.hudImages[2], 0, 20, 13, textY, hudTop + 35);
            // Tiles the empty bar frame barCellCount + 1 times, one tile more than the number of fill
            // cells.
            GraphicsUtil.drawTiledRow(g, this.hudImages[1], 0, textY + 20, hudTop + 35, 4, 8, this.barCellCount + 1);
            if (StageScene.phase != 5) {
                int barOffset = 0;
                // Example with barCellCount 20, hp 37 and maxHp 100: fillWidth = 80 * 37 / 100 = 29
                // px, and since hp is below max, segmentCount = 29 / 4 + 1 = 8.
                int fillWidth = this.computeBarWidth(GameState.hp, GameState.maxHp);
                int segmentCount = GameState.hp == GameState.maxHp ? fillWidth / (80 / this.barCellCount) : fillWidth / (80 / this.barCellCount) + 1;

                // the HP bar is drawn in 4-pixel segments, the last one clipped to the remainder
                for (int seg = 0; seg < segmentCount; ++seg) {
                    // Shifting the image left by 0, 4 or 8 px shows image columns 0 to 3 in the
                    // first cell, 4 to 7 in the middle cells, and 8 to 11 in the last cell.
                    if (seg == 0) {
                        g.setClip(barX + 2, barY + 2, segmentCount > 1 ? 4 : fillWidth % 4, 4);
                        g.drawImage(this.hudImages[3], barX + 2, barY + 2, 0);
                    } else if (seg < segmentCount - 1) {
                        g.setClip(barX + 2 + (seg << 2), barY + 2, 4, 4);
                        g.drawImage(this.hudImages[3], barX + 2 + (seg << 2) - 4, barY + 2, 0);
                    } else {
                        // Below full HP the last cell is clipped to the remainder. In the example,
                        // 29 % 4 = 1 px. When fillWidth is a multiple of 4, that width is 0 and
                        // the cell draws nothing.
                        if (GameState.hp == GameState.maxHp) {
                            g.setClip(barX + 2 + (seg << 2), barY + 2, 4, 4);
                        } else {
                            g.setClip(barX + 2 + (seg << 2), barY + 2, fillWidth % 4, 4);
                        }

                        g.drawImage(this.hudImages[3], barX + 2 + (seg << 2) - 8, barY + 2, 0);
                    }
                }

                g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
                // Draws a trail after the fill for recent HP loss held in GameState.hpLossTrail. hpLossTrail
                // keeps the larger half on every painted frame. For example, 20 becomes 10, drawn
                // 10 / 4 = 2 px wide.
                if (GameState.hp != GameState.maxHp && GameState.hpLossTrail > 0 && GameState.hp > 0) {
                    g.setColor(3777629);
                    GameState.hpLossTrail -= GameState.hpLossTrail >> 1;
                    g.fillRect(barX + 2 + fillWidth, barY + 2, GameState.hpLossTrail / (80 / this.barCellCount), 4);
                }
            }
        }

        // The two bottom corner tiles and their overlays are skipped in sceneState 2 and 3.
        if (GameScene.sceneState != 2 && GameScene.sceneState != 3) {
            ImageDraw.drawTile(g, this.hudImages[8], 0, 0, 44, 25, 0, ScreenMetrics.screenHeight - 29);
            ImageDraw.drawTile(g, this.hudImages[8], 1, 0, 44, 25, ScreenMetrics.screenWidth - 44, ScreenMetrics.screenHeight - 29);
            ImageDraw.drawTile(g, this.hudImages[9], 0, 0, 29, 15, 7, ScreenMetrics.screenHeight - 22);
            ImageDraw.drawTile(g, this.hudImages[9], 0, 1, 29, 15, ScreenMetrics.screenWidth - 35, ScreenMetrics.screenHeight - 22);
        }
    }

    /**
     * Regeneration. While regenStartMs is armed, each full elapsed second heals 1 HP, or 3 HP when
     * item slot 3 holds 45, and restarts the second from now.
     */
    public final void tickRegeneration() {
        if (this.game.regenStartMs > 0L) {
            this.game.nowMs = System.currentTimeMillis();
            this.game.elapsedMs = this.game.nowMs - this.game.regenStartMs;
            // The cast comes before the division, so this test means at least 1000 ms have passed.
            if ((int)this.game.elapsedMs / 1000 >= 1) {
                if (GameState.hp < GameState.maxHp) {
                    this.game.regenStartMs = System.currentTimeMillis();
                    if (GameState.itemSlots[3] == 45) {
                        GameState.heal(3);
                    } else {
                        GameState.heal(1);
                    }
                } else {
                    // At full HP the timer disarms itself, so a caller must set regenStartMs again
                    // to resume healing.
                    this.game.regenStartMs = 0L;
                }
            }
        }

    }

    /**
     * Advances stepCount by one per elapsed second while startTime is armed. It stops at stepMax:
     * for example, with stepMax 40 after startStepTimer, it stops after about 40 seconds.
     */
    public final void tickStepTimer() {
        if (this.startTime > 0L) {
            this.currentTime = System.currentTimeMillis();
            this.elapsedTime = this.currentTime - this.startTime;
            if ((int)this.elapsedTime / 1000 >= 1) {
                // Each step restarts from now rather than adding 1000 ms, so the part of the
                // interval beyond a whole second is dropped.
                this.startTime = System.currentTimeMillis();
                ++this.stepCount;
                if (this.stepCount >= this.stepMax) {
                    this.stepCount = this.stepMax;
                    this.startTime = 0L;
                }
            }
        }

    }

    public final void startStepTimer() {
        this.stepCount = 0;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Once per second, calls GameState.addKarma(0) and counts remainingCount down. The stage ends
     * when the count reaches 0 or when karma equals karmaThresholds[0].
     */
    public final void tickCountdown() {
        if (this.countdownStartTime > 0L) {
            this.countdownNowTime = System.currentTimeMillis();
            this.countdownElapsedTime = this.countdownNowTime - this.countdownStartTime;
            if ((int)this.countdownElapsedTime / 1000 >= 1) {
                this.countdownStartTime = System.currentTimeMillis();
                GameState.addKarma(0);
                --this.remainingCount;
                if (this.remainingCount <= 0) {
                    this.game.stageScene.endStage();
                } else if (GameState.karma == this.karmaThresholds[0]) {
                    this.game.stageScene.endStage();
                }
            }
        }

    }

    /**
     * Disarms the countdown that tickCountdown runs.
     */
    public final void stopCountdown() {
        this.countdownStartTime = 0L;
        this.countdownElapsedTime = 0L;
        this.countdownNowTime = 0L;
    }

    /**
     * Fills only the first empty slot, so each call adds at most one effect. Filling the last slot
     * forces speed 5 and clears spawnPending, and that last effect is the one updateEffects
     * watches to end the flash.
     */
    private void spawnEffect(int spawnX, int spawnY) {
        if (this.effects != null && this.spawnPending) {
            for (int slot = 0; slot < this.effects.length; ++slot) {
                if (this.effects[slot] == null) {
                    int style = GraphicsUtil.randomInRange(0, 1);
                    int size = style + 2;
                    int speed = GraphicsUtil.randomInRange(1, 5);
                    if (slot == this.effects.length - 1) {
                        speed = 5;
                        this.spawnPending = false;
                    }

                    this.effects[slot] = new Particle(speed, size, spawnX, spawnY, 12, 60, 15, style);
                    return;
                }
            }
        }

    }

    /**
     * Only effects whose active field is 1 are drawn, each tinted with the given mask.
     */
    private void drawEffects(Graphics g, int mask) {
        if (this.effects != null) {
            for (int idx = 0; idx < this.effects.length; ++idx) {
                if (this.effects[idx] != null && this.effects[idx].active == 1) {
                    this.effects[idx].drawTinted(g, mask);
                }
            }
        }

    }

    /**
     * Advances every effect. When the last slot's effect reports active 0, it clears only the
     * first set flag, checked in the order dark, light, alt.
     */
    private void updateEffects() {
        if (this.effects != null) {
            for (int idx = 0; idx < this.effects.length; ++idx) {
                if (this.effects[idx] != null) {
                    this.effects[idx].advance();
                    if (idx == this.effects.length - 1 && this.effects[this.effects.length - 1].active == 0) {
                        if (this.darkFlashing) {
                            this.darkFlashing = false;
                        } else if (this.lightFlashing) {
                            this.lightFlashing = false;
                        } else if (this.altFlashing) {
                            this.altFlashing = false;
                        }
                    }
                }
            }
        }

    }

    /**
     * Empties the slots but keeps the array, so effects can be spawned again, then requests a
     * garbage collection.
     */
    public final void clearEffects() {
        if (this.effects != null) {
            for (int idx = 0; idx < this.effects.length; ++idx) {
                if (this.effects[idx] != null) {
                    this.effects[idx] = null;
                }
            }
        }

        System.gc();
    }

    /**
     * Particles are drawn only while GameState.levelUp is set. The full-screen clip is restored
     * first.
     */
    public final void drawParticles(Graphics g) {
        if (GameState.levelUp) {
            g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
            if (this.particles != null) {
                for (int idx = 0; idx < this.particles.length; ++idx) {
                    if (this.particles[idx] != null && this.particles[idx].active == 1) {
                        this.particles[idx].drawHighlight(g);
                    }
                }
            }
        }

    }

    /**
     * Fills empty slots from the start of the array. It returns after filling an index that is a
     * positive multiple of 5, so on an empty 30-slot array the first call fills slots 0 to 5.
     */
    public final void spawnParticles() {
        if (this.particles != null) {
            for (int idx = 0; idx < this.particles.length; ++idx) {
                if (this.particles[idx] == null) {
                    int offset = GraphicsUtil.randomInRange(1, 32);
                    int px = this.game.stageScene.player.x - 2 + offset;
                    int py = this.game.stageScene.player.y + this.game.stageScene.player.height + 3;
                    int speed = GraphicsUtil.randomInRange(3, 5);
                    int size = speed + 5;
                    int layer;
                    // The layer depends on the x offset. Offsets 6 to 11 and 21 to 26 give layer
                    // 2, 4 px lower. Offsets 12 to 20 give layer 3, 8 px lower. All other offsets
                    // give layer 1.
                    if (offset >= 6 && offset <= 26) {
                        if (offset >= 6 && offset < 12 || offset > 20 && offset <= 26) {
                            layer = 2;
                            py = py + 4;
                        } else {
                            layer = 3;
                            py = py + 8;
                        }
                    } else {
                        layer = 1;
                    }

                    this.particles[idx] = new Particle(speed, size, px, py, 5, 100, layer);
                    if (idx > 0 && idx % 5 == 0) {
                        return;
                    }
                }
            }
        }

    }

    /**
     * During level-up, draws a 32 by 20 px ellipse 32 px below the anchor. Its colour switches on
     * every third tick.
     */
    public static void drawMarker(Graphics g, int anchorX, int anchorY, int tick) {
        if (GameState.levelUp) {
            g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
            if (tick % 3 == 0) {
                g.setColor(13395558);
            } else {
                g.setColor(16763904);
            }

            g.fillArc(anchorX, anchorY + 32, 32, 20, 0, 360);
        }

    }

    /**
     * Steps every particle and frees the ones that have gone inactive. levelUpTicks then ends the
     * whole level-up display after 31 calls, even if particles are still active.
     */
    public final void updateParticles() {
        if (this.particles != null) {
            for (int idx = 0; idx < this.particles.length; ++idx) {
                if (this.particles[idx] != null) {
                    this.particles[idx].retreat();
                    if (this.particles[idx].active == 0) {
                        this.particles[idx] = null;
                    }
                }
            }
        }

        ++this.levelUpTicks;
        if (this.levelUpTicks > 30) {
            this.levelUpTicks = 0;
            this.clearParticles();
            GameState.levelUp = false;
        }

    }

    private void clearParticles() {
        if (this.particles != null) {
            for (int idx = 0; idx < this.particles.length; ++idx) {
                if (this.particles[idx] != null) {
                    this.particles[idx] = null;
                }
            }
        }

        System.gc();
    }

    /**
     * Besides hiding the money notice, this also zeroes GameState.moneyGained.
     */
    public final void resetMoneyReward() {
        this.moneyShowTicks = 0;
        this.moneyReward = 0;
        GameState.moneyGained = 0;
    }

    /**
     * Restores the HUD defaults, allocates 30 particle slots, and derives the countdown length
     * from the current karma.
     */
    private void resetState() {
        this.panelVisible = true;
        this.spawnPending = false;
        this.darkFlashing = false;
        this.lightFlashing = false;
        this.altFlashing = false;
        this.resetFlag = false;
        this.resetPopup();
        this.particles = new Particle[30];
        this.savedCount = 0;
        this.computeMaxCount();
    }

    /**
     * Maps karma to a countdown length; the value after each slash applies when GameConfig.wideScreen is
     * set. The bands are: 0 gives 0; 1–25 gives 5/10; 26–49 gives 10/20; 50–75 gives 15/30; 76–125
     * gives 20/40; 126–175 gives 30/50; above 175 gives 40/60. For example, karma 60 without wideScreen
     * gives 15. Negative karma falls to the final else and gives 0.
     */
    public final void computeMaxCount() {
        if (GameState.karma == this.karmaThresholds[0]) {
            this.maxCount = 0;
            this.savedCount = 0;
        }

        if (GameState.karma > this.karmaThresholds[0] && GameState.karma <= this.karmaThresholds[1]) {
            this.maxCount = GameConfig.wideScreen ? 10 : 5;
            this.savedCount = 0;
        } else if (GameState.karma > this.karmaThresholds[1] && GameState.karma < this.karmaThresholds[2]) {
            this.maxCount = GameConfig.wideScreen ? 20 : 10;
            this.savedCount = 0;
        } else if (GameState.karma >= this.karmaThresholds[2] && GameState.karma <= this.karmaThresholds[3]) {
            this.maxCount = GameConfig.wideScreen ? 30 : 15;
            this.savedCount = 0;
        } else if (GameState.karma > this.karmaThresholds[3] && GameState.karma <= this.karmaThresholds[4]) {
            this.maxCount = GameConfig.wideScreen ? 40 : 20;
            this.savedCount = 0;
        } else if (GameState.karma > this.karmaThresholds[4] && GameState.karma <= this.karmaThresholds[5]) {
            this.maxCount = GameConfig.wideScreen ? 50 : 30;
            this.savedCount = 0;
        } else if (GameState.karma > this.karmaThresholds[5]) {
            this.maxCount = GameConfig.wideScreen ? 60 : 40;
            this.savedCount = 0;
        } else {
            this.maxCount = 0;
        }

        // The countdown always restarts at the new maximum.
        this.remainingCount = this.maxCount;
    }

    /**
     * Saves the current attack and defense into GameState.savedAttack and GameState.savedDefense, then adds a
     * percentage. Ids 0 to 4 add 40, 10, 30, 70 and 100 percent into slots 0 and 1. Id 5 adds 50
     * percent and id 6 adds 100 percent attack only, into slots 2 and 3. For example, attack 37
     * with id 0 adds 37 * 40 / 100 = 14. Other ids only save the values.
     */
    public final void applyBonus(int id) {
        GameState.savedAttack = GameState.attack;
        GameState.savedDefense = GameState.defense;
        switch (id) {
            case 0:
                this.bonusAmounts[0] = GameState.attack * 40 / 100;
                this.bonusAmounts[1] = GameState.defense * 40 / 100;
                GameState.attack += this.bonusAmounts[0];
                GameState.defense += this.bonusAmounts[1];
                break;
            case 1:
                this.bonusAmounts[0] = GameState.attack * 10 / 100;
                this.bonusAmounts[1] = GameState.defense * 10 / 100;
                GameState.attack += this.bonusAmounts[0];
                GameState.defense += this.bonusAmounts[1];
                break;
            case 2:
                this.bonusAmounts[0] = GameState.attack * 30 / 100;
                this.bonusAmounts[1] = GameState.defense * 30 / 100;
                GameState.attack += this.bonusAmounts[0];
                GameState.defense += this.bonusAmounts[1];
                break;
            case 3:
                this.bonusAmounts[0] = GameState.attack * 70 / 100;
                this.bonusAmounts[1] = GameState.defense * 70 / 100;
                GameState.attack += this.bonusAmounts[0];
                GameState.defense += this.bonusAmounts[1];
                break;
            case 4:
                this.bonusAmounts[0] = GameState.attack * 100 / 100;
                this.bonusAmounts[1] = GameState.defense * 100 / 100;
                GameState.attack += this.bonusAmounts[0];
                GameState.defense += this.bonusAmounts[1];
                break;
            case 5:
                this.bonusAmounts[2] = GameState.attack * 50 / 100;
                this.bonusAmounts[3] = GameState.defense * 50 / 100;
                GameState.attack += this.bonusAmounts[2];
                GameState.defense += this.bonusAmounts[3];
                break;
            case 6:
                this.bonusAmounts[2] = GameState.attack * 100 / 100;
                this.bonusAmounts[3] = 0;
                GameState.attack += this.bonusAmounts[2];
                GameState.defense += this.bonusAmounts[3];
                break;
        }

    }

    /**
     * Id 0 restores the values saved by the last applyBonus call. Id 1 subtracts slots 0 and 1,
     * and id 2 subtracts slots 2 and 3. Any other id does nothing.
     */
    public final void revertBonus(int id) {
        switch (id) {
            case 0:
                GameState.attack = GameState.savedAttack;
                GameState.defense = GameState.savedDefense;
                break;
            case 1:
                GameState.attack -= this.bonusAmounts[0];
                GameState.defense -= this.bonusAmounts[1];
                break;
            case 2:
                GameState.attack -= this.bonusAmounts[2];
                GameState.defense -= this.bonusAmounts[3];
        }

    }

    /**
     * While buffTimer is running, hideTimer drops by one at each multiple of 14. Past 140, the
     * buff stops and the slot 2 and 3 bonus is removed. Starting from 1, ten decrements occur,
     * at 14, 28 and so on up to 140, before the stop.
     */
    private void tickBuff() {
        if (this.buffTimer > 0) {
            ++this.buffTimer;
            if (this.buffTimer > 140) {
                this.buffTimer = 0;
                this.hideTimer = 0;
                this.revertBonus(2);
            } else if (this.buffTimer % 14 == 0) {
                --this.hideTimer;
                if (this.hideTimer <= 0) {
                    this.hideTimer = 0;
                }
            }
        }

    }

    /**
     * Clears the level-up display, the tip line, the popup and the buff. Because buffTimer is
     * set to 0 directly here, tickBuff's revertBonus(2) does not run. Effects and timers are
     * left as they are.
     */
    public final void reset() {
        GameState.levelUp = false;
        this.levelUpTicks = 0;
        this.clearParticles();
        this.tipShowing = false;
        this.tipX = ScreenMetrics.screenWidth;
        this.resetPopup();
        this.buffTimer = 0;
    }

    public final void resetPopup() {
        this.popupVisible = false;
        this.popupIndex = 0;
        this.popupTimer = 0;
    }

    /**
     * Called once from the constructor.
     */
    private void initialize() {
        this.resetState();
    }

    /**
     * Maps an event code to a hint index. Codes 0, 1 and 3 map to 1, 2 and 2; code 4 maps to 4 and
     * code 5 to 3; codes 6 to 36 map to code minus one. Code 2 and unknown codes keep the current
     * index. The popup is then measured and shown, and tickPopup hides it about 21 ticks later.
     */
    public final void showPopup(int eventCode) {
        switch (eventCode) {
            case 0:
                this.popupIndex = 1;
                break;
            case 1:
                this.popupIndex = 2;
            case 2:
            default:
                break;
            case 3:
                this.popupIndex = 2;
                break;
            case 4:
                this.popupIndex = 4;
                break;
            case 5:
                this.popupIndex = 3;
                break;
            case 6:
                this.popupIndex = 5;
                break;
            case 7:
                this.popupIndex = 6;
                break;
            case 8:
                this.popupIndex = 7;
                break;
            case 9:
                this.popupIndex = 8;
                break;
            case 10:
                this.popupIndex = 9;
                break;
            case 11:
                this.popupIndex = 10;
                break;
            case 12:
                this.popupIndex = 11;
                break;
            case 13:
                this.popupIndex = 12;
                break;
            case 14:
                this.popupIndex = 13;
                break;
            case 15:
                this.popupIndex = 14;
                break;
            case 16:
                this.popupIndex = 15;
                break;
            case 17:
                this.popupIndex = 16;
                break;
            case 18:
                this.popupIndex = 17;
                break;
            case 19:
                this.popupIndex = 18;
                break;
            case 20:
                this.popupIndex = 19;
                break;
            case 21:
                this.popupIndex = 20;
                break;
            case 22:
                this.popupIndex = 21;
                break;
            case 23:
                this.popupIndex = 22;
                break;
            case 24:
                this.popupIndex = 23;
                break;
            case 25:
                this.popupIndex = 24;
                break;
            case 26:
                this.popupIndex = 25;
                break;
            case 27:
                this.popupIndex = 26;
                break;
            case 28:
                this.popupIndex = 27;
                break;
            case 29:
                this.popupIndex = 28;
                break;
            case 30:
                this.popupIndex = 29;
                break;
            case 31:
                this.popupIndex = 30;
                break;
            case 32:
                this.popupIndex = 31;
                break;
            case 33:
                this.popupIndex = 32;
                break;
            case 34:
                this.popupIndex = 33;
                break;
            case 35:
                this.popupIndex = 34;
                break;
            case 36:
                this.popupIndex = 35;
        }

        this.popupWidth = GraphicsUtil.textWidth(TextResources.hintTexts[this.popupIndex]);
        this.popupVisible = true;
    }

    /**
     * Loads the fixed set of HUD images. The slot numbers must stay in step with the indices used
     * by drawHud.
     */
    private void loadImages() {
        this.hudImages = new Image[10];
        this.hudImages[0] = GraphicsUtil.loadImage("/ui/1.png");
        this.hudImages[1] = GraphicsUtil.loadImage("/ui/333.png");
        this.hudImages[2] = GraphicsUtil.loadImage("/ui/head_2.png");
        this.hudImages[3] = GraphicsUtil.loadImage("/ui/444.png");
        this.hudImages[4] = GraphicsUtil.loadImage("/ui/5.png");
        this.hudImages[5] = GraphicsUtil.loadImage("/ui/55.png");
        this.hudImages[6] = GraphicsUtil.loadImage("/ui/4.png");
        this.hudImages[7] = GraphicsUtil.loadImage("/ui/2.png");
        this.hudImages[8] = GraphicsUtil.loadImage("/ui/10.png");
        this.hudImages[9] = GraphicsUtil.loadImage("/ui/12.png");
        this.screenImage = GraphicsUtil.loadImage("/ui/screen10.png");
    }

    // HP bar fill width in pixels (barCellCount * 4 at full)
    private int computeBarWidth(int value, int max) {
        // The 1000000L factors cancel, so the result is barCellCount * 4 * value / max, truncated. For
        // example, value 37 and max 100 give 29 px. A max of 0 throws ArithmeticException.
        return (int)(((long)(this.barCellCount << 2)) * 1000000L * (long)value / ((long)max * 1000000L));
    }
}
