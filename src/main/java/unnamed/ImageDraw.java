/*
 * Static helpers that draw one cell of a sprite sheet. Each one clips to a cell-sized rectangle at
 * the target and draws the whole sheet offset so the wanted cell falls inside the clip, then
 * resets the clip to the full screen size from ScreenMetrics.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frame drawing utility methods for sprite sheets and tile grids.
 */
public final class ImageDraw {

    public static void drawFrame(Graphics g, Image img, int frameX, int frameY,
        int frameW, int frameH, int drawX, int drawY) {
        g.setClip(drawX, drawY, frameW, frameH);
        // Column and row are cell indices, not pixels; cell (2,1) of a 16x16 sheet drawn at
        // (100,50) places the sheet at (68,34).
        g.drawImage(img, drawX - frameX * frameW, drawY - frameY * frameH,
            Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
    }

    public static void drawFrameRow(Graphics g, Image img, int row,
        int frameW, int frameH, int drawX, int drawY) {
        g.setClip(drawX, drawY, frameW, frameH);
        // Only the row selects the cell, so the cell always comes from the sheet's first column.
        g.drawImage(img, drawX, drawY - row * frameH,
            Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
    }

    public static void drawFrameColumn(Graphics g, Image img, int col,
        int frameW, int frameH, int drawX, int drawY) {
        g.setClip(drawX, drawY, frameW, frameH);
        g.drawImage(img, drawX - col * frameW, drawY,
            Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
    }

    public static void drawFrameCentered(Graphics g, Image img, int frameIdx,
        int frameW, int frameH, int centerX, int centerY) {
        // The point passed in is the bottom centre of the cell; frameW 24 and frameH 32 at
        // (100,200) clip from (88,168).
        g.setClip(centerX - (frameW >> 1), centerY - frameH, frameW, frameH);
        g.drawImage(img,
            centerX - (frameW >> 1) - frameIdx * frameW,
            centerY - frameH,
            Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
    }

    /**
     * Draws a single tile from a sprite sheet by column/row index.
     */
    public static void drawTile(Graphics g, Image img, int col, int row,
                                int tileW, int tileH, int drawX, int drawY) {
        // Computes the same offsets as drawFrame, taking its arguments as column and row.
        g.setClip(drawX, drawY, tileW, tileH);
        g.drawImage(img, drawX - col * tileW, drawY - row * tileH,
            Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
    }

}
