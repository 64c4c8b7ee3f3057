/*
 * Paints one help page on a fixed layout: paintHeader clears the screen and draws a title bar
 * holding the page's title from TextResources.helpTitles, with an arrow on each side, and
 * paintPage then draws the page's lines below it. The caller is expected to call tick() each frame
 * and repaint to animate the arrows.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class HelpScreen {
	private int titleWidth;
	private int leftArrowOffset;
	private int rightArrowOffset;

	public HelpScreen() {
		titleWidth = 0;
		leftArrowOffset = 0;
		rightArrowOffset = 0;
		reset();
	}

	public final void paintPage(Graphics g, int pageNo, Vector lines,
			int x,int y, int clipH, int linesPerPage, int pageIndex) {
		// The header is drawn before the null check, so a page with no lines still shows its
		// title; pageNo must be a valid helpTitles index.
		paintHeader(g, pageNo);
		
		if (lines == null)
			return;
			
		int textColor = 0xcccccc;
		switch (pageNo) {
			case 0:
				GraphicsUtil.drawStringList(g, lines, x, y, linesPerPage, pageIndex,
						Graphics.HCENTER, textColor);
				break;
			case 1:
				GraphicsUtil.drawStringList(g, lines, x, y, linesPerPage, pageIndex,
						0, textColor);
				break;
			case 2:
				GraphicsUtil.drawStringList(g, lines, x, y, linesPerPage, pageIndex,
						0, textColor);
				break;
		}
	}

	/**
	 * Each arrow drifts outward one pixel per tick and snaps back: the left offset runs 0, -1 …
	 * -5, then -6 becomes 0, a six-tick cycle; the right offset mirrors it from 0 to 5.
	 */
	public final void tick() {
		leftArrowOffset -= 1;
		leftArrowOffset = leftArrowOffset < -5 ? 0 : leftArrowOffset;
		rightArrowOffset += 1;
		rightArrowOffset = rightArrowOffset > 5 ? 0 : rightArrowOffset;
	}

	private final void paintHeader(Graphics g, int pageNo) {
		g.setColor(0x000000);
		g.fillRect(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);

		g.setColor(0x1e4f17);
		g.fillRect(7, 7, ScreenMetrics.screenWidth
				- 14, GraphicsUtil.lineHeight);

		g.setColor(0xcccccc);
		g.setFont(GraphicsUtil.font);
		g.drawString(TextResources.helpTitles[pageNo],
				ScreenMetrics.centerX, 10,
				Graphics.HCENTER | Graphics.TOP);
		
		GraphicsUtil.drawArrow(g, ScreenMetrics.centerX
				- (titleWidth >> 1)
				- 4
				+ leftArrowOffset, 10 
						+ (GraphicsUtil.fontHeight >> 1), 0);
		GraphicsUtil.drawArrow(g, ScreenMetrics.centerX
				+ (titleWidth >> 1)
				+ 4
				+ rightArrowOffset, 10
						+ (GraphicsUtil.fontHeight >> 1), 1);
	}

	private void reset() {
		leftArrowOffset = 0;
		rightArrowOffset = 0;
		// The width is measured once from this fixed string, not from each page title, so the
		// arrow spacing is the same on every page.
		titleWidth = GraphicsUtil.textWidth("游戏帮助");
	}
}
