/*
 * Cuts one sheet image into a grid of equal frames and animates it through a sequence array that
 * maps each playback position to a frame index. setImage builds the per-frame pixel origins and,
 * unless a custom sequence is set, an identity sequence. setSequence or setSequenceForType can
 * replace that sequence, setFrameIndex and nextFrame move sequencePos through it, and paint clips
 * to one frame and draws the shifted sheet. A bounds rectangle, relative to the inherited x and y,
 * drives the overlap tests and the map-cell lookup in findTile. Static tables supply ready-made
 * sequences for callers to pass to setSequence.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite that draws its frames from a single Image sheet.
 */
public class FrameSprite extends Box {

    public Image image;
    public SpriteSheet spriteSheet = null;
    public int sequenceIndex = 0;
    public int frameCount = 0;
    /**
     * Top-left pixel of each frame inside the sheet, indexed by frame number; setImage fills them
     * row by row, left to right.
     */
    public int[] frameX, frameY;
    public int frameWidth, frameHeight;
    /**
     * Maps playback position to frame index; sequencePos indexes this array, and its entries index
     * frameX and frameY.
     */
    public int[] sequence;
    public int sequencePos;
    /**
     * When true, setImage keeps the current sequence instead of rebuilding the identity order.
     */
    private boolean customSequence;
    /**
     * Left, top, right and bottom edges relative to x and y, so entries 2 and 3 are edges rather
     * than a width and a height.
     */
    public int[] bounds = null;
    public int stepSize = 12;
    public static int[] singleFrameSequence = new int[] { 0 };

    /**
     * After this, paint, nextFrame, getRow and the collision and tile methods dereference null
     * arrays, so an image and a sequence must be set again before the sprite is reused.
     */
    public final void clearBuffers() {
        image = null;
        frameX = null;
        frameY = null;
        sequence = null;
        bounds = null;
    }

    /**
     * Row r cycles frames 3r, 3r+1 and 3r+2, with each entry repeated so that a frame stays for
     * two nextFrame steps.
     */
    public static int[][] npcWalkSequences = new int[][] {
        new int[]{ 0, 0, 1, 1, 0, 0, 2, 2 },
        new int[]{ 3, 3, 4, 4, 3, 3, 5, 5 },
        new int[]{ 6, 6, 7, 7, 6, 6, 8, 8 },
        new int[]{ 9, 9, 10, 10, 9, 9, 11, 11 }
    };

    public static int[] pingPongSequence = new int[] { 0, 1, 2, 3, 3, 2, 1, 0 };

    public static int[] pathSteps = new int[] {
        1, 2, 1, 2, 3, 4, 5, 6, 0, 0, 0, 0, 0
    };

    /**
     * Holds the same rows as npcWalkSequences, with rows 0 and 1 swapped and rows 2 and 3 swapped.
     */
    public static int[][] npcBackwardSequences = new int[][] {
        new int[]{ 3, 3, 4, 4, 3, 3, 5, 5 },
        new int[]{ 0, 0, 1, 1, 0, 0, 2, 2 },
        new int[]{ 9, 9, 10, 10, 9, 9, 11, 11 },
        new int[]{ 6, 6, 7, 7, 6, 6, 8, 8 }
    };

    /**
     * Row r cycles 4r, 4r+1, 4r, 4r+2, so frame 4r comes back between the two other frames.
     */
    public static int[][] monsterWalkSequences = new int[][] {
        new int[]{ 0, 1, 0, 2 },
        new int[]{ 4, 5, 4, 6 },
        new int[]{ 8, 9, 8, 10 },
        new int[]{ 12, 13, 12, 14 }
    };

    /**
     * Rows step by five frames: row r uses b, b+1, b+2, b+1 with b = 5r+1.
     */
    public static int[][] playerWalkSequences = new int[][] {
        new int[]{ 1, 2, 3, 2 },
        new int[]{ 6, 7, 8, 7 },
        new int[]{ 11, 12, 13, 12 },
        new int[]{ 16, 17, 18, 17 }
    };

    /**
     * Each row repeats one frame that sits just before the start of the paired playerWalkSequences
     * row, with rows swapped in pairs; for example, row 0 holds 5, one below row 1's first frame
     * 6.
     */
    public static int[][] playerBackwardFrames = new int[][] {
        new int[]{ 5, 5, 5, 5 },
        new int[]{ 0, 0, 0, 0 },
        new int[]{ 15, 15, 15, 15 },
        new int[]{ 10, 10, 10, 10 }
    };

