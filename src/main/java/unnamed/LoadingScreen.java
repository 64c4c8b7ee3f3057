/*
 * Shows a loading frame while one screen is swapped for another through the static previous,
 * current and pending screen slots of GameCanvas. Each update counts a tick. On the third tick the
 * previous screen is released. After that, the pending screen's advance() is polled every tick
 * until it returns true, and the next paint makes it current. advance() on this screen resets its
 * counters and loads its image, so one instance can serve each switch.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen extends BaseScreen {
	private boolean previousReleased = false;
	private boolean readyToSwitch = false;
	public Image loadingImage = null;
	public int progress = 0;

	public LoadingScreen(GameCanvas host) { this.canvas = host; }

	public final boolean advance() {
		progress = 0;
		readyToSwitch = false;
		previousReleased = false;
		loadingImage = GraphicsUtil.loadImage("/loading.png");
		return true;
	}

	public final void keyPressed(int key) {}
	public final void keyReleased(int key) {}
	public final void pointerEvent(int x, int y) {}
	public final void release() {}

	public final void paint(Graphics g) {
		if (GameConfig.loadingStyle == 0) {
			g.drawImage(loadingImage, 0, 0, 0);
			g.setColor(6629888);
			// The bar grows 8 pixels per tick from x = 33; after 10 ticks it fills 80 pixels, and
			// both lines end at the same right edge, 32 + 80 = 112.
			g.fillRect(33, 279, progress * 8, 6);
			g.setColor(16764016);
			g.drawLine(33, 280, 32 + progress * 8, 280);
			g.setColor(16729088);
			g.drawLine(33, 283, 32 + progress * 8, 283);
		} else if (GameConfig.loadingStyle == 1) {
			g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
			g.setColor(0);
			g.fillRect(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
		} else {
			g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
			g.setColor(-1);
			g.fillRect(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
		}
		// The pending screen has finished loading: make it current.
		if (readyToSwitch) {
			readyToSwitch = false;
			previousReleased = false;
			loadingImage = null;
			progress = 0;
			// The swap happens only here, so the loading frame is painted once more after the
			// pending screen finishes advancing.
			GameCanvas.currentScreen = GameCanvas.pendingScreen;
			GameCanvas.pendingScreen = null;
		}
	}

	public final void update() {
		progress++;
		// On the third tick the previous screen is released; afterwards the pending one is started.
		if (progress == 3 && !previousReleased) {
			previousReleased = true;
			KeyMapper.keyFlags = 0;
			if (GameCanvas.previousScreen != null) {
				GameCanvas.previousScreen.release();
				GameCanvas.previousScreen = null;
				System.gc();
			}
		} else if (previousReleased && GameCanvas.pendingScreen != null && GameCanvas.pendingScreen.advance()) {
			readyToSwitch = true;
		}
	}
}
