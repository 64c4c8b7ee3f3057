/*
 * Runs NPC conversations on the map and the reward and result pages that follow them. The starter
 * methods scan mission statuses to pick a script (quest offer, turn-in, not-done, idle or stage
 * entrance), put a new DialogRunner on the stage and switch StageScene.mode to 1. applyRewards and
 * useExit fill messages and switch to mode 2, which drawMessage pages through. drawResult pages
 * through the shared texts vector and hands control back to the runner when it runs out. Both page
 * on StageScene.animTick and reset it to 0 on each turn, and talkTarget must be set before the
 * NPC-facing methods run.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds per-conversation state tied to one GameScene and StageScene pair, both set only by the
 * constructor.
 */
public final class QuestDialog {
   private GameScene gameScene = null;
   private StageScene stage = null;
   /**
    * Scratch slot that each scanning method overwrites with every mission it inspects, so after a
    * scan with no match it holds the last mission looked at.
    */
   public Mission mission = null;
   /**
    * Overwritten with each prerequisite mission during a completion check.
    */
   public Mission requiredMission = null;
   /**
    * Current page, indexing messages in drawMessage and texts in drawResult; it returns to 0 once
    * the last page is passed.
    */
   public int index = 0;
   /**
    * Pages shown by drawMessage; applyRewards and useExit build a new array for each use.
    */
   public String[] messages = null;
   /**
    * Static, so every instance shares it; drawResult reads it by index and empties it after its
    * last entry.
    */
   public static Vector texts = new Vector();
   /**
    * Loaded lazily by drawIcon and set back to null on each page turn, so the sheet is chosen
    * again for the next item.
    */
   public Image iconSheet = null;
   /**
    * Item id of the current page. Ids inside the ItemData.idBounds range get an icon, 6 suppresses
    * the frame, and drawResult treats 5 as the boast-result page.
    */
   public int itemType = 0;
   /**
    * Matches the 18x18 frame size drawIcon cuts from the sheet.
    */
   private int iconSize = 18;
   /**
    * The reward steps in drawResult overwrite these three lines and then restore the same
    * literals, so the restore values must stay equal to these initial ones.
    */
   public String successMsg = "吹牛成功 获得额外奖励";
   public String failMsg = "吹牛失败 没有额外奖励";
   public String notTriedMsg = "未尝试吹牛 没有额外奖励";
   /**
    * Counts the four reward lines in drawResult (0 to 3) and wraps to 0 after the fourth.
    */
   public int step = 0;
   /**
    * NPC being talked to; startIdleChat, applyRewards and updateDialogRunner clear it.
    */
   public Enemy talkTarget = null;
   /**
    * Frame that startIdleChat restores on talkTarget when the NPC has no idle talks.
    */
   public int savedFrameIndex = 0;
   /**
    * Pre-incremented on every guide frame; the border shows when the count mod 6 is 2 to 5, which
    * is four frames out of six.
    */
   private int blinkCounter = 0;
   /**
    * Counts renderDialog calls made while the screen is not shaking.
    */
   private int drawCount = 0;

   public QuestDialog(GameScene gameScene, StageScene stage) {
      this.gameScene = gameScene;
      this.stage = stage;
   }

   /**
    * Draws messages[index] in a framed box centered on the screen, with an item icon to its left
    * when itemType is an item id. It turns the page once StageScene.animTick passes 25. If the
    * icon is taller than the font, the box takes the icon height and the text drops by half the
    * difference. For example, a 14 px font gives an offset of (18 - 14) >> 1 = 2.
    */
   public final void drawMessage(Graphics g) {
      g.setFont(GraphicsUtil.font);
      int textOffsetY = 0;
      int msgWidth = GraphicsUtil.font.stringWidth(this.messages[this.index]);
      int fontHeight = GraphicsUtil.font.getHeight();
      // The clip is opened to the full screen first because the frame reaches 13 px left of and 6
      // px above the text. The clip is narrowed to the text area afterwards.
      g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
      int boxWidth;
      if (this.itemType >= ItemData.idBounds[0] && this.itemType <= ItemData.idBounds[ItemData.idBounds.length - 1]) {
         // The icon width is added so the text can start to the right of the icon inside the same
         // box.
         boxWidth = msgWidth + this.iconSize;
         if (fontHeight > this.iconSize) {
            fontHeight = GraphicsUtil.font.getHeight();
         } else {
            // Subtraction binds tighter than the shift, so this is (iconSize - fontHeight) / 2.
            textOffsetY = this.iconSize - fontHeight >> 1;
            fontHeight = this.iconSize;
         }
      } else {
         boxWidth = GraphicsUtil.font.stringWidth(this.messages[this.index]);
         fontHeight = GraphicsUtil.font.getHeight();
      }

      int boxX = ScreenMetrics.centerX - boxWidth / 2;
      int boxY = ScreenMetrics.centerY - fontHeight / 2;
      // Type 6 gets no frame, and unless it falls inside the item range it gets no text either.
      if (this.itemType != 6) {
         g.setColor(16777062);
         // The outline is drawn first and the darker fill starts one pixel inside its left and top
         // edges. This leaves a one-pixel border, with 10 px of padding plus the border on each
         // side of the text.
         g.drawRect(boxX - 10 - 3, boxY - 4 - 2, boxWidth + 20 + 6, fontHeight + 8 + 4);
         g.setColor(3342387);
         g.fillRect(boxX - 10 - 2, boxY - 4 - 1, boxWidth + 20 + 4, fontHeight + 8 + 3);
      }

      g.setColor(16777215);
      // The text is clipped to the box interior so a long message cannot draw over the frame.
      g.setClip(ScreenMetrics.centerX - boxWidth / 2, boxY, boxWidth, fontHeight);
      if (this.itemType >= ItemData.idBounds[0] && this.itemType <= ItemData.idBounds[ItemData.idBounds.length - 1]) {
         GraphicsUtil.drawLabel(g, this.messages[this.index], boxX + this.iconSize, boxY + textOffsetY, Graphics.TOP | Graphics.LEFT);
      } else if (this.itemType != 6) {
         GraphicsUtil.drawLabel(g, this.messages[this.index], ScreenMetrics.centerX, boxY + textOffsetY, Graphics.TOP | Graphics.HCENTER);
      }

      // The icon sits 6 px left of the box start. drawIcon itself does nothing for ids outside the
      // item range.
      this.drawIcon(g, boxY, boxX - 6);
      // Clearing itemType here means pages after the first are drawn without an icon unless
      // something sets the type again.
      if (StageScene.animTick > 25) {
         ++this.index;
         StageScene.animTick = 0;
         this.iconSheet = null;
         this.itemType = 0;
         this.stage.resetStage();
         // Once the last page is passed, index is rewound and mode 0 ends the message display.
         if (this.index == this.messages.length) {
            this.index = 0;
            StageScene.mode = 0;
         }
      }
   }