    /**
     * Creates a sprite from sprite sheet or image w/ dimensions.
     */
    public FrameSprite(SpriteSheet sSheet, Image img, int frameW, int frameH) {
        super(frameW, frameH);
        // On the sheet path, frameX, frameY and sequence stay null and frameWidth and frameHeight
        // stay 0, so setSequenceForType has to run before any frame call.
        if (sSheet != null) {
            image = img;
            spriteSheet = sSheet;
        } else if (img != null) {
            // The image must divide exactly into frames: a 48x32 image with 16x16 frames passes,
            // while a 50x32 image throws.
            if (frameW < 1 || frameH < 1
                || img.getWidth() % frameW != 0
                || img.getHeight() % frameH != 0) {
                throw new IllegalArgumentException();
            }
            setImage(img, frameW, frameH, false);
        }
        // With the origin at 0, the right and bottom edges equal the frame width and height, so
        // the box covers the whole frame.
        bounds = new int[]{ 0, 0, frameW, frameH };
    }

    public final void setFrameIndex(int frameIdx) {
        // An out-of-range index falls back to position 0 instead of throwing; sequence must
        // already be non-null.
        if (frameIdx < 0 || frameIdx >= sequence.length) {
            sequencePos = 0;
        } else {
            sequencePos = frameIdx;
        }
    }

    /**
     * Counts sequence entries, which can differ from frameCount once a custom sequence is set.
     */
    public final int getFrameCount() {
        return sequence.length;
    }

    public final boolean nextFrame() {
        // Wraps to 0 after the last entry. With length 4, moving from 2 to 3 returns true, and the
        // next call returns to 0 and returns false.
        sequencePos = ++sequencePos % sequence.length;
        return (sequencePos == sequence.length - 1) ? true : false;
    }

    public final int getRow() {
        // Converts the frame's pixel origin to a sheet row; for example, frameY 32 with
        // frameHeight 16 gives row 2.
        return frameY[sequence[sequencePos]] / frameHeight;
    }

