/*
 * Runs an in-game menu as a state machine keyed by the static mode. A bottom tab bar (mode 0)
 * opens save slots, load slots, item and inventory screens, an options list and a paged help text,
 * and each has its own key handler and paint branch. Each frame, keyPressed changes mode and slot,
 * update advances the active sub-screen, and paint draws that screen, then the HUD and the
 * soft-key labels. Saving takes three steps: choosing a row in mode 2 opens a confirm prompt (mode
 * 11), confirming sets updating and enters mode 14, and the next update call writes everything
 * through SaveStore and clears updating. Loading in mode 3 passes the chosen slot on through
 * GameConfig and switches screens.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleScene {
    /**
     * Static, so the current menu state is shared by every instance, and each constructor resets
     * it to 0. The values used are 0 to 6, 10, 11, 14 and 100.
     */
    public static int mode;

    /**
     * Used only to switch screens when loading or leaving the menu.
     */
    public GameCanvas      game;
    /**
     * Source of the HUD, the stage scene and hudScene.hudImages, which supply the digit and soft-key
     * graphics.
     */
    public GameScene       scene;

    /**
     * tabIndex is the highlighted tab in the bar, kept in 0..5 by onMenuKey. slot is the
     * highlighted row inside the open screen: 0..1 for save and load, 0..2 for options.
     */
    public int             tabIndex, slot;
    /**
     * The record index that saveRecord writes. onSaveListKey moves it in step with slot, so both name
     * the same save row.
     */
    public int      dataSlot;
    public int      frameCounter;
    public Image[]         images;
    /**
     * Holds hour, minute, second, year, month and day of the last save for each slot, filled by
     * saveRecord. A -1 in column 0 marks an empty slot, and drawSlotInfo, drawSlotFields and
     * loadSelectedSlot all test that column.
     */
    public int[][] slotTimes = {
        { -1, -1, -1, -1, -1, -1 },
        { -1, -1, -1, -1, -1, -1 }
    };

    /**
     * slotMapIds holds the GameConfig.mapId stored for each slot at save time and is used as
     * an index into TextResources.mapNames. slotHp holds GameState.hp at save time.
     */
    public int[]   slotMapIds   = {0, 0};
    public int[]   slotHp   = {0, 0};

    /**
     * The wrapped help lines for the current category, null outside the help list.
     */
    public Vector          wrappedLines;
    /**
     * Layout and paging state for the help list (mode 10). category picks the text, linesPerPage is
     * the number of lines per page, and pageTotal and pageIndex drive paging. pageTotal starts at
     * 1, so one page counts as available before reloadList runs.
     */
    private int category, textX, textY, wrapWidth, textHeight, linesPerPage, pageTotal = 1, pageIndex;

    public ItemPanel       equipView;
    public InventoryScreen inventory;
    private HintPanel questLog;
    public  HelpScreen   helpScreen;

    /**
     * The tiled background drawn under the save, load and options screens, rebuilt by initBoard
     * each time one of them opens.
     */
    public TileLayer               board;

    public Calendar                calendar;
    public Date                    now;

    /**
     * True from the moment a save is confirmed until saveRecord finishes writing. While it is set,
     * keyPressed ignores keys in mode 14.
     */
    public boolean                 updating;

    /**
     * Thirteen rows of eleven tile indexes for board, used by the options screen (tabIndex 5). The
     * nonzero cells form a box spanning rows 3 to 10 and columns 2 to 8, and every other cell is
     * 0.
     */
    public int[][] optionsTiles = {
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
        { 0, 0, 1, 2, 2, 2, 2, 2, 3, 0, 0 },
        { 0, 0, 4, 5, 5, 5, 5, 5, 6, 0, 0 },
        { 0, 0, 4, 5, 5, 5, 5, 5, 6, 0, 0 },
        { 0, 0, 4, 5, 5, 5, 5, 5, 6, 0, 0 },
        { 0, 0, 4, 5, 5, 5, 5, 5, 6, 0, 0 },
        { 0, 0, 4, 5, 5, 5, 5, 5, 6, 0, 0 },
        { 0, 0, 4, 5, 5, 5, 5, 5, 6, 0, 0 },
        { 0, 0, 7, 8, 8, 8, 8, 8, 9, 0, 0 },
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }
    };
    /**
     * Same size as optionsTiles, but the box spans rows 2 to 8 and columns 1 to 9. It is used by the
     * save and load screens (tabIndex 1 and 2).
     */
    public int[][] slotListTiles = {
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
        { 0, 1, 2, 2, 2, 2, 2, 2, 2, 3, 0 },
        { 0, 4, 5, 5, 5, 5, 5, 5, 5, 6, 0 },
        { 0, 4, 5, 5, 5, 5, 5, 5, 5, 6, 0 },
        { 0, 4, 5, 5, 5, 5, 5, 5, 5, 6, 0 },
        { 0, 4, 5, 5, 5, 5, 5, 5, 5, 6, 0 },
        { 0, 4, 5, 5, 5, 5, 5, 5, 5, 6, 0 },
        { 0, 7, 8, 8, 8, 8, 8, 8, 8, 9, 0 },
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }
    };

    /**
     * Clears every field, stores game and scene, loads images, resets state and then builds the
     * sub-screens. images must be loaded before drawTabs, drawSlotInfo, initBoard or the options
     * branch read images[0], [1], [2] and [4]. resetState leaves mode 0 and tabIndex 1, so the
     * menu opens on the first selectable tab.
     */
    public BattleScene(GameCanvas game, GameScene scene) {
        int[][] table = {
            { 0, 1, 2, 2, 2, 2, 2, 2, 2, 3, 0 }, { 0, 4, 5, 5, 5, 5, 5, 5, 5, 6, 0 }, { 0, 4, 5, 5, 5, 5, 5, 5, 5, 6, 0 },
            { 0, 4, 5, 5, 5, 5, 5, 5, 5, 6, 0 }, { 0, 4, 5, 5, 5, 5, 5, 5, 5, 6, 0 }, { 0, 7, 8, 8, 8, 8, 8, 8, 8, 9, 0 },
            { 0, 1, 2, 2, 2, 2, 2, 2, 2, 3, 0 }, { 0, 4, 5, 5, 5, 5, 5, 5, 5, 6, 0 }, { 0, 7, 8, 8, 8, 8, 8, 8, 8, 9, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }
        };

        equipView    = null;
        this.game   = null;
        this.scene    = null;
        questLog    = null;
        inventory    = null;

        tabIndex    = 0;
        slot        = 0;

        images      = null;
        slotTimes     = new int[][] { { -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1 } };

        slotMapIds   = new int[] { 0, 0 };
        slotHp   = new int[] { 0, 0 };

        updating    = false;

        dataSlot    = 0;

        byte[][] pp = {
            { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { 22, 23, 23, 23, 23, 23, 23, 23, 23, 23, 24 },
            { 22, 23, 23, 23, 23, 23, 23, 23, 23, 23, 24 }, { 22, 23, 23, 23, 23, 23, 23, 23, 23, 23, 24 }, { 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3 },
            { 22, 23, 23, 23, 23, 23, 23, 23, 23, 23, 24 }, { 8, 9, 9, 9, 9, 9, 9, 9, 9, 9, 10 }, { 22, 23, 23, 23, 23, 23, 23, 23, 23, 23, 24 },
            { 15, 16, 16, 16, 16, 16, 16, 16, 16, 16, 17 }, { 22, 23, 23, 23, 23, 23, 23, 23, 23, 23, 24 },
            { 22, 23, 23, 23, 23, 23, 23, 23, 23, 23, 24 }, { 29, 30, 30, 30, 30, 30, 30, 30, 30, 30, 31 }
        };

        this.game   = game;
        this.scene    = scene;

        loadImages();
        System.gc();

        resetState();

        // InventoryScreen receives this scene. saveRecord reads inventory.slots, so inventory must
        // stay non-null for as long as a save can happen.
        inventory    = new InventoryScreen(this, game, scene);
        equipView    = new ItemPanel(game, scene);
        helpScreen   = new HelpScreen();
    }

    /**
     * Mode 0 shows the tab bar. tabIndex starts at 1, the first tab with a caption.
     */
    private void resetState() {
        mode = 0;

        tabIndex = 1;
    }

    /**
     * Fixed slots: [0] is the tab strip, [1] the tab captions, [2] the board tiles and [4] the
     * options captions. Each load replaces the whole array.
     */
    private void loadImages() {
        images = null;

        images = new Image[5];

        images[0] = GraphicsUtil.loadImage("/ui/8.png");

        images[1] = GraphicsUtil.loadImage("/ui/9.png");

        images[2] = GraphicsUtil.loadImage("/ui/6.png");

        images[3] = GraphicsUtil.loadImage("/ui/21.png");

        images[4] = GraphicsUtil.loadImage("/ui/word.png");
    }

    /**
     * Highlights the selected row, then writes a title anchored at RIGHT|BOTTOM (anchor 40) and
     * draws the slot contents. Rows are 38 px tall starting at centerY - 67, so slot 1 highlights
     * from centerY - 29 to centerY + 9.
     */
    private void drawSlotInfo(Graphics g) {
        g.setColor(0x1e4f17);
        g.fillRect((ScreenMetrics.centerX - 67), (ScreenMetrics.centerY - 67) + (slot * 38), 134, 38);

        g.setColor(0xe2b964);

        // In the load screen with both slots empty, the title reads "no save record". Otherwise it
        // reads "load screen" in mode 3 and "save screen" in modes 2, 11 and 14.
        if ((mode == 3) && (slotTimes[0][0] == -1) && (slotTimes[1][0] == -1)) {
            g.drawString("无存档记录", ScreenMetrics.centerX + 67, ScreenMetrics.centerY + 34, Graphics.BOTTOM | Graphics.RIGHT);
        } else if (mode == 3) {
            g.drawString("读取界面", ScreenMetrics.centerX + 67, ScreenMetrics.centerY + 34, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            g.drawString("储存界面", ScreenMetrics.centerX + 67, ScreenMetrics.centerY + 34, Graphics.BOTTOM | Graphics.RIGHT);
        }

        drawSlotFields(g);
    }

    /**
     * Each non-empty slot prints its time as three two-digit fields and its date as a four-digit
     * year followed by two two-digit fields. Separator frames from the same digit image sit
     * between the fields, and the map name is centred above. Field widths come from countDigits
     * applied to the sample values 22 and 4444. Slot 0 prints at centerY - 37 and slot 1 at
     * centerY.
     */
    private void drawSlotFields(Graphics g) {
        if (slotTimes[0][0] != -1) {
            GraphicsUtil.drawDigitStrip(g, scene.hudScene.hudImages[7], ScreenMetrics.centerX - 60, ScreenMetrics.centerY - 37, 5, 8, GraphicsUtil.countDigits(22), slotTimes[0][0], 1);
            ImageDraw.drawFrameColumn(g, scene.hudScene.hudImages[7], 11, 5, 8, (ScreenMetrics.centerX - 60) + 11, ScreenMetrics.centerY - 37);
            GraphicsUtil.drawDigitStrip(g, scene.hudScene.hudImages[7], (ScreenMetrics.centerX - 60) + 17, ScreenMetrics.centerY - 37, 5, 8, GraphicsUtil.countDigits(22), slotTimes[0][1], 1);
            ImageDraw.drawFrameColumn(g, scene.hudScene.hudImages[7], 11, 5, 8, (ScreenMetrics.centerX - 60) + 29, ScreenMetrics.centerY - 37);
            GraphicsUtil.drawDigitStrip(g, scene.hudScene.hudImages[7], (ScreenMetrics.centerX - 60) + 35, ScreenMetrics.centerY - 37, 5, 8, GraphicsUtil.countDigits(22), slotTimes[0][2], 1);
            GraphicsUtil.drawDigitStrip(g, scene.hudScene.hudImages[7], ScreenMetrics.centerX + 8, ScreenMetrics.centerY - 37, 5, 8, GraphicsUtil.countDigits(4444), slotTimes[0][3], 1);
            ImageDraw.drawFrameColumn(g, scene.hudScene.hudImages[7], 10, 5, 8, (ScreenMetrics.centerX + 8) + 24, ScreenMetrics.centerY - 37);
            GraphicsUtil.drawDigitStrip(g, scene.hudScene.hudImages[7], (ScreenMetrics.centerX + 8) + 29, ScreenMetrics.centerY - 37, 5, 8, GraphicsUtil.countDigits(22), slotTimes[0][4], 1);
            ImageDraw.drawFrameColumn(g, scene.hudScene.hudImages[7], 10, 5, 8, (ScreenMetrics.centerX + 8) + 40, ScreenMetrics.centerY - 37);
            GraphicsUtil.drawDigitStrip(g, scene.hudScene.hudImages[7], (ScreenMetrics.centerX + 8) + 46, ScreenMetrics.centerY - 37, 5, 8, GraphicsUtil.countDigits(22), slotTimes[0][5], 1);
            g.setColor(0xe2b964);
            // Anchor 17 is HCENTER|TOP, which puts the name at the top of the slot's 38-px row.
            // slotMapIds[0] must be a valid mapNames index.
            g.drawString(TextResources.mapNames[slotMapIds[0]], ScreenMetrics.centerX, ScreenMetrics.centerY - 67, Graphics.TOP | Graphics.HCENTER);
        }

        if (slotTimes[1][0] != -1) {
            GraphicsUtil.drawDigitStrip(g, scene.hudScene.hudImages[7], ScreenMetrics.centerX - 60, ScreenMetrics.centerY, 5, 8, GraphicsUtil.countDigits(22), slotTimes[1][0], 1);
            ImageDraw.drawFrameColumn(g, scene.hudScene.hudImages[7], 11, 5, 8, (ScreenMetrics.centerX - 60) + 11, ScreenMetrics.centerY);
            GraphicsUtil.drawDigitStrip(g, scene.hudScene.hudImages[7], (ScreenMetrics.centerX - 60) + 17, ScreenMetrics.centerY, 5, 8, GraphicsUtil.countDigits(22), slotTimes[1][1], 1);
            ImageDraw.drawFrameColumn(g, scene.hudScene.hudImages[7], 11, 5, 8, (ScreenMetrics.centerX - 60) + 29, ScreenMetrics.centerY);
            GraphicsUtil.drawDigitStrip(g, scene.hudScene.hudImages[7], (ScreenMetrics.centerX - 60) + 35, ScreenMetrics.centerY, 5, 8, GraphicsUtil.countDigits(22), slotTimes[1][2], 1);
            GraphicsUtil.drawDigitStrip(g, scene.hudScene.hudImages[7], ScreenMetrics.centerX + 8, ScreenMetrics.centerY, 5, 8, GraphicsUtil.countDigits(4444), slotTimes[1][3], 1);
            ImageDraw.drawFrameColumn(g, scene.hudScene.hudImages[7], 10, 5, 8, (ScreenMetrics.centerX + 8) + 24, ScreenMetrics.centerY);
            GraphicsUtil.drawDigitStrip(g, scene.hudScene.hudImages[7], (ScreenMetrics.centerX + 8) + 29, ScreenMetrics.centerY, 5, 8, GraphicsUtil.countDigits(22), slotTimes[1][4], 1);
            ImageDraw.drawFrameColumn(g, scene.hudScene.hudImages[7], 10, 5, 8, (ScreenMetrics.centerX + 8) + 40, ScreenMetrics.centerY);
            GraphicsUtil.drawDigitStrip(g, scene.hudScene.hudImages[7], (ScreenMetrics.centerX + 8) + 46, ScreenMetrics.centerY, 5, 8, GraphicsUtil.countDigits(22), slotTimes[1][5], 1);
            g.setColor(0xe2b964);
            g.drawString(TextResources.mapNames[slotMapIds[1]], ScreenMetrics.centerX, (ScreenMetrics.centerY - 67) + 38, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Draws the active sub-screen, then the HUD (skipped in the full-screen help list), then the
     * left and right soft-key labels. Branches that need board or a sub-screen check it for null
     * first, because those are created only when their mode is entered.
     */
    public final void paint(Graphics g) {
        switch (mode) {
        case 0:
        default:

            break;

        case 1:
            if (questLog != null) {
                questLog.paint(g);
            }

            break;

        case 2:
            if (board != null) {
                board.drawLayer(g);
                drawSlotInfo(g);
            }

            break;

        case 3:
            if (board != null) {
                board.drawLayer(g);
                drawSlotInfo(g);
            }

            break;

        case 4:
            if (equipView != null) {
                equipView.paint(g);
            }

            break;

        case 5:
            if (inventory != null) {
                inventory.paint(g);
            }

            break;

        case 6:
            if (board != null) {
                board.drawLayer(g);
                // Draws three option captions 25 px apart. Column 1 of images[4] marks the
                // selected row. The middle caption's row switches between 2 and 3 with
                // GameConfig.musicEnabled, so it reflects the music toggle.
                ImageDraw.drawTile(g, images[4], (slot == 0) ? 1 : 0, 0, 47, 11, ScreenMetrics.centerX - 25, ScreenMetrics.centerY - 30);
                ImageDraw.drawTile(g, images[4], (slot == 1) ? 1 : 0, GameConfig.musicEnabled ? 2 : 3, 47, 11, ScreenMetrics.centerX - 25, ScreenMetrics.centerY - 5);
                ImageDraw.drawTile(g, images[4], (slot == 2) ? 1 : 0, 5, 47, 11, ScreenMetrics.centerX - 25, ScreenMetrics.centerY + 20);
            }

            break;

        case 10:
            // The clip is reset to the full screen so the black fill covers everything, whatever
            // clip earlier drawing left behind.
            g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);

            if (wrappedLines != null) {
                helpScreen.paintPage(g, category, wrappedLines, textX, textY, wrapWidth, linesPerPage, pageIndex);
            }

            break;

        case 11:
            if (board != null) {
                board.drawLayer(g);
                drawSlotInfo(g);
            }

            // Maps 0, 1, 8, 9, 18, 21, 27 and 29 forbid saving. onSaveConfirmKey tests the same
            // list, so the two must change together.
            if (((GameConfig.mapId >= 0) && (GameConfig.mapId <= 1)) || (GameConfig.mapId == 9) || (GameConfig.mapId == 8) || (GameConfig.mapId == 18) || (GameConfig.mapId == 21) ||
                    (GameConfig.mapId == 27) || (GameConfig.mapId == 29)) {
                // The first prompt says saving is not allowed. The second asks whether to update
                // the save.
                GraphicsUtil.drawLabelBox(g, "不能存档", ScreenMetrics.centerX, ScreenMetrics.centerY, 0xd3b646, 0xffffae, 0, 0xe2b964, 0, 0);
            } else {
                GraphicsUtil.drawLabelBox(g, "是否更新存档", ScreenMetrics.centerX, ScreenMetrics.centerY, 0xd3b646, 0xffffae, 0, 0xe2b964, 0, 0);
            }

            break;

        case 14:
            if (board != null) {
                board.drawLayer(g);
                drawSlotInfo(g);

                if (updating) {
                    // Shows "updating..." while the write is pending and "save succeeded" once
                    // updating has been cleared.
                    GraphicsUtil.drawLabelBox(g, "更新中...", ScreenMetrics.centerX, ScreenMetrics.centerY, 0xd3b646, 0xffffae, 0, 0xe2b964, 0, 0);
                } else {
                    GraphicsUtil.drawLabelBox(g, "存档成功", ScreenMetrics.centerX, ScreenMetrics.centerY, 0xd3b646, 0xffffae, 0, 0xe2b964, 0, 0);
                }
            }

            break;

        case 100:
            // Mode 100 is reached only from the options screen, where initBoard has already built
            // board, so board is not checked for null here. The branch draws a return-to-menu
            // prompt, with yes and no at x 70 and 170 on row 225 (anchors LEFT|BOTTOM and
            // RIGHT|BOTTOM).
            board.drawLayer(g);
            g.setColor(0xffffff);
            g.drawString("返回菜单", ScreenMetrics.centerX, ScreenMetrics.centerY, Graphics.TOP | Graphics.HCENTER);
            g.drawString("是", 70, 225, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("否", 170, 225, Graphics.BOTTOM | Graphics.RIGHT);

            break;
        }

        if (mode != 10) {
            scene.hudScene.paint(g);
        }

        // The left soft-key label is frame 2 or 6 of hudScene.hudImages[9], depending on the screen.
        // The right label (frame 4) is always drawn at the bottom-right corner.
        if (mode == 0) {
            drawTabs(g);
            ImageDraw.drawFrameRow(g, scene.hudScene.hudImages[9], 2, 29, 15, 0, ScreenMetrics.screenHeight - 15);
        } else {
            if ((mode == 5) || (mode == 4)) {
                ImageDraw.drawFrameRow(g, scene.hudScene.hudImages[9], 2, 29, 15, 0, ScreenMetrics.screenHeight - 15);
            } else {
                if (mode == 1) {
                    g.setColor(0xffffff);
                    g.setFont(GraphicsUtil.font);

                    // questLog is set here because mode 1 is entered only through onMenuKey, which
                    // creates it. Frame 6 shows when the selected hint's state is positive and it
                    // has more than one page. Frame 2 shows while reading a hint whose state is 0.
                    if ((HintPanel.hintStates[questLog.selectedIndex] > 0) && (questLog.pageCount > 1)) {
                        ImageDraw.drawFrameRow(g, scene.hudScene.hudImages[9], 6, 29, 15, 0, ScreenMetrics.screenHeight - 15);
                    } else {
                        if (questLog.reading && (HintPanel.hintStates[questLog.selectedIndex] == 0)) {
                            ImageDraw.drawFrameRow(g, scene.hudScene.hudImages[9], 2, 29, 15, 0, ScreenMetrics.screenHeight - 15);
                        }
                    }
                } else {
                    if (mode == 10) {
                        // The paging label appears only when the help text spans more than one
                        // page.
                        if (pageTotal > 1) {
                            ImageDraw.drawFrameRow(g, scene.hudScene.hudImages[9], 6, 29, 15, 0, ScreenMetrics.screenHeight - 15);
                        }
                    } else {
                        if (mode == 11) {
                            ;
                        }

                        ImageDraw.drawFrameRow(g, scene.hudScene.hudImages[9], 2, 29, 15, 0, ScreenMetrics.screenHeight - 15);
                    }
                }
            }
        }

        ImageDraw.drawFrameRow(g, scene.hudScene.hudImages[9], 4, 29, 15, ScreenMetrics.screenWidth - 29, ScreenMetrics.screenHeight - 15);
    }

    private void drawTabs(Graphics g) {
        drawTabIcons(g);
        drawTabLabels(g);
    }

    /**
     * Draws slices of the single tab-strip image, shifted 14 px left. Tabs sit 28 px apart from
     * centerX - 85. Per-tab clip widths of 31, 29 or 28 and 3-px image offsets make neighbouring
     * slices line up. Index 1 is skipped. The translate is undone and the clip reset to the full
     * screen afterwards, so later drawing is unaffected.
     */
    private void drawTabIcons(Graphics g) {
        g.translate(-14, 0);

        int x = ScreenMetrics.centerX - 85;
        int y = ScreenMetrics.screenHeight - 29;

        for (int tab = 0; tab < 6; ++tab) {
            if (tab != 1) {
                if (tab == 0) {
                    g.setClip(x + 25, y, 31, 29);
                    g.drawImage(images[0], x + 25, y, Graphics.TOP | Graphics.LEFT);
                } else {
                    if (tab == 5) {
                        g.setClip(x + (tab * 28), y, 31, 29);
                        g.drawImage(images[0], x + (tab * 28) - 3, y, Graphics.TOP | Graphics.LEFT);
                    } else {
                        if (tab > 2) {
                            g.setClip((x + 1) + (tab * 28), y, 28, 29);
                            g.drawImage(images[0], (x + (tab * 28) + 1) - 3, y, Graphics.TOP | Graphics.LEFT);
                        } else {
                            if (tab == 2) {
                                g.setClip(x + (tab * 28), y, 29, 29);
                            } else {
                                g.setClip(x + (tab * 28), y, 28, 29);
                            }

                            g.drawImage(images[0], (x + (tab * 28)) - 3, y, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
            }
        }

        g.translate(14, 0);
        g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
    }

    /**
     * Draws captions 1..5 from images[1], using frame n for tab n, with a red fill behind the
     * current tabIndex. Tabs 3 and 4 sit one pixel further right, matching the 1-px shift of their
     * strip slices. Example: with centerX 120, tab 2 starts at 120 - 82 + 56 = 94, which lands at
     * 80 on screen after the 14-px translate.
     */
    private void drawTabLabels(Graphics g) {
        g.translate(-14, 0);

        int y = ScreenMetrics.screenHeight - 20;

        for (int tab = 0; tab < 6; ++tab) {
            if (tab != 0) {
                if (tab == tabIndex) {
                    g.setColor(0xb30107);

                    if (tab < 3) {
                        g.fillRect((ScreenMetrics.centerX - 82) + (tab * 28), y, 23, 11);
                    } else if (tab == 5) {
                        g.fillRect((ScreenMetrics.centerX - 82) + (tab * 28), y, 23, 11);
                    } else {
                        g.fillRect((ScreenMetrics.centerX - 81) + (tab * 28), y, 23, 11);
                    }
                }

                if (tab < 3) {
                    ImageDraw.drawFrameRow(g, images[1], tab, 23, 11, (ScreenMetrics.centerX - 82) + (tab * 28), y);
                } else {
                    if (tab == 5) {
                        ImageDraw.drawFrameRow(g, images[1], tab, 23, 11, (ScreenMetrics.centerX - 82) + (tab * 28), y);
                    } else {
                        ImageDraw.drawFrameRow(g, images[1], tab, 23, 11, (ScreenMetrics.centerX - 81) + (tab * 28), y);
                    }
                }
            }
        }

        g.translate(14, 0);
    }

    /**
     * Advances only the screens that animate: item scroll, inventory, help list and the pending
     * save in mode 14. frameCounter wraps to 0 after passing 100000, so it never overflows.
     */
    public final void update() {
        switch (mode) {
        case 0:
        default:

            if (mode == 0) {
                ;
            }

            break;

        case 1:
            if (questLog != null) {
                ;
            }

            break;

        case 3:
            if (questLog != null) {
                ;
            }

            break;

        case 4:
            if (equipView != null) {
                equipView.update();
            }

            break;

        case 5:
            if (inventory != null) {
                inventory.update();
            }

            break;

        case 10:
            helpScreen.tick();

            break;

        case 14:
            // Called every frame in mode 14, but saveRecord works only while updating is true, so
            // each confirmed save is written once.
            saveRecord();

            break;
        }

        if (++frameCounter > 100000) {
            frameCounter = 0;
        }
    }

    /**
     * Routes a key to the handler for the current mode. Most handlers normalise the code through
     * KeyMapper first. The tab bar, the save prompt and mode 100 switch on the raw code.
     */
    public final void keyPressed(int keyCode) {
        switch (mode) {
        case 0:

            onMenuKey(keyCode);

            break;

        case 1:
            if (questLog != null) {
                questLog.handleKey(keyCode);
            }

            break;

        case 2:
            onSaveListKey(keyCode);

            break;

        case 3:
            onLoadListKey(keyCode);

            break;

        case 4:
            if (equipView != null) {
                equipView.keyPressed(keyCode);
            }

            break;

        case 5:
            inventory.handleKey(keyCode);

            break;

        case 6:
            onOptionsKey(keyCode);

            break;

        case 10:
            onHelpKey(keyCode);

            break;

        case 11:
            onSaveConfirmKey(keyCode);

            break;

        case 14:
            // The result message stays up until a key arrives after the write has finished. That
            // key returns to the save slot list.
            if (!updating) {
                mode = 2;
            }

            break;

        case 100:

            // For -7, mode 6 and slot 0 are set first, but onMenuKey(-7) then sets mode 0, resets
            // the stage scene and returns to the tab bar. For -6, the game switches to screen 3
            // and the key also reaches onMenuKey. With tabIndex still 5, that rebuilds board and
            // sets mode 6.
            switch (keyCode) {
            case KeyMapper.KEY_SOFT_RIGHT:
                mode = 6;
                slot = 0;
                onMenuKey(keyCode);

                break;

            case KeyMapper.KEY_SOFT_LEFT:
                game.switchScreen(3);
                onMenuKey(keyCode);

                break;

            default:
                onMenuKey(keyCode);

                break;
            }
        }
    }

    /**
     * Help list keys work as follows. -7 clears paging and the item list and returns to the tab
     * bar. -6 and -5 go to the next page, wrapping to 0; with pageTotal 3, pageIndex 2 becomes 0.
     * -4 and -3 cycle category through 0, 1 and 2 and rebuild the list.
     */
    private void onHelpKey(int keyCode) {
        switch (KeyMapper.normalizeKey(keyCode)) {
        case KeyMapper.KEY_SOFT_RIGHT:
            category = 0;
            pageIndex = 0;
            pageTotal = 1;

            clearSelection();

            GameScene.sceneState = 0;
            mode = 0;

            wrappedLines = null;
            System.gc();

            break;

        case KeyMapper.KEY_SOFT_LEFT:
        case KeyMapper.KEY_FIRE:

            if (category <= 2) {
                pageIndex = ++pageIndex > (pageTotal - 1) ? 0 : pageIndex;
            } else if (category == 3) {
                pageIndex = ++pageIndex > 2 ? 0 : pageIndex;
            }

            break;

        case KeyMapper.KEY_RIGHT:
            category = ++category > 2 ? 0 : category;

            if (category == 3) {
                category = 2;
            }

            if (category <= 2) {
                reloadList();
            }

            break;

        case KeyMapper.KEY_LEFT:
            // Going left from 0 first gives 3, which is folded to 2, so the cycle runs 0, 2, 1, 0.
            category = --category < 0 ? 3 : category;

            if (category == 3) {
                category = 2;
            }

            if (category <= 2) {
                reloadList();
            }

            break;
        }
    }

    /**
     * Sets the wrap width wrapWidth to the screen width minus 20, and the usable height textHeight to the
     * screen height minus 14 and three line heights. Only layout 0 computes linesPerPage. Example: a
     * 320-px screen with 16-px lines gives textHeight = 320 - (14 + 48) = 258 and linesPerPage = 258 / 16
     * = 16.
     */
    private void initLayout(int layout) {
        textX = 10;

        textY = (GraphicsUtil.lineHeight * 2) + 7;

        wrapWidth = (ScreenMetrics.screenWidth - ((layout == 0) ? 20 : (layout == 1) ? 20 : 20));

        textHeight = ((ScreenMetrics.screenHeight - (((layout == 0) ? 14 : (layout == 1) ? 14 : 14) + (GraphicsUtil.lineHeight * 3))) - 0);

        if (layout == 0) {
            linesPerPage = divide(textHeight, GraphicsUtil.lineHeight);
        }
    }

    private static int divide(int value, int divisor) {
        return (value / divisor);
    }

    /**
     * Rebuilds wrappedLines for the current category by wrapping help lines to wrapWidth. Category 0 takes
     * every line but the last two, 1 takes the second-to-last and 2 takes the last. It then
     * restarts at page 0 and sets pageTotal to ceilDiv(lines, linesPerPage); 40 lines at 16 per page
     * gives 3. linesPerPage must be nonzero, which holds while textHeight is at least one line height.
     */
    public final void reloadList() {
        wrappedLines = null;
        System.gc();

        wrappedLines = new Vector();

        initLayout(0);

        switch (category) {
        case 0:

            for (int n = 0; n < (TextResources.helpLines.length - 2); ++n) {
                GraphicsUtil.wrapText(wrappedLines, TextResources.helpLines[n], wrapWidth, 0);
            }

            break;

        case 1:
            GraphicsUtil.wrapText(wrappedLines, TextResources.helpLines[TextResources.helpLines.length - 2], wrapWidth, 0);

            break;

        case 2:
            GraphicsUtil.wrapText(wrappedLines, TextResources.helpLines[TextResources.helpLines.length - 1], wrapWidth, 0);

            break;
        }

        pageIndex = 0;
        pageTotal = GraphicsUtil.ceilDiv(wrappedLines.size(), linesPerPage);
    }

    /**
     * Acts only when the selected slot holds a record. GameConfig.saveSlot receives the slot index,
     * continueFromSave is set and the game switches to screen 4. An empty selected slot leaves everything
     * unchanged.
     */
    private void loadSelectedSlot() {
        if ((slotTimes[0][0] != -1) && (slot == 0)) {
            GameConfig.saveSlot = 0;
        } else {
            if ((slotTimes[1][0] != -1) && (slot == 1)) {
                GameConfig.saveSlot = 1;
            } else {
                return;
            }
        }

        GameConfig.continueFromSave = true;

        game.switchScreen(4);
    }

    /**
     * Load slot list: -7 returns to the tab bar, -6 and -5 load, and the up and down codes toggle
     * slot between 0 and 1.
     */
    private void onLoadListKey(int keyCode) {
        switch (KeyMapper.normalizeKey(keyCode)) {
        case KeyMapper.KEY_SOFT_RIGHT:
            clearSelection();

            GameScene.sceneState = 0;
            mode = 0;

            break;

        case KeyMapper.KEY_SOFT_LEFT:
        case KeyMapper.KEY_FIRE:

            loadSelectedSlot();

            break;

        case KeyMapper.KEY_RIGHT:
        case KeyMapper.KEY_DOWN:
            slot = ++slot > 1 ? 0 : slot;

            break;

        case KeyMapper.KEY_LEFT:
        case KeyMapper.KEY_UP:
            slot = --slot < 0 ? 1 : slot;

            break;
        }
    }

    /**
     * Save confirm prompt. On a map that forbids saving, any key returns to the slot list.
     * Otherwise confirming sets updating, stores mapId and hp for the slot, and enters mode
     * 14, where update writes the record. -7 cancels to mode 2, and other keys leave the prompt
     * open.
     */
    private void onSaveConfirmKey(int keyCode) {
        int nextMode;
        if (((GameConfig.mapId >= 0) && (GameConfig.mapId <= 1)) || (GameConfig.mapId == 9) || (GameConfig.mapId == 8) || (GameConfig.mapId == 18) || (GameConfig.mapId == 21) ||
                (GameConfig.mapId == 27) || (GameConfig.mapId == 29)) {
            nextMode = 2;
        } else switch (keyCode) {
        case KeyMapper.KEY_SOFT_LEFT:
        case KeyMapper.KEY_FIRE:
            updating = true;
            slotMapIds[slot] = GameConfig.mapId;
            slotHp[slot] = GameState.hp;

            nextMode = 14;
            break;

        case KeyMapper.KEY_SOFT_RIGHT:
            nextMode = 2;
            break;

        default:
            return;
        }
        mode = nextMode;
    }

    /**
     * Options keys: -7 or choosing row 0 returns to the tab bar. Row 1 toggles
     * GameConfig.musicEnabled and starts or stops GameConfig.musicPlayer to match. Row 2 opens
     * the return-to-menu prompt (mode 100). Up and down wrap slot over 0..2.
     */
    private void onOptionsKey(int keyCode) {
        switch (KeyMapper.normalizeKey(keyCode)) {
        case KeyMapper.KEY_SOFT_RIGHT:
            clearSelection();

            GameScene.sceneState = 0;
            mode = 0;

            return;

        case KeyMapper.KEY_SOFT_LEFT:
        case KeyMapper.KEY_FIRE:

            if (slot == 0) {
                clearSelection();

                GameScene.sceneState = 0;
                mode = 0;

                return;
            }

            if (slot == 1) {
                GameConfig.musicEnabled = !GameConfig.musicEnabled;

                if (GameConfig.musicEnabled) {
                    GameConfig.musicPlayer.play();
                } else {
                    GameConfig.musicPlayer.stop();
                }
            } else {
                mode = 100;
            }

            return;

        case KeyMapper.KEY_RIGHT:
        case KeyMapper.KEY_DOWN:
            slot = ++slot > 2 ? 0 : slot;

            return;

        case KeyMapper.KEY_LEFT:
        case KeyMapper.KEY_UP:
            slot = --slot < 0 ? 2 : slot;

            return;
        }
    }

    /**
     * Save slot list: -6 and -5 open the confirm prompt for the highlighted row. Up and down move
     * slot and dataSlot together, so the row shown and the record written stay the same.
     */
    private void onSaveListKey(int keyCode) {
        switch (KeyMapper.normalizeKey(keyCode)) {
        case KeyMapper.KEY_SOFT_RIGHT:
            clearSelection();

            GameScene.sceneState = 0;
            mode = 0;

            return;

        case KeyMapper.KEY_SOFT_LEFT:
        case KeyMapper.KEY_FIRE:
            mode = 11;

            return;

        case KeyMapper.KEY_RIGHT:
        case KeyMapper.KEY_DOWN:
            slot = ++slot > 1 ? 0 : slot;
            dataSlot = ++dataSlot > 1 ? 0 : dataSlot;

            return;

        case KeyMapper.KEY_LEFT:
        case KeyMapper.KEY_UP:
            slot = --slot < 0 ? 1 : slot;
            dataSlot = --dataSlot < 0 ? 1 : dataSlot;

            return;
        }
    }

    /**
     * Readies the tab bar: row 0, tab 1 and GameScene.frameCounter restarted.
     */
    private void clearSelection() {
        GameScene.frameCounter = 0;

        slot = 0;
        dataSlot = 0;
        tabIndex = 1;
    }

    /**
     * The previous layer is dropped and garbage-collected before the new one is made, so two
     * layers are never held at once. Tiles are 16x16 from images[2]. For tabIndex 0, 3 or 4 the
     * layer is built but no map is set.
     */
    private void initBoard() {
        board = null;
        System.gc();

        board = new TileLayer(images[2], 16, 16);

        switch (tabIndex) {
        case 1:
        case 2:
            board.setMap(slotListTiles, 176);

            break;

        case 5:
            board.setMap(optionsTiles, 176);

            break;

        case 0:

        default:
            return;
        }
    }

    /**
     * Tab bar keys work as follows. -7 leaves the menu and resets the stage scene. -6 and -5 open
     * the screen for tabIndex (matched as tabIndex + 1), first building whatever that screen
     * needs. -3 and -4 move across tabs 0..5, wrapping: tab 0 is the quest log, left of tab 1.
     */
    private void onMenuKey(int keyCode) {
        switch (keyCode) {
        case KeyMapper.KEY_SOFT_RIGHT:
            mode = 0;
            tabIndex = 1;

            scene.stageScene.resetStage();

            GameScene.sceneState = 0;

            break;

        case KeyMapper.KEY_SOFT_LEFT:
        case KeyMapper.KEY_FIRE:

            switch (tabIndex + 1) {
            case 1:
                System.gc();

                // The hint panel is built and laid out once, then reused on later visits.
                if (questLog == null) {
                    questLog = new HintPanel(scene);
                    questLog.layout();
                }

                mode = 1;

                break;

            case 2:
                initBoard();

                mode = 2;

                break;

            case 3:
                initBoard();

                mode = 3;

                break;

            case 4:
                System.gc();

                equipView.init();

                mode = 4;

                break;

            case 5:
                inventory.reload();

                mode = 5;

                break;

            case 6:
                initBoard();

                mode = 6;

                break;
            }

            break;

        case KeyMapper.KEY_LEFT:
            tabIndex = --tabIndex < 0 ? 5 : tabIndex;

            break;

        case KeyMapper.KEY_RIGHT:
            tabIndex = ++tabIndex > 5 ? 0 : tabIndex;

            break;
        }
    }

    /**
     * Drops the images, then releases and nulls the hint panel and inventory screen. saveRecord
     * reads inventory, so no save may run after this.
     */
    public final void release() {
        if (images != null) {
            for (int n = 0; n < images.length; ++n) {
                if (images[n] != null) {
                    images[n] = null;
                }
            }

            images = null;
        }

        System.gc();

        releaseResources();
    }

    private final void releaseResources() {
        if (questLog != null) {
            questLog.release();

            questLog = null;
        }

        if (inventory != null) {
            inventory.release();

            inventory = null;
        }

        System.gc();
    }

    /**
     * Writes the full game state to save record dataSlot. The write order is an 8-int header
     * (mapId plus seven savedPosition values), then inventory.slots as pairs, six rows of six ints, and
     * finally the mission ids with HintPanel.hintStates. Changing this order or any row's contents
     * changes the stored layout.
     */
    private void saveRecord() {
        if (updating) {
            calendar = null;
            now = null;
            System.gc();

            // The time of day is read from the fresh Calendar before setTime(now), and the date
            // fields are read after it. Both readings give the current moment.
            calendar = Calendar.getInstance();
            now = new Date();

            slotTimes[dataSlot][0] = calendar.get(Calendar.HOUR_OF_DAY);
            slotTimes[dataSlot][1] = calendar.get(Calendar.MINUTE);
            slotTimes[dataSlot][2] = calendar.get(Calendar.SECOND);

            calendar.setTime(now);

            slotTimes[dataSlot][3] = calendar.get(Calendar.YEAR);
            slotTimes[dataSlot][4] = calendar.get(Calendar.MONTH) + 1;
            slotTimes[dataSlot][5] = calendar.get(Calendar.DAY_OF_MONTH);

            SaveStore store = new SaveStore();

            // Opening on dataSlot selects which of the two records is overwritten. close must
            // follow the writes.
            store.open(dataSlot);

            store.saveInts(new int[] {
                GameConfig.mapId
                , scene.stageScene.savedPosition[0]
                , scene.stageScene.savedPosition[1]
                , scene.stageScene.savedPosition[2]
                , scene.stageScene.savedPosition[3]
                , scene.stageScene.savedPosition[4]
                , scene.stageScene.savedPosition[5]
                , scene.stageScene.savedPosition[6]
            });

            store.savePairs(inventory.slots);

            // The third row stores the same timestamp as slotTimes[dataSlot]. The last row is padded
            // with two zeros so every row keeps six values.
            store.saveSextets(new int[][] {
                    {
                        GameState.money,
                        GameState.exp,
                        scene.hudScene.stepCount,
                        GameState.hp,
                        GameState.itemCount,
                        GameState.savedDefense,
                    },
                    {
                        GameState.level,
                        GameState.savedAttack,
                        GameState.itemSlots[0],
                        GameState.itemSlots[1],
                        GameState.itemSlots[2],
                        GameState.itemSlots[3],
                    },
                    {
                        slotTimes[dataSlot][0],
                        slotTimes[dataSlot][1],
                        slotTimes[dataSlot][2],
                        slotTimes[dataSlot][3],
                        slotTimes[dataSlot][4],
                        slotTimes[dataSlot][5],
                    },
                    {
                        GameState.statBonuses[0],
                        GameState.statBonuses[1],
                        GameState.statBonuses[2],
                        GameState.itemSlots[4],
                        GameState.itemSlots[5],
                        GameState.itemSlots[6],
                    },
                    {
                        GameState.karma,
                        GameState.mp,
                        GameState.statBonuses[3],
                        GameState.maxHp,
                        GameState.maxMp,
                        GameConfig.mapId,
                    },
                    {
                        GameState.tempA,
                        GameState.itemSlots[7],
                        GameState.itemSlots[8],
                        GameState.itemSlots[9],
                        0,
                        0,
                    },
                }
                );

            // Missions are looked up by the string keys "1" to missionCount, and each id is stored
            // at index key - 1. Every key in that range must be present in missions.
            int[] missionIds = new int[GameScene.missionData.missionCount];

            for (int i = 0; i < missionIds.length; ++i) {
                missionIds[i] = ((Mission) GameScene.missionData.missions.get(Integer.toString(i + 1))).status;
            }

            store.saveLists(missionIds, HintPanel.hintStates);

            store.close();

            // Clearing the flag ends the write and lets the next key in mode 14 return to the slot
            // list.
            updating = false;
        }
    }
}
