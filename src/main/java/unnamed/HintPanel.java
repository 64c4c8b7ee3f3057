/*
 * Draws a framed hint panel over the game screen and handles its keys. The panel has two modes: a
 * scrolling list of every entry in hintTexts, and a reading mode that word-wraps one entry's body
 * into pages. layout must run before the first paint or key press, because it sets the row height,
 * the panel and list positions, the page size, the text width and hintCount, which the other
 * methods use. The static hintStates array (0, 1 or 2 per entry) decides what each row and page
 * shows, and foundCount, which countFound recomputes, feeds the header's "found/total" figure.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HintPanel {
 
    public GameScene game = null;
    /**
     * Absolute index into hintTexts and hintStates. handleKey keeps selectedIndex == scrollOffset
     * + cursorRow on every move.
     */
    public int selectedIndex = 0; // 当前选中的条目索引
    private int rowHeight = 0; // 单行高度
    private int panelHeight = 0; // 线索面板高度
    private int listX = 17; // 线索列表 x 坐标
    private int listY = 0; // 线索列表 y 坐标
    private int panelX = 0; // 线索面板 x 坐标
    private int panelY = 0; // 线索面板 y 坐标
    private int hintCount = 0; // 线索总条数
    private int scrollOffset = 0; // 列表滚动偏移量
    private int visibleRows = 4; // 列表可见行数
    private int textWidth = 0; // 阅读模式文字宽度
    private int textBaseline = 0; // 单行文本基线偏移
    private int cursorRow = 0; // 光标行位置
    /**
     * Measured once, at construction, from a two-digit sample, so the number column fits row
     * numbers up to two digits.
     */
    private int numberWidth = GraphicsUtil.textWidth("88"); // 序号区域宽度
    /**
     * Set together with mode on every path, so reading is true exactly when mode is 1.
     */
    public boolean reading = false; // 是否处于阅读模式
    private int linesPerPage = 2; // 每页行数
    /**
     * Set by loadPageLines, and reset to 1 whenever reading mode closes.
     */
    public int pageCount = 1; // 总页数
    private int pageIndex = 0; // 当前页索引
    /**
     * Each row is {title, body}. Row i pairs with hintStates[i].
     */
    public final String[][] hintTexts = {
            {"\u5bfb\u627e\u836f\u8349", "\u5965\u9732\u54c8\u62dc\u6258\u4f60\u53bb\u5c71\u4e0a\u4e3a\u59b9\u59b9\u5bfb\u627e\u6cbb\u75c5\u7684\u8349\u836f\uff0c\u987a\u7740\u7ea2\u7bad\u5934\u7684\u65b9\u5411\u5c31\u53ef\u4ee5\u5230\u8fbe\u5c71\u9876", },
            {"\u9001\u4e1c\u897f", "\u770b\u6765\u6751\u5b50\u91cc\u7684\u4eba\u8fd8\u771f\u662f\u4e0d\u53cb\u597d\uff0c\u6ca1\u529e\u6cd5\u8c01\u53eb\u4eba\u5bb6\u6551\u4e86\u81ea\u5df1\u5462\uff0c\u5e2e\u4eba\u8dd1\u8dd1\u817f\u5427\uff0c\u628a\u8fd9\u4e2a\u7ed3\u6676\u9001\u5230\u6742\u8d27\u5e97\u53bb\uff0c\u6742\u8d27\u5e97\u5c31\u5728\u6751\u5b50\u7684\u53f3\u4e0b\u89d2\u3002"},
            {"\u4e22\u5931\u7684\u773c\u775b", "\u62c9\u62c9\u597d\u50cf\u5f88\u7740\u6025\u7684\u6837\u5b50\uff0c\u5feb\u53bb\u72e9\u730e\u533a\u5e2e\u5979\u628a\u773c\u775b\u627e\u56de\u6765\u5427\uff0c\u72e9\u730e\u533a\u5c31\u5728\u6751\u5b50\u7684\u897f\u9762\uff0c\u4e0d\u8fc7\u8981\u5c0f\u5fc3\u54e6\uff0c\u4e0d\u8981\u8fdb\u5165\u592a\u6df1\uff0c\u91cc\u9762\u5f88\u5371\u9669\u3002"},
            {"\u627e\u65cf\u957f", "\u65cf\u957f\u597d\u50cf\u5728\u627e\u81ea\u5df1\uff0c\u4ed6\u73b0\u5728\u53bb\u4e86\u6a0a\u7eb2\u4e4b\u6865\uff0c\u5230\u90a3\u91cc\u53bb\u89c1\u89c1\u4ed6\u5427\u3002"},
            {"\u7948\u7977\u4e4b\u6cc9", "\u65cf\u957f\u5efa\u8bae\u4f60\u53bb\u7948\u7977\u4e4b\u6cc9\u770b\u770b\uff0c\u53cd\u6b63\u4e5f\u6ca1\u4ec0\u4e48\u4e8b\u505a\uff0c\u5c31\u8fc7\u53bb\u770b\u770b\u5427\uff0c\u6216\u8bb8\u80fd\u6709\u4ec0\u4e48\u6536\u83b7"},
            {"\u627e\u59b9\u59b9", "\u6ca1\u60f3\u5230\u5728\u8fd9\u89c1\u5230\u4e86\u5965\u9732\u54c8\uff0c\u5979\u62dc\u6258\u4f60\u53bb\u6708\u843d\u4e4b\u6c40\u627e\u4f0a\u838e\uff0c\u53bb\u6708\u843d\u4e4b\u6c40\u770b\u770b\u5427\u3002"},
            {"\u5728\u56de\u7948\u7977", "\u4f0a\u838e\u597d\u50cf\u4e00\u76f4\u8eb2\u7740\u81ea\u5df1\uff0c\u542c\u95e8\u536b\u8bf4\u5979\u597d\u50cf\u8dd1\u53bb\u7948\u7977\u4e4b\u6cc9\u627e\u59d0\u59d0\u4e86\uff0c\u8ddf\u8fc7\u53bb\u770b\u770b\u5427\u3002"},
            {"\u76ee\u6807\u5229\u6469\u5947", "\u53d7\u5230\u65cf\u957f\u59d4\u6258\u53bb\u5bfb\u627e\u745f\u7c73\u795e\u955c\uff0c\u53bb\u7948\u7977\u4e4b\u6cc9\u90a3\u91cc\u4f1a\u6709\u4eba\u63a5\u5e94\u4f60\uff0c\u6559\u4f60\u4f20\u9001\u7684\u65b9\u6cd5\u3002"},
            {"\u65b0\u7684\u7ebf\u7d22", "\u7adf\u7136\u89c1\u5230\u4e86\u516d\u5e74\u524d\u7684\u8001\u670b\u53cb\u62c9\u74e6\uff0c\u62c9\u74e6\u5efa\u8bae\u81ea\u5df1\u524d\u5f80\u53e4\u62c9\u7eb3\u5ce1\u8c37\u770b\u770b\uff0c\u5ce1\u8c37\u5c31\u5728\u6751\u5b50\u5317\u9762\u3002"},
            {"\u955c\u5b50\u788e\u7247\u4e00", "\u627e\u5230\u4e86\u745f\u7c73\u795e\u955c\uff0c\u4e0d\u8fc7\u955c\u5b50\u5df2\u7ecf\u788e\u4e86\uff0c\u4e0d\u7ba1\u600e\u4e48\u8bf4\uff0c\u5148\u5e26\u56de\u53bb\u7ed9\u5965\u9732\u54c8\u5427\u3002"},
            {"\u7b2c\u4e8c\u4e2a\u76ee\u6807", "\u7ecf\u8fc7\u5965\u8def\u54c8\u7684\u63d0\u793a\uff0c\u627e\u5230\u7684\u5e03\u91cc\u5170\u7279\u662f\u6253\u5f00\u96c5\u9732\u739b\u9057\u8ff9\u4e2d\u90e8\u95e8\u7684\u94a5\u5319\uff0c\u524d\u5f80\u90a3\u91cc\u4fa6\u67e5\u4e00\u4e0b\u5427\u3002"},
            {"\u955c\u5b50\u788e\u7247\u4e8c", "\u53c8\u627e\u5230\u4e86\u4e00\u4e2a\u788e\u7247\uff0c\u5e26\u56de\u53bb\u7ed9\u5965\u9732\u54c8\u5427\u3002"},
            {"\u6700\u540e\u7684\u76ee\u6807", "\u7ecf\u8fc7\u524d\u4e24\u4e2a\u788e\u7247\u7684\u4f4d\u7f6e\uff0c\u5224\u65ad\u6700\u540e\u7684\u4e00\u5757\u4e00\u5b9a\u5728\u7eff\u6c34\u6d1e\u7a74\uff0c\u5b83\u5c31\u5728\u5229\u6469\u5947\u9547\u7684\u897f\u5317\u90e8\u3002"},
            {"\u795e\u7ecf\u4e2d\u67a2", "\u955c\u5b50\u88ab\u627e\u56de\u6765\u4e86\uff0c\u5b83\u53e4\u8001\u7684\u5149\u8292\u597d\u50cf\u8981\u6307\u5f15\u4e9a\u7279\u9c81\u524d\u5f80\u4e00\u4e2a\u5730\u65b9\uff0c\u4e5f\u8bb8\u90a3\u5c31\u662f\u5927\u6f29\u6da1\u4e4b\u8ff7\u7684\u7b54\u6848\uff0c\u51fa\u53d1\u5427\uff0c\u52c7\u58eb\u3002"},
            {"\u795e\u79d8\u7684\u5e03\u5076", "\u871c\u9732\u52a0\u5728\u627e\u4e00\u4e2a\u5e03\u5076\uff0c\u5e76\u7b54\u5e94\u5982\u679c\u80fd\u5e26\u56de\u6765\u4f1a\u7ed9\u4f60\u4e00\u4e2a\u5927\u60ca\u559c\u3002"},
            {"\u597d\u591a\u77f3\u677f", "\u827e\u91cc\u7c73\u5965\u5728\u6536\u96c6\u795e\u79d8\u77f3\u677f\uff0c\u5982\u679c\u80fd\u5168\u90e8\u5e26\u6765\uff0c\u90a3\u4e48\u5979\u5c06\u7ed9\u4f60\u4e00\u4e2a\u4f20\u5bb6\u5b9d\u505a\u4e3a\u7b54\u8c22\u7684\u793c\u7269\u3002"}, };

    /**
     * Number of entries whose state is not 0. It is static, so every panel shares it.
     */
    public static int foundCount = 0;
    /**
     * Static and shared. Its length is the total shown in the header and must equal the number of
     * rows in hintTexts.
     */
    public static int[] hintStates = new int[16]; // 线索状态
    // 0:未接受 1:已接受 2:已完成
    private int mode = 0;
    /**
     * Loaded in layout. It may stay null, so drawStatus checks for that before drawing it.
     */
    private Image doneMarkImage = null;

    public HintPanel(GameScene game) {
        this.game = game;
    }

    /**
     * The frame is drawn first so that the header, the list and the page text are painted on top
     * of it.
     */
    public final void paint(Graphics g) {
        drawFrame(g);
        drawStatus(g);
        if (mode == 1) {
            drawPage(g);
        }
    }

    public final void handleKey(int key) {
        switch (KeyMapper.normalizeKey(key)) {
            case KeyMapper.KEY_UP: // 上
                if (mode == 0) {
                    // Wraps around, e.g. with 16 entries, moving up from 0 gives 15.
                    selectedIndex = --selectedIndex < 0 ? hintCount - 1
                            : selectedIndex; // 循环边界：到达顶部跳到底部
                    if (cursorRow == 0 && scrollOffset == 0) {
                        // 到达顶部，重置到底部
                        cursorRow = visibleRows - 1;
                        // Puts the last entry on the bottom row. With 16 entries and 4 visible
                        // rows, scrollOffset becomes 12, showing entries 12 to 15, and cursorRow 3
                        // points at 15.
                        scrollOffset = hintCount - 1 - (visibleRows - 1);
                    } else if (cursorRow > 0) {
                        --cursorRow;
                    } else if (cursorRow == 0 && scrollOffset > 0) {
                        --scrollOffset;
                    }
                }
                break;
            case KeyMapper.KEY_DOWN: // 下
                if (mode == 0) {
                    selectedIndex = ++selectedIndex > hintCount - 1 ? 0
                            : selectedIndex; // 循环边界：到达底部跳到顶部
                    // This case means the last entry was on the bottom row. selectedIndex has
                    // already wrapped to 0, so the window jumps back to the top.
                    if (cursorRow == visibleRows - 1
                            && scrollOffset == (hintCount - 1) - (visibleRows - 1)) {
                        // 到达底部，重置到顶部
                        cursorRow = 0;
                        scrollOffset = 0;
                    } else if (cursorRow == visibleRows - 1
                            && scrollOffset < (hintCount - 1) - (visibleRows - 1)) {
                        // The cursor stays on the bottom row, and the window scrolls one entry
                        // down under it.
                        ++scrollOffset;
                    } else if (cursorRow < visibleRows - 1) {
                        ++cursorRow;
                    }
                }
                break;
            case KeyMapper.KEY_SOFT_RIGHT: // 返回
                if (mode == 0) {
                    pageLines = null; // 释放页面内容占用的内存
                    // Clears the cursor, the scroll and any reading state, so the next opening
                    // starts at entry 0.
                    resetCursor();
                    BattleScene.mode = 0;
                    GameScene.sceneState = 0;
                } else if (mode == 1) {
                    // 退出阅读模式
                    resetReading();
                }
                break;
            case KeyMapper.KEY_SOFT_LEFT:
            case KeyMapper.KEY_FIRE: // 确认
                if (mode == 0) {
                    // This must come before mode = 1, so that drawPage has wrapped lines and
                    // pageCount is correct when reading starts.
                    loadPageLines(); // 加载阅读页面内容
                    reading = true;
                    mode = 1; // 进入阅读模式
                } else if (mode == 1) {
                    // An entry that has not been accepted shows only a label box, so confirm
                    // closes reading mode instead of turning a page.
                    if (HintPanel.hintStates[selectedIndex] == 0) {
                        reading = false;
                        mode = 0;
                        pageIndex = 0;
                        pageCount = 1;
                        return;
                    }
                    // The page index cycles: with pageCount 3, confirm moves 0→1→2→0.
                    pageIndex = ++pageIndex > pageCount - 1 ? 0 : pageIndex; // 翻页
                }
                break;
        }
    }

    /**
     * Setting pageCount back to 1 means a later confirm can never page past the end before
     * loadPageLines runs again.
     */
    private void resetReading() {
        reading = false;
        mode = 0;
        pageIndex = 0;
        pageCount = 1;
    }

    private void resetCursor() {
        cursorRow = 0;
        selectedIndex = 0;
        scrollOffset = 0;
        resetReading();
    }

    /**
     * Draws nested rectangles inset by 0, 2, 5 and 6 pixels. Each width is the screen width minus
     * twice its inset, so every layer stays centered horizontally. A two-pixel divider sits just
     * below the title line.
     */
    private void drawFrame(Graphics g) {
        g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
        // 面板黑色背景
        g.setColor(0);
        g.fillRect(panelX, panelY, ScreenMetrics.screenWidth - panelX * 2,
                panelHeight + 10);
        // 面板外层边框
        g.setColor(10322788);
        g.fillRect(panelX + 2, panelY + 2, ScreenMetrics.screenWidth
                - (panelX + 2) * 2, panelHeight + 6);
        // 面板内层黑色底
        g.setColor(0);
        g.fillRect(panelX + 5, panelY + 5, ScreenMetrics.screenWidth
                - (panelX + 5) * 2, panelHeight);
        // 面板描边
        g.setColor(13808002);
        g.drawRect(panelX + 6, panelY + 6, ScreenMetrics.screenWidth
                - (panelX + 5) * 2 - 3, panelHeight - 3);
        // 标题分割线
        g.setColor(13808002);
        g.fillRect(panelX + 8, panelY + 10 + GraphicsUtil.lineHeight,
                ScreenMetrics.screenWidth - (panelX + 5) * 2 - 6, 2);
    }

    /**
     * Paints the highlight bar at cursorRow, then draws rows scrollOffset to
     * scrollOffset+visibleRows-1. This relies on scrollOffset + visibleRows never exceeding
     * hintStates.length, which handleKey keeps true.
     */
    private void drawHintList(Graphics g) {
        g.setColor(1986327);
        g.fillRect(listX, listY + cursorRow * rowHeight,
                ScreenMetrics.screenWidth - (panelX + 5) * 2 - 5, rowHeight);
        for (int i = scrollOffset; i < visibleRows + scrollOffset; i++) {
            g.setColor(13808002);
            // Row numbers are 1-based (i + 1), whatever the scroll position.
            g.drawString("" + (i + 1), listX + 2, listY
                    + textBaseline + (i - scrollOffset) * rowHeight, Graphics.TOP | Graphics.LEFT);
            // A state of 0 hides the title behind "???". States 1 and 2 show the title, in
            // different colors. Any other value draws only the number.
            switch (hintStates[i]) {
                case 0: // 未接受
                    g.setColor(13808002);
                    g.drawString("???", listX + numberWidth + 4, listY
                            + textBaseline + (i - scrollOffset) * rowHeight, Graphics.TOP | Graphics.LEFT);
                    break;
                case 1: // 已接受
                    g.setColor(13808002);
                    g.drawString(hintTexts[i][0], listX + numberWidth + 4,
                            listY + textBaseline + (i - scrollOffset)
                                    * rowHeight, Graphics.TOP | Graphics.LEFT);
                    break;
                case 2: // 已完成
                    g.setColor(7566195);
                    g.drawString(hintTexts[i][0], listX + numberWidth + 4,
                            listY + textBaseline + (i - scrollOffset)
                                    * rowHeight, Graphics.TOP | Graphics.LEFT);
                    break;
            }
        }
    }

    /**
     * In reading mode, an entry that has not been accepted keeps the list and the count header
     * behind its label box. An accepted or completed entry replaces them with its own title.
     */
    private void drawStatus(Graphics g) {
        if (reading) {
            g.setColor(-1);
            g.setFont(GraphicsUtil.font);
            if (hintStates[selectedIndex] == 0) {
                drawHintList(g);
                g.setColor(14739738);
                // Pads the count to two digits: a foundCount of 3 with 16 entries gives the label
                // followed by " 03/16".
                g.drawString(
                        TextResources.menuLabels[0]
                                + (foundCount < 10 ? " 0" : " ") + foundCount
                                + "/" + hintStates.length,
                        ScreenMetrics.centerX, panelY + 8, Graphics.TOP
                                | Graphics.HCENTER);
            } else {
                g.setColor(14739738); // 条目标题
                g.drawString(hintTexts[selectedIndex][0], ScreenMetrics.centerX,
                        panelY + 8, Graphics.TOP | Graphics.HCENTER);
                // 完成标记
                if (hintStates[selectedIndex] == 2 && doneMarkImage != null) {
                    // Anchors the mark's bottom-right corner at the bottom-right corner of the
                    // inner outline drawn by drawFrame.
                    g.drawImage(doneMarkImage, panelX + 6
                                    + ScreenMetrics.screenWidth
                                    - (panelX + 5) * 2 - 3,
                            panelY + 6 + panelHeight - 3, Graphics.BOTTOM | Graphics.RIGHT);
                }
            }
        } else {
            drawHintList(g);
            g.setColor(14739738); // 列表标题
            g.setFont(GraphicsUtil.font);
            g.drawString(TextResources.menuLabels[0]
                            + (foundCount < 10 ? " 0" : " ") + foundCount + "/"
                            + hintStates.length, ScreenMetrics.centerX,
                    panelY + 8, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Draws only in reading mode. It shows the "not yet accepted" label box for state 0, and the
     * current page of pageLines for states 1 and 2.
     */
    private void drawPage(Graphics g) {
        if (reading) {
            switch (hintStates[selectedIndex]) {
                case 0: // 未接受状态
                    GraphicsUtil.drawLabelBox(g, "尚未接受", ScreenMetrics.centerX, listY
                            + textBaseline + rowHeight,
                            10322788, 13808002, 0,
                            -1, 0, 0);
                    break;
                case 1: // 已接受
                case 2: // 已完成
                    if (pageLines != null) {
                        // Passes the page size and the current page index, so that only the page
                        // chosen in handleKey is drawn.
                        GraphicsUtil.drawStringList(g, pageLines, listX + 5, listY,
                                linesPerPage, pageIndex, 0,
                                14858596);
                    }
                    break;
            }
        }
    }

    /**
     * Drops the previous lines and calls for garbage collection before allocating new ones. It
     * then wraps the selected body to textWidth - 4 and rounds the page count up, e.g. 7 lines at
     * 6 per page gives 2 pages.
     */
    private void loadPageLines() {
        pageLines = null;
        System.gc();
        pageLines = new Vector();
        GraphicsUtil.wrapText(pageLines, hintTexts[selectedIndex][1],
                textWidth - 4, 0);
        pageCount = GraphicsUtil.ceilDiv(pageLines.size(), linesPerPage);
    }

    /**
     * Drops the lines, the image and the scene reference, so the panel must not be painted again
     * after this call.
     */
    public final void release() {
        pageLines = null;
        doneMarkImage = null;
        game = null;
        System.gc();
    }

    /**
     * Counts the entries whose state is 1 or 2. The running count is capped at hintStates.length.
     */
    public final static void countFound() {
        foundCount = 0;
        for (int i = 0; i < hintStates.length; i++) {
            if (hintStates[i] != 0 && ++foundCount > hintStates.length) {
                foundCount = hintStates.length; // 上限保护，防止统计错误
            }
        }
    }

    /**
     * Example: a screen 320 pixels high gives rowHeight 40. If lineHeight is 20, then panelHeight
     * is 4*40+20+10 = 190, linesPerPage is 160/20 = 8, and textBaseline is (40-20)>>1 = 10.
     */
    public final void layout() {
        visibleRows = 4;
        if (ScreenMetrics.screenHeight >= 300) {
            rowHeight = 40;
            panelHeight = rowHeight * visibleRows + GraphicsUtil.lineHeight
                    + 10;
        } else {
            rowHeight = 25;
            panelHeight = rowHeight * visibleRows + GraphicsUtil.lineHeight
                    + 10;
        }
        panelX = 10;
        // Centers the panel vertically in the play area after reserving 12 pixels. The shift
        // halves the result.
        panelY = ((GameConfig.playAreaHeight - panelHeight) - 12) >> 1;
        listX = panelX + 7;
        listY = panelY + 13 + GraphicsUtil.lineHeight;
        hintCount = hintTexts.length;
        // Centers the text in its row. The result is clamped at 0 for when a line is taller than a
        // row.
        textBaseline = (rowHeight - GraphicsUtil.lineHeight) >> 1;
        if (textBaseline < 0) {
            textBaseline = 0;
        }
        // Integer division: the page holds as many whole text lines as fit in the list area.
        linesPerPage = rowHeight * visibleRows / GraphicsUtil.lineHeight;
        textWidth = ScreenMetrics.screenWidth - (panelX + 5) * 2 - 5
                - numberWidth;
        doneMarkImage = GraphicsUtil.loadImage("/ui/chuo.png");
        // Refreshes the header count from hintStates.
        countFound();
    }

    /**
     * Filled by loadPageLines. It stays in place after reading mode closes, and is cleared only
     * when the list is closed or by release.
     */
    private Vector pageLines = null;
}
