/*
 * Runs the title menu screen as a small state machine. advance loads resources over successive
 * calls and finally enters the menu, update advances the counters, keyPressed and pointerEvent
 * route input by state, and paint draws the view for the current state. The state field picks the
 * view: 2 sound toggle, 3 paged help, 4 exit prompt, 5 save-slot picker, 6 the seven-item menu, 7
 * about text, 8 the closing screen with web and quit keys. Help and about share one Vector of
 * wrapped lines built by buildTextLines. The save-slot and sound choices are written to GameConfig
 * fields that other screens read.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu extends BaseScreen {
   /**
    * Chooses what the closing screen's right soft key does: false returns to the menu and true
    * stops the canvas. It is set by accepting the exit prompt in state 4.
    */
   private boolean confirmExit = false;
   /**
    * Counts update calls to drive blinking. It wraps to 0 past 1000000 and is reset when the menu
    * is re-entered or the save slot changes, so blink phases restart from a known point.
    */
   public int frameCounter = 0;
   /**
    * Input debounce counter. update increments it, and keyPressed ignores keys until it reaches 4
    * and then zeroes it, so at most one key is accepted per four updates.
    */
   private int tickCounter = 0;
   /**
    * Digit sheet for save times. loadSaves loads it, and paint skips the slot rows while it is
    * null.
    */
   private Image digitImage = null;
   /**
    * Menu artwork filled by loadImages. Index 0 holds the frames picked by menuIndex, 1 the
    * blinking overlay, 2 the background, 3 the soft-key icons and 4 the closing-screen picture.
    */
   private Image[] images = null;
   /**
    * View selector used by paint and keyPressed. It stays 0 while advance is still loading and
    * becomes 6 at advance's final step.
    */
   private int state = 0;
   /**
    * Highlighted main-menu item, 0 to 6 with wraparound. Only state 6 changes it, so it still
    * reads 3 or 5 while help or about is open, and buildTextLines relies on that.
    */
   private int menuIndex = 0;
   /**
    * Six time values per save slot, drawn as digit groups. A first entry of -1 marks the slot as
    * empty, and both drawSaveSlots and the load key test for it.
    */
   private int[][] slotTimes = new int[][]{{-1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1}};
   /**
    * Index into TextResources.mapNames for each slot, taken from the loaded save data.
    */
   private int[] slotMapIds = new int[]{0, 0};
   private int[] slotHp = new int[]{0, 0};
   /**
    * Wrapped text for help or about. buildTextLines rebuilds it, and it is set to null when help
    * is left or the screen is released.
    */
   private Vector textLines = null;
   /**
    * Help topic 0 to 2, picked with left and right while the help view is open.
    */
   private int helpSection = 0;
   /**
    * Layout values written by layoutText and passed to HelpScreen.paintPage. linesPerPage also
    * decides how many pages buildTextLines counts.
    */
   private int textTop = 0;
   private int lineStep = 0;
   private int textWidth = 0;
   private int listHeight = 0;
   private int linesPerPage = 0;
   /**
    * Page count and current page of the help text. pageIndex wraps to 0 after the last page.
    */
   private int pageCount = 1;
   private int pageIndex = 0;
   private HelpScreen helpScreen = null;
   /**
    * About text. Each entry is wrapped separately, and drawTextList draws the first resulting line
    * as the title.
    */
   private final String[] aboutLines = new String[]{"关  于", "示例工作室制作", "示例发行商", "联合出品", "客服电话：", "000-00000000", "email：", "support@mail.example"};

   public MainMenu(GameCanvas canvas) {
      this.canvas = canvas;
   }

   /**
    * Draws the view for the current state, then the soft-key icons over it. States with no case
    * here, such as 0 during loading, get only the soft keys.
    */
   public final void paint(Graphics graphics) {
      switch(this.state) {
      case 2:
         this.drawSoundSetting(graphics);
         break;
      case 3:
         graphics.setColor(0);
         graphics.fillRect(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
         // Help text exists only after buildTextLines has run.
         if (this.textLines != null) {
            this.helpScreen.paintPage(graphics, this.helpSection, this.textLines, this.textTop, this.lineStep, this.textWidth, this.linesPerPage, this.pageIndex);
         }
         break;
      case 4:
         graphics.setColor(0);
         graphics.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
         graphics.fillRect(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
         graphics.setColor(16777215);
         // Exit prompt drawn just above the middle. The yes label sits on the left soft key and no
         // on the right, matching the state 4 key handling.
         graphics.drawString("是否退出", ScreenMetrics.centerX, ScreenMetrics.centerY - 1, Graphics.BOTTOM | Graphics.HCENTER);
         graphics.drawString("是", 0, ScreenMetrics.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
         graphics.drawString("否", ScreenMetrics.screenWidth, ScreenMetrics.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
         break;
      case 5:
         fillScreen(graphics, 0);
         // Slot rows need the digit sheet that loadSaves loads.
         if (this.digitImage != null) {
            this.drawSaveSlots(graphics);
         }

         graphics.setColor(16777215);
         // Outline around the selected slot. Slot 0 spans 40 pixels from centerY - 69, and slot 1
         // the next 39 pixels starting at centerY - 29.
         if (GameConfig.saveSlot == 0) {
            graphics.drawRect(ScreenMetrics.centerX - 65, ScreenMetrics.centerY - 69, 131, 40);
         } else {
            graphics.drawRect(ScreenMetrics.centerX - 65, ScreenMetrics.centerY - 69 + 40, 131, 39);
         }
         break;
      case 6:
         this.drawMainMenu(graphics);
         break;
      case 7:
         this.drawTextList(graphics);
         break;
      case 8:
         graphics.setColor(0);
         graphics.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
         graphics.fillRect(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
         graphics.setColor(16777215);
         // Closing screen: the picture is centered, with four text lines placed around it at
         // offsets that are multiples of the font height.
         graphics.drawImage(this.images[4], ScreenMetrics.centerX, ScreenMetrics.centerY, Graphics.VCENTER | Graphics.HCENTER);
         graphics.drawString("更多精彩游戏", ScreenMetrics.centerX, ScreenMetrics.centerY - GraphicsUtil.font.getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
         graphics.drawString("尽在游戏频道", ScreenMetrics.centerX, ScreenMetrics.centerY - (GraphicsUtil.font.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
         graphics.drawString("games.example", ScreenMetrics.centerX, ScreenMetrics.centerY + GraphicsUtil.font.getHeight(), Graphics.TOP | Graphics.HCENTER);
         graphics.drawString("联网并退出游戏", ScreenMetrics.centerX, ScreenMetrics.centerY + (GraphicsUtil.font.getHeight() << 1) + 2, Graphics.TOP | Graphics.HCENTER);
         // The right label reads quit after the exit prompt was accepted and back otherwise,
         // matching what the right soft key does in state 8.
         if (this.confirmExit) {
            graphics.drawString("确认", 0, ScreenMetrics.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString("退出", ScreenMetrics.screenWidth, ScreenMetrics.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
         } else {
            graphics.drawString("确认", 0, ScreenMetrics.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString("返回", ScreenMetrics.screenWidth, ScreenMetrics.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
         }
      }

      this.drawSoftKeys(graphics);
   }

   /**
    * Each call in the help view first lets HelpScreen advance. It then falls through to bump both
    * counters, and each wraps back to 0 past its cap so it stays in int range.
    */
   public final void update() {
      switch(this.state) {
      case 3:
         // No break here: the help view still counts ticks for debounce and blinking.
         this.helpScreen.tick();
      default:
         ++this.tickCounter;
         if (this.tickCounter > 10000) {
            this.tickCounter = 0;
         }

         ++this.frameCounter;
         if (this.frameCounter > 1000000) {
            this.frameCounter = 0;
         }

      }
   }

   public final void keyPressed(int keyCode) {
      // ignore keys until a few ticks have passed since the last accepted one
      if (this.tickCounter >= 4) {
         this.tickCounter = 0;
         // Keys are normalized once here. The per-state handlers normalize the value again before
         // matching.
         int action = KeyMapper.normalizeKey(keyCode);
         switch(this.state) {
         case 2:
            this.handleSoundKey(action);
            return;
         case 3:
            this.handleHelpKey(action);
            return;
         case 4:
            // Exit prompt: right returns to the menu, and left or fire moves to the closing screen
            // with quit enabled.
            switch(action) {
            case KeyMapper.KEY_SOFT_RIGHT:
               this.state = 6;
               return;
            case KeyMapper.KEY_SOFT_LEFT:
            case KeyMapper.KEY_FIRE:
               this.confirmExit = true;
               this.state = 8;
               return;
            default:
               return;
            }
         case 5:
            switch(action) {
            case KeyMapper.KEY_SOFT_RIGHT:
               this.returnToMenu();
               return;
            case KeyMapper.KEY_SOFT_LEFT:
            case KeyMapper.KEY_FIRE:
               // Continues only when the selected slot holds a save. An empty slot just goes back
               // to the menu.
               if (this.slotTimes[0][0] != -1 && GameConfig.saveSlot == 0 || this.slotTimes[1][0] != -1 && GameConfig.saveSlot == 1) {
                  GameConfig.continueFromSave = true;
                  this.canvas.switchScreen(4);
               } else {
                  this.returnToMenu();
               }
               return;
            case KeyMapper.KEY_RIGHT:
            case KeyMapper.KEY_DOWN:
               // There are two slots, so stepping past 1 wraps to 0 and stepping below 0 wraps to
               // 1. frameCounter is reset so the blinking restarts.
               GameConfig.saveSlot = ++GameConfig.saveSlot > 1 ? 0 : GameConfig.saveSlot;
               this.frameCounter = 0;
               return;
            case KeyMapper.KEY_LEFT:
            case KeyMapper.KEY_UP:
               GameConfig.saveSlot = --GameConfig.saveSlot < 0 ? 1 : GameConfig.saveSlot;
               this.frameCounter = 0;
               return;
            default:
               return;
            }
         case 6:
            switch(action) {
            case KeyMapper.KEY_SOFT_LEFT:
            case KeyMapper.KEY_FIRE:
               this.openSelection();
               return;
            case KeyMapper.KEY_RIGHT:
            case KeyMapper.KEY_DOWN:
               // Seven items, 0 to 6: 6 + 1 wraps to 0, and 0 - 1 wraps to 6.
               this.menuIndex = ++this.menuIndex > 6 ? 0 : this.menuIndex;
               return;
            case KeyMapper.KEY_LEFT:
            case KeyMapper.KEY_UP:
               this.menuIndex = --this.menuIndex < 0 ? 6 : this.menuIndex;
               return;
            default:
               return;
            }
         case 7:
            this.handleTextKey(action);
            return;
         case 8:
            switch(action) {
            case KeyMapper.KEY_SOFT_RIGHT:
               // Returns to the menu unless the exit prompt enabled quit, in which case the canvas
               // is stopped.
               if (!this.confirmExit) {
                  this.state = 6;
               } else {
                  this.canvas.stop();
               }
               return;
            case KeyMapper.KEY_SOFT_LEFT:
               this.canvas.openWebsite();
               return;
            default:
               return;
            }
         default:
         }
      }
   }

   /**
    * Touches in the bottom-left or bottom-right corner areas act as the left or right soft key,
    * and other touches are ignored. They go through keyPressed, so the same debounce applies.
    */
   public final void pointerEvent(int x, int y) {
      if (GraphicsUtil.isInRect(x, y, 0, ScreenMetrics.screenHeight - 25, 44, ScreenMetrics.screenHeight)) {
         this.keyPressed(KeyMapper.KEY_SOFT_LEFT);
      } else if (GraphicsUtil.isInRect(x, y, ScreenMetrics.screenWidth - 44, ScreenMetrics.screenHeight - 25, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight)) {
         this.keyPressed(KeyMapper.KEY_SOFT_RIGHT);
      }

   }

   /**
    * Draws the background first, then the overlay, which is shown for two updates and hidden for
    * two (frameCounter % 4 below 2). Last comes the frame of images[0] picked by menuIndex.
    */
   private final void drawMainMenu(Graphics graphics) {
      fillScreen(graphics, 0);
      graphics.drawImage(this.images[2], 0, 0, Graphics.TOP | Graphics.LEFT);
      if (this.frameCounter % 4 < 2) {
         ImageDraw.drawFrameColumn(graphics, this.images[1], 0, 140, 41, 53, 262);
      }

      ImageDraw.drawFrameRow(graphics, this.images[0], this.menuIndex, 60, 15, 91, 275);
   }

   /**
    * Picks soft-key icons by state. The menu, closing screen and exit prompt get none because they
    * draw their own labels, and the save picker gets frames 2 and 4 of images[3]. Help gets a left
    * page-turn icon that blinks off one update in ten, shown for topics 0 to 2 only when there is
    * more than one page, plus the back icon. Other states get only the back icon.
    */
   private final void drawSoftKeys(Graphics graphics) {
      if (this.state != 6 && this.state != 8) {
         if (this.state == 5) {
            ImageDraw.drawFrameRow(graphics, this.images[3], 2, 29, 15, 0, ScreenMetrics.screenHeight - 15);
            ImageDraw.drawFrameRow(graphics, this.images[3], 4, 29, 15, ScreenMetrics.screenWidth - 29, ScreenMetrics.screenHeight - 15);
         } else if (this.state == 3) {
            if (this.helpSection <= 2) {
               if (this.pageCount > 1 && this.frameCounter % 10 != 0) {
                  ImageDraw.drawFrameRow(graphics, this.images[3], 6, 29, 15, 0, ScreenMetrics.screenHeight - 15);
               }
            } else if (this.frameCounter % 10 != 0) {
               ImageDraw.drawFrameRow(graphics, this.images[3], 6, 29, 15, 0, ScreenMetrics.screenHeight - 15);
            }

            ImageDraw.drawFrameRow(graphics, this.images[3], 4, 29, 15, ScreenMetrics.screenWidth - 29, ScreenMetrics.screenHeight - 15);
         } else {
            if (this.state == 4) {
               return;
            }

            ImageDraw.drawFrameRow(graphics, this.images[3], 4, 29, 15, ScreenMetrics.screenWidth - 29, ScreenMetrics.screenHeight - 15);
         }
      }

   }

   /**
    * The setting name ends 20 pixels left of center and its current value starts 35 pixels right
    * of center. The left icon is drawn here, and drawSoftKeys adds the right one.
    */
   private final void drawSoundSetting(Graphics graphics) {
      this.drawHeader(graphics);
      graphics.drawString(TextResources.optionLabels[2], ScreenMetrics.centerX, 10, Graphics.TOP | Graphics.HCENTER);
      graphics.drawString(TextResources.menuLabels[1], ScreenMetrics.centerX - 20, ScreenMetrics.centerY, Graphics.TOP | Graphics.RIGHT);
      if (GameConfig.musicEnabled) {
         graphics.drawString(TextResources.optionLabels[0], ScreenMetrics.centerX + 35, ScreenMetrics.centerY, Graphics.TOP | Graphics.LEFT);
      } else {
         graphics.drawString(TextResources.optionLabels[1], ScreenMetrics.centerX + 35, ScreenMetrics.centerY, Graphics.TOP | Graphics.LEFT);
      }

      ImageDraw.drawFrameRow(graphics, this.images[3], 2, 29, 15, 0, ScreenMetrics.screenHeight - 15);
   }

   /**
    * Element 0 is the centered title at y 8, and each later line i sits at 20 + i * lineHeight.
    * All lines are drawn in one pass, with no paging.
    */
   private final void drawTextList(Graphics graphics) {
      this.drawHeader(graphics);
      if (this.textLines != null) {
         graphics.drawString((String)this.textLines.elementAt(0), ScreenMetrics.centerX, 8, Graphics.TOP | Graphics.HCENTER);

         for(int line = 1; line < this.textLines.size(); ++line) {
            graphics.drawString((String)this.textLines.elementAt(line), ScreenMetrics.centerX, 20 + line * GraphicsUtil.lineHeight, Graphics.TOP | Graphics.HCENTER);
         }
      }

   }

   /**
    * Clears the screen and draws a one-line-high bar inset 7 pixels from the top and sides. It
    * leaves the color and font set for the text that callers draw next.
    */
   private final void drawHeader(Graphics graphics) {
      fillScreen(graphics, 0);
      graphics.setColor(1986327);
      graphics.fillRect(7, 7, ScreenMetrics.screenWidth - 14, GraphicsUtil.lineHeight);
      graphics.setColor(13421772);
      graphics.setFont(GraphicsUtil.font);
   }

   /**
    * Each non-empty slot gets one row. Entries 0 to 2 of slotTimes are three groups joined by
    * frame 11 of the digit sheet. Entry 3 starts at centerX + 8, and entries 4 and 5 follow,
    * joined by frame 10. The map name is drawn above the row, and slot 1's row is 37 pixels below
    * slot 0's.
    */
   private final void drawSaveSlots(Graphics graphics) {
      graphics.setFont(GraphicsUtil.font);
      int digits;
      if (this.slotTimes[0][0] != -1) {
         // Group width is GraphicsUtil.countDigits of a fixed sample value. The 4444 sample is
         // used only for entry 3.
         digits = GraphicsUtil.countDigits(22);
         GraphicsUtil.drawDigitStrip(graphics, this.digitImage, ScreenMetrics.centerX - 60, ScreenMetrics.centerY - 37, 5, 8, digits, this.slotTimes[0][0], 1);
         ImageDraw.drawFrameColumn(graphics, this.digitImage, 11, 5, 8, ScreenMetrics.centerX - 60 + 11, ScreenMetrics.centerY - 37);
         GraphicsUtil.drawDigitStrip(graphics, this.digitImage, ScreenMetrics.centerX - 60 + 17, ScreenMetrics.centerY - 37, 5, 8, digits, this.slotTimes[0][1], 1);
         ImageDraw.drawFrameColumn(graphics, this.digitImage, 11, 5, 8, ScreenMetrics.centerX - 60 + 29, ScreenMetrics.centerY - 37);
         GraphicsUtil.drawDigitStrip(graphics, this.digitImage, ScreenMetrics.centerX - 60 + 35, ScreenMetrics.centerY - 37, 5, 8, digits, this.slotTimes[0][2], 1);
         digits = GraphicsUtil.countDigits(4444);
         GraphicsUtil.drawDigitStrip(graphics, this.digitImage, ScreenMetrics.centerX + 8, ScreenMetrics.centerY - 37, 5, 8, digits, this.slotTimes[0][3], 1);
         digits = GraphicsUtil.countDigits(22);
         ImageDraw.drawFrameColumn(graphics, this.digitImage, 10, 5, 8, ScreenMetrics.centerX + 8 + 24, ScreenMetrics.centerY - 37);
         GraphicsUtil.drawDigitStrip(graphics, this.digitImage, ScreenMetrics.centerX + 8 + 29, ScreenMetrics.centerY - 37, 5, 8, digits, this.slotTimes[0][4], 1);
         ImageDraw.drawFrameColumn(graphics, this.digitImage, 10, 5, 8, ScreenMetrics.centerX + 8 + 40, ScreenMetrics.centerY - 37);
         GraphicsUtil.drawDigitStrip(graphics, this.digitImage, ScreenMetrics.centerX + 8 + 46, ScreenMetrics.centerY - 37, 5, 8, digits, this.slotTimes[0][5], 1);
         graphics.setColor(16777215);
         graphics.drawString(TextResources.mapNames[this.slotMapIds[0]], ScreenMetrics.centerX, ScreenMetrics.centerY - 67, Graphics.TOP | Graphics.HCENTER);
      }

      if (this.slotTimes[1][0] != -1) {
         digits = GraphicsUtil.countDigits(22);
         GraphicsUtil.drawDigitStrip(graphics, this.digitImage, ScreenMetrics.centerX - 60, ScreenMetrics.centerY, 5, 8, digits, this.slotTimes[1][0], 1);
         ImageDraw.drawFrameColumn(graphics, this.digitImage, 11, 5, 8, ScreenMetrics.centerX - 60 + 11, ScreenMetrics.centerY);
         GraphicsUtil.drawDigitStrip(graphics, this.digitImage, ScreenMetrics.centerX - 60 + 17, ScreenMetrics.centerY, 5, 8, digits, this.slotTimes[1][1], 1);
         ImageDraw.drawFrameColumn(graphics, this.digitImage, 11, 5, 8, ScreenMetrics.centerX - 60 + 29, ScreenMetrics.centerY);
         GraphicsUtil.drawDigitStrip(graphics, this.digitImage, ScreenMetrics.centerX - 60 + 35, ScreenMetrics.centerY, 5, 8, digits, this.slotTimes[1][2], 1);
         int rowDigits = GraphicsUtil.countDigits(4444);
         GraphicsUtil.drawDigitStrip(graphics, this.digitImage, ScreenMetrics.centerX + 8, ScreenMetrics.centerY, 5, 8, rowDigits, this.slotTimes[1][3], 1);
         rowDigits = GraphicsUtil.countDigits(22);
         ImageDraw.drawFrameColumn(graphics, this.digitImage, 10, 5, 8, ScreenMetrics.centerX + 8 + 24, ScreenMetrics.centerY);
         GraphicsUtil.drawDigitStrip(graphics, this.digitImage, ScreenMetrics.centerX + 8 + 29, ScreenMetrics.centerY, 5, 8, rowDigits, this.slotTimes[1][4], 1);
         ImageDraw.drawFrameColumn(graphics, this.digitImage, 10, 5, 8, ScreenMetrics.centerX + 8 + 40, ScreenMetrics.centerY);
         GraphicsUtil.drawDigitStrip(graphics, this.digitImage, ScreenMetrics.centerX + 8 + 46, ScreenMetrics.centerY, 5, 8, rowDigits, this.slotTimes[1][5], 1);
         graphics.setColor(16777215);
         graphics.drawString(TextResources.mapNames[this.slotMapIds[1]], ScreenMetrics.centerX, ScreenMetrics.centerY - 67 + 38, Graphics.TOP | Graphics.HCENTER);
      }

      graphics.setColor(16777215);
      // The bottom-right caption says there are no saves when both slots are empty, and shows the
      // load caption otherwise.
      if (this.slotTimes[0][0] == -1 && this.slotTimes[1][0] == -1) {
         graphics.drawString("无存档记录", ScreenMetrics.centerX + 67, ScreenMetrics.centerY + 34, Graphics.BOTTOM | Graphics.RIGHT);
      } else {
         graphics.drawString("读取界面", ScreenMetrics.centerX + 67, ScreenMetrics.centerY + 34, Graphics.BOTTOM | Graphics.RIGHT);
      }

   }

   private static void fillScreen(Graphics graphics, int color) {
      graphics.setColor(color);
      graphics.fillRect(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
   }

   /**
    * Maps the highlighted item to its action. Item 0 leaves for canvas screen 7, 1 opens the
    * closing screen, 2 reads saves, 3 opens help, 4 sound, 5 about and 6 the exit prompt. Help and
    * about build their text before the state changes, so paint never sees stale lines for the new
    * view.
    */
   private final void openSelection() {
      switch(this.menuIndex) {
      case 0:
         this.canvas.switchScreen(7);
         break;
      case 1:
         this.state = 8;
         break;
      case 2:
         this.loadSaves();
         break;
      case 3:
         this.buildTextLines();
         this.state = 3;
         break;
      case 4:
         this.state = 2;
         break;
      case 5:
         this.buildTextLines();
         this.state = 7;
         break;
      case 6:
         this.state = 4;
      }

   }

   /**
    * Reads both slots through one SaveStore: open(0) for the first, then setting slot to 1 for the
    * second, with a single close at the end. From each loaded table, row 4 column 5 gives the map
    * index, row 0 column 3 the hp value, and row 2 the six time values. A null result leaves that
    * slot as it was, which is empty at first.
    */
   private final void loadSaves() {
      SaveStore store = new SaveStore();
      store.open(0);
      int[][] data;
      if ((data = store.loadSextets()) != null) {
         this.slotMapIds[0] = data[4][5];
         this.slotHp[0] = data[0][3];
         this.slotTimes[0] = data[2];
      }

      store.slot = 1;
      if ((data = store.loadSextets()) != null) {
         this.slotMapIds[1] = data[4][5];
         this.slotHp[1] = data[0][3];
         this.slotTimes[1] = data[2];
      }

      store.close();
      // Loaded before switching to state 5 so that paint can draw the slot rows.
      this.digitImage = GraphicsUtil.loadImage("/ui/2.png");
      this.state = 5;
   }

   /**
    * Right returns to the menu. Left or fire flips GameConfig.musicEnabled and starts or stops the
    * shared player to match, so the flag and playback stay in step.
    */
   private final void handleSoundKey(int keyCode) {
      switch(KeyMapper.normalizeKey(keyCode)) {
      case KeyMapper.KEY_SOFT_RIGHT:
         this.returnToMenu();
         break;
      case KeyMapper.KEY_SOFT_LEFT:
      case KeyMapper.KEY_FIRE:
         GameConfig.musicEnabled = !GameConfig.musicEnabled;
         if (GameConfig.musicEnabled) {
            GameConfig.musicPlayer.play();
            return;
         }

         GameConfig.musicPlayer.stop();
         return;
      default:
      }
   }

   private final void handleHelpKey(int keyCode) {
      switch(KeyMapper.normalizeKey(keyCode)) {
      case KeyMapper.KEY_SOFT_RIGHT:
         // Leaving help resets topic and paging so the next visit opens at topic 0, page 0. It
         // also drops the text before collecting garbage.
         this.helpSection = 0;
         this.pageIndex = 0;
         this.pageCount = 1;
         this.returnToMenu();
         this.textLines = null;
         System.gc();
         break;
      case KeyMapper.KEY_SOFT_LEFT:
      case KeyMapper.KEY_FIRE:
         if (this.helpSection <= 2) {
            // Turns the page with wrap: with pageCount 3, page 2 + 1 = 3 exceeds 2 and goes back
            // to 0. Topic 3 would instead cycle through three fixed pages.
            this.pageIndex = ++this.pageIndex > this.pageCount - 1 ? 0 : this.pageIndex;
         } else if (this.helpSection == 3) {
            this.pageIndex = ++this.pageIndex > 2 ? 0 : this.pageIndex;
         }
         break;
      case KeyMapper.KEY_RIGHT:
         // The topic steps 0, 1, 2 and then back to 0. buildTextLines rebuilds the text for the
         // new topic and resets pageIndex.
         this.helpSection = ++this.helpSection > 2 ? 0 : this.helpSection;
         if (this.helpSection == 3) {
            this.helpSection = 2;
         }

         if (this.helpSection <= 2) {
            this.buildTextLines();
         }
         break;
      case KeyMapper.KEY_LEFT:
         // Going left from 0 gives -1, which wraps to 3 and is then clamped to 2, so the cycle is
         // 0, 2, 1, 0. It falls through to the empty cases below.
         this.helpSection = --this.helpSection < 0 ? 3 : this.helpSection;
         if (this.helpSection == 3) {
            this.helpSection = 2;
         }

         if (this.helpSection <= 2) {
            this.buildTextLines();
         }
      case KeyMapper.KEY_DOWN:
      default:
      }
   }

   /**
    * The about view reacts only to the right soft key, which returns to the menu. The fallthrough
    * cases do nothing.
    */
   private final void handleTextKey(int keyCode) {
      switch(KeyMapper.normalizeKey(keyCode)) {
      case KeyMapper.KEY_SOFT_RIGHT:
         this.returnToMenu();
      case KeyMapper.KEY_SOFT_LEFT:
      default:
      }
   }

   /**
    * Also zeroes frameCounter, so the menu overlay blink starts in its visible phase (0 % 4 < 2).
    */
   private final void returnToMenu() {
      this.frameCounter = 0;
      this.state = 6;
   }

   public final void keyReleased(int keyCode) {
   }

   private static int divide(int dividend, int divisor) {
      return dividend / divisor;
   }

   /**
    * Sets the text box: a top of 10, a line step of two lines plus 7, a width 20 less than the
    * screen, and a list height of the screen minus 14 and three lines. Mode 0 also derives
    * linesPerPage by integer division. For example, height 208 and line height 16 give 146 / 16 =
    * 9 lines. Other modes keep the previous linesPerPage.
    */
   private final void layoutText(int mode) {
      this.textTop = 10;
      this.lineStep = GraphicsUtil.lineHeight * 2 + 7;
      this.textWidth = ScreenMetrics.screenWidth - 20;
      this.listHeight = ScreenMetrics.screenHeight - 14 - GraphicsUtil.lineHeight * 3;
      if (mode == 0) {
         this.linesPerPage = divide(this.listHeight, GraphicsUtil.lineHeight);
      }

   }

   /**
    * The old Vector is dropped and garbage collected before the new one is allocated, so the two
    * are never held together. Help topic 0 wraps every help entry except the last two, topics 1
    * and 2 wrap the second-to-last and the last, and about wraps each aboutLines entry. When
    * menuIndex is neither 3 nor 5, the list stays empty.
    */
   private final void buildTextLines() {
      this.textLines = null;
      System.gc();
      this.textLines = new Vector();
      this.layoutText(0);
      int index;
      if (this.menuIndex == 3) {
         switch(this.helpSection) {
         case 0:
            for(index = 0; index < TextResources.helpLines.length - 2; ++index) {
               GraphicsUtil.wrapText(this.textLines, TextResources.helpLines[index], this.textWidth, 0);
            }
            break;
         case 1:
            GraphicsUtil.wrapText(this.textLines, TextResources.helpLines[TextResources.helpLines.length - 2], this.textWidth, 0);
            break;
         case 2:
            GraphicsUtil.wrapText(this.textLines, TextResources.helpLines[TextResources.helpLines.length - 1], this.textWidth, 0);
         }
      } else if (this.menuIndex == 5) {
         for(index = 0; index < this.aboutLines.length; ++index) {
            GraphicsUtil.wrapText(this.textLines, this.aboutLines[index], this.textWidth, 0);
         }
      }

      this.pageIndex = 0;
      // pageCount comes from GraphicsUtil.ceilDiv of the line count and linesPerPage.
      // handleHelpKey uses it as the wrap point, and drawSoftKeys shows the page icon only when it
      // exceeds 1.
      this.pageCount = GraphicsUtil.ceilDiv(this.textLines.size(), this.linesPerPage);
   }

   /**
    * Drops the text and every image reference, then requests garbage collection.
    */
   public final void release() {
      this.textLines = null;
      System.gc();
      System.gc();
      if (this.images != null) {
         for(int index = 0; index < this.images.length; ++index) {
            this.images[index] = null;
         }

         this.images = null;
      }

      System.gc();
   }

   /**
    * Loads the screen in steps, one per call, keyed on the inherited frameCount. Step 1 loads
    * images, 2 resets the cursor and counters, 4 swaps in the menu music unless in debug mode, 5
    * creates the help renderer, and 17 opens the menu and returns true. Every other call just
    * increments frameCount and returns false.
    */
   public final boolean advance() {
      switch(this.frameCount) {
      case 1:
         this.loadImages();
         break;
      case 2:
         this.frameCounter = 0;
         this.menuIndex = 0;
         this.helpSection = 0;
         if (ScreenMetrics.screenHeight < 208) {
         }
         break;
      case 4:
         // Any existing player is stopped and released before the shared reference is replaced,
         // and the new one plays only if music is enabled.
         if (!GameConfig.debugMode) {
            if (GameConfig.musicPlayer != null) {
               GameConfig.musicPlayer.stop();
               GameConfig.musicPlayer.release();
               GameConfig.musicPlayer = null;
            }

            GameConfig.musicPlayer = new SoundPlayer("/sound/menu.mid", 0, -1);
            if (GameConfig.musicEnabled) {
               GameConfig.musicPlayer.play();
            }
         }
         break;
      case 5:
         this.helpScreen = new HelpScreen();
         break;
      case 17:
         this.state = 6;
         return true;
      }

      ++this.frameCount;
      return false;
   }

   private final void loadImages() {
      this.images = new Image[5];
      this.images[0] = GraphicsUtil.loadImage("/menu/word.png");
      this.images[1] = GraphicsUtil.loadImage("/menu/menu.png");
      this.images[2] = GraphicsUtil.loadImage("/menu/back.png");
      this.images[3] = GraphicsUtil.loadImage("/ui/12.png");
      this.images[4] = GraphicsUtil.loadImage("/menu/last.png");
   }
}
