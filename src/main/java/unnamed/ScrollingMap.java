/*
 * Loads a tile map from a tagged binary resource and draws it through a view of viewCols by
 * viewRows tiles. load reads the header and layers through readLayer, then builds tileX and tileY
 * so each tile number maps to its pixel corner in the tileset. scroll adds up pixel offsets, and
 * each time a whole tile is crossed it moves the scroll position and repaints only the newly
 * exposed column or row into a wrap-around cell buffer. drawLayers repaints the whole view
 * instead. The scroll position and offsets are static, so all instances share them, and reset
 * clears them together with the loaded data.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollingMap {

    /**
     * The pass map is indexed [row][col] and includes the border ring, whose cells are always 0.
     */
    public short[][] passMap = null;
    /**
     * Static layers sit here in file order, and layerCount counts the filled slots, so a file may
     * hold at most three StaticMapB sections.
     */
    public short[][][] layers = null;
    /**
     * These hold the pixel corner in the tileset for each tile number; index 0 is never set,
     * because tile 0 is never drawn.
     */
    private int[] tileX = null;
    private int[] tileY = null;
    private int layerCount = 0;

    /**
     * The trigger map's border cells hold -1 instead of 0.
     */
    public short[][] triggerMap = null;

    public Image tileset = null;

    /**
     * The map size in tiles includes a one-tile border ring on every side.
     */
    public int mapCols = 0;
    public int mapRows = 0;

    /**
     * Map column and row of the first visible tile.
     */
    public static int scrollCol = 0;
    public static int scrollRow = 0;

    public int tileWidth = 0;
    public int tileHeight = 0;
    /**
     * Pixel size of one cell in the wrap-around buffer; it matches the 24-pixel tile size that
     * load forces.
     */
    public static int cellSize = 24;
    public int viewCols = 0;
    public int viewRows = 0;

    /**
     * Sub-tile scroll in pixels; whenever scroll returns true it is strictly smaller than one
     * tile.
     */
    public static int offsetX = 0;
    public static int offsetY = 0;

    /**
     * Buffer column and row that hold the first visible map column and row; they wrap within
     * 0..viewCols-1 and 0..viewRows-1.
     */
    public int bufferCol = 0;
    public int bufferRow = 0;

    public ScrollingMap(int colsVisible, int rowsVisible){
        this.viewCols = colsVisible;
        this.viewRows = rowsVisible;

        this.layers = new short[3][][]; // up to three static layers
    }

    /**
     * Pixel of the view origin; the +1 skips the border column, so scrollCol 2, tileWidth 24 and
     * offsetX 5 give 77.
     */
    public final int pixelX(){
        return (scrollCol + 1) * tileWidth + offsetX;
    }

    public final int pixelY(){
        return (scrollRow + 1) * tileHeight + offsetY;
    }

    /**
     * With viewCols 10 (half 5) and mapCols 30, targetCol 12 passes 12+5+1 < 30 and gives
     * scrollCol 8, while targetCol 27 clamps to 20.
     */
    public final void centerView(int targetCol, int targetRow) {
        if (targetCol < (viewCols >> 1)) {
            scrollCol = 0;
        } else if ((targetCol + (viewCols >> 1) + 1) < mapCols) {
            scrollCol = targetCol - (viewCols >> 1) + 1;
        } else if ((mapCols - viewCols) >= 0) {
            scrollCol = mapCols - viewCols;
        }

        // Rows use no +1 and leave scrollRow unchanged when the map is exactly as tall as the
        // view.
        if (targetRow < (viewRows >> 1)) {
            scrollRow = 0;
        } else if ((targetRow + (viewRows >> 1)) < mapRows) {
            scrollRow = targetRow - (viewRows >> 1);
        } else if ((mapRows - viewRows) > 0) {
            scrollRow = mapRows - viewRows;
        }
    }

    public final boolean scroll(int deltaX, int deltaY, int ignoreEdges, Graphics graphics) {
        // The move is refused only while at least one offset is zero and the step would pass a map
        // edge in any direction; a nonzero ignoreEdges skips this check.
        if (ignoreEdges == 0 && (offsetX == 0 || offsetY == 0) &&
                (   (deltaX < 0 && scrollCol == 0) ||
                    (deltaX > 0 && scrollCol + viewCols >= mapCols)  ||
                    (deltaY < 0 && scrollRow == 0) ||
                    (deltaY > 0 && scrollRow + viewRows >= mapRows) )) {
            return false;
        }

        offsetX += deltaX;
        offsetY += deltaY;

        // Crossing a tile resets the offset to 0 and drops any excess: offsetX 20 plus deltaX 6
        // gives 26, scrollCol rises by one and offsetX becomes 0.
        if(Math.abs(offsetX) >= tileWidth){
            scrollCol += (offsetX>0) ? 1 : -1;
            if(offsetX > 0){
                // The slot at bufferCol held the column that just scrolled off, so the new right
                // column is drawn there before bufferCol advances to the new first column.
                for(int i = layerCount - 1; i >= 0; --i)
                    this.drawRightColumn(graphics, layers[i], i);

                ++bufferCol;
                if(bufferCol > viewCols - 1)
                    bufferCol = 0;
            }else{
                // bufferCol steps back first, to the slot of the column leaving on the right, and
                // that slot then takes the new left column.
                --bufferCol;
                if(bufferCol < 0)
                    bufferCol = viewCols - 1;

                for(int i = layerCount - 1; i >= 0; --i)
                    this.drawLeftColumn(graphics, layers[i], i);
            }
            offsetX = 0;
        }

        if(Math.abs(offsetY) >= tileHeight){
            scrollRow += (offsetY > 0) ? 1 : -1;

            // Rows follow the same order as columns: a bottom row is drawn before bufferRow
            // advances, a top row after it steps back.
            if(offsetY > 0){
                for(int i = layerCount - 1; i >= 0; --i)
                    this.drawBottomRow(graphics, layers[i], i);
    
                ++bufferRow;
                if(bufferRow > viewRows - 1)
                    bufferRow = 0;
            }else{
                --bufferRow;
                if(bufferRow < 0)
                    bufferRow = viewRows - 1;

                for(int i = layerCount - 1; i >= 0; --i)
                    this.drawTopRow(graphics, layers[i], i);
            }
            offsetY = 0;
        }
        return true;
    }

    /**
     * Places map column scrollCol and row scrollRow at pixel 0, ignoring bufferCol, bufferRow and
     * the pixel offsets.
     */
    public final void drawLayers(Graphics graphics) {
        short tile = 0;

        // Layers run from the highest index down, so layer 0 ends up on top; tile 0 counts as
        // empty.
        for (int i = layerCount - 1; i >= 0; i--) {
            for (int row = 0, yPixelPos = 0; row < viewRows && row < mapRows; row++, yPixelPos += tileHeight) {
                for (int col = 0, xPixelPos = 0; col < viewCols && col < mapCols; col++, xPixelPos += tileWidth) {
                    tile = this.layers[i][scrollRow + row][scrollCol + col];
                    if (tile != 0) {
                        // The clip limits drawing to one cell, and shifting the whole tileset by
                        // tileX and tileY puts the wanted tile inside it.
                        graphics.setClip(xPixelPos, yPixelPos, tileWidth, tileHeight);
                        graphics.drawImage(tileset, xPixelPos - this.tileX[tile], yPixelPos - this.tileY[tile], Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
    }

    /**
     * Does nothing until a pass map has been loaded.
     */
    public final void drawPassMap(Graphics graphics){
        if (this.passMap == null)
            return;
        
        // The translation must be undone at the end, or every later draw on this Graphics would
        // stay shifted.
        graphics.translate(-offsetX, -offsetY);
        
        short tile = 0;
        
        // the pass map is drawn one tile up and to the left of the view origin
        for (int row = 0, yPixelPos = -tileHeight; row < viewRows && row < mapRows; row++, yPixelPos += tileHeight) {
            for (int col = 0, xPixelPos = -tileWidth; col < viewCols && col < mapCols; col++, xPixelPos += tileWidth) {
                tile = this.passMap[scrollRow + row][scrollCol + col];
                if (tile != 0) {
                    graphics.setClip(xPixelPos, yPixelPos, tileWidth, tileHeight);
                    graphics.drawImage(tileset, xPixelPos - this.tileX[tile], yPixelPos - this.tileY[tile], Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        
        graphics.translate(offsetX, offsetY);
    }

    private void drawBottomRow(Graphics graphics, short[][] src, int layer) {
        short tile = 0;

        // Map column scrollCol+k lands in buffer column (bufferCol+k) % viewCols, all in buffer
        // row bufferRow, before that row index advances.
        for (int col = bufferCol, row = bufferRow, drawCol = 0; drawCol < viewCols && drawCol < mapCols; drawCol++) {
            tile = src[(scrollRow + viewRows) - 1][scrollCol + drawCol];
            // Only the first layer drawn, the highest index, fills the cell with black, which
            // wipes the old contents before lower layers paint over it.
            if (layer == layerCount - 1) {
                graphics.setColor(0);
                graphics.setClip(col * cellSize, row * cellSize, tileWidth, tileHeight);
                graphics.fillRect(col * cellSize, row * cellSize, tileWidth, tileHeight);
            }

            if (tile != 0) {
                graphics.setClip(col * cellSize, row * cellSize, tileWidth, tileHeight);
                graphics.drawImage(tileset, col * cellSize - this.tileX[tile], row * cellSize - this.tileY[tile], Graphics.TOP | Graphics.LEFT);
            }

            col = (col + 1) % viewCols;
        }

    }

    private void drawTopRow(Graphics graphics, short[][] src, int layer) {
        short tile = 0;

        for (int col = bufferCol, row = bufferRow, drawCol = 0; drawCol < viewCols && drawCol < mapCols; drawCol++) {
            // Map row scrollRow goes into the buffer row that bufferRow has just stepped back to.
            tile = src[scrollRow][scrollCol + drawCol];
            if (layer == layerCount - 1) {
                graphics.setColor(0);
                graphics.setClip(col * cellSize, row * cellSize, tileWidth, tileHeight);
                graphics.fillRect(col * cellSize, row * cellSize, tileWidth, tileHeight);
            }

            if (tile != 0) {
                graphics.setClip(col * cellSize, row * cellSize, tileWidth, tileHeight);
                graphics.drawImage(tileset, col * cellSize - this.tileX[tile], row * cellSize - this.tileY[tile], Graphics.TOP | Graphics.LEFT);
            }

            col = (col + 1) % viewCols;
        }
    }

    private void drawRightColumn(Graphics graphics, short[][] src, int layer) {
        short tile = 0;

        for (int col = bufferCol, row = bufferRow, drawRow = 0; drawRow < viewRows && drawRow < mapRows; drawRow++) {
            // Map row scrollRow+k goes into buffer row (bufferRow+k) % viewRows of column
            // bufferCol.
            tile = src[scrollRow + drawRow][(scrollCol + viewCols) - 1];
            if (layer == layerCount - 1) {
                graphics.setColor(0);
                graphics.setClip(col * cellSize, row * cellSize, tileWidth, tileHeight);
                graphics.fillRect(col * cellSize, row * cellSize, tileWidth, tileHeight);
            }

            if (tile != 0) {
                graphics.setClip(col * cellSize, row * cellSize, tileWidth, tileHeight);
                graphics.drawImage(tileset, col * cellSize - this.tileX[tile], row * cellSize - this.tileY[tile], Graphics.TOP | Graphics.LEFT);
            }

            row = (row + 1) % viewRows;
        }

    }

    private void drawLeftColumn(Graphics graphics, short[][] src, int layer) {
        short tile = 0;

        for (int col = bufferCol, row = bufferRow, drawRow = 0; drawRow < viewRows && drawRow < mapRows; drawRow++) {
            // The new left column scrollCol goes into the slot that bufferCol now names.
            tile = src[drawRow + scrollRow][scrollCol];
            if (layer == layerCount - 1) {
                graphics.setColor(0);
                graphics.setClip(col * cellSize, row * cellSize, tileWidth, tileHeight);
                graphics.fillRect(col * cellSize, row * cellSize, tileWidth, tileHeight);
            }

            if (tile != 0) {
                graphics.setClip(col * cellSize, row * cellSize, tileWidth, tileHeight);
                graphics.drawImage(tileset, col * cellSize - this.tileX[tile], row * cellSize - this.tileY[tile], Graphics.TOP | Graphics.LEFT);
            }

            row = (row + 1) % viewRows;
        }

    }

    /**
     * Also zeroes the shared static scroll state; the three-slot layers array is kept, so load can
     * refill it.
     */
    public final void reset() {
        bufferRow = bufferCol = tileWidth = tileHeight = mapRows = mapCols = scrollCol = scrollRow = offsetX = offsetY = layerCount = 0;
        tileset = null;
        triggerMap = passMap = (short[][]) null;
        layers[0] = (short[][]) null;
        layers[1] = (short[][]) null;
        layers[2] = (short[][]) null;

        tileX = tileY = (int[]) null;

    }

    public final void load(String path) throws Exception{
        String mapBegin = "MapB";
        String mapEnd = "MapE";
        String passMapBegin = "PassMapB";
        String staticMapBegin = "StaticMapB";
        String triggerMapBegin = "TriggerMapB";
        String elementBegin = "ElementB";

        // The first tag must start with MapB, and tags are then read until one starts with MapE; a
        // tag that matches no prefix reads nothing further.
        DataInputStream dataInputStream = new DataInputStream(getClass().getResourceAsStream(path));
        String tag = dataInputStream.readUTF();

        if(tag.startsWith(mapBegin) == true){
            while(!(tag = dataInputStream.readUTF()).startsWith(mapEnd)){
                // ElementB must come before any layer, because readLayer sizes its arrays from
                // mapRows and mapCols.
                if(tag.startsWith(elementBegin)){
                    tileWidth = dataInputStream.readByte();
                    tileHeight = dataInputStream.readByte();

                    // the stored tile size is overridden
                    tileWidth = 24;
                    tileHeight = 24;
                    // Sizes are signed bytes grown by 2 for the border ring, so 20 by 15 becomes
                    // 22 by 17.
                    mapCols = dataInputStream.readByte();
                    mapRows = dataInputStream.readByte();

                    mapCols += 2;
                    mapRows += 2;

                    String tilesetPath = dataInputStream.readUTF();
                    
                    this.tileset = GraphicsUtil.loadImage("/game/" + tilesetPath);
                }else if(tag.startsWith(passMapBegin)){
                    this.readLayer(dataInputStream, 1);
                }else if(tag.startsWith(staticMapBegin)){
                    this.readLayer(dataInputStream, 0);
                }else if(tag.startsWith(triggerMapBegin)){
                    this.readLayer(dataInputStream, 2);
                }
            }

            dataInputStream.close();
        }else{
            throw new IllegalStateException("Map file error");
        }

        // Tiles are numbered from 1, row by row: a 72 by 48 tileset gives 3 by 2 = 6 tiles, and
        // tile 4 sits at x 0, y 24.
        int tileCount = (this.tileset.getWidth() / this.tileWidth) * (this.tileset.getHeight() / this.tileHeight);
        this.tileX = new int[tileCount + 1];
        this.tileY = new int[tileCount + 1];
        
        int index = 1;
        for(int y = 0; y < this.tileset.getHeight(); y += this.tileHeight){
            for(int x = 0; x < this.tileset.getWidth(); x += this.tileWidth, index++){
                this.tileX[index] = x;
                this.tileY[index] = y;
                
            }
        }
    }

    /**
     * Reads shorts only for interior cells; a 22 by 17 map reads 20 by 15 = 300 shorts per layer.
     */
    private final void readLayer(DataInputStream dataInputStream, int layerType) throws Exception{
        if(layerType == 1){
            this.passMap = new short[mapRows][mapCols];

            int tile = 0;
            for(int i = 0; i < mapRows; i++){
                for(int j = 0; j < mapCols; j++, tile = 0){

                    if((i != 0 && j != 0 && i != mapRows - 1) && j != mapCols - 1)
                        tile = dataInputStream.readShort();

                    this.passMap[i][j] = (short) tile;
                }
            }
        }else if(layerType == 0){
            short[][] layer = new short[mapRows][mapCols];

            int tile = 0;
            for(int i = 0; i < mapRows; i++){
                for(int j = 0; j < mapCols; j++, tile = 0){

                    if((i != 0 && j != 0 && i != mapRows - 1) && j != mapCols - 1)
                        tile = dataInputStream.readShort();

                    layer[i][j] = (short) tile;
                }
            }

            this.layers[this.layerCount++] = layer;
        }else if(layerType == 2){
            this.triggerMap = new short[mapRows][mapCols];

            int tile = 0;
            for(int i = 0; i < mapRows; i++){
                for(int j = 0; j < mapCols; j++, tile = 0){

                    if((i != 0 && j != 0 && i != mapRows - 1) && j != mapCols - 1)
                        tile = dataInputStream.readShort();
                    else
                        tile = -1;

                    this.triggerMap[i][j] = (short) tile;
                }
            }
        }
    }
}
