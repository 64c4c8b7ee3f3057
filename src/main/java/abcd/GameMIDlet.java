/*
 * Starts the game: the constructor first reads screen width, height and a debug flag from a
 * bundled resource into ScreenMetrics and GameConfig, then builds the canvas and gets the display,
 * and finally picks GameConfig.mode and wideScreen from the screen size. The configuration has to be
 * loaded first because setDeviceProfile reads the parsed dimensions. startApp only shows the
 * canvas, and pause and destroy do nothing.
 */
package abcd;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameConfig;
import unnamed.ScreenMetrics;

public class GameMIDlet extends MIDlet {
    private GameCanvas canvas = null; //GameCanvas类变量
    private Display display = null; //显示对象

    public GameMIDlet() { //GameMidlet类的构造函数

        loadConfig(); //读取屏幕配置

        canvas=new GameCanvas(this); //建立画布对象

        display=Display.getDisplay(this); //获取显示对象

        setDeviceProfile(); //设置基础设备参数
    }

    public void startApp() {
        display.setCurrent(canvas); //显示GameCanvas
    }

    public void destroyApp(boolean unconditional) {
    }

    public void pauseApp() {
    }

    /**
     * Skips 20 bytes, then reads a UTF string laid out as three width digits, a fourth character
     * that is "-" for debug mode, and the height. For example, "176_220" gives width 176, debug
     * off, height 220 and centre (88, 110). The width must be exactly three digits. Parse errors
     * are not caught here, IO errors are only printed, and the stream is closed in every case.
     */
    private static void loadConfig() { //读取屏幕配置
        String screenSpec,versionInfo; //字符串screenSpec,versionInfo
        Object obj = new Object(); //建立obj对象
        Class objectClass = obj.getClass();//获取obj的class对象赋给objectClass
        InputStream in = objectClass.getResourceAsStream("/scnb.png"); //读取字节流
        DataInputStream dis=new DataInputStream(in); //建立数据流对象
        try {
            dis.skip(20L); //跳过前20个字节
            screenSpec=dis.readUTF(); //读取screenSpec
            ScreenMetrics.screenWidth=Integer.parseInt(screenSpec.substring(0, 3)); //前3位为屏幕宽
            screenSpec.substring(3, 4).equals("_");
            GameConfig.debugMode = screenSpec.substring(3, 4).equals("-"); //第4位是否为"-"
            ScreenMetrics.screenHeight=Integer.parseInt(screenSpec.substring(4, screenSpec.length())); //其余为屏幕高
            ScreenMetrics.centerX = ScreenMetrics.screenWidth>>1; //屏幕中心x
            ScreenMetrics.centerY = ScreenMetrics.screenHeight>>1; //屏幕中心y
            dis.readUTF(); //跳过
            versionInfo=dis.readUTF(); //读取versionInfo
            new StringBuffer().append(versionInfo.substring(0, 1)).append(".").append(versionInfo.substring(1, 2)).toString();
            versionInfo.substring(2, 3).equals("1");
            versionInfo.substring(3, versionInfo.length());
            dis.readInt();
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Width 176 gives mode 2 at height 220 and mode 1 at heights up to 208, and leaves mode
     * unchanged above 208. Widths 208 and 240 give modes 3 and 0, and other widths leave mode
     * unchanged. wideScreen is true only for width 240.
     */
    private static void setDeviceProfile() { //设置设备基础参数
    	GameConfig.wideScreen=ScreenMetrics.screenWidth==240; //屏幕宽是否为240
        if(ScreenMetrics.screenWidth==176)//设备参数mode
            if(ScreenMetrics.screenHeight==220) {
                GameConfig.mode=2;  
                return; 
            } else if(ScreenMetrics.screenHeight>208) {
                return;  
            } else {
                GameConfig.mode=1;  
                return; 
            }
        if (ScreenMetrics.screenWidth==208)
            GameConfig.mode=3;
        else if (ScreenMetrics.screenWidth==240)
            GameConfig.mode=0;  
    }


}
