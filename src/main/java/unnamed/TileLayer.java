/*
 * Draws a grid map of 16-pixel cells from a tileset image. setMap works out, for each cell, where
 * the whole tileset must be placed so that the cell's tile falls inside that cell. drawLayer clips
 * each non-empty cell and draws the image at that spot plus a shift based on the screen size.
 * setMap must run before drawLayer, because tileMap starts out null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileLayer {

    public TileLayer(Image image, int tileWidth, int tileHeight) {
        this.tileImage = null;
        this.tileWidth = 0;
        this.tileHeight = 0;
        this.tileX = null;
        this.tileY = null;
        this.tileImage = image;
        this.adjusted = false;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    public final void drawLayer(Graphics g) {
        int x = 0;
        int y = 0;
        int row = 0;

        // Cell spacing is fixed at 16 pixels whatever tileWidth and tileHeight are. Tile id 0
        // means an empty cell and is skipped.
        for (row = 0; row < tileMap.length; row++, y += 16) {
            x = 0;
            for (int col = 0; col < tileMap[0].length; col++, x += 16) {
                int tileId = tileMap[row][col];
                if (tileId != 0) {
                    computeShift();
                    g.setClip(x + shiftX, y + shiftY, 16, 16);
                    g.drawImage(this.tileImage, cellX[row][col] + shiftX, cellY[row][col] + shiftY,
                            0);
                }
            }
        }
        g.setClip(0, 0, ScreenMetrics.screenWidth,
                ScreenMetrics.screenHeight);
    }

    /**
     * Unless adjusted is true, shiftX and shiftY are set from the screen size. For example, a
     * 176-wide layout on a 240x320 screen gives a shift of (32,56), which centres 11x13 cells:
     * (240-176)/2 and (320-208)/2. A 240 layout overrides these values, and a screen size not
     * listed keeps the previous shift.
     */
    private void computeShift() {
        if (adjusted) {
            return;
        }
        if (ScreenMetrics.screenWidth == 176) {
            shiftX = 0;
        } else if (ScreenMetrics.screenWidth == 240) {
            shiftX = 32;
        } else if (ScreenMetrics.screenWidth == 208) {
            shiftX = 16;
        }
        if (ScreenMetrics.screenHeight == 204 || ScreenMetrics.screenHeight == 208 || ScreenMetrics.screenHeight == 205) {
            shiftY = 0;
        } else if (ScreenMetrics.screenHeight == 220) {
            shiftY = 6;
        } else if (ScreenMetrics.screenHeight == 240) {
            shiftY = 16;
        } else if (ScreenMetrics.screenHeight == 300 || ScreenMetrics.screenHeight == 320) {
            shiftY = 56;
        }
        if ((layoutWidth) == 240 && ScreenMetrics.screenWidth == 240) {
            shiftX = 0;
            shiftY = 0;
            return;
        }
        if ((layoutWidth) == 240 && ScreenMetrics.screenWidth == 176) {
            shiftX = -32;
            shiftY = -24;
            return;
        }
        if ((layoutWidth) == 240 && ScreenMetrics.screenWidth == 208) {
            shiftX = -16;
            shiftY = ScreenMetrics.screenHeight == 208 ? -24 : 0;
            return;
        }
    }

    /**
     * Tileset tiles are numbered from 1 in row-major order, and entry 0 stays at (0,0). With a
     * 64-pixel-wide tileset and 16-pixel tiles, id 5 sits at (0,16), so a cell at x 32 holding id
     * 5 stores cellX 32 and cellY rowY-16.
     */
    public final void setMap(int[][] tileIds, int width) {
        adjusted = false;
        // Arrays are reallocated only for widths 176 (13 rows by 11 columns) and 240 (20 by 15).
        // Any other width reuses the existing arrays, and tileIds must fit inside them.
        if (width == 176) {
            cellX = new int[13][11];
            cellY = new int[13][11];
        } else if (width == 240) {
            cellX = new int[20][15];
            cellY = new int[20][15];
        }
        layoutWidth = width;
        int tilesInX = this.tileImage.getWidth() / this.tileWidth;
        int tilesInY = this.tileImage.getHeight() / this.tileHeight;
        this.tileX = new int[tilesInX * tilesInY + 1];
        this.tileY = new int[tilesInX * tilesInY + 1];
        int index = 1;
        int x = 0;
        int y = 0;

        for (y = 0; y < this.tileImage.getHeight(); y += this.tileHeight) {
            for (x = 0; x < tileImage.getWidth(); x += this.tileWidth, index++) {
                tileX[index] = x;
                tileY[index] = y;
            }
        }

        int colX = 0;
        int row = 0;
        int rowY = 0;
        index = 0;

        for (row = 0; row < tileIds.length; row++, rowY += 16) {
            colX = 0;
            // index is reused here as the column counter.
            for (index = 0; index < tileIds[0].length; index++, colX += 16) {
                int tileId = tileIds[row][index];
                cellX[row][index] = colX - this.tileX[tileId];
                cellY[row][index] = rowY - this.tileY[tileId];
            }
        }
        tileMap = tileIds;
    }
    public Image tileImage;
    public int tileWidth,  tileHeight;
    private int[] tileX,  tileY;
    private int[][] tileMap;
    private int[][] cellX = new int[13][11];
    private int[][] cellY = new int[13][11];
    private int layoutWidth;
    private int shiftX = 0;
    private int shiftY = 0;
    /**
     * setMap resets this flag to false. While it is true, computeShift keeps the current shift
     * values.
     */
    public boolean adjusted = false;
}
