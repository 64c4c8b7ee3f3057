/*
 * Holds global mutable settings as static fields that any class can read or change. GameCanvas
 * reads debugMode, musicEnabled and musicPlayer to decide whether to start or stop music.
 */
package unnamed;

public final class GameConfig {
    public static int[] palette = {12686955, 5723992, 2368570, 9496212, 7843324, 16417673, 3417119, 9462620, 2497048, 920843, 10535643, 3974143, 1458586, 2780568, 5066628, 4413540, 536831, 4176895, 16174165, 15178007};
    public static boolean soundEnabled = true;
    public static int mapId = 1;
    public static int entranceIndex = 0;
    public static int previousMapId = 1;
    public static SoundPlayer musicPlayer = null;
    public static boolean musicEnabled = false;
    public static boolean continueFromSave = false;
    public static int saveSlot = 0;
    public static int loadingStyle = 0;
    public static int playAreaHeight = 158;
    public static boolean bonusActive = false;
    public static boolean wideScreen = false;
    public static byte mode = 0;
    public static boolean portraitsOn = true;
    public static boolean debugMode = false;
}
