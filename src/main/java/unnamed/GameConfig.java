package unnamed;

public final class GameConfig {
    public static int[] palette = {12686955, 5723992, 2368570, 9496212, 7843324, 16417673, 3417119, 9462620, 2497048, 920843, 10535643, 3974143, 1458586, 2780568, 5066628, 4413540, 536831, 4176895, 16174165, 15178007};
    public static boolean soundEnabled = true;
    public static int difficulty = 1;
    public static int score = 0;
    public static int stage = 1;
    public static SoundPlayer controller = null;
    public static boolean pausedByUser = false;
    public static boolean gameOver = false;
    public static int lives = 0;
    public static int timer = 0;
    public static int speed = 158;
    public static boolean bonusActive = false;
    public static boolean dirty = false;
    public static byte mode = 0;
    public static boolean musicOn = true;
    public static boolean debugMode = false;
}