    public void paint(Graphics g) {
        if (g == null) {
            throw new NullPointerException();
        }
        if (visible) {
            // The clip exposes only the frame-sized area, and the whole sheet is drawn shifted so
            // the current frame lands at x, y; the clip is left at that rectangle afterwards.
            g.setClip(x, y, frameWidth, frameHeight);
            g.drawImage(image, x - frameX[sequence[sequencePos]],
                y - frameY[sequence[sequencePos]],
                Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void setSequence(int[] seq) {
        int i = 0;
        // A null argument restores the identity order 0 to frameCount-1 and clears customSequence,
        // so a later setImage rebuilds it.
        if (seq == null) {
            sequencePos = 0;
            customSequence = false;
            sequence = new int[frameCount];
            for (; i < sequence.length; i++) {
                sequence[i] = i;
            }
            return;
        }
        if (seq.length < 1) {
            throw new IllegalArgumentException();
        }
        // Every entry is checked against the current frameCount before anything is changed, so a
        // failed call leaves the old sequence in place.
        for (i = 0; i < seq.length; i++) {
            if (seq[i] < 0 || seq[i] >= frameCount) {
                throw new ArrayIndexOutOfBoundsException();
            }
        }
        customSequence = true;
        sequence = new int[seq.length];
        // The sequence is copied, so later changes to the caller's array don't affect playback.
        System.arraycopy(seq, 0, sequence, 0, seq.length);
        sequencePos = 0;
    }

    public final void setSequenceForType(int[] seq, int newSequenceIndex) {
        int i = 0;
        if (spriteSheet != null) {
            sequenceIndex = newSequenceIndex;
            customSequence = true;
            // With a sheet, seq is ignored; the frame count comes from the chosen animation, and
            // the sequence is simply 0 to length-1.
            frameCount = spriteSheet.animations[newSequenceIndex].length;
            sequence = new int[frameCount];
            for (; i < sequence.length; i++) {
                sequence[i] = i;
            }
            sequencePos = 0;
        } else if (seq == null) {
            sequencePos = 0;
            customSequence = false;
            sequence = new int[frameCount];
            for (; i < sequence.length; i++) {
                sequence[i] = i;
            }
        } else {
            if (seq.length < 1) {
                throw new IllegalArgumentException();
            }
            for (i = 0; i < seq.length; i++) {
                if (seq[i] < 0 || seq[i] >= frameCount) {
                    throw new ArrayIndexOutOfBoundsException();
                }
            }
            customSequence = true;
            sequence = new int[seq.length];
            System.arraycopy(seq, 0, sequence, 0, seq.length);
            sequencePos = 0;
        }
    }

    public final void setBounds(int xPos, int yPos, int width, int height) {
        bounds[0] = xPos;
        bounds[1] = yPos;
        // Width and height are turned into right and bottom edges so the collision tests can
        // compare edges directly.
        bounds[2] = xPos + width;
        bounds[3] = yPos + height;
    }

    /**
     * Returns the first map cell under the bounds whose value differs from emptyValue, or 0.
     */
    public final int findTile(short[][] cells, int cellWidth, int cellHeight, int emptyValue, int offsetX, int offsetY) {
        // Box edges plus offsets are converted to inclusive cell ranges; for example, y=40, bounds
        // 0 to 16 and cellHeight 16 scan rows 2 and 3, because an edge on a cell boundary also
        // takes the next cell.
        for (int j = (this.y + offsetY + bounds[1]) / cellHeight,
            lastRow = (this.y + offsetY + bounds[3]) / cellHeight,
            lastCol = (this.x + offsetX + bounds[2]) / cellWidth; j <= lastRow; ++j) {
            for (int i = (this.x + offsetX + bounds[0]) / cellWidth; i <= lastCol; ++i) {
                // Rows are scanned top to bottom and cells left to right, so the first non-empty
                // cell in that order wins; an all-empty area also gives 0.
                if (cells[j][i] != emptyValue) {
                    return cells[j][i];
                }
            }
        }
        return 0;
    }

    public final boolean collidesWith(FrameSprite sprite) {
        if (!sprite.visible || !visible) {
            return false;
        }
        // The other sprite's box is stretched 10 pixels up and 10 down, so vertical near-misses
        // within that margin still count as hits.
        if (rectsOverlap(x + bounds[0], y + bounds[1], x + bounds[2],
            y + bounds[3], sprite.x + sprite.bounds[0],
            sprite.y + sprite.bounds[1] - 10,
            sprite.x + sprite.bounds[2], sprite.y
            + sprite.bounds[3] + 10)) {
            return true;
        }
        return false;
    }

    public final boolean collidesWithOffset(FrameSprite sprite, int offsetX, int offsetY) {
        if (!sprite.visible || !visible) {
            return false;
        }
        // This sprite's box is shifted 24 pixels right, and the other sprite's box is moved by the
        // given offsets, before the test.
        if (rectsOverlap(x + bounds[0] + 24, y + bounds[1], x
            + bounds[2] + 24,
            y + this.bounds[3],
            sprite.x + offsetX + sprite.bounds[0],
            sprite.y + offsetY + sprite.bounds[1],
            sprite.x + offsetX + sprite.bounds[2],
            sprite.y + offsetY + sprite.bounds[3])) {
            return true;
        }
        return false;
    }

    public final void setImage(Image img, int frameW, int frameH, boolean keepSequence) {
        int sheetWidth = img.getWidth();
        int sheetHeight = img.getHeight();
        // Integer division sets the grid; a 48x32 sheet with 16x16 frames gives 3 columns and 2
        // rows, so 6 frames, with frame 4 at (16,16).
        int cols = sheetWidth / frameW;
        int rows = sheetHeight / frameH;
        image = img;
        frameWidth = frameW;
        frameHeight = frameH;
        frameCount = cols * rows;
        frameX = new int[frameCount];
        frameY = new int[frameCount];
        // Passing keepSequence keeps the current position, so playback continues after the image
        // is swapped.
        if (!keepSequence) {
            sequencePos = 0;
        }
        if (!customSequence) {
            sequence = new int[frameCount];
        }
        int frameIdx = 0;
        int posY = 0;
        for (; posY < sheetHeight; posY += frameH) {
            int posX = 0;
            while (posX < sheetWidth) {
                frameX[frameIdx] = posX;
                frameY[frameIdx] = posY;
                if (!customSequence) {
                    sequence[frameIdx] = frameIdx;
                }
                frameIdx++;
                posX += frameW;
            }
        }
    }

    private static boolean rectsOverlap(int left1, int top1, int right1, int bottom1,
        int left2, int top2, int right2, int bottom2) {
        // The comparisons are strict, so boxes that only touch do not overlap; with right1 = 16
        // and left2 = 16 the result is false.
        if (left2 < right1 && top2 < bottom1 && right2 > left1 && bottom2 > top1) {
            return true;
        }
        return false;
    }
}
