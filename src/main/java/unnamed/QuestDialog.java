package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class QuestDialog {
   private GameScene gameScene = null;
   private GameState2 state = null;
   public Mission mission = null;
   public Mission otherMission = null;
   public int index = 0;
   public String[] messages = null;
   public static Vector texts = new Vector();
   public Image image = null;
   public int itemType = 0;
   private int iconSize = 18;
   public String successMsg = "吹牛成功 获得额外奖励";
   public String failMsg = "吹牛失败 没有额外奖励";
   public String notTriedMsg = "未尝试吹牛 没有额外奖励";
   public int step = 0;
   public Enemy quest = null;
   public int pendingIndex = 0;
   private int blinkCounter = 0;
   private int drawCount = 0;

   public QuestDialog(GameScene gameScene, GameState2 state) {
      this.gameScene = gameScene;
      this.state = state;
   }

   public final void drawMessage(Graphics g) {
      g.setFont(GraphicsUtil.largeFont);
      int textOffsetY = 0;
      int msgWidth = GraphicsUtil.largeFont.stringWidth(this.messages[this.index]);
      int fontHeight = GraphicsUtil.largeFont.getHeight();
      g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
      int boxWidth;
      if (this.itemType >= ItemData.idBounds[0] && this.itemType <= ItemData.idBounds[ItemData.idBounds.length - 1]) {
         boxWidth = msgWidth + this.iconSize;
         if (fontHeight > this.iconSize) {
            fontHeight = GraphicsUtil.largeFont.getHeight();
         } else {
            textOffsetY = this.iconSize - fontHeight >> 1;
            fontHeight = this.iconSize;
         }
      } else {
         boxWidth = GraphicsUtil.largeFont.stringWidth(this.messages[this.index]);
         fontHeight = GraphicsUtil.largeFont.getHeight();
      }

      int boxX = ScreenMetrics.centerX - boxWidth / 2;
      int boxY = ScreenMetrics.centerY - fontHeight / 2;
      if (this.itemType != 6) {
         g.setColor(16777062);
         g.drawRect(boxX - 10 - 3, boxY - 4 - 2, boxWidth + 20 + 6, fontHeight + 8 + 4);
         g.setColor(3342387);
         g.fillRect(boxX - 10 - 2, boxY - 4 - 1, boxWidth + 20 + 4, fontHeight + 8 + 3);
      }

      g.setColor(16777215);
      g.setClip(ScreenMetrics.centerX - boxWidth / 2, boxY, boxWidth, fontHeight);
      if (this.itemType >= ItemData.idBounds[0] && this.itemType <= ItemData.idBounds[ItemData.idBounds.length - 1]) {
         GraphicsUtil.drawLabel(g, this.messages[this.index], boxX + this.iconSize, boxY + textOffsetY, Graphics.TOP | Graphics.LEFT);
      } else if (this.itemType != 6) {
         GraphicsUtil.drawLabel(g, this.messages[this.index], ScreenMetrics.centerX, boxY + textOffsetY, Graphics.TOP | Graphics.HCENTER);
      }

      this.drawIcon(g, boxY, boxX - 6);
      if (GameState2.animTick > 25) {
         ++this.index;
         GameState2.animTick = 0;
         this.image = null;
         this.itemType = 0;
         this.state.resetStage();
         if (this.index == this.messages.length) {
            this.index = 0;
            GameState2.mode = 0;
         }
      }
   }

   public final void advance() {
      ++this.index;
      GameState2.animTick = 0;
      this.image = null;
      this.itemType = 0;
      if (this.index == this.messages.length) {
         this.index = 0;
         GameState2.mode = 0;
      }
   }

   private void drawResult(Graphics g) {
      g.setFont(GraphicsUtil.largeFont);
      int textOffsetY = 0;
      int msgWidth;
      if (this.itemType == 5) {
         msgWidth = GraphicsUtil.largeFont.stringWidth(this.notTriedMsg);
      } else {
         msgWidth = GraphicsUtil.largeFont.stringWidth((String)texts.elementAt(this.index));
      }

      int fontHeight = GraphicsUtil.largeFont.getHeight();
      g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
      if (this.itemType >= ItemData.idBounds[0] && this.itemType <= ItemData.idBounds[ItemData.idBounds.length - 1]) {
         msgWidth += this.iconSize;
         if (fontHeight > this.iconSize) {
            fontHeight = GraphicsUtil.largeFont.getHeight();
         } else {
            textOffsetY = this.iconSize - fontHeight >> 1;
            fontHeight = this.iconSize;
         }
      } else {
         if (this.itemType == 5) {
            if (GameState.tempA == 4 && (GameState.itemSlots[5] == 10 || GameState.itemSlots[6] == 10)) {
               msgWidth = GraphicsUtil.largeFont.stringWidth(this.successMsg);
            } else if (GameState.itemSlots[5] == 8 || GameState.itemSlots[6] == 8) {
               msgWidth = GraphicsUtil.largeFont.stringWidth(this.failMsg);
            } else if (GameState.itemSlots[5] == 9 || GameState.itemSlots[6] == 9) {
               msgWidth = GraphicsUtil.largeFont.stringWidth(this.notTriedMsg);
            }
         } else {
            msgWidth = GraphicsUtil.largeFont.stringWidth((String)texts.elementAt(this.index));
         }

         fontHeight = GraphicsUtil.largeFont.getHeight();
      }

      int boxX = ScreenMetrics.centerX - msgWidth / 2;
      int boxY = ScreenMetrics.centerY - fontHeight / 2;
      if (GameState2.animTick < 17) {
         if (this.itemType != 6) {
            g.setColor(16777062);
            g.drawRect(boxX - 10 - 3, boxY - 4 - 2, msgWidth + 20 + 6, fontHeight + 8 + 4);
            g.setColor(3342387);
            g.fillRect(boxX - 10 - 2, boxY - 4 - 1, msgWidth + 20 + 4, fontHeight + 8 + 3);
         } else {
            GameState2.animTick = 16;
         }
      }

      g.setColor(16777215);
      g.setClip(ScreenMetrics.centerX - msgWidth / 2, boxY, msgWidth, fontHeight);
      if (this.itemType >= ItemData.idBounds[0]) {
         g.drawString((String)texts.elementAt(this.index), boxX + this.iconSize, boxY + textOffsetY, Graphics.TOP | Graphics.LEFT);
      } else if (this.itemType != 5) {
         if (this.itemType != 6) {
            g.drawString((String)texts.elementAt(this.index), ScreenMetrics.centerX, boxY + textOffsetY, Graphics.TOP | Graphics.HCENTER);
         }
      } else if (GameState2.animTick < 17) {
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

      if (this.itemType != 5) {
         this.drawIcon(g, boxY, boxX - 6);
      }

      if (GameState2.animTick > 15) {
         if (GameState2.animTick == 16) {
            if (this.itemType == 10) {
               GameState.itemSlots[5] = -1;
               GameState.tempA = 0;
            } else if (this.itemType == 6) {
               GameState.itemSlots[6] = -1;
               GameState.tempA = 0;
            }
         }

         ++this.index;
         if (this.itemType == 5) {
            if (GameState.tempA == 5 && (GameState.itemSlots[5] == 8 || GameState.itemSlots[6] == 8)) {
               this.index = 0;
            } else if (GameState2.animTick != 18 || GameState.itemSlots[5] != 10) {
               if (GameState.tempA == 10 && GameState.itemSlots[6] == 10
                  || GameState.tempA == 9 && (GameState.itemSlots[5] == 9 || GameState.itemSlots[6] == 9)) {
                  this.index = 0;
               }
            } else {
               this.index = 0;
               GameState.tempA = 0;
            }
         }

         GameState2.animTick = 0;
         this.itemType = 0;
         this.image = null;
         this.state.resetStage();
         if (this.index == texts.size()) {
            texts.removeAllElements();
            this.index = 0;
            this.state.dialog.dirty = false;
            this.state.dialog.textShown = true;
            this.state.dialog.advance();
         }
      } else if (GameState2.animTick == 14) {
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
                     GameState.addScore(100);
                     break;
                  case 2:
                     this.failMsg = "善恶值+15";
                     this.notTriedMsg = "善恶值+15";
                     GameState.addGold(15);
                     this.gameScene.hudScene.computeMaxCount();
                     break;
                  case 3:
                     this.failMsg = "善恶值+15";
                     this.notTriedMsg = "善恶值+15";
               }

               ++this.step;
               if (this.step >= 4) {
                  GameState2.animTick = 17;
                  this.step = 0;
                  this.failMsg = "吹牛失败 没有额外奖励";
                  this.notTriedMsg = "未尝试吹牛 没有额外奖励";
               } else {
                  GameState2.animTick = 0;
               }
            }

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
                     GameState.addScore(300);
                     break;
                  case 2:
                     this.failMsg = "善恶值+15";
                     this.notTriedMsg = "善恶值+15";
                     GameState.addGold(15);
                     this.gameScene.hudScene.computeMaxCount();
                     break;
                  case 3:
                     this.failMsg = "善恶值+15";
                     this.notTriedMsg = "善恶值+15";
               }

               ++this.step;
               if (this.step >= 4) {
                  GameState2.animTick = 17;
                  this.step = 0;
                  this.failMsg = "吹牛失败 没有额外奖励";
                  this.notTriedMsg = "未尝试吹牛 没有额外奖励";
               } else {
                  GameState2.animTick = 0;
               }
            }
         }

         if (this.itemType == 5 && GameState.tempA == 4) {
            if (GameState.itemSlots[5] == 10) {
               switch (this.step) {
                  case 0:
                     this.successMsg = "经验+150";
                     GameState.addExp(150);
                     break;
                  case 1:
                     this.successMsg = "金钱+300";
                     GameState.addScore(300);
                     break;
                  case 2:
                     this.successMsg = "善恶值+45";
                     GameState.addGold(45);
                     this.gameScene.hudScene.computeMaxCount();
                     break;
                  case 3:
                     this.successMsg = "善恶值+45";
               }

               ++this.step;
               if (this.step >= 4) {
                  GameState2.animTick = 17;
                  this.step = 0;
                  GameState.tempA = 0;
                  this.successMsg = "吹牛成功 获得额外奖励";
               } else {
                  GameState2.animTick = 0;
               }
            } else if (GameState.itemSlots[6] == 10) {
               switch (this.step) {
                  case 0:
                     this.successMsg = "经验+150";
                     GameState.addExp(150);
                     break;
                  case 1:
                     this.successMsg = "金钱+900";
                     GameState.addScore(900);
                     break;
                  case 2:
                     this.successMsg = "善恶值+45";
                     GameState.addGold(45);
                     break;
                  case 3:
                     this.successMsg = "善恶值+45";
               }

               ++this.step;
               if (this.step >= 4) {
                  GameState2.animTick = 17;
                  this.step = 0;
                  GameState.tempA = 10;
                  this.successMsg = "吹牛成功 获得额外奖励";
               } else {
                  GameState2.animTick = 0;
               }
            }
         }
      }
   }

   public final void startPendingQuest() {
      if (this.quest.extras.length != 0) {
         for (int i = 0; i < this.quest.extras.length; ++i) {
            this.mission = (Mission)GameScene.missionData.missions.get(this.quest.extras[i]);
            if (this.mission.id == 0) {
               this.state.dialog = null;
               this.state.dialog = new DialogRunner(this.state, null, 2, 1, 10);
               DialogRunner runner = this.state.dialog;
               String dialogKey = this.quest.values[i];
               runner.start(dialogKey, 0, 0, 64, 28, 33);
               this.state.dialogVisible = true;
               this.state.updateDialog();
               GameState2.mode = 1;
               break;
            }
         }
      }
   }

   public final boolean anyTargetPending(Enemy target) {
      if (target.extras.length != 0) {
         for (int i = 0; i < target.extras.length; ++i) {
            this.mission = (Mission)GameScene.missionData.missions.get(target.extras[i]);
            if (this.mission.id == 0) {
               return true;
            }
         }
      }

      return false;
   }

   public final boolean isQuestComplete(Enemy target) {
      if (target.notes.length != 0) {
         for (int i = 0; i < target.notes.length; ++i) {
            this.mission = (Mission)GameScene.missionData.missions.get(target.notes[i]);
            if (this.mission.id == 1) {
               int matched = 0;
               int nameCount = this.mission.names[2].length;
               int conditionCount = this.mission.positions.length;
               int j;
               if (nameCount != 0) {
                  for (j = 0; j < nameCount; ++j) {
                     this.otherMission = (Mission)GameScene.missionData.missions.get(this.mission.names[2][j]);
                     if (this.otherMission.id == this.mission.values[2][j]) {
                        ++matched;
                     }
                  }
               }

               if (conditionCount != 0) {
                  for (j = 0; j < conditionCount; ++j) {
                     if (this.mission.positions[j][0] == 1) {
                        if (GameState.score >= this.mission.positions[j][1]) {
                           ++matched;
                        }
                     } else if (this.gameScene.battleScene.editView.hasItem(this.mission.positions[j][0], this.mission.positions[j][1])) {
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

   private void drawIcon(Graphics g, int y, int x) {
      if (this.itemType >= ItemData.idBounds[0] && this.itemType <= ItemData.idBounds[ItemData.idBounds.length - 1]) {
         if (this.image == null) {
            if (this.itemType >= 70) {
               this.image = GraphicsUtil.loadImage("/ui/daoju.png");
            } else {
               this.image = GraphicsUtil.loadImage("/ui/zhuangbei.png");
            }
         }

         if (this.image != null) {
            ImageDraw.drawFrame(g, this.image, ItemData.itemSubtype(this.itemType), ItemData.itemCategory(this.itemType), 18, 18, x, y);
         }
      }
   }

   public final boolean processRequirements() {
      if (this.quest.notes.length != 0) {
         for (int i = 0; i < this.quest.notes.length; ++i) {
            this.mission = (Mission)GameScene.missionData.missions.get(this.quest.notes[i]);
            if (this.mission.id == 1) {
               int matched = 0;
               int nameCount = this.mission.names[2].length;
               int conditionCount = this.mission.positions.length;
               int j;
               if (nameCount != 0) {
                  for (j = 0; j < nameCount; ++j) {
                     this.otherMission = (Mission)GameScene.missionData.missions.get(this.mission.names[2][j]);
                     if (this.otherMission.id == this.mission.values[2][j]) {
                        ++matched;
                     }
                  }
               }

               if (conditionCount != 0) {
                  for (j = 0; j < conditionCount; ++j) {
                     if (this.mission.positions[j][0] == 1) {
                        if (GameState.score >= this.mission.positions[j][1]) {
                           ++matched;
                        }
                     } else if (this.gameScene.battleScene.editView.hasItem(this.mission.positions[j][0], this.mission.positions[j][1])) {
                        ++matched;
                     }
                  }
               }

               if (matched == nameCount + conditionCount) {
                  this.state.dialog = null;
                  this.state.dialog = new DialogRunner(this.state, null, 2, 1, 10);
                  DialogRunner runner = this.state.dialog;
                  String dialogKey = this.quest.codes[i];
                  runner.start(dialogKey, 0, 0, 64, 28, 33);
                  this.state.dialogVisible = true;
                  this.state.updateDialog();
                  GameState2.mode = 1;
                  return false;
               }

               if (this.quest.tags.length == 0) {
                  this.state.dialog = null;
                  this.state.dialog = new DialogRunner(this.state, null, 2, 1, 10);
                  j = GraphicsUtil.randomInRange(0, this.quest.labels.length);
                  DialogRunner runner = this.state.dialog;
                  String dialogKey = this.quest.labels[j];
                  runner.start(dialogKey, 0, 0, 64, 28, 33);
                  this.state.dialogVisible = true;
                  this.state.updateDialog();
                  GameState2.mode = 1;
                  return false;
               }

               this.state.dialog = null;
               this.state.dialog = new DialogRunner(this.state, null, 2, 1, 10);
               DialogRunner runner = this.state.dialog;
               String dialogKey = this.quest.tags[i];
               runner.start(dialogKey, 0, 0, 64, 28, 33);
               this.state.dialogVisible = true;
               this.state.updateDialog();
               GameState2.mode = 1;
               return false;
            }
         }
      }

      return true;
   }

   public final void finishQuest() {
      if (this.quest.labels.length != 0) {
         this.state.dialog = null;
         this.state.dialog = new DialogRunner(this.state, null, 2, 1, 10);
         int labelIndex = GraphicsUtil.randomInRange(0, this.quest.labels.length - 1);
         DialogRunner runner = this.state.dialog;
         String dialogKey = this.quest.labels[labelIndex];
         runner.start(dialogKey, 0, 0, 64, 28, 33);
         this.state.dialogVisible = true;
         this.state.updateDialog();
         GameState2.mode = 1;
      } else if (this.quest != null && this.quest.image != null) {
         if (this.quest.range > 0) {
            this.quest.setSequenceForType(FrameSprite.flipMap[this.quest.direction], this.quest.direction);
         }

         this.quest.setFrameIndex(this.pendingIndex);
         this.quest = null;
      }
   }

   public static void alignSprite(FrameSprite sprite) {
      switch (GameState2.effectType) {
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

   private void positionSprite(FrameSprite sprite) {
      int dirX = 0;
      int dirY = 0;
      switch (GameState2.effectType) {
         case KeyMapper.KEY_RIGHT:
            sprite.setSequenceForType(null, 0);
            sprite.setFrameIndex(15);
            dirX = -sprite.ticksPerFrame;
            break;
         case KeyMapper.KEY_LEFT:
            sprite.setSequenceForType(null, 0);
            sprite.setFrameIndex(10);
            dirX = sprite.ticksPerFrame;
            break;
         case KeyMapper.KEY_DOWN:
            sprite.setSequenceForType(null, 0);
            sprite.setFrameIndex(5);
            dirY = -sprite.ticksPerFrame;
            break;
         case KeyMapper.KEY_UP:
            sprite.setSequenceForType(null, 0);
            sprite.setFrameIndex(0);
            dirY = sprite.ticksPerFrame;
            break;
         case 0:
            switch (this.state.alignSide) {
               case 0:
                  sprite.setSequenceForType(null, 0);
                  sprite.setFrameIndex(0);
                  dirY = sprite.ticksPerFrame;
                  break;
               case 1:
                  sprite.setSequenceForType(null, 0);
                  sprite.setFrameIndex(5);
                  dirY = -sprite.ticksPerFrame;
                  break;
               case 2:
                  sprite.setSequenceForType(null, 0);
                  sprite.setFrameIndex(10);
                  dirX = sprite.ticksPerFrame;
                  break;
               case 3:
                  sprite.setSequenceForType(null, 0);
                  sprite.setFrameIndex(15);
                  dirX = -sprite.ticksPerFrame;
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

   public final boolean updateSprite(FrameSprite sprite, boolean locked) {
      if (this.quest.typeId != 2 && !locked) {
         this.positionSprite(sprite);
      }

      return this.quest.typeId == 1 ? true : false;
   }

   public final void applyRewards() {
      if (!this.quest.cause.equals("0")) {
         Mission reward = (Mission)GameScene.missionData.missions.get(this.quest.cause);
         if (reward.id == 6) {
            this.quest.setFrameIndex(1);
            if (reward.id == 6) {
               reward.id = 7;
            }

            int count;
            if ((count = reward.triggers.length) != 0) {
               this.messages = null;
               this.messages = new String[count];

               for(int i = 0; i < count; ++i) {
                  if (reward.triggers[i][0] == 1) {
                     this.messages[i] = "获得金钱x" + reward.triggers[i][1];
                     GameState.addScore(reward.triggers[i][1]);
                  } else {
                     this.gameScene.battleScene.editView.addItem(reward.triggers[i][0], reward.triggers[i][1]);
                     this.itemType = reward.triggers[i][0];
                     if (this.itemType != 6) {
                        this.messages[i] = "获得" + GameScene.playerData.itemName(reward.triggers[i][0]);
                     } else {
                        this.messages[i] = "";
                     }
                  }
               }
            }

            GameState2.animTick = 0;
            if (count != 0) {
               this.quest = null;
               this.state.updateDialog();
               GameState2.mode = 2;
            }

         }
      }
   }

   public final void onStageSelected(int exitTile) {
      if (this.state.stageData.triggers[exitTile - 11][2] == 0) {
         this.state.choiceMode = 0;
         GameConfig.stage = GameConfig.difficulty;
         GameConfig.difficulty = this.state.stageData.triggers[exitTile - 11][0];
         GameConfig.score = this.state.stageData.triggers[exitTile - 11][1];
         this.gameScene.startMission(0);
      } else {
         Mission exitMission = (Mission)GameScene.missionData.missions.get(Integer.toString(this.state.stageData.triggers[exitTile - 11][2]));
         if (exitMission.id == 2) {
            this.state.choiceMode = 0;
            GameConfig.stage = GameConfig.difficulty;
            GameConfig.difficulty = this.state.stageData.triggers[exitTile - 11][0];
            GameConfig.score = this.state.stageData.triggers[exitTile - 11][1];
            this.gameScene.startMission(0);
         } else if (exitMission.id == 8) {
            if (!exitMission.text.equals("NULL")) {
               this.messages = null;
               this.messages = new String[1];
               this.messages[0] = exitMission.text;
               GameState2.animTick = 0;
               this.state.updateDialog();
               GameState2.mode = 2;
            }
         } else if (exitMission.id == 1 && exitMission.names[2].length > 0) {
            for(int i = 0; i < exitMission.names[2].length; ++i) {
               GameScene.missionData.missions.get(Integer.toString(i));
            }
         }

      }
   }

   private void shakeScreen(Graphics g) {
      if (this.state.dialog.rectPending) {
         if (this.state.dialog.clipY-- < 0) {
            this.state.dialog.clipX = 0;
            this.state.dialog.clipY = 0;
            this.state.dialog.rectPending = false;
            this.state.dialog.rectVisible = false;
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            DialogRunner.drawDone = true;
            this.state.dialog.textShown = true;
            this.state.dialog.advance();
         } else {
            int shift;
            if (this.state.dialog.clipX > 100) {
               shift = this.state.dialog.clipX - 100;
               if (this.state.dialog.clipY % 2 == 0) {
                  g.translate(shift, 0);
               } else {
                  g.translate(-shift, -1);
               }
            } else if (this.state.dialog.clipY % 2 == 0) {
               g.translate(0, this.state.dialog.clipX);
            } else {
               g.translate(0, -this.state.dialog.clipX);
            }
         }
      }

   }

   public final void renderDialog(Graphics g) {
      if (!state.dialog.rectVisible) {
         if (!state.dialog.ended) {
            if (state.dialog.autoAdvance) {
               // 绘制对话内容
               state.dialog.render(g);
            } else if (state.dialog.dirty) {
               drawResult(g);
            } else if (DialogRunner.layoutActive) {
               g.setClip(0, 0, 240, 320);
               g.setColor(0x00FFFF);  // 青色
               
               // 绘制两条标记线，各加粗一像素
               g.drawLine(state.dialog.coordinates[4], state.dialog.coordinates[5],
                          state.dialog.coordinates[6], state.dialog.coordinates[7]);
               g.drawLine(state.dialog.coordinates[8], state.dialog.coordinates[9],
                          state.dialog.coordinates[10], state.dialog.coordinates[11]);
               g.drawLine(state.dialog.coordinates[4] + 1, state.dialog.coordinates[5],
                          state.dialog.coordinates[6] + 1, state.dialog.coordinates[7]);
               g.drawLine(state.dialog.coordinates[8], state.dialog.coordinates[9] + 1,
                          state.dialog.coordinates[10], state.dialog.coordinates[11] + 1);
               
               // 绘制闪烁的边框
               if (++blinkCounter % 6 > 1) {
                  g.drawRect(state.dialog.coordinates[0], state.dialog.coordinates[1],
                             state.dialog.coordinates[2], state.dialog.coordinates[3]);
                  g.drawRect(state.dialog.coordinates[0] + 1, state.dialog.coordinates[1] + 1,
                             state.dialog.coordinates[2] - 2, state.dialog.coordinates[3] - 2);
               }
               
               // 填充背景
               g.setColor(0x3399FF);  // 蓝色
               g.fillRect(state.dialog.coordinates[12], state.dialog.coordinates[13],
                          state.dialog.coordinates[14], state.dialog.coordinates[15]);
               
               g.setColor(0x666666);  // 灰色
               
               // 计算文字位置（根据屏幕尺寸适配）
               int textX = 0;
               int textY = 0;
               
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
               for (int i = 0; i < state.dialog.textLines.size(); ++i) {
                  g.drawString((String) state.dialog.textLines.elementAt(i),
                              textX, textY + i * 19, Graphics.TOP | Graphics.LEFT);
               }
               
               // 再绘制白色文字，向左上偏移一像素
               g.setColor(-1);
               for (int i = 0; i < state.dialog.textLines.size(); ++i) {
                  g.drawString((String) state.dialog.textLines.elementAt(i),
                              textX - 1, textY - 1 + i * 19, Graphics.TOP | Graphics.LEFT);
               }
               
            } else if (state.dialog.signalled) {
               g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
               g.setColor(0);  // 黑色
               g.fillRect(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
               GraphicsUtil.drawLabel(g, state.dialog.nextLabel,
                                     ScreenMetrics.centerX, ScreenMetrics.centerY,
                                     Graphics.TOP | Graphics.HCENTER);
            }
         }
         ++drawCount;
      } else {
         shakeScreen(g);
      }
   }

   public final void updateDialogRunner() {
      if (state.dialog != null) {
         if (state.dialog.autoAdvance) {
            // 自动推进模式，直接返回
            return;
         }
         
         // 更新对话
         state.dialog.update(state);
         
         // 检查对话是否结束
         if (state.dialog.lineIndex >= state.dialog.lineCount) {
            // 清除待处理的任务
            if (quest != null && quest.image != null) {
               quest = null;
            }
            
            // 关闭对话框
            state.dialogVisible = false;
            state.resetStage();
            GameState2.mode = 0;
            
            // 释放对话资源
            if (state.dialog != null) {
               state.dialog.release();
               state.dialog = null;
            }
         }
      }
   }

   public final void onKey(int key) {
      switch (key) {
         case KeyMapper.KEY_FIRE:
         case 53:  // 数字 '5'
            if (state.dialog != null) {
               if (state.dialog.autoAdvance) {
                  // 自动推进模式，推进结束后关闭
                  if (state.dialog.advance()) {
                     state.dialogVisible = false;
                     state.resetStage();
                     GameState2.mode = 0;
                     state.pauseTimer = 0;
                     if (state.dialog != null) {
                        state.dialog = null;
                     }
                  }
               } else {
                  if (DialogRunner.layoutActive) {
                     DialogRunner.drawDone = true;
                     state.dialog.advance();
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

   public final void startStageDialog() {
      if (this.state.stageData.interfaceIds[GameConfig.score].length != 0) {
         for (int i = 0; i < this.state.stageData.interfaceIds[GameConfig.score].length; i++) {
            this.mission = (Mission) GameScene.missionData.missions.get(Integer
                  .toString(this.state.stageData.interfaceIds[GameConfig.score][i]));
            if (this.mission.id == 1) {
               this.state.dialog = null;
               this.state.dialog = new DialogRunner(this.state, null, 2, 1, 10);
               DialogRunner dialogRunner = this.state.dialog;
               String dialogKey = Integer
                     .toString(this.state.stageData.interfaceFlags[GameConfig.score][i]);
               dialogRunner.start(dialogKey, 0, 0, 64, 28, 33);
               this.state.dialogVisible = true;
               GameState2.mode = 1;
               break;
            }
         }
      }
   }
}
