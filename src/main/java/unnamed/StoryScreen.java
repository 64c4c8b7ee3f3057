/*
 * Shows the story text screen: advance, or the relayout state, builds wrapped lines from
 * storyText, and paint draws them inside a clipped text area with a wavy prompt at the bottom.
 * update drives the prompt animation and the tick counter that gates input. Once text has been
 * showing for more than 20 updates, any key or a tap on either bottom corner switches the canvas
 * to screen 3.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏剧情界面。
 * 
 */
public final class StoryScreen extends BaseScreen {
	private static final int STORYSCREEN_STATE_NULL = 0 ;
	private static final int STORYSCREEN_STATE_INIT = 0 + 5;
	private static final int STORYSCREEN_STATE_RELAYOUT = 8;
	private static final int STORYSCREEN_STATE_SHOWTEXT = STORYSCREEN_STATE_INIT + 5;

	private static final int ANIMATION_STEP = 6;

	public Vector lines = null;

	private int state = STORYSCREEN_STATE_NULL;

	private int textAreaHeight = 0;
	private int textY = 0;

	private int animOffset = 0;

	private String prompt = null;
	private int promptWidth = 0;

	/**
	 * Prompt character i is lifted by waveTable[waveIndex - i]; since waveIndex runs from 6 to 19,
	 * indexes stay in range only for prompts of at most seven characters, like the current one.
	 */
	private int[] waveTable = new int[]{0, 0, 0, 0, 0,0, 0, 1, 2, 3,
			3, 2, 1, 0, 0,0, 0, 0, 0, 0 };
	private int waveIndex = 6;

	private int tick = 0;

	public StoryScreen(GameCanvas canvas) {
		this.canvas = canvas;
	}

	public final boolean advance() {
		// tick is not reset here, so the 20-update gate in keyPressed counts from whatever value
		// up to 30 the idle cycle left.
		state = STORYSCREEN_STATE_SHOWTEXT;
		initLayout();
		return true;
	}

	private boolean initLayout() {

		prompt = new String("请按任意键继续");
		promptWidth = GraphicsUtil.textWidth(prompt);

		buildLines();
		// Example: a screen height of 320 and a line height of 20 give a 255-pixel text area,
		// clipped from y 30 to 285.
		textAreaHeight = ScreenMetrics.screenHeight - 40 - 5 - GraphicsUtil .lineHeight;
		textY = GameConfig.wideScreen ? (ScreenMetrics.centerY - 50) : 30;

		return true;
	}

	private void buildLines() {
		lines = null;
		// Clearing the old vector before the gc call lets its strings be collected before the new
		// lines are allocated.
		System.gc();

		lines = new Vector();

		// Each storyText entry is wrapped on its own to the screen width minus 20, so every entry
		// starts on a new line.
		for (int i = 0; i < storyText.length; i++) {
			GraphicsUtil.wrapText(lines, storyText[i],
					ScreenMetrics.screenWidth - 20, 0);
		}
	}

	public final void keyPressed(int key) {
		switch (state) {
		case STORYSCREEN_STATE_INIT:
			break;
		case STORYSCREEN_STATE_NULL:
			break;
		case STORYSCREEN_STATE_SHOWTEXT:
			if (tick > 20) {
				canvas.switchScreen(3);
			}
			break;
		}
	}

	public final void keyReleased(int key) {

	}

	public final void paint(Graphics g) {
	
		g.setColor(0x000000);
		g.fillRect(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
		
		g.setColor(0xffffff);
		g.setFont(GraphicsUtil.font);

		// Lines are clipped to the text area, and the full clip is restored before the prompt,
		// which is drawn below that area.
		g.setClip(0, 30, ScreenMetrics.screenWidth, textAreaHeight);
		if (lines != null) {
			for (int i=0; i < lines.size(); i++) {
				g.drawString((String) lines.elementAt(i), ScreenMetrics.centerX, textY + i * GraphicsUtil.lineHeight,
							Graphics.HCENTER | Graphics.TOP);
			}
		}
		g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);

		paintPrompt(g);
	}

	public String[] storyText = {
			"亚特鲁终于消灭掉了魔王，回到了原来的世界，英雄的路永远不会走完，预知后事如何，敬请期待，"};


	private void paintPrompt(Graphics g) {
		if (prompt != null) {
			g.setColor(0xffffff);
			// Characters step by cjkCharWidth from half the prompt width left of centre; with
			// waveIndex 9 the first three characters rise 3, 2 and 1 pixels, and as waveIndex
			// grows the bump moves right.
			for (int i=0; i < prompt.length(); i++) {
				g.setFont(GraphicsUtil.font);

				// 每个字按波形表上下跳动
				g.drawString(prompt.substring(i, i + 1),
						ScreenMetrics.centerX + 8 + (i * GraphicsUtil.cjkCharWidth)
								- (promptWidth >> 1),
						ScreenMetrics.screenHeight - 5 - waveTable[waveIndex - i],
						Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
	}

	public final void update() {
		switch (state) {
		case STORYSCREEN_STATE_NULL:
			// In the idle state animOffset grows by 6 every 10 updates, and both counters reset
			// when it reaches 18, so tick cycles up to 30.
			if (tick > 0 && tick % 10 == 0) {
				animOffset += ANIMATION_STEP;
				if (animOffset >= 3 * ANIMATION_STEP) {
					animOffset = 0;
					tick = 0;
				}
			}
			break;
		case STORYSCREEN_STATE_RELAYOUT:
			// Waits more than two updates before laying out, then restarts tick so keys are again
			// ignored for the next 20 updates.
			if (tick > 2) {
				if (initLayout()) {
					tick = 0;
					state = STORYSCREEN_STATE_SHOWTEXT;
				}
			}
			break;
		case STORYSCREEN_STATE_SHOWTEXT:
			waveIndex += 1;
			if (waveIndex > waveTable.length - 1)
				waveIndex = 6;
			break;
		}
		// Wrapping keeps tick bounded; only its small values matter to the gates above.
		if (++tick > 100000)
			tick = 0;
	}

	public final void release() {
		lines = null;
		prompt = null;
	}

	public final void pointerEvent(int x, int y) {
		// isInRect takes corner coordinates here: the bottom 25 pixels, 44 wide at each side; both
		// taps reach keyPressed, which ignores the key value.
		if (GraphicsUtil.isInRect(x, y, 0,
				ScreenMetrics.screenHeight - 25, 44,
				ScreenMetrics.screenHeight)) {
			keyPressed(KeyMapper.KEY_SOFT_LEFT);
		} else if (GraphicsUtil.isInRect(x, y,
				ScreenMetrics.screenWidth - 44,
				ScreenMetrics.screenHeight - 25,
				ScreenMetrics.screenWidth,
				ScreenMetrics.screenHeight)) {
			keyPressed(KeyMapper.KEY_SOFT_RIGHT);
		}
	}
}
