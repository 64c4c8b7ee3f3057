/*
 * Keeps the player's item list, and draws and drives a grid screen for the usable items in it.
 * slots holds the raw [id, count] rows, and GameState.itemSlots[6] holds how many are in use;
 * addItem and removeItem edit these rows and then call rebuildLists. rebuildLists sorts ids by
 * range into four equipment arrays and packs ids 70–199 into the 48-cell grid. reload must run
 * before paint, since it loads the images and computes the layout that the drawing methods read.
 * handleKey moves a cursor over three visible rows of eight cells, scrolls through six rows, and
 * uses or selects the item under it, while update turns description pages on a timer.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InventoryScreen
{
    /**
     * Set only while addItem runs, to record that an existing stack took the count; addItem resets
     * it to false before returning, so it is false between calls.
     */
    public static boolean stackFound = false;

    /**
     * These screen positions start at 0 and only get real values in layoutPanels, so drawing
     * before reload puts everything at the top-left.
     */
    private int panelX = 0;

    private int panelY = 0;

    private int gridX = 0;

    private int gridY = 0;

    private int titleY = 0;

    private int descriptionY = 0;

    /**
     * Set per screen width in layoutPanels; it only sizes the back-panel frame at 22 px per
     * column, while the drawn tiles, items and cursor stay at 8 columns.
     */
    private int columns = 10;

    /**
     * Sets the frame height in 19 px units and, through titleY, how far down the name box sits;
     * layoutPanels changes it only for some screen heights, so other heights keep the current
     * value.
     */
    private int rows = 5;

    private int descriptionHeight = 0;

    private int textOffsetY = 0;

    private int bottomY = 0;

    /**
     * Frame counter advanced by update; it wraps to 0 above 100000 and drives description paging.
     */
    public int tick = 0;

    /**
     * Index of the first grid row on screen; it ranges from 0 to 3, because the 48 cells make 6
     * rows of 8 and 3 are visible.
     */
    public int scrollRow = 0;

    /**
     * Filled by loadImages: 0 border pieces, 1 item icons, 2 digit strip for counts, 3 header
     * graphic, 4 empty-cell tile, 5 frame for the selected item.
     */
    public Image[] images = null;

    /**
     * Set by showDescription from the wrapped line count; update cycles pageIndex below it.
     */
    public int pageCount = 1;

    public int pageIndex = 0;

    /**
     * Full item list as [id, count] rows; the first GameState.itemSlots[6] rows are in use, and
     * clearSlots writes id -1 and count 0 into free rows.
     */
    public int[][] slots = new int[72][2];

    /**
     * Ids 10–19 found in slots, kept in slot order and rebuilt by rebuildLists; -1 marks an empty
     * entry.
     */
    public int[] weaponIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

    /**
     * Ids 20–29, filled the same way as weaponIds.
     */
    public int[] armorIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

    /**
     * Ids 30–39, filled the same way as weaponIds.
     */
    public int[] shieldIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

    /**
     * Ids 40–69; it has twelve entries instead of ten, so rebuildLists clears the last two
     * separately.
     */
    public int[] accessoryIds = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1 };

    /**
     * Grid shown on screen as [id, count] for ids 70–199, 6 rows of 8, packed from index 0 so the
     * first -1 id ends the items.
     */
    public int[][] gridCells = new int[48][2];

    /**
     * Description pages advance in update only while this is 1; the constructor sets it to 0.
     */
    public int state = 0;

    /**
     * Absolute index into gridCells; its column is cursor % 8.
     */
    public int cursor = 0;

    /**
     * Row of the cursor among the three visible rows, from 0 to 2; the cursor's grid row is
     * cursorRow + scrollRow.
     */
    public int cursorRow = 0;

    public GameScene context = null;

    /**
     * Wrapped lines of the current description; null when the cursor cell is empty, which makes
     * drawDescription skip the text.
     */
    public Vector descriptionLines = null;

    public String currentDescription = null;

    /**
     * How many description lines fit in the box; layoutPanels recomputes it and it serves as the
     * page size.
     */
    private int linesPerPage = 2;

    private int descriptionWidth = 160;

    private int lineHeight = 27;

    /**
     * Half of (27 minus the font line height), floored at 0 by computeLayout; for example, a 15 px
     * font line gives 6.
     */
    private int topOffset = 0;

    /**
     * Only the scene context is kept. The layout step here just empties the item list, and images
     * stay null until reload runs, so paint must not be called before then.
     */
    public InventoryScreen( BattleScene battleScene, GameCanvas canvas,
            GameScene context )
    {
        this.context = context;

        state = 0;

        cursorRow = 0;

        computeLayout();
    }

    /**
     * Clamps topOffset at 0 so a font taller than 27 px gives no negative offset, then empties the
     * item list.
     */
    private void computeLayout()
    {
        this.topOffset = this.lineHeight - GraphicsUtil.lineHeight >> 1;

        if ( this.topOffset <= 0 )
        {
            this.topOffset = 0;
        }

        clearSlots();
    }

    /**
     * Every row gets id -1 and count 0, the same empty marker that removeItem writes when a stack
     * is gone.
     */
    private final void clearSlots()
    {
        for ( int row = 0; row < this.slots.length; row++ )
        {
            for ( int col = 0; col < this.slots[row].length; col++ )
            {
                this.slots[row][col] = col == 1 ? 0 : -1;
            }
        }
    }

    /**
     * Draws the header bar and the grid frame; each box is a palette[9] fill with a palette[7]
     * outer outline and a palette[8] inner outline.
     */
    private void drawBackPanel( Graphics graphics )
    {
        graphics.setColor( GameConfig.palette[9] );

        graphics.fillRect( this.panelX, this.panelY,
                ScreenMetrics.screenWidth - 96, 15 );

        graphics.setColor( GameConfig.palette[7] );

        graphics.drawRect( this.panelX, this.panelY,
                ScreenMetrics.screenWidth - 96, 15 );

        graphics.setColor( GameConfig.palette[8] );

        graphics.drawRect( this.panelX + 1, this.panelY + 1,
                ScreenMetrics.screenWidth - 96 - 2, 13 );

        // The clip limits images[3] to a 52 px window centred on the screen; drawing the image 39
        // px left of that window shows the part of it that starts 39 px in.
        graphics.setClip( ScreenMetrics.centerX - 26, this.panelY + 1, 52, 13 );

        graphics.drawImage( this.images[3], ScreenMetrics.centerX - 26 - 39,
                this.panelY + 1, Graphics.TOP | Graphics.LEFT );

        graphics.setClip( 0, 0, ScreenMetrics.screenWidth,
                ScreenMetrics.screenHeight );

        // Frame width follows columns, but the tiles below are always 8 by 3, matching drawItems
        // and drawCursor.
        int gridWidth = this.columns * 22;

        graphics.setColor( GameConfig.palette[9] );

        graphics.fillRect( this.gridX + 6, this.gridY, gridWidth + 9,
                this.rows * 19 );

        graphics.setColor( GameConfig.palette[7] );

        graphics.drawRect( this.gridX + 4, this.gridY, gridWidth + 9,
                this.rows * 19 );

        graphics.setColor( GameConfig.palette[8] );

        graphics.drawRect( this.gridX + 5, this.gridY + 1, gridWidth + 7,
                this.rows * 19 - 2 );

        for ( int col = 0; col < 8; col++ )
        {
            for ( int row = 0; row < 3; row++ )
            {
                ImageDraw.drawTile( graphics, this.images[4], 0, 0, 22, 22,
                        this.gridX + 8 + col * 22, this.gridY + 5 + row * 22 );
            }
        }
    }

    private void drawDescription( Graphics graphics )
    {
        graphics.setColor( 14858596 );

        graphics.setFont( GraphicsUtil.font );

        graphics.drawString( GameScene.itemData
                .itemName( this.gridCells[this.cursor][0] ),
                ScreenMetrics.centerX, this.titleY + 2, Graphics.TOP | Graphics.HCENTER );

        int textX = this.gridX + 4;

        int textY = this.descriptionY + this.textOffsetY;

        if ( this.descriptionLines != null )
        {
            graphics.setColor( 14858596 );

            graphics.setClip( textX, textY, this.descriptionWidth - 2,
                    GraphicsUtil.lineHeight * this.linesPerPage );

            for ( int line = 0; line < this.descriptionLines.size(); line++ )
            {
                graphics.drawString(
                        (String)this.descriptionLines.elementAt( line ), textX,
                        textY + line * GraphicsUtil.lineHeight
                                - this.pageIndex * GraphicsUtil.lineHeight
                                        * this.linesPerPage, Graphics.TOP | Graphics.LEFT );
            }

            // Resets the clip so later drawing is not cut off.
            graphics.setClip( 0, 0, ScreenMetrics.screenWidth,
                    ScreenMetrics.screenHeight );
        }
    }

    /**
     * Sizes the title box from the pixel width of a fixed string, not from the current item name,
     * then draws the description box below it.
     */
    private void drawNameBox( Graphics graphics )
    {
        int labelWidth = GraphicsUtil.textWidth( "西单通道女孩" );

        int labelX = ScreenMetrics.centerX - ( labelWidth >> 1 );

        graphics.setColor( GameConfig.palette[9] );

        graphics.fillRect( labelX - 1, this.titleY, labelWidth + 2,
                GraphicsUtil.fontHeight + 2 );

        graphics.setColor( GameConfig.palette[7] );

        graphics.drawRect( labelX - 1, this.titleY, labelWidth + 2,
                GraphicsUtil.fontHeight + 2 );

        graphics.setColor( GameConfig.palette[8] );

        graphics.drawRect( labelX, this.titleY + 1, labelWidth,
                GraphicsUtil.fontHeight );

        graphics.setColor( GameConfig.palette[9] );

        graphics.fillRect( this.gridX, this.descriptionY,
                this.descriptionWidth, this.descriptionHeight );

        graphics.setColor( GameConfig.palette[7] );

        graphics.drawRect( this.gridX, this.descriptionY,
                this.descriptionWidth, this.descriptionHeight );

        graphics.setColor( GameConfig.palette[8] );

        graphics.drawRect( this.gridX + 1, this.descriptionY + 1,
                this.descriptionWidth - 2, this.descriptionHeight - 2 );
    }

    /**
     * Frames the screen with pieces of images[0] at fixed coordinates. The top and bottom strips
     * alternate 48 and 64 px pieces from x 16 to 240, the side columns alternate 32 and 48 px
     * pieces from y 16 to 256, and four 16 px corners finish the frame.
     */
    private void drawBorder( Graphics graphics )
    {
        ImageDraw.drawFrame( graphics, this.images[0], 0, 2, 48, 16, 16, 0 );

        ImageDraw.drawFrame( graphics, this.images[0], 0, 3, 64, 16, 64, 0 );

        ImageDraw.drawFrame( graphics, this.images[0], 0, 2, 48, 16, 128, 0 );

        ImageDraw.drawFrame( graphics, this.images[0], 0, 3, 64, 16, 176, 0 );

        ImageDraw.drawFrame( graphics, this.images[0], 0, 2, 48, 16, 16,
                this.bottomY );

        ImageDraw.drawFrame( graphics, this.images[0], 0, 3, 64, 16, 64,
                this.bottomY );

        ImageDraw.drawFrame( graphics, this.images[0], 0, 2, 48, 16, 128,
                this.bottomY );

        ImageDraw.drawFrame( graphics, this.images[0], 0, 3, 64, 16, 176,
                this.bottomY );

        ImageDraw.drawFrame( graphics, this.images[0], 2, 0, 16, 32, 0, 16 );

        ImageDraw.drawFrame( graphics, this.images[0], 3, 0, 16, 48, 0, 48 );

        ImageDraw.drawFrame( graphics, this.images[0], 2, 0, 16, 32, 0, 96 );

        ImageDraw.drawFrame( graphics, this.images[0], 3, 0, 16, 48, 0, 128 );

        ImageDraw.drawFrame( graphics, this.images[0], 2, 0, 16, 32, 0, 176 );

        ImageDraw.drawFrame( graphics, this.images[0], 3, 0, 16, 48, 0, 208 );

        // Only the right column and the bottom row follow the screen size; all other positions are
        // fixed.
        int right = ScreenMetrics.screenWidth - 16;

        ImageDraw.drawFrame( graphics, this.images[0], 2, 0, 16, 32, right, 16 );

        ImageDraw.drawFrame( graphics, this.images[0], 3, 0, 16, 48, right, 48 );

        ImageDraw.drawFrame( graphics, this.images[0], 2, 0, 16, 32, right, 96 );

        ImageDraw.drawFrame( graphics, this.images[0], 3, 0, 16, 48, right,
                128 );

        ImageDraw.drawFrame( graphics, this.images[0], 2, 0, 16, 32, right,
                176 );

        ImageDraw.drawFrame( graphics, this.images[0], 3, 0, 16, 48, right,
                208 );

        ImageDraw.drawFrame( graphics, this.images[0], 0, 0, 16, 16, 0, 0 );

        ImageDraw.drawFrame( graphics, this.images[0], 1, 0, 16, 16, right, 0 );

        ImageDraw.drawFrame( graphics, this.images[0], 0, 1, 16, 16, 0,
                this.bottomY );

        ImageDraw.drawFrame( graphics, this.images[0], 1, 1, 16, 16, right,
                this.bottomY );
    }

    /**
     * Draws a white outline (-1 has every colour bit set) around the cursor cell; the column comes
     * from cursor % 8 and the row from cursorRow, so the box stays on the visible rows while
     * scrollRow changes.
     */
    private void drawCursor( Graphics graphics )
    {
        graphics.setColor( -1 );

        graphics.drawRect( this.gridX + 9 + this.cursor % 8 * 22,
                this.gridY + 6 + this.cursorRow * 22, 20, 20 );
    }

    private void drawItems( Graphics graphics )
    {
        // GameState.itemSlots[5] holds the id chosen with fire on an item from 70 to 75; its cell
        // gets the images[5] frame first, so the icon is drawn over it.
        if ( GameState.itemSlots[5] != -1 )
        {
            for ( int i = 0; i < this.gridCells.length; i++ )
            {
                if ( GameState.itemSlots[5] == this.gridCells[i][0] )
                {
                    // Draws the frame only when the cell's row minus scrollRow is 0 to 2, that is,
                    // on screen; the test compares pixel offsets from 0 to 44.
                    if ( this.gridY + 7 + 22
                            * ( i / 8 - this.scrollRow ) <= this.gridY + 7 + 44
                            && this.gridY + 7
                                    + 22 * ( i / 8 - this.scrollRow ) >= this.gridY
                                            + 7 )
                    {
                        ImageDraw.drawFrame( graphics, this.images[5], 0, 0, 18,
                                18, this.gridX + 10 + 22 * ( i % 8 ),
                                this.gridY + 7 + 22 * ( i / 8 - this.scrollRow ) );
                    }
                }
            }
        }

        // Walks the three visible rows. rebuildLists packs the grid from index 0, so the first
        // empty id means no later cell holds an item, and the method returns.
        for ( int i = 8 * this.scrollRow; i < ( this.scrollRow + 3 ) * 8; i++ )
        {
            if ( this.gridCells[i][0] == -1 )
            {
                return;
            }

            ImageDraw.drawFrame( graphics, this.images[1],
                    ItemData.iconColumn( this.gridCells[i][0] ),
                    ItemData.iconRow( this.gridCells[i][0] ), 18, 18,
                    this.gridX + 10 + 22 * ( i % 8 ),
                    this.gridY + 7 + 22 * ( i / 8 - this.scrollRow ) );

            // Counts are drawn only for stacks above 1, 10 px below the icon's top.
            if ( this.gridCells[i][1] > 1 )
            {
                GraphicsUtil.drawNumber( graphics, this.images[2], 6, 7,
                        this.gridX + 10 + 22 * ( i % 8 ),
                        this.gridY + 17 + 22 * ( i / 8 - this.scrollRow ),
                        this.gridCells[i][1], 10, 0 );
            }
        }
    }

    /**
     * Loads the images before layoutPanels, whose last step fills in the description; the HUD
     * images must already be loaded, because bottomY reads hudImages[0].
     */
    public final void reload()
    {
        loadImages();

        layoutPanels();
    }

    private void layoutPanels()
    {
        // The shift binds after the subtraction, so this is (screenWidth − (screenWidth − 48)) >>
        // 1, which is 24 on any screen; panelX below is likewise always 48.
        this.gridX = ScreenMetrics.screenWidth
                - ( ScreenMetrics.screenWidth - 48 ) >> 1;

        // Widths other than 176, 208 and 240 keep the current columns, which start at 10.
        if ( ScreenMetrics.screenWidth == 176 )
        {
            this.columns = 6;
        }

        else if ( ScreenMetrics.screenWidth == 208 )
        {
            this.columns = 9;
        }

        else if ( ScreenMetrics.screenWidth == 240 )
        {
            this.columns = 8;
        }

        // Heights 204–240 give 2 rows and heights of 294 or more give 4; heights in between or
        // below keep the current value, which starts at 5.
        if ( ScreenMetrics.screenHeight >= 204
                && ScreenMetrics.screenHeight <= 240 )
        {
            this.rows = 2;
        }

        else if ( ScreenMetrics.screenHeight >= 294 )
        {
            this.rows = 4;
        }

        this.bottomY = ScreenMetrics.screenHeight
                - this.context.hudScene.hudImages[0].getHeight() - 4;

        this.panelX = ScreenMetrics.screenWidth
                - ( ScreenMetrics.screenWidth - 96 ) >> 1;

        this.panelY = 20;

        this.gridY = this.panelY + 20;

        // The name box sits under the frame, 18 px per row plus 10: with 4 rows and gridY 40,
        // titleY is 122.
        this.titleY = this.gridY + this.rows * 18 + 10;

        this.descriptionY = this.titleY + 8 + GraphicsUtil.fontHeight;

        this.descriptionWidth = ScreenMetrics.screenWidth - 48;

        // The description box fills the space down to 10 px above the bottom border.
        this.descriptionHeight = this.bottomY - this.descriptionY - 10;

        // Centres the text vertically with half the height left over after whole lines: a 50 px
        // box with 16 px lines holds 3 lines and leaves 2 px, so the offset is 1.
        this.textOffsetY = this.descriptionHeight - GraphicsUtil.lineHeight
                * ( this.descriptionHeight / GraphicsUtil.lineHeight ) >> 1;

        // Must be set before showDescription below, which divides the line count by it to get
        // pageCount.
        this.linesPerPage = this.descriptionHeight / GraphicsUtil.lineHeight;

        this.pageCount = 1;

        this.pageIndex = 0;

        this.currentDescription = "";

        // Shows the text for the cell under the cursor; showDescription returns early and leaves
        // no lines if that cell is empty.
        showDescription( this.gridCells[0][0] );
    }

    /**
     * Fills the whole screen with palette[6], then draws layers back to front: border, panel and
     * grid, item icons, cursor, then the name and description boxes, so each later layer covers
     * the earlier ones.
     */
    public final void paint( Graphics graphics )
    {
        graphics.setClip( 0, 0, ScreenMetrics.screenWidth,
                ScreenMetrics.screenHeight );

        graphics.setColor( GameConfig.palette[6] );

        graphics.fillRect( 0, 0, ScreenMetrics.screenWidth,
                ScreenMetrics.screenHeight );

        drawBorder( graphics );

        drawBackPanel( graphics );

        drawItems( graphics );

        drawCursor( graphics );

        drawNameBox( graphics );

        drawDescription( graphics );
    }

    public final void update()
    {
        this.context.hudScene.update();

        // Pages turn once every 30 ticks after the first 5, wrapping to page 0 after the last;
        // with pageCount 3, pageIndex goes 0, 1, 2, 0.
        if ( this.state == 1 && this.tick > 5 )
        {
            if ( this.tick % 30 == 0 )
            {
                this.pageIndex++ ;

                this.pageIndex = this.pageIndex > this.pageCount - 1 ? 0
                        : this.pageIndex;
            }
        }

        // Wraps the counter long before int overflow; the reset also restarts the 5-tick delay
        // above.
        if ( ++ this.tick > 100000 )
        {
            this.tick = 0;
        }
    }

    /**
     * Each key goes through KeyMapper first; every branch that moves or uses the cursor refreshes
     * the description, and pageIndex returns to 0 after any key.
     */
    public final void handleKey( int key )
    {
        switch ( KeyMapper.normalizeKey( key ) )
        {
            case KeyMapper.KEY_SOFT_RIGHT:
                // Leaves the screen: cursor and scroll go back to the first cell, and the shared
                // battle, stage and scene fields are set for the next scene; the item list is left
                // as it is.
                this.cursorRow = this.cursor = this.scrollRow = 0;

                BattleScene.mode = 0;

                this.context.battleScene.tabIndex = 1;

                this.context.stageScene.resetStage();

                GameScene.sceneState = 0;

                break;

            case KeyMapper.KEY_FIRE:
            case KeyMapper.KEY_SOFT_LEFT:
                if ( this.gridCells[this.cursor][0] != -1 )
                {
                    // Ids 70–75 are not used up; choosing one stores it in GameState.itemSlots[5],
                    // which drawItems marks with a frame.
                    if ( this.gridCells[this.cursor][0] >= 70
                            && this.gridCells[this.cursor][0] < 76 )
                    {
                        GameState.itemSlots[5] = this.gridCells[this.cursor][0];
                    }

                    else if ( this.gridCells[this.cursor][0] != -1 )
                    {
                        // HP is saved here and written back after the switch, so nothing the item
                        // effects or popups do changes it.
                        int savedHp = GameState.hp;

                        switch ( this.gridCells[this.cursor][0] )
                        {
                            // Ids 76–78 are used up one at a time. Each raises its own counter in
                            // GameState.itemSlots[7], [8] or [9], reapplies stats and removes one
                            // from the stack, which rebuilds the grid.
                            case 76:
                                this.context.hudScene.showPopup( 25 );

                                GameState.itemSlots[7]++ ;

                                GameState.applyLevelStats();

                                removeItem( 76, 1 );
                                break;

                            case 77:
                                this.context.hudScene.showPopup( 26 );

                                GameState.itemSlots[8]++ ;

                                GameState.applyEquipmentBonus();

                                removeItem( 77, 1 );
                                break;

                            case 78:
                                this.context.hudScene.showPopup( 27 );

                                GameState.itemSlots[9]++ ;

                                GameState.applyEquipmentBonus();

                                removeItem( 78, 1 );
                                break;

                            // The remaining ids only show a popup and are not removed.
                            case 98:
                            case 99:
                            case 100:
                            case 101:
                            case 102:
                            case 103:
                                this.context.hudScene.showPopup( 22 );
                                break;

                            case 104:
                                this.context.hudScene.showPopup( 23 );
                                break;

                            case 105:
                                this.context.hudScene.showPopup( 24 );
                                break;

                            case 106:
                                this.context.hudScene.showPopup( 28 );
                                break;

                            case 90:
                            case 91:
                            case 92:
                            case 93:
                            case 94:
                            case 95:
                            case 96:
                            case 97:
                                this.context.hudScene.showPopup( 21 );
                                break;

                            default:break;
                        }

                        GameState.hp = savedHp;
                    }
                }

                // Shows the text of whatever now sits under the cursor, which can be a different
                // item after a stack was used up and the grid repacked.
                if ( this.gridCells[this.cursor][0] != -1 )
                {
                    showDescription( this.gridCells[this.cursor][0] );
                }

                else
                {
                    showDescription( 0 );
                }

                break;

            case KeyMapper.KEY_RIGHT:
                // Moves right within the cursor's grid row and wraps to its first cell: on grid
                // row 3 (cells 24–31), stepping right from 31 returns to 24.
                this.cursor = ++ this.cursor > ( this.cursorRow + this.scrollRow
                        + 1 ) * 8 - 1 ? ( this.cursorRow + this.scrollRow ) * 8
                                : this.cursor;

                if ( this.gridCells[this.cursor][0] != -1 )
                {
                    showDescription( this.gridCells[this.cursor][0] );
                }

                else
                {
                    showDescription( 0 );
                }

                break;

            case KeyMapper.KEY_LEFT:
                // Mirror of the right move: stepping left from cell 24 on grid row 3 goes to 31.
                this.cursor = -- this.cursor < ( this.cursorRow + this.scrollRow )
                        * 8 ? ( this.cursorRow + this.scrollRow + 1 ) * 8 - 1
                                : this.cursor;

                if ( this.gridCells[this.cursor][0] != -1 )
                {
                    showDescription( this.gridCells[this.cursor][0] );
                }

                else
                {
                    showDescription( 0 );
                }

                break;

            case KeyMapper.KEY_DOWN:
                // Moves the cursor down the visible rows, then scrolls while scrollRow is below 3
                // (6 grid rows minus the 3 shown), and from the last row wraps to the top: cell 45
                // with scrollRow 3 goes to cell 5.
                if ( this.cursorRow < 2 )
                {
                    this.cursorRow++ ;

                    this.cursor += 8;
                }

                else if ( this.cursorRow >= 2 && this.scrollRow < this.gridCells.length
                        / 8 - 1 - 2 )
                {
                    this.cursor += 8;

                    this.scrollRow++ ;
                }

                else
                {
                    this.scrollRow = 0;

                    this.cursorRow = 0;

                    this.cursor -= ( this.gridCells.length / 8 - 1 ) * 8;
                }

                if ( this.gridCells[this.cursor][0] != -1 )
                {
                    showDescription( this.gridCells[this.cursor][0] );
                }

                else
                {
                    showDescription( 0 );
                }

                break;

            case KeyMapper.KEY_UP:
                // Mirror of the down move; from the top row with no scroll it jumps to the bottom,
                // so cell 3 becomes 43, with scrollRow 3 and cursorRow 2.
                if ( this.cursorRow > 0 )
                {
                    this.cursorRow-- ;

                    this.cursor -= 8;
                }

                else if ( this.cursorRow == 0 && this.scrollRow > 0 )
                {
                    this.cursor -= 8;

                    this.scrollRow-- ;
                }

                else
                {
                    this.scrollRow = this.gridCells.length / 8 - 1 - 2;

                    this.cursorRow = 2;

                    this.cursor += ( this.gridCells.length / 8 - 1 ) * 8;
                }

                if ( this.gridCells[this.cursor][0] != -1 )
                {
                    showDescription( this.gridCells[this.cursor][0] );
                }

                else
                {
                    showDescription( 0 );
                }

                break;
        }

        // Any key restarts the description at its first page.
        this.pageIndex = 0;
    }

    public final void rebuildLists()
    {
        // Clears the four category arrays and the grid before refilling them from the used part of
        // slots.
        for ( int i = 0; i < 10; i++ )
        {
            this.weaponIds[i] = this.armorIds[i] = this.shieldIds[i] = this.accessoryIds[i] = -1;
        }

        this.accessoryIds[10] = this.accessoryIds[11] = -1;

        for ( int i = 0; i < this.gridCells.length; i++ )
        {
            this.gridCells[i][0] = -1;

            this.gridCells[i][1] = -1;
        }

        // Each id goes to the first free entry of the array for its range, and setting k to the
        // length ends the search. When an array is full, the id is not listed, though it stays in
        // slots.
        for ( int i = 0; i < GameState.itemSlots[6]; i++ )
        {
            if ( this.slots[i][0] >= 10 && this.slots[i][0] < 20 )
            {
                for ( int k = 0; k < this.weaponIds.length; k++ )
                {
                    if ( this.weaponIds[k] == -1 )
                    {
                        this.weaponIds[k] = this.slots[i][0];

                        k = this.weaponIds.length;
                    }
                }
            }

            if ( this.slots[i][0] >= 20 && this.slots[i][0] < 30 )
            {
                for ( int k = 0; k < this.armorIds.length; k++ )
                {
                    if ( this.armorIds[k] == -1 )
                    {
                        this.armorIds[k] = this.slots[i][0];

                        k = this.armorIds.length;
                    }
                }
            }

            if ( this.slots[i][0] >= 30 && this.slots[i][0] < 40 )
            {
                for ( int k = 0; k < this.shieldIds.length; k++ )
                {
                    if ( this.shieldIds[k] == -1 )
                    {
                        this.shieldIds[k] = this.slots[i][0];

                        k = this.shieldIds.length;
                    }
                }
            }

            if ( this.slots[i][0] >= 40 && this.slots[i][0] < 70 )
            {
                for ( int k = 0; k < this.accessoryIds.length; k++ )
                {
                    if ( this.accessoryIds[k] == -1 )
                    {
                        this.accessoryIds[k] = this.slots[i][0];

                        k = this.accessoryIds.length;
                    }
                }
            }

            // Grid ids 70–199 keep their slot order and counts; entries with count 0 are skipped,
            // so the grid stays packed from index 0.
            if ( this.slots[i][0] >= 70 && this.slots[i][0] < 200 )
            {
                for ( int k = 0; k < this.gridCells.length; k++ )
                {
                    if ( this.slots[i][1] > 0 && this.gridCells[k][0] == -1 )
                    {
                        this.gridCells[k][0] = this.slots[i][0];

                        this.gridCells[k][1] = this.slots[i][1];

                        k = this.gridCells.length;
                    }
                }
            }
        }
    }

    public final void addItem( int id, int count )
    {
        // Ids below 10 or above the last ItemData.idBounds entry are ignored.
        if ( id < 10 || id > ItemData.idBounds[ItemData.idBounds.length - 1] )
        {
            return;
        }

        // When all 72 slots are in use, nothing is added, not even to an existing stack, but the
        // lists are still rebuilt.
        if ( GameState.itemSlots[6] != this.slots.length )
        {
            for ( int i = 0; i < GameState.itemSlots[6]; i++ )
            {
                if ( this.slots[i][0] == id )
                {
                    // Stacks cap at 99. Id 107 caps at 15 only when the sum stays below 99: 10 +
                    // 10 gives 15, while 10 + 95 gives 99.
                    this.slots[i][1] += count;

                    if ( this.slots[i][1] >= 99 )
                    {
                        this.slots[i][1] = 99;
                    }

                    else if ( this.slots[i][0] == 107
                            && this.slots[i][1] >= 15 )
                    {
                        this.slots[i][1] = 15;
                    }

                    stackFound = true;

                    break;
                }
            }

            // No stack has this id, so a new row is appended at the first unused index and
            // counted.
            if ( !stackFound )
            {
                this.slots[GameState.itemSlots[6]][0] = id;

                this.slots[GameState.itemSlots[6]][1] = count;

                GameState.itemSlots[6]++ ;
            }
        }

        rebuildLists();

        stackFound = false;
    }

    /**
     * Scans all 72 rows, not only the used ones, and returns true when any row has the id with at
     * least count items.
     */
    public final boolean hasItem( int id, int count )
    {
        for ( int i = 0; i < this.slots.length; i++ )
        {
            if ( this.slots[i][0] == id && this.slots[i][1] >= count )
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true when count items were taken, and false when the id is out of range or absent,
     * or its stack holds fewer than count.
     */
    public final boolean removeItem( int id, int count )
    {
        if ( id < 10 || id > ItemData.idBounds[ItemData.idBounds.length - 1] )
        {
            return false;
        }

        for ( int i = 0; i < GameState.itemSlots[6]; i++ )
        {
            if ( this.slots[i][0] == id && id >= 10 && id < 200 )
            {
                // A stack emptied in the last used row is simply cleared; for ids 10–49, any of
                // the first three GameState.itemSlots entries holding the id is reset to -1.
                if ( this.slots[i][1] - count == 0
                        && i == GameState.itemSlots[6] - 1 )
                {
                    this.slots[i][0] = -1;

                    this.slots[i][1] = 0;

                    GameState.itemSlots[6]-- ;

                    if ( id >= 10 && id < 50 )
                    {
                        for ( int equipSlot = 0; equipSlot < 3; equipSlot++ )
                        {
                            if ( GameState.itemSlots[equipSlot] == id )
                            {
                                GameState.itemSlots[equipSlot] = -1;
                            }
                        }
                    }

                    rebuildLists();

                    return true;
                }

                // A partial removal keeps the row; asking for more than the stack holds changes
                // nothing and returns false.
                if ( this.slots[i][1] - count != 0 )
                {
                    if ( this.slots[i][1] - count > 0 )
                    {
                        this.slots[i][1] -= count;

                        rebuildLists();

                        return true;
                    }

                    return false;
                }

                // Stack used up: shift the following entries down by one
                for ( int slot = i + 1; slot < GameState.itemSlots[6] + 1;
                        slot++ )
                {
                    // The loop runs up to the used count inclusive, so the row just past the used
                    // part, which holds id -1, moves into the last used row, and that -1 lowers
                    // the count. With 4 used rows and row 1 emptied, rows 2–4 move to 1–3 and the
                    // count becomes 3. Past row 71, the ternary supplies the empty values.
                    this.slots[slot - 1][0] = slot < this.slots.length ? this.slots[slot][0] : -1;

                    this.slots[slot - 1][1] = slot < this.slots.length ? this.slots[slot][1] : 0;

                    if ( this.slots[slot - 1][0] == -1 )
                    {
                        GameState.itemSlots[6]-- ;

                        // Here equipment slots 0–2 are cleared for any id, not only for ids 10–49
                        // as in the last-row case.
                        for ( int equipSlot = 0; equipSlot < 3; equipSlot++ )
                        {
                            if ( GameState.itemSlots[equipSlot] == id )
                            {
                                GameState.itemSlots[equipSlot] = -1;
                            }
                        }

                        rebuildLists();

                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Replaces the whole image array on each call, so reload can run again.
     */
    private void loadImages()
    {
        this.images = new Image[6];

        this.images[0] = GraphicsUtil.loadImage( "/ui/22.png" );

        this.images[1] = GraphicsUtil.loadImage( "/ui/daoju.png" );

        this.images[2] = GraphicsUtil.loadImage( "/ui/55.png" );

        this.images[3] = GraphicsUtil.loadImage( "/ui/5.png" );

        this.images[4] = GraphicsUtil.loadImage( "/ui/icon.png" );

        this.images[5] = GraphicsUtil.loadImage( "/ui/ui1.png" );
    }

    private void showDescription( int itemId )
    {
        this.descriptionLines = null;

        this.currentDescription = null;

        // Drops the old lines and text before building new ones.
        System.gc();

        // Works from the cell under the cursor, not from itemId; an empty cell leaves
        // descriptionLines null, so no text is drawn.
        if ( this.gridCells[this.cursor][0] == -1 )
        {
            return;
        }

        this.descriptionLines = new Vector();

        // itemOffset gives the row within the id's category table.
        int offset = ItemData.itemOffset( this.gridCells[this.cursor][0] );

        // Ids from idBounds[8] to [9] read the consumable table and ids from [10] to [16] the
        // key-item table; any other id gets empty text.
        if ( itemId >= ItemData.idBounds[8]
                && itemId <= ItemData.idBounds[9] )
        {
            this.currentDescription = GameScene.itemData.consumableEntries[offset][1];
        }

        else if ( itemId >= ItemData.idBounds[10]
                && itemId <= ItemData.idBounds[16] )
        {
            this.currentDescription = GameScene.itemData.keyItemEntries[offset][1];
        }

        else
        {
            this.currentDescription = "";
        }

        GraphicsUtil.wrapText( this.descriptionLines,
                this.currentDescription, this.descriptionWidth - 4, 0 );

        this.pageIndex = 0;

        // pageCount rounds up: 5 lines at 2 per page give 3 pages.
        this.pageCount = GraphicsUtil.ceilDiv( this.descriptionLines.size(),
                this.linesPerPage );
    }

    /**
     * Drops the description and the scene context; update, handleKey and reload all read context,
     * so they must not run after this.
     */
    public final void release()
    {
        this.currentDescription = null;

        this.descriptionLines = null;

        this.context = null;

        System.gc();
    }
}
