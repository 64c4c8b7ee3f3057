/*
 * Runs a background loop that, while the canvas is visible, paints the current screen into an
 * off-screen image, copies it to the display, then updates the screen, sleeping so that each pass
 * takes at least frameDelay milliseconds. Key and pointer input goes to currentScreen unless the
 * canvas is paused. Key presses and releases also go to KeyMapper. Hiding the canvas pauses it and
 * stops music, and the next press unpauses it and restarts the music. Clearing running ends the
 * loop, which then calls notifyDestroyed on the MIDlet.
 */
package unnamed;

import abcd.GameMIDlet;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas
        implements Runnable {

    public GameCanvas(GameMIDlet midlet) {
        this.loadingScreen = null;
        this.gameThread = null;
        this.backGraphics = null;
        this.midlet = null;
        this.visible = false;
        this.paused = false;
        this.frameDelay = 80;
        this.running = false;
        this.midlet = midlet;
        loadingScreen = new LoadingScreen(this);
        currentScreen = new SplashScreen(this);
        currentScreen.advance();
        // The back buffer is created before the thread starts, so drawScreen never runs with a
        // null backGraphics.
        backGraphics = createBackBuffer();
        gameThread = new Thread(this);
        gameThread.start();
    }

    private void drawScreen() {
        if (!paused) {
            currentScreen.paint(backGraphics);
        }
    }

    private final void tickScreen() {
        if (!paused) {
            currentScreen.update();
        }
    }

    /**
     * A press while paused only unpauses and restarts music. That press is not forwarded to the
     * screen, so the key that dismisses the pause prompt has no effect in the game.
     */
    public final void keyPressed(int keyCode) {
        if (!paused) {
            currentScreen.keyPressed(keyCode);
            KeyMapper.press(keyCode);
            return;
        }
        paused = false;
        if ((!GameConfig.debugMode) && (GameConfig.musicEnabled) && (GameConfig.musicPlayer != null)) {
            GameConfig.musicPlayer.play();
        }
    }

    private void openUrl(String url) {
        try {
            midlet.platformRequest(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // running is cleared whether or not the request failed, so the loop ends and the MIDlet is
        // destroyed.
        running = false;
    }

    public final void openWebsite() {
        openUrl("http://www.studio.example");
    }

    public final void pointerPressed(int x, int y) {
        if (!paused) {
            currentScreen.pointerEvent(x, y);
            return;
        }
        paused = false;
        if ((!GameConfig.debugMode) && (GameConfig.musicEnabled) && (GameConfig.musicPlayer != null)) {
            GameConfig.musicPlayer.play();
        }
    }

    public final void keyReleased(int keyCode) {
        if (!paused) {
            currentScreen.keyReleased(keyCode);
            KeyMapper.release(keyCode);
        }
    }

    /**
     * loadingScreen becomes current and the target screen is kept in pendingScreen; the screen is
     * not swapped in here. Ids 3 and 9 both give a MainMenu, and an unlisted id such as 5 returns
     * loadingScreen itself.
     */
    public final void switchScreen(int screenId) {
        loadingScreen.advance();
        previousScreen = currentScreen;
        currentScreen = loadingScreen;
        pendingScreen = createScreen(screenId);
    }

    private BaseScreen createScreen(int screenId) {
        switch (screenId) {
            case 1:
                return new SplashScreen(this);
            case 3:
            case 9:
                return new MainMenu(this);
            case 4:
                return new GameScene(this);
            case 7:
                return new StoryScene(this);
            case 8:
                return new StoryScreen(this);
            default:
        }
        return loadingScreen;
    }

    public final void showNotify() {
        visible = true;
    }

    public final void hideNotify() {
        visible = false;
        paused = true;

        if ((!GameConfig.debugMode) && (GameConfig.musicEnabled) && (GameConfig.musicPlayer != null)) {
            GameConfig.musicPlayer.stop();
        }
    }

    public final void run() {
        running = true;
        long startFrame = 0L;
        long spentTime = 0L;
        while (running) {
            startFrame = System.currentTimeMillis();
            // While hidden, the loop still wakes about every 80 ms. Drawing comes before
            // tickScreen, so each shown frame reflects the state before that pass's update.
            if (visible) {
                drawScreen();
                flushFrame();
                tickScreen();
                frameCount += 1;
            }
            // For example, a pass that took 30 ms sleeps 50 ms, and a pass of 80 ms or more does
            // not sleep.
            if ((spentTime = System.currentTimeMillis() - startFrame) < frameDelay) {
                try {
                    Thread.sleep(frameDelay - spentTime);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        midlet.notifyDestroyed();
    }

    public final void stop() {
        running = false;
    }

    private Graphics createBackBuffer() {
        backImage = Image.createImage(ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
        return backImage.getGraphics();
    }

    private void flushFrame() {
        repaint(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
        // serviceRepaints waits until paint has copied backImage, so the next drawScreen does not
        // overwrite it during the copy. The clip is then reset to the full screen because screens
        // may leave it narrowed.
        serviceRepaints();
        backGraphics.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
    }

    public final void paint(Graphics g) {
        if (!this.paused) {
            g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
            g.setColor(16777215);
            // frameCount keeps rising while paused and visible, so the prompt is hidden on every
            // tenth frame and appears to blink.
            if (frameCount % 10 != 0) {
                g.drawString("按任意键继续", ScreenMetrics.centerX, ScreenMetrics.centerY, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }
    /**
     * The screen references are static and shared by every instance.
     */
    public static BaseScreen currentScreen = null;
    public static BaseScreen pendingScreen = null;
    public static BaseScreen previousScreen = null;
    public BaseScreen loadingScreen = null;
    private Thread gameThread = null;
    private Graphics backGraphics = null;
    private GameMIDlet midlet = null;
    private boolean visible = false;
    private boolean paused = false;
    private int frameDelay = 80;
    private boolean running = false;
    public static int frameCount = 0;
    private Image backImage = null;
}
