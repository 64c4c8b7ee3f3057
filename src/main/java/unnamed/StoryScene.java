/*
 * Shows a block of story text in pages. advance() calls start() at frame 3, which wraps the text
 * to the screen width minus 10 and splits it into pages of linesPerPage lines. paint draws the
 * current page and the two soft-key labels. update drives timer and GameConfig.bonusActive
 * according to phase. Keys page through the text or leave via canvas.switchScreen(4).
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// 故事介绍场景
public final class StoryScene extends BaseScreen {
    /**
     * Starts at 11 and counts down in phase 10; start() sets it back to 11.
     */
    private int timer = 11;
    private int phase = 0;
    private int textY = 0;
    private Vector pageLines = null;
    /* 故事文本 */
    private String storyText = "        \u521a\u521a\u79bb\u5f00\u5217\u8fbe\u90e8\u843d\u7684\u4e9a\u7279\u9c81\u5c31\u63a5\u5230\u4e86\u65cf\u957f\u4f20\u6765\u7684\u53e3\u4fe1\uff0c\u5217\u8fbe\u90e8\u843d\u88ab\u602a\u7269\u56f4\u653b\uff0c\u6025\u6025\u5fd9\u5fd9\u8d76\u56de\u6765\u8fd8\u662f\u665a\u4e86\u4e00\u6b65\uff0c\u5217\u8fbe\u90e8\u843d\u5df2\u7ecf\u88ab\u653b\u9677\uff0c\u5965\u9732\u54c8\u548c\u4f0a\u838e\u88ab\u602a\u7269\u6293\u8d70\u4e86\uff0c\u7559\u4e0b\u7684\u7ebf\u7d22\u662f\u9a6c\u6797\u6d1e\u7a9f\u3002\u3002\u3002\u3002\u3002\u3002";
    private int pageCount = 1;
    private int pageIndex = 0;
    private int textWidth = 0;
    /**
     * Number of lines that fit in the screen height minus 40; for example, a height of 320 with
     * 20-pixel lines gives 14.
     */
    private int linesPerPage = ( ScreenMetrics.screenHeight - 40 ) / GraphicsUtil.lineHeight;
    private int scrollY = 0;
    private int scrollSteps = 0;
    public int tick = 0;

    public StoryScene( GameCanvas owner ) {
        this.canvas = owner;
    }

    /**
     * Returns false and increments the count on each call until frame 17, which returns true. The
     * text is laid out on the call at frame 3.
     */
    public final boolean advance() {
        switch( super.frameCount ) {
            case 3:
                start();
                break;
            case 17:
                return true;
        }
        super.frameCount++;
        return false;
    }

    /* 开始故事场景 */
    private void start() {
        this.textY = 20;
        layoutText();
        this.tick = 0;
        this.timer = 11;
        this.phase = 10;
    }

    /* 文本排版 */
    private final void layoutText() {
        this.pageCount = 1;
        this.pageIndex = 0;
        this.textWidth = ScreenMetrics.screenWidth - 10;
        this.pageLines = null;
        System.gc();
        this.pageLines = new Vector();
        GraphicsUtil.wrapText( this.pageLines, this.storyText, this.textWidth, 0 );
        // Rounded-up page count; for example, 30 lines at 14 per page gives 3 pages.
        this.pageCount = GraphicsUtil.ceilDiv( this.pageLines.size(), this.linesPerPage );
    }

    /* 渲染场景 */
    public final void paint( Graphics g ) {
        g.setFont( GraphicsUtil.font );
        fillBackground( g, 0 );
        switch( this.phase ) {
            case 10:
                GraphicsUtil.drawStringList( g, this.pageLines, 5, this.textY, this.linesPerPage, this.pageIndex, 0, -1 );
                break;
            default:
                break;
        }
        // The label blinks: it is hidden when tick % 10 is 0 or 1, and shown only while
        // bonusActive is false.
        if( this.tick % 10 > 1 && !GameConfig.bonusActive ) {
            g.setColor( 12290048 );
            g.setClip( 0, 0, 240, 320 );
            g.drawString( "\u8df3\u8fc7", ScreenMetrics.screenWidth, ScreenMetrics.screenHeight, Graphics.BOTTOM | Graphics.RIGHT );
        }
        if( this.pageCount > 1 ) {
            g.setColor( 12290048 );
            g.setClip( 0, 0, 240, 320 );
            g.drawString( "\u7ffb\u9875", 0, ScreenMetrics.screenHeight, Graphics.BOTTOM | Graphics.LEFT );
        }
    }

    /* 游戏循环 */
    public final void update() {
        // Only phase 10 is set here, and it just counts timer down to 0 and clears bonusActive. In
        // phase 15 the page advances every 30 ticks, and passing the last page sets bonusActive.
        // Until then the text scrolls 2 pixels on odd ticks and 1 on even ticks, and a scroll of
        // -142 or 92 steps also sets it. After tick 12, an active flag raises timer to 11 and then
        // switches to screen 4.
        switch( this.phase ) {
            case 10:
                this.timer--;
                if( this.timer <= 0 ) {
                    this.timer = 0;
                    GameConfig.bonusActive = false;
                }
                break;
            case 15:
                if( this.tick < 12 ) {
                    if( GameConfig.bonusActive ) {
                        this.timer--;
                        if( this.timer <= 0 ) {
                            this.timer = 0;
                            GameConfig.bonusActive = false;
                            this.tick = 0;
                        }
                    }
                } else if( GameConfig.bonusActive ) {
                    this.timer++;
                    if( this.timer >= 11 ) {
                        this.timer = 11;
                        GameConfig.bonusActive = false;
                        this.canvas.switchScreen( 4 );
                    }
                }
                if( this.tick % 30 == 29 ) {
                    this.pageIndex++;
                    if( this.pageIndex >= this.pageCount ) {
                        GameConfig.bonusActive = true;
                    }
                }
                if( !GameConfig.bonusActive ) {
                    if( this.tick % 2 == 1 ) {
                        this.scrollY -= 2;
                        this.scrollSteps--;
                    } else if( this.tick % 2 == 0 ) {
                        this.scrollY -= 1;
                        this.scrollSteps--;
                    }
                }
                if( this.scrollY <= -142 || this.scrollSteps <= -92 ) {
                    GameConfig.bonusActive = true;
                }
                break;
        }
        this.tick++;
        if( this.tick > 100000 ) {
            this.tick = 0;
        }
    }

    /* 按键处理 */
    public final void keyPressed( int keyCode ) {
        // The left soft key cycles pages and wraps to 0; with 3 pages, page 2 goes to 0. The right
        // soft key leaves to screen 4 and clears bonusActive.
        int action = KeyMapper.normalizeKey( keyCode );
        if( action == KeyMapper.KEY_SOFT_LEFT ) {
            if( this.pageCount > 1 ) {
                this.pageIndex++;
                this.pageIndex = this.pageIndex >= this.pageCount ? 0 : this.pageIndex;
            }
        } else if( action == KeyMapper.KEY_SOFT_RIGHT ) {
            this.canvas.switchScreen( 4 );
            GameConfig.bonusActive = false;
        }
    }

    public final void keyReleased( int keyCode ) {
    }

    public final void pointerEvent( int x, int y ) {
        // Only the bottom-right 44×25 area responds, acting as the right soft key.
        if( GraphicsUtil.isInRect( x, y, ScreenMetrics.screenWidth - 44, ScreenMetrics.screenHeight - 25, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight ) ) {
            keyPressed( KeyMapper.KEY_SOFT_RIGHT );
        }
    }

    /* 填充背景色 */
    private static void fillBackground( Graphics g, int color ) {
        g.setColor( color );
        g.fillRect( 0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight );
    }

    /* 释放资源 */
    public final void release() {
        this.storyText = null;
        System.gc();
    }
}
