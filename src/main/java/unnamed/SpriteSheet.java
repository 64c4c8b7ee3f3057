/*
 * Loads sprite data for a name from two resources: name + "Head.bin" holds the piece rectangles on
 * the sheet image, and name + ".bin" holds frames built from pieces plus animation sequences of
 * frame indices. It then draws a frame by clipping each piece out of a shared image. If the header
 * fails to load, the constructor returns early and frames and animations stay null. Both draw
 * methods need all three arrays loaded.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {

    public SpriteSheet(String name) {
        this.animations = (short[][]) null;
        this.pieceRects = (short[][]) null;
        this.frames = (short[][][]) null;
        // pieceRects was just set to null, so the header is loaded every time.
        if (pieceRects == null) {
            if (loadHeaders(name) == false) {
                return;
            }
        }

        // Layout: a short frame count, then for each frame a short piece count and, per piece,
        // three shorts (piece index, x offset, y offset) and two bytes. Next come a short
        // animation count and, per animation, a short length and that many frame indices. An
        // exception is printed and leaves the arrays partly filled.
        DataInputStream dis = new DataInputStream((new Object()).getClass().getResourceAsStream("/game/" + name + ".bin"));
        try {
            frames = new short[dis.readShort()][][];
            for (int i = 0; i < frames.length; i++) {
                frames[i] = new short[dis.readShort()][5];
                for (int j = 0; j < frames[i].length; j++) {
                    frames[i][j][0] = dis.readShort();
                    frames[i][j][1] = dis.readShort();
                    frames[i][j][2] = dis.readShort();
                    // These two values are read as signed bytes and widened to short.
                    frames[i][j][3] = dis.readByte();
                    frames[i][j][4] = dis.readByte();
                }
            }
            animations = new short[dis.readShort()][];
            for (int i = 0; i < animations.length; i++) {
                animations[i] = new short[dis.readShort()];
                for (int j = 0; j < animations[i].length; j++) {
                    animations[i][j] = dis.readShort();
                }
            }
            dis.close();
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Header layout: a short count, then four shorts per piece. Entries 0 and 1 are the piece's
     * origin on the sheet and entries 2 and 3 are its width and height, as drawFrame uses them.
     * Any failure sets pieceRects to null and returns false.
     */
    private boolean loadHeaders(String name) {
        try {
            DataInputStream headerDis = new DataInputStream((new Object()).getClass().getResourceAsStream("/game/" + name + "Head.bin"));
            pieceRects = new short[headerDis.readShort()][4];
            for (int i = 0; i < pieceRects.length; i++) {
                pieceRects[i][0] = headerDis.readShort();
                pieceRects[i][1] = headerDis.readShort();
                pieceRects[i][2] = headerDis.readShort();
                pieceRects[i][3] = headerDis.readShort();
            }
            headerDis.close();
            System.gc();
        } catch (Exception ex) {
            pieceRects = (short[][]) null;
            System.gc();
            return false;
        }
        return true;
    }

    /**
     * animations[sequenceIndex][sequencePos] picks a frame. Each piece clips a rectangle of the
     * piece's size at the position plus the piece offset, then draws the whole bitmap shifted back
     * by the piece origin so that only that region shows. For example, with x=10, offset (4,2) and
     * origin (32,16), the clip starts at x 22 and the image is drawn at x -10 and y-14. The clip
     * is left set afterwards.
     */
    public final void drawFrame(Graphics g, int x, int y, int sequenceIndex, int sequencePos, Image bitmap) {
        x += 8;

        for (int i = 0; i < frames[animations[sequenceIndex][sequencePos]].length; i++) {
            g.setClip(x + frames[animations[sequenceIndex][sequencePos]][i][1], y + frames[animations[sequenceIndex][sequencePos]][i][2], pieceRects[frames[animations[sequenceIndex][sequencePos]][i][0]][2], pieceRects[frames[animations[sequenceIndex][sequencePos]][i][0]][3]);
            g.drawImage(bitmap, x + frames[animations[sequenceIndex][sequencePos]][i][1] - pieceRects[frames[animations[sequenceIndex][sequencePos]][i][0]][0], y + frames[animations[sequenceIndex][sequencePos]][i][2] - pieceRects[frames[animations[sequenceIndex][sequencePos]][i][0]][1], 0);
        }
    }

    /**
     * Same drawing as drawFrame, but without the 8-pixel shift to the right.
     */
    public final void drawFrameAt(Graphics g, int x, int y, int sequenceIndex, int sequencePos, Image bitmap) {
        for (int i = 0; i < frames[animations[sequenceIndex][sequencePos]].length; i++) {
            g.setClip(x + frames[animations[sequenceIndex][sequencePos]][i][1], y + frames[animations[sequenceIndex][sequencePos]][i][2], pieceRects[frames[animations[sequenceIndex][sequencePos]][i][0]][2], pieceRects[frames[animations[sequenceIndex][sequencePos]][i][0]][3]);
            g.drawImage(bitmap, x + frames[animations[sequenceIndex][sequencePos]][i][1] - pieceRects[frames[animations[sequenceIndex][sequencePos]][i][0]][0], y + frames[animations[sequenceIndex][sequencePos]][i][2] - pieceRects[frames[animations[sequenceIndex][sequencePos]][i][0]][1], 0);
        }
    }
    
    public short[][] pieceRects = (short[][]) null;
    public short[][][] frames = (short[][][]) null;
    public short[][] animations = (short[][]) null;
}
