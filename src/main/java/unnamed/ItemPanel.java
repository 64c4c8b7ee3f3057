/*
 * Shows an equipment inventory screen: a bordered grid where inventory row 0 holds weapons, row 1
 * armor, row 2 shields and rows 3 and up accessories, six cells per row, beside a stats panel and
 * a word-wrapped description of the item under the cursor. Setup is either init in one call or
 * advance stepped once per frame (images, then layout). keyPressed moves cursorIndex, cursorRow
 * and scrollOffset, rebuilds the description lines and, on confirm, writes the chosen id into
 * GameState.itemSlots. update pages long descriptions on a timer, and paint redraws everything
 * from this state.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemPanel extends BaseScreen {
	public int tick = 0;
	/**
	 * Visible row of the cursor, 0 to 3; the inventory row it points at is cursorRow +
	 * scrollOffset.
	 */
	public int cursorRow = 0;

	/**
	 * 从0开始各种物品在列表序号
	 */
	public int cursorIndex = 0;
	/**
	 * 行滚动偏移
	 */
	public int scrollOffset = 0;
	/**
	 * 总行数
	 */
	public int rowCount = 0;

	/**
	 * Number of description pages of linesPerPage lines each; at least 1, recomputed by
	 * updatePageCount.
	 */
	public int pageCount = 1;

	/**
	 * Description page on screen, 0 to pageCount - 1; update advances it and every key press
	 * resets it to 0.
	 */
	public int pageIndex = 0;

	public GameScene owner = null;

	/**
	 * 0边框 1标题栏 2属性栏图标 3格子背景 4装备图标 5装备底框
	 */
	public Image[] images = null;

	/**
	 * 物品描述文本
	 */
	public Vector lines = null;

	/**
	 * 物品描述
	 */
	public String description = null;
	/**
	 * 信息栏顶
	 */
	private int infoTop = 0;
	/**
	 * 背包名字外框
	 */
	private int barX = 0, barY = 0;
	/**
	 * 物品栏网格
	 */
	private int gridX = 0, gridY = 0;
	/**
	 * 物品描述栏
	 */
	private int nameBoxY = 0, detailY = 0;
	/**
	 * 格子数
	 */
	private int gridCols = 6, gridRows = 4;
	/**
	 * 每页行数
	 */
	private int linesPerPage = 0;
	/**
	 * 描述文本框尺寸
	 */
	private int textWidth = 0, textHeight = 0;
	/**
	 * Top margin that centres the whole lines of text inside textHeight; set in layout.
	 */
	private int textPadding = 0;

	/**
	 * Keeps the owning scene, whose inventory, HUD images and stage the panel reads or resets;
	 * images and layout come later from init or advance.
	 */
	public ItemPanel(GameCanvas canvas, GameScene scene) {
		owner = scene;
	}

	/**
	 * One-shot setup doing the same two steps that advance spreads over frames.
	 */
	public final void init() {
		loadImages();
		layout();
	}

	/**
	 * Frame 1 loads images and frame 2 runs layout; returns true only once frameCount is 7. From
	 * 0, calls return false seven times, then true, and frameCount stops at 7.
	 */
	public final boolean advance() {
		switch (frameCount) {
		case 7:
			return true;
		case 1:
			loadImages();
			break;
		case 2:
			layout();
			break;
		}
		frameCount++;
		return false;
	}

	public final void update() {
		// After the first 5 ticks, every 20th tick moves to the next page and wraps to 0 past the
		// last; with pageCount 1 it stays 0.
		if (tick > 5 && tick % 20 == 0) {
			pageIndex = ++pageIndex > pageCount - 1 ? 0 : pageIndex;
		}
		// The wrap to 0 also restarts the tick > 5 delay.
		if (++tick > 100000)
			tick = 0;
	}

	public final void paint(Graphics g) {
		// The clip is reset first because drawSlotGrid and drawDescription narrow it while
		// drawing.
		g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
		g.setColor(GameConfig.palette[6]);
		g.fillRect(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
		drawBorder(g);
		// Order matters: slot backgrounds, then item icons over them, then the cursor, then the
		// text boxes.
		drawSlotGrid(g);
		drawItems(g);
		drawCursor(g);
		drawNameBox(g);
		drawDescription(g);
	}

	public final void keyPressed(int key) {
		switch (KeyMapper.normalizeKey(key)) {
		case KeyMapper.KEY_SOFT_RIGHT:
			// 返回
			cursorRow = 0;
			cursorIndex = 0;
			scrollOffset = 0;
			// Leaving the panel: cursor and scroll are reset so it reopens at the first cell, then
			// battle mode, tab and stage are reset and scene state 0 is set.
			BattleScene.mode = 0;
			owner.battleScene.tabIndex = 1;
			owner.stageScene.resetStage();
			GameScene.sceneState = 0;
			break;
		// Right wraps inside the current inventory row, indices row*6 to row*6 + 5 with row =
		// cursorRow + scrollOffset; at row 1, index 11 goes to 6.
		case KeyMapper.KEY_RIGHT:
			// 右
			cursorIndex = ++cursorIndex > (cursorRow + scrollOffset + 1) * 6 - 1 ? (cursorRow + scrollOffset) * 6
					: cursorIndex;
			refreshDescription();
			break;
		// Left mirrors Right: at row 1, index 6 wraps to 11.
		case KeyMapper.KEY_LEFT:
			// 左
			cursorIndex = --cursorIndex < (cursorRow + scrollOffset) * 6 ? (cursorRow + scrollOffset + 1) * 6 - 1
					: cursorIndex;
			refreshDescription();
			break;
		// Down moves the visible row until 3, then scrolls while scrollOffset < rowCount - 4, and
		// past the last row wraps to the top keeping the column. With rowCount 5, cursorRow 3,
		// scrollOffset 1 and index 25, it becomes 25 - 24 = 1.
		case KeyMapper.KEY_DOWN:
			// 下
			if (cursorRow < 3) {
				cursorRow++;
				cursorIndex += 6;
			} else if (cursorRow >= 3 && scrollOffset < rowCount - 4) {
				cursorIndex += 6;
				scrollOffset++;
			} else {
				scrollOffset = 0;
				cursorRow = 0;
				cursorIndex -= (rowCount - 1) * 6;
			}
			refreshDescription();
			break;
		// Up mirrors Down: at the top with no scroll it jumps to cursorRow 3, scrollOffset
		// rowCount - 4, adding (rowCount - 1) * 6. With rowCount 5, index 2 becomes 26, row 4
		// column 2.
		case KeyMapper.KEY_UP:
			// 上
			if (cursorRow > 0) {
				cursorRow--;
				cursorIndex -= 6;
			} else if (cursorRow == 0 && scrollOffset > 0) {
				scrollOffset--;
				cursorIndex -= 6;
			} else {
				scrollOffset = rowCount - 1 - 3;
				cursorRow = 3;
				cursorIndex += (rowCount - 1) * 6;
			}
			refreshDescription();
			break;
		case KeyMapper.KEY_SOFT_LEFT:
		case KeyMapper.KEY_FIRE:
			// 确认
			int savedHp = GameState.hp;
			// Rows 0 to 2 fill slots 0 to 2, and rows 3 and 4 both fill slot 3 from
			// accessoryIds[col] or [col + 6]; a cell id of -1 leaves the slot unchanged.
			switch (cursorRow + scrollOffset) {
			case 0:
				// 装备武器
				if (owner.battleScene.inventory.weaponIds[cursorIndex % 6] != -1) {
					GameState.itemSlots[0] = owner.battleScene.inventory.weaponIds[cursorIndex % 6];
					GameState.applyLevelStats();
				}
				break;
			case 1:
				// 装备防具
				if (owner.battleScene.inventory.armorIds[cursorIndex % 6] != -1) {
					GameState.itemSlots[1] = owner.battleScene.inventory.armorIds[cursorIndex % 6];
				}
				break;
			case 2:
				// 装备盾牌
				if (owner.battleScene.inventory.shieldIds[cursorIndex % 6] != -1) {
					GameState.itemSlots[2] = owner.battleScene.inventory.shieldIds[cursorIndex % 6];
				}
				break;
			case 3:
				// 装备杂货
				if (owner.battleScene.inventory.accessoryIds[cursorIndex % 6] != -1) {
					GameState.itemSlots[3] = owner.battleScene.inventory.accessoryIds[cursorIndex % 6];
				}
				break;
			case 4:
				// 装备杂货
				if (owner.battleScene.inventory.accessoryIds[cursorIndex % 6 + 6] != -1) {
					GameState.itemSlots[3] = owner.battleScene.inventory.accessoryIds[cursorIndex % 6 + 6];
				}
				break;
			}
			// Stats are recomputed after any change, then hp is restored and capped at the new
			// maxHp, so changing gear changes hp only through that cap.
			GameState.applyLevelStats();
			// 恢复原血量
			GameState.hp = savedHp;
			if (GameState.hp > GameState.maxHp)
				GameState.hp = GameState.maxHp;
			break;
		default:
			break;
		}
		// 重置描述滚动
		pageIndex = 0;
	}

	public final void pointerEvent(int x, int y) {
	}

	public final void keyReleased(int key) {
	}

	/**
	 * 角落装饰
	 */
	private void drawBorder(Graphics g) {
		// 顶部边框
		ImageDraw.drawFrame(g, images[0], 0, 2, 48, 16, 16, 0);
		// The top edge alternates two strip pieces across the width.
		ImageDraw.drawFrame(g, images[0], 0, 3, 16 * 4, 16, 64, 0);
		ImageDraw.drawFrame(g, images[0], 0, 2, 48, 16, 128, 0);
		ImageDraw.drawFrame(g, images[0], 0, 3, 16 * 4, 16, 176, 0);
		// 底部边框
		ImageDraw.drawFrame(g, images[0], 0, 2, 48, 16, 16, infoTop);
		ImageDraw.drawFrame(g, images[0], 0, 3, 16 * 4, 16, 64, infoTop);
		ImageDraw.drawFrame(g, images[0], 0, 2, 48, 16, 128, infoTop);
		ImageDraw.drawFrame(g, images[0], 0, 3, 16 * 4, 16, 176, infoTop);

		// 左侧边框
		ImageDraw.drawFrame(g, images[0], 2, 0, 16, 16 * 2, 0, 16);
		ImageDraw.drawFrame(g, images[0], 3, 0, 16, 16 * 3, 0, 48);
		ImageDraw.drawFrame(g, images[0], 2, 0, 16, 16 * 2, 0, 96);
		ImageDraw.drawFrame(g, images[0], 3, 0, 16, 16 * 3, 0, 128);
		ImageDraw.drawFrame(g, images[0], 2, 0, 16, 16 * 2, 0, 176);
		ImageDraw.drawFrame(g, images[0], 3, 0, 16, 16 * 3, 0, 208);

		// 右侧边框
		ImageDraw.drawFrame(g, images[0], 2, 0, 16, 16 * 2, ScreenMetrics.screenWidth - 16, 16);
		ImageDraw.drawFrame(g, images[0], 3, 0, 16, 16 * 3, ScreenMetrics.screenWidth - 16, 48);
		ImageDraw.drawFrame(g, images[0], 2, 0, 16, 16 * 2, ScreenMetrics.screenWidth - 16, 96);
		ImageDraw.drawFrame(g, images[0], 3, 0, 16, 16 * 3, ScreenMetrics.screenWidth - 16, 128);
		ImageDraw.drawFrame(g, images[0], 2, 0, 16, 16 * 2, ScreenMetrics.screenWidth - 16, 176);
		ImageDraw.drawFrame(g, images[0], 3, 0, 16, 16 * 3, ScreenMetrics.screenWidth - 16, 208);
		// 四个角
		ImageDraw.drawFrame(g, images[0], 0, 0, 16, 16, 0, 0);
		ImageDraw.drawFrame(g, images[0], 1, 0, 16, 16, ScreenMetrics.screenWidth - 16, 0);
		ImageDraw.drawFrame(g, images[0], 0, 1, 16, 16, 0, infoTop);
		ImageDraw.drawFrame(g, images[0], 1, 1, 16, 16, ScreenMetrics.screenWidth - 16, infoTop);
	}

	/**
	 * 绘制物品装备栏
	 * 
	 * @param g
	 */
	private void drawSlotGrid(Graphics g) {
		// 顶部标题栏
		g.setColor(GameConfig.palette[9]);
		// Title bar is screenWidth - 96 wide, starting at barX.
		g.fillRect(barX, barY, ScreenMetrics.screenWidth - 96, 15);
		g.setColor(GameConfig.palette[7]);
		g.drawRect(barX, barY, ScreenMetrics.screenWidth - 96, 15);
		g.setColor(GameConfig.palette[8]);
		g.drawRect(barX + 1, barY + 1, ScreenMetrics.screenWidth - 96 - 2, 13);

		// The clip opens a 52 by 13 window centred on the screen; drawing images[1] 26 pixels left
		// and 13 up shows only that part of it, and the clip is then restored.
		g.setClip(ScreenMetrics.centerX - 26, barY + 1, 52, 13);
		g.drawImage(images[1], ScreenMetrics.centerX - 26 - 26, barY + 1 - 13, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);

		// Each grid column is 22 pixels wide.
		int gridW = gridCols * 22;
		g.setColor(GameConfig.palette[7]);
		g.drawRect(gridX, gridY, gridW + 4, gridRows * 19 - 1);
		g.setColor(GameConfig.palette[9]);
		g.fillRect(gridX + 2, gridY + 2, gridW + 1, gridRows * 19 - 3);

		g.setColor(GameConfig.palette[8]);
		g.drawRect(gridX + 1, gridY + 1, gridW + 2, gridRows * 19 - 3);

		/* 绘制网格背景图标 */
		for (int c = 0; c < gridCols; c++) {
			// Background tiles are drawn for gridRows - 1 rows at a 22-pixel pitch.
			for (int r = 0; r < gridRows - 1; r++) {
				ImageDraw.drawTile(g, images[3], 0, 0, 22, 22, gridX + 2 + c * 22, gridY + 3 + r * 22);
			}
		}

		// The side panel starts right of the grid and takes the width left after the grid and 56
		// pixels of margins; at width 240 with 6 columns, gridW is 132 and sideW 52.
		int sideX = gridX + gridW, sideW = ScreenMetrics.screenWidth - gridW - 12 - 44;
		g.setColor(GameConfig.palette[9]);
		g.fillRect(sideX + 8, gridY, sideW, (gridRows - 2) * 19 + 1);
		g.setColor(GameConfig.palette[7]);
		g.drawRect(sideX + 8, gridY, sideW, (gridRows - 2) * 19 + 1);
		g.setColor(GameConfig.palette[8]);
		g.drawRect(sideX + 9, gridY + 1, sideW - 2, (gridRows - 2) * 19 - 1);

		g.drawImage(images[2], sideX + 10, gridY + 3, 0);
		// 右侧栏：等级／攻击／防御／金钱
		GraphicsUtil.drawNumber(g, owner.hudScene.hudImages[5], 6, 7, sideX + 20, gridY + 7 + 0, GameState.level, 10000, 0);
		GraphicsUtil.drawNumber(g, owner.hudScene.hudImages[5], 6, 7, sideX + 20, gridY + 7 + 14, GameState.attack, 10000, 0);
		GraphicsUtil.drawNumber(g, owner.hudScene.hudImages[5], 6, 7, sideX + 20, gridY + 7 + 28, GameState.defense, 10000, 0);
		GraphicsUtil.drawNumber(g, owner.hudScene.hudImages[5], 6, 7, sideX + 20, gridY + 7 + 42, GameState.money, 10000, 0);
	}

	private void drawNameBox(Graphics g) {
		// The box width comes from a fixed sample string, so it does not change with the item
		// name; it is centred on centerX.
		int nameW = GraphicsUtil.textWidth("西单通道女孩");
		int nameX = ScreenMetrics.centerX - (nameW >> 1);

		g.setColor(GameConfig.palette[9]);
		g.fillRect(nameX - 1, nameBoxY, nameW + 2, GraphicsUtil.fontHeight + 2);

		g.setColor(GameConfig.palette[7]);
		g.drawRect(nameX - 1, nameBoxY, nameW + 2, GraphicsUtil.fontHeight + 2);
		g.setColor(GameConfig.palette[8]);
		g.drawRect(nameX, nameBoxY + 1, nameW, GraphicsUtil.fontHeight);

		// Description box at detailY, sized by textWidth and textHeight from layout.
		g.setColor(GameConfig.palette[9]);
		g.fillRect(gridX, detailY, textWidth, textHeight);
		g.setColor(GameConfig.palette[7]);
		g.drawRect(gridX, detailY, textWidth, textHeight);
		g.setColor(GameConfig.palette[8]);
		g.drawRect(gridX + 1, detailY + 1, textWidth - 2, textHeight - 2);
	}

	private void drawCursor(Graphics g) {
		// 光标
		g.setColor(0xFFFFFF);
		// The column comes from cursorIndex % 6 and the visible row from cursorRow, at a 22-pixel
		// pitch; index 8 on row 1 draws at gridX + 47, gridY + 26.
		g.drawRect(gridX + 3 + cursorIndex % 6 * 22, gridY + 4 + cursorRow * 22, 20, 20);
	}

	/**
	 * 绘制背包物品
	 * 
	 * @param g
	 */
	private void drawItems(Graphics g) {
		/* 已装备的物品加上底框 */
		if (scrollOffset == 0) {
			// Equipped highlights are drawn before the icons so the icons sit on top; the weapon
			// row is row 0, so it appears only while not scrolled.
			if (GameState.itemSlots[0] != -1) {
				for (int i = 0; i < owner.battleScene.inventory.weaponIds.length; i++) {
					if (GameState.itemSlots[0] == owner.battleScene.inventory.weaponIds[i])
						ImageDraw.drawFrame(g, images[5], 0, 0, 18, 18, gridX + 4 + 22 * (i % 6), gridY + 5);
				}
			}
		}

		/* 防具 */
		if (GameState.itemSlots[1] != -1) {
			// Armor and shield highlights move up 22 pixels per scroll step: y = gridY + 5 + 22 *
			// (row - scrollOffset).
			for (int i = 0; i < owner.battleScene.inventory.armorIds.length; i++) {
				if (GameState.itemSlots[1] == owner.battleScene.inventory.armorIds[i])
					ImageDraw.drawFrame(g, images[5], 0, 0, 18, 18, gridX + 4 + 22 * (i % 6), gridY + 5
									+ 22 - scrollOffset * 22);
			}
		}

		/* 盾牌 */
		if (GameState.itemSlots[2] != -1) {
			for (int i = 0; i < owner.battleScene.inventory.shieldIds.length; i++) {
				if (GameState.itemSlots[2] == owner.battleScene.inventory.shieldIds[i])
					ImageDraw.drawFrame(g, images[5], 0, 0, 18, 18, gridX + 4 + 22 * (i % 6), gridY + 5
									+ 22 * 2 - scrollOffset * 22);
			}
		}

		/* 杂物 */
		if (GameState.itemSlots[3] != -1) {
			for (int i = 0; i < owner.battleScene.inventory.accessoryIds.length; i++) {
				if (GameState.itemSlots[3] == owner.battleScene.inventory.accessoryIds[i]) {
					// Accessory i sits in row 3 + i / 6 and is highlighted only if that row, less
					// the scroll, is visible row 3 or above. With i = 7 and scroll 1 it is drawn;
					// with scroll 0 it is skipped.
					if (gridY + 5 + 22 * (3 + i / 6) - scrollOffset * 22 <= gridY + 5 + 22 * 3) {
						ImageDraw.drawFrame(g, images[5], 0, 0, 18, 18, gridX + 4 + 22 * (i % 6), gridY + 5
										+ 22 * (3 + i / 6) - scrollOffset * 22);
					}
				}
			}
		}

		/* 武器 */
		if (scrollOffset == 0) {
			// Each category's loop stops at its first -1, so no cells after an empty one are
			// drawn.
			for (int i = 0; i < owner.battleScene.inventory.weaponIds.length; i++) {
				if (owner.battleScene.inventory.weaponIds[i] == -1)
					break;
				ImageDraw.drawFrame(
						g,
						images[4],
						ItemData.iconColumn(owner.battleScene.inventory.weaponIds[i]),
						ItemData.iconRow(owner.battleScene.inventory.weaponIds[i]), 18, 18, gridX + 4 + 22 * (i % 6), gridY + 5);
			}
		}

		/* 防具 */
		for (int i = 0; i < owner.battleScene.inventory.armorIds.length; i++) {
			if (owner.battleScene.inventory.armorIds[i] == -1)
				break;
			ImageDraw.drawFrame(
					g,
					images[4],
					ItemData.iconColumn(owner.battleScene.inventory.armorIds[i]),
					ItemData.iconRow(owner.battleScene.inventory.armorIds[i]), 18, 18, gridX + 4 + 22 * (i % 6), gridY + 5 + 22
							- scrollOffset * 22);
		}

		/* 盾牌 */
		for (int i = 0; i < owner.battleScene.inventory.shieldIds.length; i++) {
			if (owner.battleScene.inventory.shieldIds[i] == -1)
				break;
			ImageDraw.drawFrame(
					g,
					images[4],
					ItemData.iconColumn(owner.battleScene.inventory.shieldIds[i]),
					ItemData.iconRow(owner.battleScene.inventory.shieldIds[i]), 18, 18, gridX + 4 + 22 * (i % 6), gridY + 5 + 22
							* 2 - scrollOffset * 22);
		}

		/* 杂物 */
		for (int i = 0; i < owner.battleScene.inventory.accessoryIds.length; i++) {
			// Accessories are drawn last, so a -1 here ends the whole method.
			if (owner.battleScene.inventory.accessoryIds[i] == -1)
				return;
			// The first six accessories are drawn in row 3 shifted by the scroll. Later ones are
			// skipped while not scrolled, and otherwise drawn at the fixed y of visible row 3.
			if (i < 6)
				ImageDraw.drawFrame(
						g,
						images[4],
						ItemData.iconColumn(owner.battleScene.inventory.accessoryIds[i]),
						ItemData.iconRow(owner.battleScene.inventory.accessoryIds[i]), 18, 18, gridX + 4 + 22 * (i % 6), gridY + 5 + 22
								* 3 - scrollOffset * 22);
			else if (scrollOffset == 0)
				continue;
			else
				ImageDraw.drawFrame(
						g,
						images[4],
						ItemData.iconColumn(owner.battleScene.inventory.accessoryIds[i]),
						ItemData.iconRow(owner.battleScene.inventory.accessoryIds[i]), 18, 18, gridX + 4 + 22 * (i % 6), gridY + 5 + 22
								* 3);
		}
	}

	/**
	 * 绘制物品描述
	 * 
	 * @param g
	 */
	private void drawDescription(Graphics g) {
		g.setColor(0xE2B964);
		g.setFont(GraphicsUtil.font);
		String text = "";
		// The name uses the same row and column lookup as refreshDescription; it stays empty for a
		// -1 cell or a row past 4.
		switch (cursorRow + scrollOffset) {
		case 0:
			// 武器
			if (owner.battleScene.inventory.weaponIds[cursorIndex % 6] != -1)
				text = GameScene.itemData.itemName(owner.battleScene.inventory.weaponIds[cursorIndex % 6]);
			break;
		case 1:
			// 防具
			if (owner.battleScene.inventory.armorIds[cursorIndex % 6] != -1)
				text = GameScene.itemData.itemName(owner.battleScene.inventory.armorIds[cursorIndex % 6]);
			break;
		case 2:
			// 盾牌
			if (owner.battleScene.inventory.shieldIds[cursorIndex % 6] != -1)
				text = GameScene.itemData.itemName(owner.battleScene.inventory.shieldIds[cursorIndex % 6]);
			break;
		case 3:
			if (owner.battleScene.inventory.accessoryIds[cursorIndex % 6] != -1)
				text = GameScene.itemData.itemName(owner.battleScene.inventory.accessoryIds[cursorIndex % 6]);
			break;
		case 4:
			if (owner.battleScene.inventory.accessoryIds[cursorIndex % 6 + 6] != -1)
				text = GameScene.itemData.itemName(owner.battleScene.inventory.accessoryIds[cursorIndex % 6 + 6]);
			break;
		}
		g.drawString(text, ScreenMetrics.centerX + 1, nameBoxY + 2, Graphics.TOP | Graphics.HCENTER);

		int textY = detailY + textPadding;
		int textX = gridX + 2 + 2;
		if (lines != null) {
			g.setColor(0xE2B964);
			g.setClip(textX, textY, textWidth - 2, GraphicsUtil.lineHeight * linesPerPage);
			for (int i = 0; i < lines.size(); i++) {
				g.drawString((String) lines.elementAt(i), textX, textY + i
						* GraphicsUtil.lineHeight - pageIndex * GraphicsUtil.lineHeight * linesPerPage, Graphics.TOP | Graphics.LEFT);
			}
			g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
		}
	}

	private void layout() {
		// Three fixed rows plus one per six accessories; 12 accessories give 5 rows, the most the
		// confirm and lookup switches handle.
		rowCount = 3 + owner.battleScene.inventory.accessoryIds.length / 6;

		// 4 columns on 176 or 208-pixel widths, else 6. Heights 204 to 240 give 2 rows, 294 and up
		// give 5, and other heights keep the current value (initially 4).
		gridCols = ScreenMetrics.screenWidth == 176 || ScreenMetrics.screenWidth == 208 ? 4 : 6;
		if (ScreenMetrics.screenHeight >= 204 && ScreenMetrics.screenHeight <= 240)
			gridRows = 2;
		else if (ScreenMetrics.screenHeight >= 294)
			gridRows = 5;
		infoTop = ScreenMetrics.screenHeight - owner.hudScene.hudImages[0].getHeight() - 4;
		// Subtraction binds before >>, so barX is (w - (w - 96)) >> 1 = 48 and gridX below is 24,
		// whatever the width.
		barX = ScreenMetrics.screenWidth - (ScreenMetrics.screenWidth - 96) >> 1;
		barY = ((2) * 10);
		gridX = ScreenMetrics.screenWidth - (ScreenMetrics.screenWidth - 48) >> 1;
		gridY = barY + 10 * 2;

		// The name box sits below the grid, allowing 18 pixels per row plus a 10-pixel gap.
		nameBoxY = (gridY + gridRows * 18 + 10);
		detailY = (nameBoxY + 8 + GraphicsUtil.fontHeight);

		// 减去描述框边距
		textWidth = (ScreenMetrics.screenWidth - 48);
		textHeight = (infoTop - detailY - 15);
		// Half the pixels left after whole lines; with textHeight 50 and lineHeight 14, 3 lines
		// use 42, so the padding is 4.
		textPadding = (textHeight - (textHeight / GraphicsUtil.lineHeight)
				* GraphicsUtil.lineHeight >> 1);
		linesPerPage = ((textHeight / GraphicsUtil.lineHeight));

		/* 重置描述滚动 */
		pageCount = 1;
		pageIndex = 0;

		description = "";
		// Must run after textWidth and linesPerPage are set, since wrapping and paging use them.
		refreshDescription();
	}

	private void loadImages() {
		// Slot order matches the indices the draw methods use.
		images = new Image[6];
		images[0] = GraphicsUtil.loadImage("/ui/22.png");
		images[1] = GraphicsUtil.loadImage("/ui/5.png");
		images[2] = GraphicsUtil.loadImage("/ui/21.png");
		images[3] = GraphicsUtil.loadImage("/ui/icon.png");
		images[4] = GraphicsUtil.loadImage("/ui/zhuangbei.png");
		images[5] = GraphicsUtil.loadImage("/ui/ui1.png");
	}

	/**
	 * 刷新物品的描述
	 */
	private void refreshDescription() {
		// Old lines and text are dropped before the gc request, then rebuilt for the cell under
		// the cursor. The text is column 1 of the entry found through ItemData.itemOffset(id).
		lines = null;
		description = null;
		System.gc();
		lines = new Vector();
		description = "";
		switch (cursorRow + scrollOffset) {
		case 0:
			// 武器
			if (owner.battleScene.inventory.weaponIds[cursorIndex % 6] != -1)
				description = GameScene.itemData.weaponEntries[ItemData.itemOffset(owner.battleScene.inventory.weaponIds[cursorIndex % 6])][1];
			break;
		case 1:
			// 防具
			if (owner.battleScene.inventory.armorIds[cursorIndex % 6] != -1)
				description = GameScene.itemData.armorEntries[ItemData.itemOffset(owner.battleScene.inventory.armorIds[cursorIndex % 6])][1];
			break;
		case 2:
			// 盾牌
			if (owner.battleScene.inventory.shieldIds[cursorIndex % 6] != -1)
				description = GameScene.itemData.shieldEntries[ItemData.itemOffset(owner.battleScene.inventory.shieldIds[cursorIndex % 6])][1];
			break;
		case 3:
			// 杂货
			if (owner.battleScene.inventory.accessoryIds[cursorIndex % 6] != -1)
				description = GameScene.itemData.accessoryEntries[ItemData.itemOffset(owner.battleScene.inventory.accessoryIds[cursorIndex % 6])][1];
			break;
		case 4:
			// 杂货
			if (owner.battleScene.inventory.accessoryIds[cursorIndex % 6 + 6] != -1)
				description = GameScene.itemData.accessoryEntries[ItemData.itemOffset(owner.battleScene.inventory.accessoryIds[cursorIndex % 6 + 6])][1];
			break;
		}
		// Wraps to textWidth - 8, a 4-pixel margin on each side, then recomputes the page count.
		GraphicsUtil.wrapText(lines, description, textWidth - 4 * 2, 0);
		updatePageCount();
	}

	private void updatePageCount() {
		// Ceiling division: with 3 lines per page, 7 lines give 3 pages, 6 give 2, and 3 or fewer
		// give 1.
		pageCount = lines.size() <= linesPerPage ? 1 : lines.size()
				% linesPerPage == 0 ? lines.size() / linesPerPage : lines
				.size()
				/ linesPerPage + 1;
	}

	public final void release() {
		// Clears each image slot and the references. owner becomes null, so paint and keyPressed
		// can't be used after release.
		if (images != null) {
			for (int i = 0; i < images.length; i++) {
				if (images[i] != null)
					images[i] = null;
			}
			images = null;
		}
		description = null;
		lines = null;
		owner = null;
		System.gc();
	}
}
