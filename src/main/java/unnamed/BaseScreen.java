/*
 * Contract every screen implements: drawing, per-tick update, key and pointer input, cleanup, and
 * staged setup through advance and the shared frameCount.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen {
	public GameCanvas canvas = null;
	public int frameCount = 0;
	public abstract void paint(Graphics g);
	public abstract void update();
	public abstract void keyPressed(int key);
	public abstract void keyReleased(int key);
	public abstract void pointerEvent(int x, int y);
	public abstract void release();
	public abstract boolean advance();
}