   /**
    * Turns the page at once, with the same end-of-list handling as drawMessage but without the
    * tick wait or the stage reset.
    */
   public final void advance() {
      ++this.index;
      StageScene.animTick = 0;
      this.iconSheet = null;
      this.itemType = 0;
      if (this.index == this.messages.length) {
         this.index = 0;
         StageScene.mode = 0;
      }
   }

   /**
    * Draws texts[index], or for itemType 5 one of the boast result lines, in the same box layout
    * as drawMessage, and turns the page after tick 15. At tick 14 on a type-5 page it instead runs
    * one step of a four-line reward sequence. That step grants exp, money or karma and rewinds the
    * tick to 0, so each line gets a full count-up on screen.
    */
   private void drawResult(Graphics g) {
      g.setFont(GraphicsUtil.font);
      int textOffsetY = 0;
      int msgWidth;
      // For type 5 this first measurement is replaced below by whichever result line applies. It
      // is kept only when none of the slot checks match.
      if (this.itemType == 5) {
         msgWidth = GraphicsUtil.font.stringWidth(this.notTriedMsg);
      } else {
         msgWidth = GraphicsUtil.font.stringWidth((String)texts.elementAt(this.index));
      }

      int fontHeight = GraphicsUtil.font.getHeight();
      g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
      if (this.itemType >= ItemData.idBounds[0] && this.itemType <= ItemData.idBounds[ItemData.idBounds.length - 1]) {
         msgWidth += this.iconSize;
         if (fontHeight > this.iconSize) {
            fontHeight = GraphicsUtil.font.getHeight();
         } else {
            textOffsetY = this.iconSize - fontHeight >> 1;
            fontHeight = this.iconSize;
         }
      } else {
         if (this.itemType == 5) {
            // Either slot 5 or slot 6 qualifies. Success (value 10 with tempA 4) is checked before
            // fail (8), and fail before not-tried (9).
            if (GameState.tempA == 4 && (GameState.itemSlots[5] == 10 || GameState.itemSlots[6] == 10)) {
               msgWidth = GraphicsUtil.font.stringWidth(this.successMsg);
            } else if (GameState.itemSlots[5] == 8 || GameState.itemSlots[6] == 8) {
               msgWidth = GraphicsUtil.font.stringWidth(this.failMsg);
            } else if (GameState.itemSlots[5] == 9 || GameState.itemSlots[6] == 9) {
               msgWidth = GraphicsUtil.font.stringWidth(this.notTriedMsg);
            }
         } else {
            msgWidth = GraphicsUtil.font.stringWidth((String)texts.elementAt(this.index));
         }

         fontHeight = GraphicsUtil.font.getHeight();
      }

      int boxX = ScreenMetrics.centerX - msgWidth / 2;
      int boxY = ScreenMetrics.centerY - fontHeight / 2;
      // The frame is drawn only while the tick is below 17. Type 6 instead forces the tick to 16,
      // so the page-turn branch further down runs in this same call (16 > 15) and clears slot 6.
      if (StageScene.animTick < 17) {
         if (this.itemType != 6) {
            g.setColor(16777062);
            g.drawRect(boxX - 10 - 3, boxY - 4 - 2, msgWidth + 20 + 6, fontHeight + 8 + 4);
            g.setColor(3342387);
            g.fillRect(boxX - 10 - 2, boxY - 4 - 1, msgWidth + 20 + 4, fontHeight + 8 + 3);
         } else {
            StageScene.animTick = 16;
         }
      }

      g.setColor(16777215);
      g.setClip(ScreenMetrics.centerX - msgWidth / 2, boxY, msgWidth, fontHeight);
      // Only the lower id bound is tested here. Ids at or above it draw texts[index] right of the
      // icon.
      if (this.itemType >= ItemData.idBounds[0]) {
         g.drawString((String)texts.elementAt(this.index), boxX + this.iconSize, boxY + textOffsetY, Graphics.TOP | Graphics.LEFT);
      } else if (this.itemType != 5) {
         if (this.itemType != 6) {
            g.drawString((String)texts.elementAt(this.index), ScreenMetrics.centerX, boxY + textOffsetY, Graphics.TOP | Graphics.HCENTER);
         }
      } else if (StageScene.animTick < 17) {
         if (GameState.itemSlots[5] != 10 && GameState.itemSlots[6] != 10) {
            if (GameState.itemSlots[5] != 8 && GameState.itemSlots[6] != 8) {
               if (GameState.itemSlots[5] == 9 || GameState.itemSlots[6] == 9) {
                  g.drawString(this.notTriedMsg, ScreenMetrics.centerX, boxY + textOffsetY, Graphics.TOP | Graphics.HCENTER);
               }
            } else {
               g.drawString(failMsg, ScreenMetrics.centerX, boxY + textOffsetY, Graphics.TOP | Graphics.HCENTER);
            }
         } else {
            g.drawString(this.successMsg, ScreenMetrics.centerX, boxY + textOffsetY, Graphics.TOP | Graphics.HCENTER);
         }
      }

      // Boast-result pages carry no icon.
      if (this.itemType != 5) {
         this.drawIcon(g, boxY, boxX - 6);
      }

      if (StageScene.animTick > 15) {
         // Slots are cleared only at exactly tick 16. Type 10 clears slot 5 and type 6 clears slot
         // 6, and both reset tempA.
         if (StageScene.animTick == 16) {
            if (this.itemType == 10) {
               GameState.itemSlots[5] = -1;
               GameState.tempA = 0;
            } else if (this.itemType == 6) {
               GameState.itemSlots[6] = -1;
               GameState.tempA = 0;
            }
         }

         ++this.index;
         // For type 5 the index is rewound to 0 instead of moving on in these cases: tempA 5 with
         // an 8 in a slot; tempA 10 with slot 6 holding 10; tempA 9 with a 9 in a slot; or tick 18
         // with slot 5 holding 10, which also clears tempA.
         if (this.itemType == 5) {
            if (GameState.tempA == 5 && (GameState.itemSlots[5] == 8 || GameState.itemSlots[6] == 8)) {
               this.index = 0;
            } else if (StageScene.animTick != 18 || GameState.itemSlots[5] != 10) {
               if (GameState.tempA == 10 && GameState.itemSlots[6] == 10
                  || GameState.tempA == 9 && (GameState.itemSlots[5] == 9 || GameState.itemSlots[6] == 9)) {
                  this.index = 0;
               }
            } else {
               this.index = 0;
               GameState.tempA = 0;
            }
         }

         StageScene.animTick = 0;
         this.itemType = 0;
         this.iconSheet = null;
         this.stage.resetStage();
         // After the last text the vector is emptied and control returns to the dialog runner.
         // showingMessages goes off, textShown is marked and the runner advances.
         if (this.index == texts.size()) {
            texts.removeAllElements();
            this.index = 0;
            this.stage.dialog.showingMessages = false;
            this.stage.dialog.textShown = true;
            this.stage.dialog.advance();
         }
      } else if (StageScene.animTick == 14) {
         // Fail or not-tried path. Each call performs one step, announced by overwriting both fail
         // and not-tried lines. Slot 5 pays 100 money at step 1.
         if ((GameState.tempA == 9 || GameState.tempA == 5) && this.itemType == 5) {
            if (GameState.itemSlots[5] == 8 || GameState.itemSlots[5] == 9) {
               switch (this.step) {
                  case 0:
                     this.failMsg = "经验+50";
                     this.notTriedMsg = "经验+50";
                     GameState.addExp(50);
                     break;
                  case 1:
                     this.failMsg = "金钱+100";
                     this.notTriedMsg = "金钱+100";
                     GameState.addMoney(100);
                     break;
                  case 2:
                     this.failMsg = "善恶值+15";
                     this.notTriedMsg = "善恶值+15";
                     GameState.addKarma(15);
                     this.gameScene.hudScene.computeMaxCount();
                     break;
                  // Step 3 repeats the karma line without granting anything, giving a fourth
                  // displayed line.
                  case 3:
                     this.failMsg = "善恶值+15";
                     this.notTriedMsg = "善恶值+15";
               }

               // After the fourth step, tick 17 makes the next call take the page-turn branch with
               // no frame drawn, and the default lines are restored. Otherwise the tick restarts
               // at 0 so this line stays up for another count to 14.
               ++this.step;
               if (this.step >= 4) {
                  StageScene.animTick = 17;
                  this.step = 0;
                  this.failMsg = "吹牛失败 没有额外奖励";
                  this.notTriedMsg = "未尝试吹牛 没有额外奖励";
               } else {
                  StageScene.animTick = 0;
               }
            }

            // Same sequence for slot 6, which pays 300 money instead of 100.
            if (GameState.itemSlots[6] == 8 || GameState.itemSlots[6] == 9) {
               switch (this.step) {
                  case 0:
                     this.failMsg = "经验+50";
                     this.notTriedMsg = "经验+50";
                     GameState.addExp(50);
                     break;
                  case 1:
                     this.failMsg = "金钱+300";
                     this.notTriedMsg = "金钱+300";
                     GameState.addMoney(300);
                     break;
                  case 2:
                     this.failMsg = "善恶值+15";
                     this.notTriedMsg = "善恶值+15";
                     GameState.addKarma(15);
                     this.gameScene.hudScene.computeMaxCount();
                     break;
                  case 3:
                     this.failMsg = "善恶值+15";
                     this.notTriedMsg = "善恶值+15";
               }

               ++this.step;
               if (this.step >= 4) {
                  StageScene.animTick = 17;
                  this.step = 0;
                  this.failMsg = "吹牛失败 没有额外奖励";
                  this.notTriedMsg = "未尝试吹牛 没有额外奖励";
               } else {
                  StageScene.animTick = 0;
               }
            }
         }

         // Success path: 150 exp, then money, then 45 karma, then the karma line repeated. Slot 5
         // pays 300 money and ends with tempA 0.
         if (this.itemType == 5 && GameState.tempA == 4) {
            if (GameState.itemSlots[5] == 10) {
               switch (this.step) {
                  case 0:
                     this.successMsg = "经验+150";
                     GameState.addExp(150);
                     break;
                  case 1:
                     this.successMsg = "金钱+300";
                     GameState.addMoney(300);
                     break;
                  case 2:
                     this.successMsg = "善恶值+45";
                     GameState.addKarma(45);
                     this.gameScene.hudScene.computeMaxCount();
                     break;
                  case 3:
                     this.successMsg = "善恶值+45";
               }

               ++this.step;
               if (this.step >= 4) {
                  StageScene.animTick = 17;
                  this.step = 0;
                  GameState.tempA = 0;
                  this.successMsg = "吹牛成功 获得额外奖励";
               } else {
                  StageScene.animTick = 0;
               }
            } else if (GameState.itemSlots[6] == 10) {
               switch (this.step) {
                  case 0:
                     this.successMsg = "经验+150";
                     GameState.addExp(150);
                     break;
                  case 1:
                     this.successMsg = "金钱+900";
                     GameState.addMoney(900);
                     break;
                  case 2:
                     this.successMsg = "善恶值+45";
                     GameState.addKarma(45);
                     break;
                  case 3:
                     this.successMsg = "善恶值+45";
               }

               ++this.step;
               if (this.step >= 4) {
                  StageScene.animTick = 17;
                  this.step = 0;
                  GameState.tempA = 10;
                  this.successMsg = "吹牛成功 获得额外奖励";
               } else {
                  StageScene.animTick = 0;
               }
            }
         }
      }
   }

