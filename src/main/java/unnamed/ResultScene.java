/*
 * Runs a purchase screen shown as a six-column grid of item slots over a 36-entry table, with a
 * description box below and a stats panel beside it. Either enter() or the staged advance() loads
 * images and computes layout from ScreenMetrics. layout must run before showItem, because wrapping
 * and paging use descWidth and linesPerPage. keyPressed moves the cursor or drives the popupMode
 * purchase dialog, which checks ownership and GameState.money and records purchases through
 * scene.battleScene.inventory. update() rotates multi-page descriptions, and paint() redraws
 * every layer each frame with the HUD on top.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 商店系统
 * 武器、装备、道具
 */
public final class ResultScene extends BaseScreen {

	/**
	 * Frame counter advanced by update and zeroed by every accepted key; it both debounces keys
	 * and times description page rotation.
	 */
	public int tick=0;
	public int scrollRow=0;
	public int totalRows=0;
	/**
	 * Absolute slot into itemIds and prices; it equals (scrollRow + cursorRow) * 6 plus the
	 * column, and every cursor move keeps that in step.
	 */
	public int cursorIndex=0;
	public int cursorRow=0;
	public int pageCount=1;
	/**
	 * Index of the description page on show, cycled by update and reset to 0 by layout and by most
	 * keys.
	 */
	public int descPage=0;

	public GameScene scene=null;
	public Image[] images=null;

	public Vector descLines=null;
	/**物品说明*/
	public String description=null;

	private int bottomY = 0;

	private int barX =0, barY =0, listX = 0, listY = 0, descTitleY = 0, descBoxY = 0;

	/**格子列数*/
	private int cols=10;
	/**背包行数*/
	private int rows=5;

	private int linesPerPage=0;

	private int descWidth=0;
	private int descHeight=0;
	private int textOffsetY=0;

	/**
	 * Price per slot, parallel to itemIds; both hold 36 entries, exactly six rows of six.
	 */
	private int[] prices = new int[] {
			100,670,6200,
    		90,410,4600,
    		4000,10000,
    		100,400,800,1500,3500,5000,8000,8000,8000,
    		0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0
	};
	/**
	 * Item id per slot; -1 marks an empty slot that draws nothing and cannot open the purchase
	 * popup.
	 */
	private int[] itemIds = new int[] {
			20,21,23,30,31,33,43,48,70,71,72,73,74,75,76,77,78,
			-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1
	};
	/**
	 * 0 while browsing; 1 confirm, 2 money too low, 3 already owned, 4 bought, as set by
	 * keyPressed.
	 */
	private int popupMode =0;

	/**
	 * Only keeps the scene; images and layout are created later by enter() or advance(), so the
	 * drawing methods need one of those to have run first.
	 */
	public ResultScene(GameCanvas canvas,GameScene scene) {
		// 未使用的物品分组
		int[][] itemGroups = new int[][] {
				{ 10,11,12,-1,-1,-1,-1,-1,-1,-1 },
				{ 16,17,18,-1,-1,-1,-1,-1,-1,-1 },
				{ 22,23,80,-1,-1,-1,-1,-1,-1,-1 },
				{ -1,-1,-1,-1,-1,-1,-1,-1,-1,-1 }
		};

		this.scene = scene;
	}

	public final void release() {
		if (images!=null) {
			for (int i=0;i<images.length;i++) {
				if (images[i]!=null) {
					images[i] = null;
				}
			}
			images = null;
		}
		description = null;
		descLines = null;
		scene = null;
		System.gc();
	}

	public final void enter() {
		loadImages();
		layout();
		showItem(itemIds[cursorIndex]);
	}

    /**
     * Spreads setup over calls: frameCount 1 loads images, 2 computes layout, and the call that
     * finds 7 reports completion without incrementing. Unlike enter(), it never calls showItem, so
     * no description shows until the cursor moves.
     */
    public final boolean advance() {
    	switch (frameCount) {
    	case 1:  loadImages(); break;
    	case 2:  layout(); break;
    	case 7: return true;
    	default: break;
    	}
    	frameCount++;
    	return false;
    }


	/**
	 * Once tick passes 5, every 20th tick moves descPage to the next page and wraps to 0 after
	 * pageCount - 1; with pageCount 3 it cycles 0, 1, 2, 0. Wrapping tick at 100000 keeps the
	 * counter bounded.
	 */
	public final void update() {
		if (tick > 5) {
			if (tick % 20 == 0) {
				descPage = ++descPage > pageCount - 1 ? 0: descPage;
			}

		}

		if (++tick > 100000) {
			tick = 0;
		}
	}

