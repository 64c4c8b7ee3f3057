/*
 * Shows a prompt two wrapped lines at a time. start wraps the text to the given width and resets
 * the scroll position, and it must run before drawNext. drawNext draws the current pair of lines
 * and reports when the last page is showing, while scroll moves forward by two lines. On the very
 * first line, the text before a full-width colon is redrawn in a highlight color.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextScroller {
    private Font font = null;
    private String text = "";
    private int lineHeight = 0;
    private int charWidth = 0;
    private int textLength = 0;
    private int x = 0;
    private int y = 0;
    private int charsPerLine = 0;
    private int scrollOffset = 0;
    private int state = 0;
    private Vector lines = null;
    private int colonIndex = 0;
    
    public TextScroller(Font font) {
        this.font = font;
    }
    
    // Prepare text scroller state for a new prompt
    public final synchronized void start(String text, int x, int y, int width, int xs, int ys) {
        reset();
        state = 2;
        this.text = text;

        lines = null;
        lines = new Vector();
        GraphicsUtil.wrapMarkupText(lines, this.text, width);

        this.x = x;
        this.y = y;
        // Width per character is measured from one full-width character, so charsPerLine = width /
        // charWidth; for example, width 120 and charWidth 12 give 10.
        charWidth = font.charWidth('好');
        charsPerLine = width / charWidth;
        // Two extra pixels of spacing are added between lines.
        lineHeight = font.getHeight() + 2;
        textLength = text.length();
    }

    // Draw prompt and return true when complete
    public final boolean drawNext(Graphics graphics, int colour) {
        // States 0 to 2 draw the text; start always sets state 2, and any other state draws
        // nothing and returns false.
        switch (state) {
        case 0:
        case 1:
        case 2:
            return drawLines(graphics, colour);

        default:
            return false;
        }
    }

    // Advance scrolling by two lines
    public final synchronized boolean scroll() {
        switch (state) {
        case 2:
            // The offset can step past the last line; drawLines then draws nothing and returns
            // true.
            if (lines != null && scrollOffset < lines.size()) {
                scrollOffset += 2;
            }

            return false;
        }
        
        return false;
    }
    
    private final synchronized boolean drawLines(Graphics graphics, int colour) {
        graphics.setFont(font);
        graphics.setColor(colour);
        if (lines != null) {
            for (int i = 0; i < 2 && scrollOffset + i < lines.size(); i++) {
                GraphicsUtil.drawMarkupText(graphics, (String) lines.elementAt(scrollOffset + i), x, y + i * lineHeight, colour);
                if (i + scrollOffset == 0) {
                    // The colon is searched for only in the first wrapped line, and its index is
                    // then used as the end of the prefix taken from the full text.
                    colonIndex = ((String) lines.elementAt(scrollOffset + i)).indexOf("：");
                    if (colonIndex != -1 && text != null) {
                        GraphicsUtil.drawStyledSubstring(graphics, text, 16773510, GraphicsUtil.font, 0, colonIndex, x, y + i * lineHeight);
                    }
                }
            }

            // True once the current page is the last: with 5 lines, offsets 0 and 2 leave 5 and 3
            // lines (false), and offset 4 leaves 1 (true).
            if (scrollOffset >= lines.size() || lines.size() - scrollOffset <= 2) {
                return true;
            }
        }
        
        return false;
    }

    // Clear strings and force gc
    private void reset() {
        // The line list and the state are left alone here because start replaces them right after
        // this call.
        text = "";
        lineHeight = 0;
        charWidth = 0;
        textLength = 0;
        x = 0;
        y = 0;
        charsPerLine = 0;
        scrollOffset = 0;
        System.gc();
    }
}