   /**
    * Starts the offer script for the first mission in talkTarget.offeredMissions whose status is
    * 0. offeredMissions and offerTalks are parallel arrays, so the talk at the same index is used.
    * If no mission qualifies, nothing starts.
    */
   public final void offerQuest() {
      if (this.talkTarget.offeredMissions.length != 0) {
         for (int i = 0; i < this.talkTarget.offeredMissions.length; ++i) {
            this.mission = (Mission)GameScene.missionData.missions.get(this.talkTarget.offeredMissions[i]);
            if (this.mission.status == 0) {
               this.stage.dialog = null;
               // The runner replaces any previous one. Every starter in this class uses these same
               // constructor and start arguments.
               this.stage.dialog = new DialogRunner(this.stage, null, 2, 1, 10);
               DialogRunner runner = this.stage.dialog;
               String dialogKey = this.talkTarget.offerTalks[i];
               runner.start(dialogKey, 0, 0, 64, 28, 33);
               this.stage.dialogVisible = true;
               // stopForDialog runs before mode 1 hands input and drawing over to the dialog.
               this.stage.stopForDialog();
               StageScene.mode = 1;
               break;
            }
         }
      }
   }

   /**
    * Performs the same scan as offerQuest without starting anything; a true result leaves the
    * matching mission in this.mission.
    */
   public final boolean hasQuestToOffer(Enemy target) {
      if (target.offeredMissions.length != 0) {
         for (int i = 0; i < target.offeredMissions.length; ++i) {
            this.mission = (Mission)GameScene.missionData.missions.get(target.offeredMissions[i]);
            if (this.mission.status == 0) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * For each turn-in mission in status 1, this counts the conditions that hold. Each key in
    * requiredMissionKeys[2] counts when that mission's status equals the matching entry in
    * requiredStatuses[2]. Each requirements row [kind, amount] counts when kind 1 has money >=
    * amount, or when the inventory has item kind in that amount. For example, two prerequisites
    * and one requirement need matched == 3; a mission with no conditions matches with 0 == 0.
    */
   public final boolean isQuestComplete(Enemy target) {
      if (target.turnInMissions.length != 0) {
         for (int i = 0; i < target.turnInMissions.length; ++i) {
            this.mission = (Mission)GameScene.missionData.missions.get(target.turnInMissions[i]);
            if (this.mission.status == 1) {
               int matched = 0;
               int nameCount = this.mission.requiredMissionKeys[2].length;
               int conditionCount = this.mission.requirements.length;
               int j;
               if (nameCount != 0) {
                  for (j = 0; j < nameCount; ++j) {
                     this.requiredMission = (Mission)GameScene.missionData.missions.get(this.mission.requiredMissionKeys[2][j]);
                     if (this.requiredMission.status == this.mission.requiredStatuses[2][j]) {
                        ++matched;
                     }
                  }
               }

               if (conditionCount != 0) {
                  for (j = 0; j < conditionCount; ++j) {
                     // Kind 1 means money; every other kind is treated as an item id.
                     if (this.mission.requirements[j][0] == 1) {
                        if (GameState.money >= this.mission.requirements[j][1]) {
                           ++matched;
                        }
                     } else if (this.gameScene.battleScene.inventory.hasItem(this.mission.requirements[j][0], this.mission.requirements[j][1])) {
                        ++matched;
                     }
                  }
               }

               if (matched == nameCount + conditionCount) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   /**
    * Picks the sheet by id, with 70 and above on one image and lower ids on the other. It then
    * draws the 18x18 frame at the column and row ItemData gives. If loading yields null, nothing
    * is drawn and the load is tried again on the next call.
    */
   private void drawIcon(Graphics g, int y, int x) {
      if (this.itemType >= ItemData.idBounds[0] && this.itemType <= ItemData.idBounds[ItemData.idBounds.length - 1]) {
         if (this.iconSheet == null) {
            if (this.itemType >= 70) {
               this.iconSheet = GraphicsUtil.loadImage("/ui/daoju.png");
            } else {
               this.iconSheet = GraphicsUtil.loadImage("/ui/zhuangbei.png");
            }
         }

         if (this.iconSheet != null) {
            ImageDraw.drawFrame(g, this.iconSheet, ItemData.iconColumn(this.itemType), ItemData.iconRow(this.itemType), 18, 18, x, y);
         }
      }
   }

   /**
    * Uses the same completion count as isQuestComplete, but acts on the first turn-in mission in
    * status 1 whether or not it is complete. It starts the done talk when all conditions hold.
    * Otherwise it starts a random idle talk when the NPC has no not-done talks, or else the
    * not-done talk at the same index. It returns false when a script started and true when no
    * turn-in mission is in status 1.
    */
   public final boolean processRequirements() {
      if (this.talkTarget.turnInMissions.length != 0) {
         for (int i = 0; i < this.talkTarget.turnInMissions.length; ++i) {
            this.mission = (Mission)GameScene.missionData.missions.get(this.talkTarget.turnInMissions[i]);
            if (this.mission.status == 1) {
               int matched = 0;
               int nameCount = this.mission.requiredMissionKeys[2].length;
               int conditionCount = this.mission.requirements.length;
               int j;
               if (nameCount != 0) {
                  for (j = 0; j < nameCount; ++j) {
                     this.requiredMission = (Mission)GameScene.missionData.missions.get(this.mission.requiredMissionKeys[2][j]);
                     if (this.requiredMission.status == this.mission.requiredStatuses[2][j]) {
                        ++matched;
                     }
                  }
               }

               if (conditionCount != 0) {
                  for (j = 0; j < conditionCount; ++j) {
                     if (this.mission.requirements[j][0] == 1) {
                        if (GameState.money >= this.mission.requirements[j][1]) {
                           ++matched;
                        }
                     } else if (this.gameScene.battleScene.inventory.hasItem(this.mission.requirements[j][0], this.mission.requirements[j][1])) {
                        ++matched;
                     }
                  }
               }

               if (matched == nameCount + conditionCount) {
                  this.stage.dialog = null;
                  this.stage.dialog = new DialogRunner(this.stage, null, 2, 1, 10);
                  DialogRunner runner = this.stage.dialog;
                  String dialogKey = this.talkTarget.doneTalks[i];
                  runner.start(dialogKey, 0, 0, 64, 28, 33);
                  this.stage.dialogVisible = true;
                  this.stage.stopForDialog();
                  StageScene.mode = 1;
                  return false;
               }

               if (this.talkTarget.notDoneTalks.length == 0) {
                  this.stage.dialog = null;
                  this.stage.dialog = new DialogRunner(this.stage, null, 2, 1, 10);
                  // j is reused here as the random index into idleTalks.
                  j = GraphicsUtil.randomInRange(0, this.talkTarget.idleTalks.length);
                  DialogRunner runner = this.stage.dialog;
                  String dialogKey = this.talkTarget.idleTalks[j];
                  runner.start(dialogKey, 0, 0, 64, 28, 33);
                  this.stage.dialogVisible = true;
                  this.stage.stopForDialog();
                  StageScene.mode = 1;
                  return false;
               }

               this.stage.dialog = null;
               this.stage.dialog = new DialogRunner(this.stage, null, 2, 1, 10);
               DialogRunner runner = this.stage.dialog;
               String dialogKey = this.talkTarget.notDoneTalks[i];
               runner.start(dialogKey, 0, 0, 64, 28, 33);
               this.stage.dialogVisible = true;
               this.stage.stopForDialog();
               StageScene.mode = 1;
               return false;
            }
         }
      }

      return true;
   }

   /**
    * If the NPC has idle talks, one is picked at random and started. Otherwise the NPC is put back
    * as it was before the talk and released.
    */
   public final void startIdleChat() {
      if (this.talkTarget.idleTalks.length != 0) {
         this.stage.dialog = null;
         this.stage.dialog = new DialogRunner(this.stage, null, 2, 1, 10);
         int labelIndex = GraphicsUtil.randomInRange(0, this.talkTarget.idleTalks.length - 1);
         DialogRunner runner = this.stage.dialog;
         String dialogKey = this.talkTarget.idleTalks[labelIndex];
         runner.start(dialogKey, 0, 0, 64, 28, 33);
         this.stage.dialogVisible = true;
         this.stage.stopForDialog();
         StageScene.mode = 1;
      } else if (this.talkTarget != null && this.talkTarget.image != null) {
         // Only wandering NPCs get their walk sequence back, chosen by their current direction.
         // The saved frame is then restored.
         if (this.talkTarget.wanderRange > 0) {
            this.talkTarget.setSequenceForType(FrameSprite.npcWalkSequences[this.talkTarget.direction], this.talkTarget.direction);
         }

         this.talkTarget.setFrameIndex(this.savedFrameIndex);
         this.talkTarget = null;
      }
   }

   /**
    * Sets the standing frame for the held key: right 15, left 10, down 5 and up 0. Any other key
    * leaves the sprite unchanged.
    */
   public static void alignSprite(FrameSprite sprite) {
      switch (StageScene.heldDirection) {
         case KeyMapper.KEY_RIGHT:
            sprite.setSequenceForType(null, 0);
            sprite.setFrameIndex(15);
            break;
         case KeyMapper.KEY_LEFT:
            sprite.setSequenceForType(null, 0);
            sprite.setFrameIndex(10);
            break;
         case KeyMapper.KEY_DOWN:
            sprite.setSequenceForType(null, 0);
            sprite.setFrameIndex(5);
            break;
         case KeyMapper.KEY_UP:
            sprite.setSequenceForType(null, 0);
            sprite.setFrameIndex(0);
      }
   }

   /**
    * Faces the sprite the way the held key points, using alignSprite's frames, and moves it one
    * stepSize against that direction. For example, holding right with stepSize 4 translates by
    * (-4, 0).
    */
   private void stepBack(FrameSprite sprite) {
      int dirX = 0;
      int dirY = 0;
      switch (StageScene.heldDirection) {
         case KeyMapper.KEY_RIGHT:
            sprite.setSequenceForType(null, 0);
            sprite.setFrameIndex(15);
            dirX = -sprite.stepSize;
            break;
         case KeyMapper.KEY_LEFT:
            sprite.setSequenceForType(null, 0);
            sprite.setFrameIndex(10);
            dirX = sprite.stepSize;
            break;
         case KeyMapper.KEY_DOWN:
            sprite.setSequenceForType(null, 0);
            sprite.setFrameIndex(5);
            dirY = -sprite.stepSize;
            break;
         case KeyMapper.KEY_UP:
            sprite.setSequenceForType(null, 0);
            sprite.setFrameIndex(0);
            dirY = sprite.stepSize;
            break;
         // With no key held, stage.facing 0 to 3 picks the direction. An unknown facing or any
         // other key returns without moving.
         case 0:
            switch (this.stage.facing) {
               case 0:
                  sprite.setSequenceForType(null, 0);
                  sprite.setFrameIndex(0);
                  dirY = sprite.stepSize;
                  break;
               case 1:
                  sprite.setSequenceForType(null, 0);
                  sprite.setFrameIndex(5);
                  dirY = -sprite.stepSize;
                  break;
               case 2:
                  sprite.setSequenceForType(null, 0);
                  sprite.setFrameIndex(10);
                  dirX = sprite.stepSize;
                  break;
               case 3:
                  sprite.setSequenceForType(null, 0);
                  sprite.setFrameIndex(15);
                  dirX = -sprite.stepSize;
                  break;
               default:
                  return;
            }
            break;
         default:
            return;
      }

      sprite.translate(dirX, dirY);
   }

   /**
    * The sprite is pushed back unless the NPC's typeId is 2 or locked is set. The result is true
    * only for typeId 1.
    */
   public final boolean onBump(FrameSprite sprite, boolean locked) {
      if (this.talkTarget.typeId != 2 && !locked) {
         this.stepBack(sprite);
      }

      return this.talkTarget.typeId == 1 ? true : false;
   }

   public final void applyRewards() {
      // "0" marks an NPC with no reward mission.
      if (!this.talkTarget.rewardMission.equals("0")) {
         Mission reward = (Mission)GameScene.missionData.missions.get(this.talkTarget.rewardMission);
         // Only status 6 pays out. Setting status 7 right away means a second call for the same
         // mission grants nothing.
         if (reward.status == 6) {
            this.talkTarget.setFrameIndex(1);
            if (reward.status == 6) {
               reward.status = 7;
            }

            int count;
            // Each reward row is [kind, amount]. Kind 1 adds money and any other kind adds that
            // item to the inventory. Item 6 gets an empty page, and itemType ends as the id of the
            // last item row.
            if ((count = reward.rewards.length) != 0) {
               this.messages = null;
               this.messages = new String[count];

               for(int i = 0; i < count; ++i) {
                  if (reward.rewards[i][0] == 1) {
                     this.messages[i] = "获得金钱x" + reward.rewards[i][1];
                     GameState.addMoney(reward.rewards[i][1]);
                  } else {
                     this.gameScene.battleScene.inventory.addItem(reward.rewards[i][0], reward.rewards[i][1]);
                     this.itemType = reward.rewards[i][0];
                     if (this.itemType != 6) {
                        this.messages[i] = "获得" + GameScene.itemData.itemName(reward.rewards[i][0]);
                     } else {
                        this.messages[i] = "";
                     }
                  }
               }
            }

            StageScene.animTick = 0;
            // With no reward rows the status still moves to 7, but no pages are shown and the mode
            // and talkTarget are left as they were.
            if (count != 0) {
               this.talkTarget = null;
               this.stage.stopForDialog();
               StageScene.mode = 2;
            }

         }
      }
   }

   /**
    * Exit tiles start at 11, so tile 12 uses exits row 1. A row holds target map, entrance index
    * and a gating mission id, where 0 means the exit is always open.
    */
   public final void useExit(int exitTile) {
      if (this.stage.stageData.exits[exitTile - 11][2] == 0) {
         this.stage.choiceMode = 0;
         GameConfig.previousMapId = GameConfig.mapId;
         GameConfig.mapId = this.stage.stageData.exits[exitTile - 11][0];
         GameConfig.entranceIndex = this.stage.stageData.exits[exitTile - 11][1];
         this.gameScene.enterMap(0);
      } else {
         Mission exitMission = (Mission)GameScene.missionData.missions.get(Integer.toString(this.stage.stageData.exits[exitTile - 11][2]));
         // The gate opens at mission status 2. At status 8 the mission text is shown as a single
         // page instead, unless that text is "NULL".
         if (exitMission.status == 2) {
            this.stage.choiceMode = 0;
            GameConfig.previousMapId = GameConfig.mapId;
            GameConfig.mapId = this.stage.stageData.exits[exitTile - 11][0];
            GameConfig.entranceIndex = this.stage.stageData.exits[exitTile - 11][1];
            this.gameScene.enterMap(0);
         } else if (exitMission.status == 8) {
            if (!exitMission.text.equals("NULL")) {
               this.messages = null;
               this.messages = new String[1];
               this.messages[0] = exitMission.text;
               StageScene.animTick = 0;
               this.stage.stopForDialog();
               StageScene.mode = 2;
            }
         } else if (exitMission.status == 1 && exitMission.requiredMissionKeys[2].length > 0) {
            for(int i = 0; i < exitMission.requiredMissionKeys[2].length; ++i) {
               GameScene.missionData.missions.get(Integer.toString(i));
            }
         }

      }
   }

   /**
    * While a shake is pending, each call moves the drawing origin. An offset above 100 shakes
    * sideways by offset - 100, so 103 gives ±3, and smaller offsets shake vertically by the offset
    * itself. The sign alternates with the countdown's parity.
    */
   private void shakeScreen(Graphics g) {
      if (this.stage.dialog.shakePending) {
         // The post-decrement compares the old value, so a countdown of N gives N + 1 shaking
         // calls before the ending call.
         if (this.stage.dialog.shakeCountdown-- < 0) {
            this.stage.dialog.shakeOffset = 0;
            this.stage.dialog.shakeCountdown = 0;
            this.stage.dialog.shakePending = false;
            this.stage.dialog.shaking = false;
            // Translating by minus the current translation puts the origin back at 0,0 before the
            // runner advances.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            DialogRunner.drawDone = true;
            this.stage.dialog.textShown = true;
            this.stage.dialog.advance();
         } else {
            int shift;
            if (this.stage.dialog.shakeOffset > 100) {
               shift = this.stage.dialog.shakeOffset - 100;
               if (this.stage.dialog.shakeCountdown % 2 == 0) {
                  g.translate(shift, 0);
               } else {
                  g.translate(-shift, -1);
               }
            } else if (this.stage.dialog.shakeCountdown % 2 == 0) {
               g.translate(0, this.stage.dialog.shakeOffset);
            } else {
               g.translate(0, -this.stage.dialog.shakeOffset);
            }
         }
      }

   }

   /**
    * Draws one dialog layer per frame: the screen shake, the runner's own text, the result pages,
    * the guide overlay or a full-screen caption, checked in that order.
    */
   public final void renderDialog(Graphics g) {
      if (!stage.dialog.shaking) {
         if (!stage.dialog.ended) {
            if (stage.dialog.showingText) {
               // 绘制对话内容
               stage.dialog.render(g);
            } else if (stage.dialog.showingMessages) {
               drawResult(g);
            } else if (DialogRunner.guideShowing) {
               // The guide overlay reads its geometry from coordinates: entries 4 to 11 are two
               // line segments, 0 to 3 the blinking rectangle and 12 to 15 the filled panel. The
               // panel is drawn last, so it covers any lines or border it overlaps.
               g.setClip(0, 0, 240, 320);
               g.setColor(0x00FFFF);  // 青色
               
               // 绘制两条标记线，各加粗一像素
               g.drawLine(stage.dialog.coordinates[4], stage.dialog.coordinates[5],
                          stage.dialog.coordinates[6], stage.dialog.coordinates[7]);
               g.drawLine(stage.dialog.coordinates[8], stage.dialog.coordinates[9],
                          stage.dialog.coordinates[10], stage.dialog.coordinates[11]);
               g.drawLine(stage.dialog.coordinates[4] + 1, stage.dialog.coordinates[5],
                          stage.dialog.coordinates[6] + 1, stage.dialog.coordinates[7]);
               g.drawLine(stage.dialog.coordinates[8], stage.dialog.coordinates[9] + 1,
                          stage.dialog.coordinates[10], stage.dialog.coordinates[11] + 1);
               
               // 绘制闪烁的边框
               if (++blinkCounter % 6 > 1) {
                  g.drawRect(stage.dialog.coordinates[0], stage.dialog.coordinates[1],
                             stage.dialog.coordinates[2], stage.dialog.coordinates[3]);
                  g.drawRect(stage.dialog.coordinates[0] + 1, stage.dialog.coordinates[1] + 1,
                             stage.dialog.coordinates[2] - 2, stage.dialog.coordinates[3] - 2);
               }
               
               // 填充背景
               g.setColor(0x3399FF);  // 蓝色
               g.fillRect(stage.dialog.coordinates[12], stage.dialog.coordinates[13],
                          stage.dialog.coordinates[14], stage.dialog.coordinates[15]);
               
               g.setColor(0x666666);  // 灰色
               
               // 计算文字位置（根据屏幕尺寸适配）
               int textX = 0;
               int textY = 0;
               
               // Text positions are set for a 240-wide screen and for 208- and 220-tall screens.
               // Other sizes draw from 0,0. Lines are spaced 19 px apart.
               if (ScreenMetrics.screenWidth == 240) {
                  textX = 65;
                  textY = 101;
               } else if (ScreenMetrics.screenHeight == 208) {
                  textX = 42;
                  textY = 65;
               } else if (ScreenMetrics.screenHeight == 220) {
                  textX = 42;
                  textY = 75;
               }
               
               // 先绘制灰色阴影
               for (int i = 0; i < stage.dialog.textLines.size(); ++i) {
                  g.drawString((String) stage.dialog.textLines.elementAt(i),
                              textX, textY + i * 19, Graphics.TOP | Graphics.LEFT);
               }
               
               // 再绘制白色文字，向左上偏移一像素
               g.setColor(-1);
               for (int i = 0; i < stage.dialog.textLines.size(); ++i) {
                  g.drawString((String) stage.dialog.textLines.elementAt(i),
                              textX - 1, textY - 1 + i * 19, Graphics.TOP | Graphics.LEFT);
               }
               
            } else if (stage.dialog.captionShowing) {
               g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
               g.setColor(0);  // 黑色
               g.fillRect(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
               GraphicsUtil.drawLabel(g, stage.dialog.captionText,
                                     ScreenMetrics.centerX, ScreenMetrics.centerY,
                                     Graphics.TOP | Graphics.HCENTER);
            }
         }
         ++drawCount;
      } else {
         shakeScreen(g);
      }
   }

   /**
    * The runner is updated only while it is not showing text. Once lineIndex reaches lineCount,
    * the dialog is hidden, the stage is reset, mode 0 resumes and the runner is released before
    * its reference is dropped.
    */
   public final void updateDialogRunner() {
      if (stage.dialog != null) {
         if (stage.dialog.showingText) {
            // 显示文字时，直接返回
            return;
         }
         
         // 更新对话
         stage.dialog.update(stage);
         
         // 检查对话是否结束
         if (stage.dialog.lineIndex >= stage.dialog.lineCount) {
            // 清除待处理的任务
            if (talkTarget != null && talkTarget.image != null) {
               talkTarget = null;
            }
            
            // 关闭对话框
            stage.dialogVisible = false;
            stage.resetStage();
            StageScene.mode = 0;
            
            // 释放对话资源
            if (stage.dialog != null) {
               stage.dialog.release();
               stage.dialog = null;
            }
         }
      }
   }

   /**
    * Fire and '5' advance the dialog. When the runner is showing text and advance returns true,
    * the dialog closes and ticksSinceTalk restarts. While the guide is showing, drawDone is set
    * before advancing.
    */
   public final void onKey(int key) {
      switch (key) {
         case KeyMapper.KEY_FIRE:
         case 53:  // 数字 '5'
            if (stage.dialog != null) {
               if (stage.dialog.showingText) {
                  // 显示文字时，推进结束后关闭
                  if (stage.dialog.advance()) {
                     stage.dialogVisible = false;
                     stage.resetStage();
                     StageScene.mode = 0;
                     stage.ticksSinceTalk = 0;
                     if (stage.dialog != null) {
                        stage.dialog = null;
                     }
                  }
               } else {
                  if (DialogRunner.guideShowing) {
                     DialogRunner.drawDone = true;
                     stage.dialog.advance();
                  }
               }
            }
            break;
         case KeyMapper.KEY_RIGHT:
         case 54:  // 数字 '6'
            break;
         case KeyMapper.KEY_LEFT:
         case 52:  // 数字 '4'
            break;
         default:
            break;
      }
   }

   /**
    * For the current entrance, starts the dialog paired by index with the first listed mission in
    * status 1. Both ids are ints turned into map keys. Unlike the NPC starters it does not call
    * stopForDialog.
    */
   public final void startStageDialog() {
      if (this.stage.stageData.entranceMissionIds[GameConfig.entranceIndex].length != 0) {
         for (int i = 0; i < this.stage.stageData.entranceMissionIds[GameConfig.entranceIndex].length; i++) {
            this.mission = (Mission) GameScene.missionData.missions.get(Integer
                  .toString(this.stage.stageData.entranceMissionIds[GameConfig.entranceIndex][i]));
            if (this.mission.status == 1) {
               this.stage.dialog = null;
               this.stage.dialog = new DialogRunner(this.stage, null, 2, 1, 10);
               DialogRunner dialogRunner = this.stage.dialog;
               String dialogKey = Integer
                     .toString(this.stage.stageData.entranceDialogIds[GameConfig.entranceIndex][i]);
               dialogRunner.start(dialogKey, 0, 0, 64, 28, 33);
               this.stage.dialogVisible = true;
               StageScene.mode = 1;
               break;
            }
         }
      }
   }
}