	public final void paint(Graphics g) {
		g.setColor(GameConfig.palette[6]);
		g.fillRect(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
		drawBackground(g);

		drawGridPanel(g);
		drawItems(g);

		drawItemIcons(g);
		drawCursor(g);

		drawDescriptionBox(g);
		drawDescriptionText(g);
		// popupMode selects which centred message box overlays the grid; 0 draws none.
		switch (popupMode) {
		case 1: GraphicsUtil.drawLabelBox(g,"\u662f\u5426\u8d2d\u4e70",ScreenMetrics.centerX, ScreenMetrics.centerY, 0xd3b646, 0xffffae, 0, 0xffff00, 0, 0); break;
		case 2: GraphicsUtil.drawLabelBox(g,"\u91d1\u989d\u4e0d\u8db3",ScreenMetrics.centerX, ScreenMetrics.centerY, 0xd3b646, 0xffffae, 0, 0xffff00, 0, 0); break;
		case 3: GraphicsUtil.drawLabelBox(g,"\u5df2\u7ecf\u62e5\u6709\u8be5\u7269\u54c1",ScreenMetrics.centerX, ScreenMetrics.centerY, 0xd3b646, 0xffffae, 0, 0xffff00, 0, 0); break;
		case 4: GraphicsUtil.drawLabelBox(g,"\u8d2d\u4e70\u6210\u529f",ScreenMetrics.centerX, ScreenMetrics.centerY, 0xd3b646, 0xffffae, 0, 0xffff00, 0, 0); break;
		}
		scene.hudScene.paint(g);
		// The left soft-key graphic appears only on an occupied slot, matching when fire or soft
		// key 2 can open the confirm popup.
		if (itemIds[cursorIndex]!=-1) {
			ImageDraw.drawFrameRow(g,scene.hudScene.hudImages[9],2,29,15,0,ScreenMetrics.screenHeight-15);
		}
		ImageDraw.drawFrameRow(g,scene.hudScene.hudImages[9],4,29,15,ScreenMetrics.screenWidth-29,ScreenMetrics.screenHeight-15);
	}

	public final void keyPressed(int key) {
		key = KeyMapper.normalizeKey(key);
		// Keys arriving within 3 ticks of the last accepted one are ignored; zeroing tick also
		// restarts the page-rotation timer.
		if (tick < 3) {
			return;
		}
		tick=0;
		if (popupMode == 0) {
			switch (key) {
			// Leaves the screen: marks the stage dialog as shown and finished, advances it and
			// sets GameScene.sceneState to 0. It returns before the scroll reset below.
			case KeyMapper.KEY_SOFT_RIGHT:
				tick=0;
				GameScene.frameCounter=0;
				popupMode =0;
				scene.stageScene.dialog.textShown=true;
				DialogRunner.drawDone=true;
				scene.stageScene.dialog.advance();
				GameScene.sceneState = 0;
				return;
			case KeyMapper.KEY_SOFT_LEFT:
			case KeyMapper.KEY_FIRE:
				if (itemIds[cursorIndex]!=-1) {
					popupMode =1;
				}break;
			case KeyMapper.KEY_RIGHT:
			case KeyMapper.KEY_UP:
			case KeyMapper.KEY_DOWN:
			case KeyMapper.KEY_LEFT:
				moveCursor(key);
				break;
			}
			// After any key other than fire or the right soft key on an occupied slot, the description
			// restarts on its first page, since showItem does not reset descPage.
			if (itemIds[cursorIndex]!=-1 && key!=KeyMapper.KEY_FIRE && key!=KeyMapper.KEY_SOFT_RIGHT) {
					descPage = 0;
			}
		}
		else if (popupMode ==1) {
			// Owned items whose id is outside 70 to 89 give popup 3, so ids in that range can be
			// bought again. Otherwise a price above GameState.money gives popup 2, e.g. money 500
			// against slot 1's 670. A successful buy marks the id owned, subtracts the slot's
			// price and shows popup 4.
			if (key==KeyMapper.KEY_FIRE || key==KeyMapper.KEY_SOFT_LEFT) {
				if (scene.battleScene.inventory.hasItem(itemIds[cursorIndex], 1) && (itemIds[cursorIndex]<70 || itemIds[cursorIndex]>=90)) {
					popupMode =3;
				}
				else {
					if (GameState.money < prices[cursorIndex]) {
						popupMode =2;
					}
					else {
						if (scene.battleScene.inventory.hasItem(itemIds[cursorIndex], 1) && (itemIds[cursorIndex]<70 || itemIds[cursorIndex]>90)) {
						}
						else {
							scene.battleScene.inventory.addItem(itemIds[cursorIndex], 1);
							GameState.money -= prices[cursorIndex];
							popupMode  = 4;
						}
					}
				}
			}
			else if (key== KeyMapper.KEY_SOFT_RIGHT) {
				popupMode =0;
			}
		}
		else if (popupMode ==2 || popupMode ==3 || popupMode ==4) {
			// Result popups close on fire or either soft key and return to grid browsing.
			if (key== KeyMapper.KEY_FIRE || key==KeyMapper.KEY_SOFT_RIGHT || key==KeyMapper.KEY_SOFT_LEFT) {
				popupMode =0;
			}
		}
	}

	public final void keyReleased(int key) {
	}

	public final void pointerEvent(int x, int y) {
	}

	/**
	 * Only four rows show at once, so cursorRow stays within 0 to 3 and scrollRow within 0 to
	 * totalRows - 4, while cursorIndex moves by 6 per row.
	 */
	private final void moveCursor(int key) {
		switch (key) {
		case KeyMapper.KEY_UP: {
			if (cursorRow > 0) {
				cursorRow--;
				cursorIndex -= 6;
			} else if (cursorRow == 0 && scrollRow > 0) {
				cursorIndex -= 6;
				scrollRow--;
			} else {
				// Up from the very top wraps to the last row: with totalRows 6, scrollRow becomes
				// 2, cursorRow 3, and index 2 becomes 32.
				scrollRow = totalRows - 1 - 3;
				cursorRow = 3;
				cursorIndex += (totalRows - 1) * 6;
			}
			if (itemIds[cursorIndex] != -1) {
				showItem(itemIds[cursorIndex]);
			} else {
				showItem(-1);
			}
			break;
		}
		case KeyMapper.KEY_DOWN: {
			if (cursorRow < 3) {
				cursorRow++;
				cursorIndex += 6;
			} else if (cursorRow >= 3 && scrollRow < totalRows - 4) {
				cursorIndex += 6;
				scrollRow++;
			} else {
				// Down past the last row wraps to the top: index 33 becomes 3.
				scrollRow = 0;
				cursorRow = 0;
				cursorIndex -= (totalRows - 1) * 6;
			}
			if (itemIds[cursorIndex] != -1) {
				showItem(itemIds[cursorIndex]);
			} else {
				showItem(-1);
			}
			break;
		}
		case KeyMapper.KEY_LEFT: {
			// Left wraps within the current absolute row: on row 1, index 6 goes to 11 rather than
			// 5.
			cursorIndex = --cursorIndex < ((cursorRow + scrollRow) * 6) ? ((cursorRow + scrollRow + 1) * 6) - 1 : cursorIndex;
			if (itemIds[cursorIndex] != -1) {
				showItem(itemIds[cursorIndex]);
			} else {
				showItem(-1);
			}
			break;
		}
		case KeyMapper.KEY_RIGHT: {
			// Right wraps the other way: index 11 returns to 6.
			cursorIndex = ++cursorIndex > (((cursorRow + scrollRow + 1) * 6) - 1) ? ((cursorRow + scrollRow) * 6) : cursorIndex;
			if (itemIds[cursorIndex] != -1) {
				showItem(itemIds[cursorIndex]);
			} else {
				showItem(-1);
			}
			break;
		}
		}
	}

	/**绘制背景*/
	private void drawBackground(Graphics g) {
		// Places pieces of images[0] along the top edge and bottomY, then down both sides at fixed
		// offsets, with the four corners last.
		ImageDraw.drawFrame(g,images[0],0,2,48,16,16,0);
		ImageDraw.drawFrame(g,images[0],0,3,64,16,64,0);
		ImageDraw.drawFrame(g,images[0],0,2,48,16,128,0);
		ImageDraw.drawFrame(g,images[0],0,3,64,16,176,0);
		ImageDraw.drawFrame(g,images[0],0,2,48,16,16,bottomY);
		ImageDraw.drawFrame(g,images[0],0,3,64,16,64,bottomY);
		ImageDraw.drawFrame(g,images[0],0,2,48,16,128,bottomY);
		ImageDraw.drawFrame(g,images[0],0,3,64,16,176,bottomY);
		ImageDraw.drawFrame(g,images[0],2,0,16,32,0,16);
		ImageDraw.drawFrame(g,images[0],3,0,16,48,0,48);
		ImageDraw.drawFrame(g,images[0],2,0,16,32,0,96);
		ImageDraw.drawFrame(g,images[0],3,0,16,48,0,128);
		ImageDraw.drawFrame(g,images[0],2,0,16,32,0,176);
		ImageDraw.drawFrame(g,images[0],3,0,16,48,0,208);
		ImageDraw.drawFrame(g,images[0],2,0,16,32,ScreenMetrics.screenWidth - 16,16);
		ImageDraw.drawFrame(g,images[0],3,0,16,48,ScreenMetrics.screenWidth - 16,48);
		ImageDraw.drawFrame(g,images[0],2,0,16,32,ScreenMetrics.screenWidth - 16,96);
		ImageDraw.drawFrame(g,images[0],3,0,16,48,ScreenMetrics.screenWidth - 16,128);
		ImageDraw.drawFrame(g,images[0],2,0,16,32,ScreenMetrics.screenWidth - 16,176);
		ImageDraw.drawFrame(g,images[0],3,0,16,48,ScreenMetrics.screenWidth - 16,208);
		ImageDraw.drawFrame(g,images[0],0,0,16,16,0,0);
		ImageDraw.drawFrame(g,images[0],1,0,16,16,ScreenMetrics.screenWidth - 16,0);
		ImageDraw.drawFrame(g,images[0],0,1,16,16,0,bottomY);
		ImageDraw.drawFrame(g,images[0],1,1,16,16,ScreenMetrics.screenWidth - 16,bottomY);
	}

	private final void drawGridPanel(Graphics g) {
		g.setColor(GameConfig.palette[9]);
		// The bar is screenWidth - 96 wide starting at barX, which is 48, so it sits centred.
		// images[3] is clipped to a 26-pixel strip at the centre, then the full clip is restored
		// for later drawing.
		g.fillRect(barX, barY, ScreenMetrics.screenWidth - 96, 15);
		g.setColor(GameConfig.palette[7]);
		g.drawRect(barX, barY, ScreenMetrics.screenWidth - 96, 15);
		g.setColor(GameConfig.palette[8]);
		g.drawRect(barX + 1, barY + 1, ScreenMetrics.screenWidth - 96 - 2, 13);
		g.setClip(ScreenMetrics.centerX - 13, barY + 1, 26, 13);
		g.drawImage(images[3],ScreenMetrics.centerX - 13,barY + 1,Graphics.TOP | Graphics.LEFT);
		g.setClip(0,0,ScreenMetrics.screenWidth,ScreenMetrics.screenHeight);
		// Grid width is cols * 22 pixels, and the tile loop fills cols by rows - 1 cells of 22
		// pixels each.
		int gridWidth = (cols * 22);
		g.setColor(GameConfig.palette[7]);
		g.drawRect(listX, listY, gridWidth + 4, (rows * 19) - 1);
		g.setColor(GameConfig.palette[9]);
		g.fillRect(listX + 2, listY + 2, gridWidth + 1, (rows * 19) - 3);
		g.setColor(GameConfig.palette[8]);
		g.drawRect(listX + 1, listY + 1, gridWidth + 2, (rows * 19) - 3);
		for (int k = 0; k < cols; k++) {
			for (int m = 0; m < (rows - 1); m++) {
				ImageDraw.drawTile(g,images[6],0,0,22,22,listX + 2 + (k * 22),listY + 3 + (m * 22));
			}
		}
		// The stats panel takes what is left after the grid, 48 pixels of margin and an 8-pixel
		// gap: at width 240 with 6 columns that is 240 - 132 - 56 = 52.
		int panelWidth = (ScreenMetrics.screenWidth - gridWidth) - 48 - 8;
		int panelX = listX + gridWidth;
		g.setColor(GameConfig.palette[9]);
		g.fillRect(panelX + 8, listY, panelWidth, ((rows - 1) * 19) - 1);
		g.setColor(GameConfig.palette[7]);
		g.drawRect(panelX + 8, listY, panelWidth, ((rows - 1) * 19) - 1);
		g.setColor(GameConfig.palette[8]);
		g.drawRect(panelX + 9, listY + 1, panelWidth - 2, ((rows - 1) * 19) - 3);
		g.drawImage(images[5],panelX + 10,listY + 3,0);
		// Level, attack, defense and money are stacked 14 pixels apart beside the images[5] icon.
		GraphicsUtil.drawNumber(g,scene.hudScene.hudImages[5],6,7,panelX + 20,listY + 7 + 0,GameState.level,10000,0);
		GraphicsUtil.drawNumber(g,scene.hudScene.hudImages[5],6,7,panelX + 20,listY + 7 + 14,GameState.attack,10000,0);
		GraphicsUtil.drawNumber(g,scene.hudScene.hudImages[5],6,7,panelX + 20,listY + 7 + 28,GameState.defense,10000,0);
		GraphicsUtil.drawNumber(g,scene.hudScene.hudImages[5],6,7,panelX + 20,listY + 7 + 42,GameState.money,10000,0);
	}

	private final void drawDescriptionBox(Graphics g) {
		// The title frame is sized to the width of a fixed string and centred on centerX; the box
		// below spans descWidth by descHeight from descBoxY.
		int titleWidth = GraphicsUtil.textWidth("\u897f\u5355\u901a\u9053\u5973\u5b69");
		int titleX = ScreenMetrics.centerX - (titleWidth >> 1);
		g.setColor(GameConfig.palette[9]);
		g.fillRect(titleX - 1, descTitleY, titleWidth + 2, GraphicsUtil.fontHeight + 2);
		g.setColor(GameConfig.palette[7]);
		g.drawRect(titleX - 1, descTitleY, titleWidth + 2, GraphicsUtil.fontHeight + 2);
		g.setColor(GameConfig.palette[8]);
		g.drawRect(titleX, descTitleY + 1, titleWidth, GraphicsUtil.fontHeight);
		g.setColor(GameConfig.palette[9]);
		g.fillRect(listX, descBoxY, descWidth, descHeight);
		g.setColor(GameConfig.palette[7]);
		g.drawRect(listX, descBoxY, descWidth, descHeight);
		g.setColor(GameConfig.palette[8]);
		g.drawRect(listX + 1, descBoxY + 1, descWidth - 2, descHeight - 2);
	}

	/**
	 * The column comes from cursorIndex % 6 but the row from cursorRow, the on-screen row, so
	 * scrolling moves the grid under a frame that stays put.
	 */
	private final void drawCursor(Graphics g) {
		g.setColor(-1);
		g.drawRect(
				listX + 3 + (cursorIndex % 6  * 22),
				listY + 4 + (cursorRow * 22),
				20,
				20
				);
	}

	/**
	 * Visits the 24 slots visible from scrollRow and overlays images[4] on owned items outside ids
	 * 70 to 89, the same ones a purchase rejects as already owned.
	 */
	private final void drawItemIcons(Graphics g) {
		for (int slot = (0 + (scrollRow * 6)); slot < (24 + (scrollRow * 6)); slot++) {
			if (itemIds[slot]!=-1) {
				if (scene.battleScene.inventory.hasItem(itemIds[slot],1) && (itemIds[slot]<70 || itemIds[slot]>=90)) {
					g.drawImage(images[4],listX + 4 + (22 * (slot % 6)),listY + 5 + (22 * ((slot / 6) - scrollRow)),Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}

	/**
	 * Same 24-slot window: ids below 60 take frames from images[1], the rest from images[2]. Slot
	 * 14 with scrollRow 1 lands in column 2, screen row 1, at x = listX + 48 and y = listY + 27.
	 */
	private final void drawItems(Graphics g) {
		for (int i = (0 + (scrollRow * 6)); i < (24 + (scrollRow * 6)); i++) {
			if (itemIds[i]!=-1) {
				ImageDraw.drawFrame(g,itemIds[i]<60 ? images[1]: images[2],ItemData.iconColumn(itemIds[i]),ItemData.iconRow(itemIds[i]),18,18,listX + 4 + (22 * (i % 6)),listY + 5 + (22 * ((i / 6) - scrollRow)));
			}
		}
	}

	private final void drawDescriptionText(Graphics g) {
		g.setColor(0xe2b964);
		g.setFont(GraphicsUtil.font);
		if (itemIds[cursorIndex]!=-1)
			g.drawString(GameScene.itemData.itemName(itemIds[cursorIndex]),ScreenMetrics.centerX,descTitleY + 2,Graphics.TOP | Graphics.HCENTER);
		int textX=listX + 4;
		int textY = descBoxY + textOffsetY;
		if (descLines!=null) {
			g.setColor(0xe2b964);
			// Clips to linesPerPage lines and shifts every line up one page per descPage, so
			// only the current page shows; with lineHeight 16 and 6 lines per page, page 1 starts
			// 96 pixels up.
			g.setClip(textX,textY,descWidth - 2,GraphicsUtil.lineHeight * linesPerPage);
			for (int j = 0; j < descLines.size(); j++) {
				g.drawString((String) descLines.elementAt(j), textX,textY + ((j * GraphicsUtil.lineHeight) - (descPage * GraphicsUtil.lineHeight * linesPerPage)),Graphics.TOP | Graphics.LEFT);
			}
			g.setClip(0,0,ScreenMetrics.screenWidth,ScreenMetrics.screenHeight);
		}
	}

	private final void layout() {
		// Rows become 2 for heights 204 to 240 and 5 from 294 up; other heights keep the current
		// value.
		cols = (ScreenMetrics.screenWidth != 176 && ScreenMetrics.screenWidth != 208) ? 6: 4;
		if (ScreenMetrics.screenHeight >= 204 && ScreenMetrics.screenHeight <= 240) {
			rows = 2;
		}
		else if (ScreenMetrics.screenHeight >= 294) {
			rows = 5;
		}
		bottomY = ScreenMetrics.screenHeight - scene.hudScene.hudImages[0].getHeight() - 4;
		// Because subtraction binds tighter than the shift, these evaluate to (w - (w - 96)) >> 1
		// and (w - (w - 48)) >> 1, which is 48 and 24 at any width.
		barX = ScreenMetrics.screenWidth - (ScreenMetrics.screenWidth - 96) >> 1;
		barY = 20;
		listX = ScreenMetrics.screenWidth - (ScreenMetrics.screenWidth - 48) >> 1;
		listY = barY + 20;
		descTitleY = listY + (rows * 18) + 10;
		descBoxY = descTitleY + 8 + GraphicsUtil.fontHeight;
		descWidth = ScreenMetrics.screenWidth - 48;
		descHeight = bottomY - descBoxY - 15;
		// Centres the leftover pixels below whole lines: descHeight 100 with lineHeight 16 gives 6
		// lines per page and (100 - 96) >> 1 = 2.
		textOffsetY = (descHeight - (GraphicsUtil.lineHeight * (descHeight / GraphicsUtil.lineHeight)) >> 1);
		linesPerPage = (descHeight / GraphicsUtil.lineHeight);
		pageCount = 1;
		descPage = 0;
		description = "";
		// The 36 table entries fill exactly 6 rows of 6, which the wrap arithmetic in moveCursor
		// depends on.
		totalRows = 6;
	}

	/**加载图片*/
	private final void loadImages() {
		images = new Image[7];
		images[0] = GraphicsUtil.loadImage("/ui/22.png");
		images[1] = GraphicsUtil.loadImage("/ui/zhuangbei.png");
		images[2] = GraphicsUtil.loadImage("/ui/daoju.png");
		images[3] = GraphicsUtil.loadImage("/ui/shang.png");
		images[4] = GraphicsUtil.loadImage("/ui/cha.png");
		images[5] = GraphicsUtil.loadImage("/ui/21.png");
		images[6] = GraphicsUtil.loadImage("/ui/icon.png");
	}

	/**
	 * The argument only decides between empty and filled text; the price and description come from
	 * the slot at cursorIndex. Text is wrapped to descWidth - 8 into a new descLines, then
	 * pageCount is recomputed.
	 */
	private final void showItem(int itemId) {
		descLines = null;
		description = null;
		System.gc();
		descLines = new Vector();
		description = 
				itemId != -1 ?
						"\u4ef7\u683c\uff1a" + String.valueOf(prices[cursorIndex]) + "\u3002" +
						GameScene.itemData.itemDescription(itemIds[cursorIndex]) :
							"";
		GraphicsUtil.wrapText(descLines, description, descWidth - 8, 0);
		updatePageCount();
	}

	/**
	 * Ceiling of lines over linesPerPage, with a minimum of 1: 7 lines at 3 per page give 3 pages.
	 */
	private void updatePageCount() {
		pageCount =
				(descLines.size() <= linesPerPage)
				? 1 : (descLines.size() % linesPerPage) == 0
				? descLines.size() / linesPerPage : (descLines.size() / linesPerPage) + 1;
	}
}
