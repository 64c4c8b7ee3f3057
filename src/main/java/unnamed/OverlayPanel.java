/*
 * Draws a framed overlay panel around a stored rectangle, then labels it according to the current
 * map id. paint does nothing unless visible is set. Otherwise it draws nested outlines and, for
 * the listed maps, a blinking icon plus one to six copies of a label at anchors scaled from a
 * scaleX by scaleY grid into the panel. Other map ids get a centred hint text instead. release
 * drops the icon and requests garbage collection.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OverlayPanel {
	public boolean visible;
	private int x;
	private int y;
	private Image icon;
	private int width;
	private int height;
	private int iconAnchorX;
	private int iconAnchorY;
	private int textAX;
	private int textAY;
	private int textRadX;
	private int textRadY;
	private int textCX;
	private int textCY;
	private int textDX;
	private int textDY;
	private int textEX;
	private int textEY;
	private int textFX;
	private int textFY;
	private int scaleX;
	private int scaleY;

	public final void paint(Graphics g) {
		if (!visible) return;
		drawFrame(g);
		drawLabel(g);
	}

	private void drawFrame(Graphics g) {
		g.setColor(0);
		// Outlines go outside-in at margins of 5, 3 and 2 pixels; the fill comes before the last
		// outline so that border is not painted over.
		g.drawRect(x - 5, y - 5, width + 10, height + 10);
		g.setColor(10322788);
		g.drawRect(x - 3, y - 3, width + 6, height + 6);
		g.setColor(0);
		g.fillRect(x - 2, y - 2, width + 4, height + 4);
		g.setColor(13808002);
		g.drawRect(x - 2, y - 2, width + 4, height + 4);
	}

	private final void drawLabel(Graphics g) {
		// Offsets start at the fill's top-left corner. Text offsets on both axes scale against
		// width - 4, while the icon's vertical offset scales against availH - 8.
		int rawX = x - 2;
		int rawY = y - 2;
		int availH = height + 4;
		int mapId = GameConfig.mapId;
		String text;
		int drawX;
		int drawY;
		switch (mapId) {
			case 0:
				// The icon is skipped whenever frameCounter is a multiple of 8, so it blinks off
				// one frame in eight; it sits 10 pixels left and 6 up from its scaled anchor.
				if (GameScene.frameCounter % 8 != 0) {
					ImageDraw.drawFrameRow(g, icon, 0, 20, 13,
							rawX - 10 + scaleOffset(width - 4, iconAnchorX, scaleX),
							rawY - 6 + scaleOffset(availH - 8, iconAnchorY, scaleY));
				}
				g.setColor(-1);
				g.setFont(GraphicsUtil.font);
				// Each label gets 2 pixels of padding past its scaled anchor, and anchor 0 places
				// its top-left corner there.
				g.drawString("出口", rawX + scaleOffset(width - 4, textAX, scaleX) + 2, rawY + scaleOffset(width - 4, textAY, scaleY) + 2, 0);
				g.drawString("出口", rawX + scaleOffset(width - 4, textRadX, scaleX) + 2, rawY + scaleOffset(width - 4, textRadY, scaleY) + 2, 0);
				drawX = rawX + scaleOffset(width - 4, textCX, scaleX) + 2;
				drawY = rawY + scaleOffset(width - 4, textCY, scaleY) + 2;
				text = "出口";
				g.drawString(text, drawX, drawY, 0);
				break;
			case 1:
			case 10:
			case 11:
			case 12:
			case 13:
				if (GameScene.frameCounter % 8 != 0) {
					ImageDraw.drawFrameRow(g, icon, 0, 20, 13,
							rawX - 10 + scaleOffset(width - 4, iconAnchorX, scaleX),
							rawY - 6 + scaleOffset(availH - 8, iconAnchorY, scaleY));
				}
				g.setColor(-1);
				g.setFont(GraphicsUtil.font);
				g.drawString("出口", rawX + scaleOffset(width - 4, textAX, scaleX) + 2, rawY + scaleOffset(width - 4, textAY, scaleY) + 2, 0);
				drawX = rawX + scaleOffset(width - 4, textRadX, scaleX) + 2;
				drawY = rawY + scaleOffset(width - 4, textRadY, scaleY) + 2;
				text = "出口";
				g.drawString(text, drawX, drawY, 0);
				break;
			case 7:
				if (GameScene.frameCounter % 8 != 0) {
					ImageDraw.drawFrameRow(g, icon, 0, 20, 13,
							rawX - 10 + scaleOffset(width - 4, iconAnchorX, scaleX),
							rawY - 6 + scaleOffset(availH - 8, iconAnchorY, scaleY));
				}
				g.setColor(-1);
				g.setFont(GraphicsUtil.font);
				g.drawString("出口", rawX + scaleOffset(width - 4, textAX, scaleX) + 2, rawY + scaleOffset(width - 4, textAY, scaleY) + 2, 0);
				g.drawString("出口", rawX + scaleOffset(width - 4, textRadX, scaleX) + 2, rawY + scaleOffset(width - 4, textRadY, scaleY) + 2, 0);
				g.drawString("出口", rawX + scaleOffset(width - 4, textCX, scaleX) + 2, rawY + scaleOffset(width - 4, textCY, scaleY) + 2, 0);
				g.drawString("出口", rawX + scaleOffset(width - 4, textDX, scaleX) + 2, rawY + scaleOffset(width - 4, textDY, scaleY) + 2, 0);
				g.drawString("出口", rawX + scaleOffset(width - 4, textEX, scaleX) + 2, rawY + scaleOffset(width - 4, textEY, scaleY) + 2, 0);
				drawX = rawX + scaleOffset(width - 4, textFX, scaleX) + 2;
				drawY = rawY + scaleOffset(width - 4, textFY, scaleY) + 2;
				text = "出口";
				g.drawString(text, drawX, drawY, 0);
				break;
			case 8:
			case 9:
				if (GameScene.frameCounter % 8 != 0) {
					ImageDraw.drawFrameRow(g, icon, 0, 20, 13,
							rawX - 10 + scaleOffset(width - 4, iconAnchorX, scaleX),
							rawY - 6 + scaleOffset(availH - 8, iconAnchorY, scaleY));
				}
				drawX = rawX + scaleOffset(width - 4, textAX, scaleX) + 2;
				drawY = rawY + scaleOffset(width - 4, textAY, scaleY) + 2;
				g.setColor(-1);
				g.setFont(GraphicsUtil.font);
				text = "出口";
				g.drawString(text, drawX, drawY, 0);
				break;
			// Any other map id shows the first hint text with no icon, centred horizontally on x +
			// 75 with its top at y + 75.
			default:
				g.setColor(-1);
				g.setFont(GraphicsUtil.font);
				text = TextResources.hintTexts[0];
				drawX = x + 75;
				drawY = y + 75;
				g.drawString(text, drawX, drawY, Graphics.TOP | Graphics.HCENTER);
				break;
		}
	}

	// Maps anchor from the range [0, scale] onto [0, available].
	private static int scaleOffset(int available, int anchor, int scale) {
		// Long arithmetic keeps anchor * available from overflowing int, and the 1000000 factors
		// cancel. Example: available 100, anchor 30, scale 60 gives 3000000000 / 60000000 = 50. A
		// scale of 0 throws ArithmeticException.
		return (int) ((anchor * available * 1000000L) / (scale * 1000000L));
	}

	public final void release() {
		// Only the icon is dropped; position, size and visibility are left as they were.
		icon = null;
		System.gc();
	}
}
