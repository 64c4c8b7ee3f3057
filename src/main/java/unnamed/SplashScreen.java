/*
 * Plays the startup sequence: a title image, a prompt asking whether to turn sound on, then a
 * frame-by-frame logo animation, after which the canvas switches to screen 3. advance loads the
 * images and sound before anything is painted; update counts ticks and moves state from -100 to
 * -50 to -30, paint draws by state and ticks, and keyPressed, also reached from pointerEvent,
 * leaves the prompt. In debug mode no music player is created and the prompt is skipped. release
 * stops the music and drops the images.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends BaseScreen {
	// 图片数组
	private Image[] images;
	// 状态: -100=启动, -50=选择音效, -30=播放动画
	public int state;
	// 计时器
	private int ticks;
	// 图标居中坐标
	private int baseX;
	private int baseY;
	// 滚动偏移
	private int scrollTop;
	/**
	 * scrollTop and scrollBottom start 208 apart and keep that gap as both wrap in update.
	 */
	private int scrollBottom;

	public SplashScreen(GameCanvas canvas) {
		this.images = null;
		this.state = 0;
		this.ticks = 0;
		this.scrollTop = 0;
		this.scrollBottom = 0;
		this.baseY = 0;
		this.baseX = 0;
		this.canvas = canvas;
		this.state = -100;
	}

	public final boolean advance() {
		// Only frameCount 0 does work: it loads everything and returns true without counting up;
		// any other value just increments frameCount and returns false.
		switch (this.frameCount) {
		case 0:
		{
			// 初始化声音控制器
			if(!GameConfig.debugMode) {
				// The player exists only outside debug mode; keyPressed checks the same flag and
				// release checks for null before using it.
				GameConfig.musicPlayer = new SoundPlayer("/sound/sound1.mid", 0, 1);
			}

			// 计算居中坐标
			this.baseX = ScreenMetrics.screenWidth - 176 >> 1;
			this.baseY = ScreenMetrics.screenHeight - 208 >> 1;

			this.scrollTop = this.baseY;
			// scrollBottom starts one 208-pixel height above scrollTop: 56 and -152.
			this.scrollBottom = this.baseY - 208;

			// paint indexes these slots by number, so advance must run before the first paint.
			this.images = new Image[12];
			this.images[0] = GraphicsUtil.loadImage("/logo/gameLogo.png");
			this.images[1] = GraphicsUtil.loadImage("/logo/11.png");
			this.images[2] = GraphicsUtil.loadImage("/logo/bg.png");
			this.images[3] = GraphicsUtil.loadImage("/logo/logo2.png");
			this.images[4] = GraphicsUtil.loadImage("/logo/logo0.png");
			this.images[5] = GraphicsUtil.loadImage("/logo/logo1.png");
			this.images[6] = GraphicsUtil.loadImage("/logo/xian.png");
			this.images[7] = GraphicsUtil.loadImage("/logo/logo51.png");
			this.images[8] = GraphicsUtil.loadImage("/logo/logo5.png");
			this.images[9] = GraphicsUtil.loadImage("/logo/logo52.png");
			this.images[10] = GraphicsUtil.loadImage("/logo/logo3.png");
			this.images[11] = GraphicsUtil.loadImage("/logo/logo4.png");

			return true;
		}
		}

		++this.frameCount;
		return false;
	}

	public final void paint(Graphics g) {
		// 黑色背景
		g.setColor(0);
		g.fillRect(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);

		// With baseX 32 these are 44, 42 and 146.
		final int x1 = this.baseX + 12;
		final int x2 = this.baseX + 10;
		final int x3 = this.baseX + 114;

		switch(this.state) {
		// 启动画面
		case -100:
			g.drawImage(this.images[0], ScreenMetrics.centerX, ScreenMetrics.centerY, Graphics.VCENTER | Graphics.HCENTER);
			return;
		// 选择是否播放音效
		case -50:
			g.drawImage(this.images[0], ScreenMetrics.centerX, ScreenMetrics.centerY, Graphics.VCENTER | Graphics.HCENTER);

			// 白色文字
			g.setColor(0xFFFFFF);

			// 提示是否开启音效
			g.drawString("是否开启音效", ScreenMetrics.centerX, ScreenMetrics.screenHeight - 44, Graphics.BOTTOM | Graphics.HCENTER);

			// 绘制底部装饰线
			for (int i = 0; i < ScreenMetrics.screenWidth / 8 + 1; i++) {
				// Tiles are 8 pixels wide; 240 / 8 + 1 = 31 tiles, the extra one covering any
				// remainder when the width isn't a multiple of 8.
				g.drawImage(this.images[6], i * 8, ScreenMetrics.screenHeight - 34, Graphics.TOP | Graphics.LEFT);
			}

			// 设置裁剪区域
			g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);

			// The two buttons sit in the bottom corners, matching the touch boxes in pointerEvent.
			if(!GameConfig.debugMode) {
				// 同意按钮
				ImageDraw.drawFrameColumn(g, this.images[1], 0, 21, 22, 0, ScreenMetrics.screenHeight - 25);
				ImageDraw.drawFrameColumn(g, this.images[1], 1, 21, 22, ScreenMetrics.screenWidth - 21, ScreenMetrics.screenHeight - 25);
			}

			return;
		// Logo动画
		case -30:
			g.drawImage(this.images[2], ScreenMetrics.centerX, ScreenMetrics.centerY, Graphics.VCENTER | Graphics.HCENTER);

			// 裁剪区域用于logo动画
			g.setClip(this.baseX + 10, ScreenMetrics.centerY - 48, 156, 83);

			// The clip set above limits drawing to a 156x83 box at (42, 112), so images placed
			// past it are cut off; each tick below draws one fixed frame, and ticks 7 and 9 match
			// no branch, leaving only the background.
			block: {
				if(this.ticks < 6) {
					g.drawImage(this.images[3], x1, ScreenMetrics.centerY - 23, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.images[4], x1 + 52, ScreenMetrics.centerY - 15, Graphics.TOP | Graphics.LEFT);
					// logo1
					g.drawImage(this.images[5], x1 + 52 + 51, ScreenMetrics.centerY - 15, Graphics.TOP | Graphics.LEFT);

					break block;
				}

				if(this.ticks == 6) {
					g.drawImage(this.images[3], x1, ScreenMetrics.centerY - 23 + 15, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.images[4], x1 + 52, ScreenMetrics.centerY, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.images[5], x1 + 52 + 51, ScreenMetrics.centerY, Graphics.TOP | Graphics.LEFT);

					break block;
				}

				if(this.ticks == 8) {
					g.drawImage(this.images[8], this.baseX + 62, ScreenMetrics.centerY - 42, Graphics.TOP | Graphics.LEFT);

					break block;
				}

				if(this.ticks == 10) {
					g.drawImage(this.images[8], this.baseX + 62, ScreenMetrics.centerY - 42, Graphics.TOP | Graphics.LEFT);
					// logo51
					g.drawImage(this.images[7], x3, ScreenMetrics.centerY - 32, Graphics.TOP | Graphics.LEFT);

					break block;
				}

				if(this.ticks == 11 || this.ticks == 13) {
					// logo51
					g.drawImage(this.images[7], x2, ScreenMetrics.centerY - 32, Graphics.TOP | Graphics.LEFT);
					// logo52
					g.drawImage(this.images[9], x3, ScreenMetrics.centerY - 32, Graphics.TOP | Graphics.LEFT);

					break block;
				}

				if(this.ticks == 12) {
					g.drawImage(this.images[9], x2, ScreenMetrics.centerY - 32, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.images[8], this.baseX + 62, ScreenMetrics.centerY - 42, Graphics.TOP | Graphics.LEFT);
					// logo51
					g.drawImage(this.images[7], x3, ScreenMetrics.centerY - 32, Graphics.TOP | Graphics.LEFT);

					break block;
				}

				if(this.ticks == 14) {
					// logo2
					g.drawImage(this.images[3], this.baseX + 62 + 2, ScreenMetrics.centerY - 10, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.images[8], x3, ScreenMetrics.centerY - 42, Graphics.TOP | Graphics.LEFT);

					break block;
				}

				if(this.ticks == 15) {
					g.drawImage(this.images[8], x2, ScreenMetrics.centerY - 42, Graphics.TOP | Graphics.LEFT);
					// logo2
					g.drawImage(this.images[3], this.baseX + 62 + 2, ScreenMetrics.centerY - 16, Graphics.TOP | Graphics.LEFT);

					break block;
				}

				if(this.ticks == 16) {
					g.drawImage(this.images[3], this.baseX + 62 + 2, ScreenMetrics.centerY - 16 - 6, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.images[8], x3, ScreenMetrics.centerY - 42, Graphics.TOP | Graphics.LEFT);

					break block;
				}

				if(this.ticks == 17) {
					g.drawImage(this.images[10], x2 + 2, ScreenMetrics.centerY - 10 - 6, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.images[3], this.baseX + 62 + 2, ScreenMetrics.centerY - 16 - 6 - 4, Graphics.TOP | Graphics.LEFT);

					break block;
				}

				if(this.ticks == 18) {
					g.drawImage(this.images[10], x2 + 2, ScreenMetrics.centerY - 16 - 6, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.images[3], this.baseX + 62 + 2, ScreenMetrics.centerY - 16 - 6, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.images[8], x3, ScreenMetrics.centerY - 42 - 6, Graphics.TOP | Graphics.LEFT);

					break block;
				}

				if(this.ticks == 19) {
					g.drawImage(this.images[10], x2 + 2, ScreenMetrics.centerY - 16 - 6 - 4, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.images[3], this.baseX + 62 + 2, ScreenMetrics.centerY - 16 - 6, Graphics.TOP | Graphics.LEFT);

					break block;
				}

				if(this.ticks == 20) {
					g.drawImage(this.images[10], x2 + 2, ScreenMetrics.centerY - 16 - 6, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.images[3], this.baseX + 62 + 2, ScreenMetrics.centerY - 16 - 6, Graphics.TOP | Graphics.LEFT);
					// logo4
					g.drawImage(this.images[11], x3 + 2, ScreenMetrics.centerY - 12, Graphics.TOP | Graphics.LEFT);

					break block;
				}

				// From tick 21 this final frame is held until update switches screens at tick 40;
				// the full-screen clip is then restored so later drawing isn't held to the logo
				// box.
				if(this.ticks >= 21) {
					g.drawImage(this.images[10], x2 + 2, ScreenMetrics.centerY - 16 - 6, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.images[3], this.baseX + 62 + 2, ScreenMetrics.centerY - 16 - 6, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.images[11], x3 + 2, ScreenMetrics.centerY - 10 - 12, Graphics.TOP | Graphics.LEFT);
				}
			}

			// 恢复全屏裁剪
			g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
			return;
		}
	}

	public final void update() {
		switch(this.state) {
		// 启动画面
		case -100:
			// Outside debug mode the title shows until ticks passes 4 and then moves to the sound
			// prompt; in debug mode it waits until ticks passes 20 and goes straight to the
			// animation, skipping the prompt.
			if (!GameConfig.debugMode && this.ticks > 4) {
				this.ticks = 0;
				this.state = -50;
			}
			else
			{
				if (this.ticks > 20) {
					this.ticks = 0;
					this.state = -30;
				}
			}
			break;
		// 选择音效
		case -50:
			// Both offsets move 4 pixels per tick and wrap by 208: scrollTop runs from 56 up to
			// 264 and resets to 56, scrollBottom from -152 up to 56 and resets to -152.
			this.scrollTop += 4;
			this.scrollBottom += 4;

			if (this.scrollTop >= this.baseY + 208) {
				this.scrollTop = this.baseY;
			}

			if (this.scrollBottom >= this.baseY) {
				this.scrollBottom = this.baseY - 208;
			}

			break;
		// Logo动画
		case -30:
			if (this.ticks >= 40) {
				// switchScreen is called on each update once ticks reaches 40.
				this.canvas.switchScreen(3);
			}

			break;
		}

		// Incrementing after the state checks means a reset to 0 above has already become 1 when
		// update returns; past 100000 the counter goes back to 0 so it cannot overflow.
		if (++this.ticks > 100000) {
			this.ticks = 0;
			if (this.state == -30 && this.ticks == 6) {
				this.ticks = 6;
			}
		}
	}

	/**
	 * Turns taps near the bottom-left and bottom-right corners, where the two buttons are drawn,
	 * into the left and right soft keys, so touch and keys share one path.
	 */
	public final void pointerEvent(int x, int y) {
		if (GraphicsUtil.isInRect(x, y, 0, ScreenMetrics.screenHeight - 25, 44, ScreenMetrics.screenHeight)) {
			this.keyPressed(KeyMapper.KEY_SOFT_LEFT);
			return;
		}

		if (GraphicsUtil.isInRect(x, y, ScreenMetrics.screenWidth - 44, ScreenMetrics.screenHeight - 25, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight)) {
			this.keyPressed(KeyMapper.KEY_SOFT_RIGHT);
		}
	}

	public final void keyPressed(int keyCode) {
		int key = KeyMapper.normalizeKey(keyCode);
		// Only the sound prompt reacts; both soft keys reset ticks so the animation starts at its
		// first frame and move to state -30, differing only in musicEnabled.
		if (this.state != -50) {
			return;
		}

		switch (key) {
		case KeyMapper.KEY_SOFT_RIGHT:
		{
			// 点击右下角，不播放音效
			GameConfig.musicEnabled = false;
			this.ticks = 0;
			this.scrollTop = 0;
			this.state = -30;
			break;
		}
		case KeyMapper.KEY_SOFT_LEFT:
		{
			// 点击左下角：播放音效
			GameConfig.musicEnabled = true;
			this.ticks = 0;
			this.scrollTop = 0;
			this.state = -30;
			break;
		}
		}

		// play runs only outside debug mode, the only case in which advance created the player.
		if(!GameConfig.debugMode) {
			if (GameConfig.musicEnabled) {
				GameConfig.musicPlayer.play();
			}
		}
	}

	public final void keyReleased(int keyCode) {
	}

	/**
	 * Expects advance to have loaded the images; each slot is cleared, then the array is dropped
	 * and garbage collection requested.
	 */
	private void releaseImages() {
		int i;
		for (i = 0; i < this.images.length; ++i) {
			if (this.images[i] != null) {
				this.images[i] = null;
			}
		}

		this.images = null;
		System.gc();
	}

	public final void release() {
		// Stops before releasing and nulls the shared reference, so a second release skips this
		// block.
		if (GameConfig.musicPlayer != null) {
			GameConfig.musicPlayer.stop();
			GameConfig.musicPlayer.release();
			GameConfig.musicPlayer = null;
		}
		this.releaseImages();
	}
}
