package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {

    public SpriteSheet(String name) {
        this.frameIndex = (short[][]) null;
        this.headers = (short[][]) null;
        this.frames = (short[][][]) null;
        if (headers == null) {
            if (loadHeaders(name) == false) {
                return;
            }
        }

        DataInputStream dis = new DataInputStream((new Object()).getClass().getResourceAsStream("/game/" + name + ".bin"));
        try {
            frames = new short[dis.readShort()][][];
            for (int i = 0; i < frames.length; i++) {
                frames[i] = new short[dis.readShort()][5];
                for (int j = 0; j < frames[i].length; j++) {
                    frames[i][j][0] = dis.readShort();
                    frames[i][j][1] = dis.readShort();
                    frames[i][j][2] = dis.readShort();
                    frames[i][j][3] = dis.readByte();
                    frames[i][j][4] = dis.readByte();
                }
            }
            frameIndex = new short[dis.readShort()][];
            for (int i = 0; i < frameIndex.length; i++) {
                frameIndex[i] = new short[dis.readShort()];
                for (int j = 0; j < frameIndex[i].length; j++) {
                    frameIndex[i][j] = dis.readShort();
                }
            }
            dis.close();
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean loadHeaders(String name) {
        try {
            DataInputStream headerDis = new DataInputStream((new Object()).getClass().getResourceAsStream("/game/" + name + "Head.bin"));
            headers = new short[headerDis.readShort()][4];
            for (int i = 0; i < headers.length; i++) {
                headers[i][0] = headerDis.readShort();
                headers[i][1] = headerDis.readShort();
                headers[i][2] = headerDis.readShort();
                headers[i][3] = headerDis.readShort();
            }
            headerDis.close();
            System.gc();
        } catch (Exception ex) {
            headers = (short[][]) null;
            System.gc();
            return false;
        }
        return true;
    }

    public final void drawFrame(Graphics g, int x, int y, int sequenceIndex, int sequencePos, Image bitmap) {
        x += 8;

        for (int i = 0; i < frames[frameIndex[sequenceIndex][sequencePos]].length; i++) {
            g.setClip(x + frames[frameIndex[sequenceIndex][sequencePos]][i][1], y + frames[frameIndex[sequenceIndex][sequencePos]][i][2], headers[frames[frameIndex[sequenceIndex][sequencePos]][i][0]][2], headers[frames[frameIndex[sequenceIndex][sequencePos]][i][0]][3]);
            g.drawImage(bitmap, x + frames[frameIndex[sequenceIndex][sequencePos]][i][1] - headers[frames[frameIndex[sequenceIndex][sequencePos]][i][0]][0], y + frames[frameIndex[sequenceIndex][sequencePos]][i][2] - headers[frames[frameIndex[sequenceIndex][sequencePos]][i][0]][1], 0);
        }
    }

    public final void drawFrameAt(Graphics g, int x, int y, int sequenceIndex, int sequencePos, Image bitmap) {
        for (int i = 0; i < frames[frameIndex[sequenceIndex][sequencePos]].length; i++) {
            g.setClip(x + frames[frameIndex[sequenceIndex][sequencePos]][i][1], y + frames[frameIndex[sequenceIndex][sequencePos]][i][2], headers[frames[frameIndex[sequenceIndex][sequencePos]][i][0]][2], headers[frames[frameIndex[sequenceIndex][sequencePos]][i][0]][3]);
            g.drawImage(bitmap, x + frames[frameIndex[sequenceIndex][sequencePos]][i][1] - headers[frames[frameIndex[sequenceIndex][sequencePos]][i][0]][0], y + frames[frameIndex[sequenceIndex][sequencePos]][i][2] - headers[frames[frameIndex[sequenceIndex][sequencePos]][i][0]][1], 0);
        }
    }
    
    public short[][] headers = (short[][]) null;
    public short[][][] frames = (short[][][]) null;
    public short[][] frameIndex = (short[][]) null;
}
