/*
 * A single sparkle particle moves on each update and cycles a small pixel pattern through sizes.
 * update takes a step from one of eight directions and the speed, adds an extra drift on one axis,
 * then changes frame by one, growing it up to 5 and then shrinking it back to 0. draw picks a
 * pattern by frame and layers colours from palette. Frame 0, or any value outside 1 to 5, draws
 * nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Sparkle extends Node {
	public int stepX = 0;
	public int stepY = 0;
	public int x = 0;
	public int y = 0;
	public int frame = 0;
	public int speed = 0;
	public boolean fading = false;
	public int direction = 0;
	/**
	 * Each sparkle has its own array; in the largest pattern, index 4 is the centre and index 0
	 * the outer tips.
	 */
	public int[] palette = { 16736840, 12591104, 16777142, 16174130, 16777215 };

	public Sparkle(int originX, int originY, int direction, int speed) {
		this.x = originX;
		this.y = originY;
		this.direction = direction;
		this.fading = false;
		this.frame = GraphicsUtil.randomInRange(2, 4);
		this.speed = speed;
	}

	public final void update(int frameCount) {
		computeStep();
		this.x += stepX;
		this.y += stepY;
		// Drift is 2, 3 or 4 from frameCount % 3 + 2; a negative frameCount gives 1 or 0 instead.
		advance(frameCount % 3 + 2);
		// The frame grows up to 5, then shrinks back to 0.
		if (fading) {
			frame--;
			if (frame <= 0) {
				frame = 0;
			}
			return;
		}
		// Example: starting at 3, successive updates give 4, 5, 5 (now fading), 4, 3, 2, 1, then 0
		// from then on. Frame 5 lasts two updates because the clamp follows the increment.
		frame++;
		if (frame > 5) {
			frame = 5;
			fading = true;
		}
	}

	private void computeStep() {
		// Directions 1 to 8 go clockwise from straight up, so 2 is up-right and 8 is up-left. Any
		// other value keeps the previous step, which starts at zero.
		switch (direction) {
			case 1: stepX = 0; stepY = -speed; break;
			case 2: stepX = speed; stepY = -speed; break;
			case 3: stepX = speed; stepY = 0; break;
			case 4: stepX = speed; stepY = speed; break;
			case 5: stepX = 0; stepY = speed; break;
			case 6: stepX = -speed; stepY = speed; break;
			case 7: stepX = -speed; stepY = 0; break;
			case 8: stepX = -speed; stepY = -speed; break;
			default: break;
		}
	}

	private void advance(int drift) {
		// The drift lands on one axis per direction; for example, direction 3 moves right by speed
		// and also down by drift.
		switch (direction) {
			case 1: y -= drift; break;
			case 2: y += drift; break;
			case 3: y += drift; break;
			case 4: x -= drift; break;
			case 5: x -= drift; break;
			case 6: y -= drift; break;
			case 7: y -= drift; break;
			case 8: x -= drift; break;
			default: break;
		}
	}

	public final void draw(Graphics g) {
		// Pixels are drawn as zero-length lines, and later colours overwrite earlier ones. So in
		// frame 4 the centre pixel ends up palette[1], not palette[3].
		switch (frame) {
			case 1:
				g.setColor(palette[0]);
				g.drawLine(x, y, x, y);
				break;
			case 2:
				g.setColor(palette[0]);
				g.drawLine(x + 1, y, x + 1, y);
				g.drawLine(x, y + 1, x, y + 1);
				g.setColor(palette[1]);
				g.drawLine(x, y, x, y);
				g.drawLine(x + 1, y + 1, x + 1, y + 1);
				break;
			case 3:
				g.setColor(palette[2]);
				g.drawLine(x, y, x, y);
				g.setColor(palette[0]);
				g.drawLine(x, y - 1, x, y - 1);
				g.drawLine(x, y + 1, x, y + 1);
				g.drawLine(x - 1, y, x - 1, y);
				g.drawLine(x + 1, y, x + 1, y);
				break;
			case 4:
				g.setColor(palette[2]);
				g.drawLine(x + 1, y, x + 1, y);
				g.drawLine(x, y + 1, x, y + 1);
				g.setColor(palette[3]);
				g.drawLine(x, y, x, y);
				g.drawLine(x + 1, y + 1, x + 1, y + 1);
				g.setColor(palette[1]);
				g.drawLine(x, y, x, y - 1);
				g.drawLine(x, y, x - 1, y);
				g.drawLine(x + 2, y + 1, x + 2, y + 1);
				g.drawLine(x + 1, y + 2, x + 1, y + 2);
				g.setColor(palette[0]);
				g.drawLine(x - 1, y + 1, x - 1, y + 1);
				g.drawLine(x, y + 2, x, y + 2);
				g.drawLine(x + 1, y - 1, x + 1, y - 1);
				g.drawLine(x + 2, y, x + 2, y);
				break;
			case 5:
				g.setColor(palette[4]);
				g.drawLine(x, y, x, y);
				g.setColor(palette[2]);
				g.drawLine(x, y - 1, x, y - 1);
				g.drawLine(x, y + 1, x, y + 1);
				g.drawLine(x - 1, y, x - 1, y);
				g.drawLine(x + 1, y, x + 1, y);
				g.setColor(palette[3]);
				g.drawLine(x - 1, y - 1, x - 1, y - 1);
				g.drawLine(x + 1, y - 1, x + 1, y - 1);
				g.drawLine(x - 1, y + 1, x - 1, y + 1);
				g.drawLine(x + 1, y + 1, x + 1, y + 1);
				g.setColor(palette[1]);
				g.drawLine(x - 1, y - 2, x - 1, y - 2);
				g.drawLine(x + 1, y - 2, x + 1, y - 2);
				g.drawLine(x - 2, y - 1, x - 2, y - 1);
				g.drawLine(x + 2, y - 1, x + 2, y - 1);
				g.drawLine(x - 2, y + 1, x - 2, y + 1);
				g.drawLine(x + 2, y + 1, x + 2, y + 1);
				g.drawLine(x - 1, y + 2, x - 1, y + 2);
				g.drawLine(x + 1, y + 2, x + 1, y + 2);
				g.setColor(palette[0]);
				g.drawLine(x - 2, y, x - 2, y);
				g.drawLine(x + 2, y, x + 2, y);
				g.drawLine(x, y - 2, x, y - 2);
				g.drawLine(x, y + 2, x, y + 2);
				break;
			default: break;
		}
	}
}
