/*
 * Runs scripted dialog sequences. loadDialog reads each sequence of script lines from a stream and
 * stores it under a byte key in a static table shared by all instances. start picks one sequence
 * and runs its first line, and advance steps through the rest. The integer before the first '#' of
 * a line sets its kind: positive lines are speaker text, laid out here and handed to the
 * TextScroller. Lines of kind 0 and -1 hold one or more '#n(args)' commands that move actors,
 * change game state, grant or take items or switch maps. update is called each tick to drive the
 * timed commands, and render draws the box, text, arrow and portrait. The static flags drawDone,
 * fastForward and fastCounter gate advance, so a new line is taken only after a frame has been
 * rendered.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogRunner{
	
	//行号索引
	public int lineIndex = 0;
	//行数总计
	public int lineCount = 0;
	//指令码
	public int commandType = 0;
	//宽度
	private int padding = 0;
	//等待事件
	public boolean waiting = false;
	//暂时变量
	public int awaitedKey = 0;
	//事件
	public PlayerData currentMove = null;
	//左右交替标志
	private boolean alternateSide = false;
	//Text文本结束标志
	public boolean textShown = false;
	//位置坐标
	private int anchorX = 0;
	//位置坐标
	private int anchorY = 0;
	// 文本框的右边界
	private int boxRight = 0;
	//对话框高度
	private int boxHeight = 0;
    // 气泡文本框的坐标
	public int bubbleX = 0;
	/**
	 * Set by layoutBubble for each speaker line. displayText passes it with bubbleX as the text
	 * origin to textBox.start.
	 */
	public int bubbleY = 0;
	// 文本区域的宽高
	public int textWidth = 0;
	/**
	 * layoutBubble recomputes both sizes for every speaker line: textWidth is boxRight - padding -
	 * 4 and textHeight is boxHeight - 4.
	 */
	public int textHeight = 0;
	//小头像id(头像块id)
	public int targetId = -1;
	//文本处理画布
	public TextScroller textBox = null;
	//文本行
	private Vector lines = null;
	//人物头像
	private Image portrait = null;
	
	/**
	 * Supplies the player, map, NPC table, sprite list and sub-scenes that the commands act on.
	 * release sets it to null, so no other method can be used after release.
	 */
	private StageScene owner = null;
	//对话间隔
	public int delay = 0;
	//对话模式
	public int displayMode = 0;
	//对话框布局 0/1/2
	private int layout = 0;
	//箭头图片
	private Image bubbleImage = null;
	//箭头坐标
	public int arrowX = 0;
	//箭头坐标
	public int arrowY = 0;
	//气泡序号
	public int bubbleFrame = 0;
	//行动
	public Vector moves = null;
	//无用
	public boolean ended = false;
	//绘制完成
	public static boolean drawDone = false;
	//箭头flag
	public boolean showArrow = false;
	//fast-forward
	public static boolean fastForward = false;
	/**
	 * advance moves on only when fastForward is on and this counter is at least 24, or when
	 * fastForward is off and the counter is 0 or less. Command 26 resets it to 0 when it turns
	 * fast forward on, and nothing else in this class changes it.
	 */
	public static int fastCounter = 0;

    /**
     * The portrait image is cut into frameCount columns of equal width, and render shows column
     * frameIndex. Both values are parsed from '(count,index)' in displayText. For example, a
     * 96-pixel-wide portrait with frameCount 3 has 32-pixel columns, and frameIndex 2 is drawn
     * shifted left by 64.
     */
    public int frameCount  = 1;
    public int frameIndex  = 0;

	/**
	 * Set by commands 10 and 12 from the NPC table by name. When the lookup gives null, those
	 * commands act on the player instead.
	 */
	public Enemy targetSprite = null;

    //id=1
    public boolean shakePending = false;
    /**
     * Command 1 sets shaking true on kind 0 lines and false on kind -1 lines. Both kinds set
     * shakePending and store the two arguments in shakeOffset and shakeCountdown.
     */
    public boolean shaking = false;
    public int shakeOffset = 0;
    public int shakeCountdown = 0;
    /**
     * True while the current line is a speaker line and false on command lines. update calls
     * advance, when a timed command finishes, only while this is false, so on speaker lines the
     * next line waits for an outside call to advance.
     */
    public boolean showingText = true;
    /**
     * Set when command 11 queues a move. update steps all queued moves side by side each tick and
     * clears the list once every move has run out.
     */
    public boolean hasMoves;
    /**
     * Set by command 7. While it is true, update steps the frames of the NPC named by animTarget.
     */
    public boolean animating = false;
    //id=19时置为true
    public static boolean guideShowing = false;
    /**
     * Filled by command 19 with 16 ints read as four groups of four. It is allocated on first use
     * and reused after that.
     */
    public int[] coordinates = null;
    /**
     * Holds the wrapped text of command 19. It is created once, then cleared and refilled each
     * time the command runs.
     */
    public Vector textLines = null;
    /**
     * NPC table key of the sprite that command 7 animates.
     */
    public String animTarget = null;
    //id=5
    public String captionText = null;    
    
    /**
     * Command 7 sets animFrame and animStart to its first number, animEnd to its second and
     * animRepeat to its last. Example: '(npc,2,5,3)' on a sprite with no sheet shows frames 2, 3
     * and 4 three times, after which animating is cleared.
     */
    public int animFrame = 0;
    public int animStart = 0;
    public int animEnd = 0;
    public int animRepeat = 0;

	//奖励数量
	public int lastCode = 0;
	/**
	 * Hold the code and amount of the last give (9) or take (3) command. Code 1 means money in
	 * both commands. In command 9, codes 0, 2 and 3 change experience or karma. Other codes are
	 * item ids.
	 */
	public int lastValue = 0;
    /**
     * Command 4 arms the pause. update post-decrements pauseTicks only while the pause is active
     * and ends it when the value before the decrement is below zero, so an argument of n lasts n+2
     * ticks. Example: with 0, the first tick reads 0 and leaves -1, and the second tick reads -1
     * and ends the pause.
     */
    public boolean pauseActive = false;
    public int pauseTicks = 0;
    //id=5
    public boolean captionPending = false;
    /**
     * Command 5 stores captionText and sets captionPending. The next update moves it to
     * captionShowing, and command 6 clears captionShowing.
     */
    public boolean captionShowing = false;
    /**
     * Set after each give or take command, together with resetting StageScene.animTick to 0. The
     * messages themselves are appended to QuestDialog.texts.
     */
    public boolean showingMessages = false;
	/**
	 * Keys are the decimal string of the signed byte read by loadDialog, so they run from "-128"
	 * to "127". A later load with the same key replaces the earlier sequence.
	 */
	private static Hashtable dialogs = null;

	static {
		// Created when the class loads, so loadDialog can fill the table before any DialogRunner
		// exists.
		dialogs = new Hashtable();
	}
		    
	/**
	 * Stores the scene and the layout settings, loads the arrow image and creates a text scroller
	 * with the shared font. lines stays null until start, so start must come before render, update
	 * or advance.
	 */
	public DialogRunner(StageScene owner, Image portrait, int mode, int layout, int delay) {
		this.owner = owner;
		this.portrait = portrait;
		// render clips this image to a 24x24 window and shifts it left by bubbleFrame * 24, so the
		// image is a horizontal strip of 24-pixel frames.
		this.bubbleImage = GraphicsUtil.loadImage("/intro/popo0.png");
		this.bubbleFrame = 0;
		this.displayMode = mode;
		this.layout = layout;
		this.delay = delay;
		this.moves = new Vector();
		this.textBox = new TextScroller(GraphicsUtil.font);

	}

	/**
	 * dialogKey must already have been stored by loadDialog, or lines is null and the size call
	 * fails. boxRight is screenWidth - 10. alternateSide starts false, so the first speaker line
	 * flips it to true. A first line that is a speaker line is shown at once; a command line runs
	 * its effects at once.
	 */
	public final synchronized void start(String dialogKey, int left, int top, int boxHeight, int padding, int pid) {
		// Cleared so that advance cannot take a new line until render has drawn at least one frame
		// of this dialog.
		DialogRunner.drawDone = false;
		this.anchorX = left;
		this.boxRight = ScreenMetrics.screenWidth - 10;
		this.anchorY = top;
		this.boxHeight = boxHeight;
		this.lines = (Vector)dialogs.get(dialogKey);
		this.lineIndex = 0;
		this.lineCount = this.lines.size();
		// Uses the portrait in place at this moment, from the constructor or an earlier line.
		// executeCommand may load a different portrait afterwards, but padding keeps this value
		// for the whole dialog.
		this.padding = this.portrait == null ? 0 : padding;
		this.alternateSide = false;
		// executeCommand returns true only for speaker lines, and only those need displayText to
		// lay out and start their text.
		if (this.executeCommand()) this.displayText();
	}

	/**
	 * Saves the clip and draws the box, the next step of the text, the HUD, the bobbing arrow and
	 * the portrait above the box. It then restores the clip and sets drawDone, which allows
	 * advance to proceed.
	 */
	public final synchronized void render(Graphics g) {

		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();

		int ch = g.getClipHeight();

		// Passes the full screen width and a fixed 60 at anchorY, whatever boxHeight was given to
		// start.
		GraphicsUtil.drawBeveledBox(g, ScreenMetrics.screenWidth, 60, 0, anchorY, 0);
		
		// textShown takes the result of drawNext on every frame. advance uses it to choose between
		// taking the next line and scrolling the text box.
		this.textShown = this.textBox.drawNext(g, -1);

		// The HUD is painted after the text, so it lies over the box each frame.
		this.owner.scene.hudScene.paint(g);
		if (this.showArrow && bubbleImage != null) {
			// The clip window and the image move down together by animTick % 4, so the arrow bobs
			// 0 to 3 pixels while its frame stays inside the window.
			g.setClip(this.arrowX, this.arrowY + StageScene.animTick % 4, 24, 24);
            g.drawImage(this.bubbleImage, this.arrowX - bubbleFrame * 24, this.arrowY + StageScene.animTick % 4, 0);
		}
		// The portrait is drawn with its bottom edge on anchorY, so it sits just above the box.
		if (this.portrait != null) {
			int portraitY = anchorY - this.portrait.getHeight();
			// displayText stores the index of ')' here, or -1 when the line has no ')'. Only the
			// -1 case shows the whole image; any other value clips to one frame column at the left
			// edge.
			if (this.targetId != -1) {
				g.setClip(0, portraitY, this.portrait.getWidth() / this.frameCount, this.portrait.getHeight());
				// The first call paints column 0 into the window. The second call shifts the strip
				// so that column frameIndex lands in the same window over it.
				g.drawImage(this.portrait, 0, portraitY, 0);
                g.drawImage(this.portrait, 0 - this.portrait.getWidth() / this.frameCount * this.frameIndex, portraitY, 0);
			} else {
				g.setClip(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
				g.drawImage(this.portrait, 0, portraitY, 0);
			}
		 }
		 // Restoring the caller's clip keeps later painting outside the portrait or arrow window
		 // from being cut off.
		 g.setClip(cx, cy, cw, ch);
         DialogRunner.drawDone = true;
	}
	
	/**
	 * Called once per tick. It returns true only when a finished timed command on a command line
	 * leads advance past the last line; otherwise it returns false. Moves run first, then the
	 * sprite animation, then the pause, then the caption. Each of them can end the tick early by
	 * calling advance.
	 */
	public final boolean update(StageScene state) {
		int doneCount;
		// doneCount counts the moves that have already run out during this pass. When it reaches
		// the list size, every move is finished and the list is replaced with an empty one.
		if (this.hasMoves) {
			doneCount = 0;
			for (int t = 0; t < this.moves.size(); t++) {
				this.currentMove = (PlayerData)this.moves.elementAt(t);
				// The actor name "0" means the player. Any other name is a key into the stage NPC
				// table.
				if (this.currentMove.actorName.equals("0")) {
					// ticksLeft still equals totalTicks only on a move's first tick, so the walk
					// or backward frame sequence for its direction is set once. Judging by the
					// translate signs below, direction 0 is up, 1 is down, 2 is left and 3 is
					// right.
					if (this.currentMove.ticksLeft == this.currentMove.totalTicks) {
						if (this.currentMove.backwards) {
							switch(this.currentMove.direction) {
								case 0: 
									this.owner.player.setSequenceForType(FrameSprite.playerBackwardFrames[0], 0);
									break;
								case 1: 
									this.owner.player.setSequenceForType(FrameSprite.playerBackwardFrames[1], 1);
									break;
								case 2: 
									this.owner.player.setSequenceForType(FrameSprite.playerBackwardFrames[2], 2);
									break;
								case 3: 
									this.owner.player.setSequenceForType(FrameSprite.playerBackwardFrames[3], 3);
									break;
							}
						} else {
							switch(this.currentMove.direction) {
								case 0: 
									this.owner.player.setSequenceForType(FrameSprite.playerWalkSequences[0], 0);
									break;
								case 1: 
									this.owner.player.setSequenceForType(FrameSprite.playerWalkSequences[1], 1);
									break;
								case 2: 
									this.owner.player.setSequenceForType(FrameSprite.playerWalkSequences[2], 2);
									break;
								case 3: 
									this.owner.player.setSequenceForType(FrameSprite.playerWalkSequences[3], 3);
									break;
							}
						}
					}
					// Command 11 sets ticksLeft to its count times 4. A count of 2 gives 8, so the
					// actor steps on 8 ticks and the move is counted as done on the 9th, when the
					// value drops to -1.
					this.currentMove.ticksLeft --;
					if (this.currentMove.ticksLeft >= 0) {
						// A speed of 1 or more multiplies the player's stepSize; a lower speed
						// divides it by -speed. Example with stepSize 4: speed 2 gives 8 pixels
						// per tick, and speed -2 gives 2.
						this.currentMove.playerStep = this.currentMove.speed >= 1 ? this.owner.player.stepSize * this.currentMove.speed : this.owner.player.stepSize / -this.currentMove.speed;
						switch(this.currentMove.direction) {
							case 0: 
								// Once the player is at or past the vertical centre line (centerY
								// - 16), the map is scrolled instead. If scroll returns false, the
								// player sprite moves instead. checkStep gets 0 when the map moved
								// and 1 when the player moved, and its result goes to
								// StageScene.stepTaken.
								if (this.owner.player.y <= ScreenMetrics.centerY - 16) {
									if (this.owner.map.scroll(0, -this.currentMove.playerStep, 0, this.owner.bufferGraphics)) {
										StageScene.stepTaken = this.owner.checkStep(0, 0, -this.currentMove.playerStep);
									} else {
										this.owner.player.translate(0, -this.currentMove.playerStep);
										StageScene.stepTaken = this.owner.checkStep(1, 0, -this.currentMove.playerStep);
									}
								} else {
									this.owner.player.translate(0, -this.currentMove.playerStep);
									StageScene.stepTaken = this.owner.checkStep(1, 0, -this.currentMove.playerStep);
								}
								break;
							case 1: 
								if (this.owner.player.y >= ScreenMetrics.centerY - 16) {
									if (this.owner.map.scroll(0, this.currentMove.playerStep, 0, this.owner.bufferGraphics)) {
										StageScene.stepTaken = this.owner.checkStep(0, 0, this.currentMove.playerStep);
									} else {
										this.owner.player.translate(0, this.currentMove.playerStep);
										StageScene.stepTaken = this.owner.checkStep(1, 0, this.currentMove.playerStep);
									}
								} else {
									this.owner.player.translate(0, this.currentMove.playerStep);
									StageScene.stepTaken = this.owner.checkStep(1, 0, this.currentMove.playerStep);
								}
								break;
							case 2: 
								// Horizontal moves use the same scheme with the line at centerX -
								// 6.
								if (this.owner.player.x <= ScreenMetrics.centerX - 6) {
									if (this.owner.map.scroll(-this.currentMove.playerStep, 0, 0, this.owner.bufferGraphics)) {
										StageScene.stepTaken = this.owner.checkStep(0, -this.currentMove.playerStep, 0);
									} else {
										this.owner.player.translate(-this.currentMove.playerStep, 0);
										StageScene.stepTaken = this.owner.checkStep(1, -this.currentMove.playerStep, 0);
									}
								} else {
									this.owner.player.translate(-this.currentMove.playerStep, 0);
									StageScene.stepTaken = this.owner.checkStep(1, -this.currentMove.playerStep, 0);
								}
								break;
							case 3: 
								if (this.owner.player.x >= ScreenMetrics.centerX - 6) {
									if (this.owner.map.scroll(this.currentMove.playerStep, 0, 0, this.owner.bufferGraphics)) {
										StageScene.stepTaken = this.owner.checkStep(0, this.currentMove.playerStep, 0);
									} else {
  								        this.owner.player.translate(this.currentMove.playerStep, 0);
										StageScene.stepTaken = this.owner.checkStep(1, this.currentMove.playerStep, 0);
									}
							    } else {
									this.owner.player.translate(this.currentMove.playerStep, 0);
									StageScene.stepTaken = this.owner.checkStep(1, this.currentMove.playerStep, 0);
								}
								break;
						}
						// The walk frame advances on every tick that moved the player, whether the
						// map scrolled or the sprite moved.
						this.owner.player.nextFrame();
					} else {
						// Moves that have run out stay in the list and are counted again on each
						// pass until all of them finish.
						doneCount ++;
						if (doneCount >= this.moves.size()) {
							// The list is emptied and replaced, so moves queued by a later line
							// start from an empty list.
							this.moves.removeAllElements();
							this.moves = null;
							this.moves = new Vector();
							this.hasMoves = false;
							if (!this.showingText) {
								this.textShown = true;
								DialogRunner.drawDone = true;
								return this.advance();
							}
						}
					}
				} else {
					// The name must be in the NPC table. NPCs only translate and never scroll the
					// map.
					Enemy npc = (Enemy)state.stageData.npcs.get(this.currentMove.actorName);
					if (this.currentMove.totalTicks == this.currentMove.ticksLeft) {
						// NPC sequence types are the direction plus 4, which keeps them apart from
						// the player's types 0 to 3 set above.
						npc.setSequenceForType(this.currentMove.backwards ? FrameSprite.npcBackwardSequences[this.currentMove.direction] : FrameSprite.npcWalkSequences[this.currentMove.direction], this.currentMove.direction + 4);
					}
					this.currentMove.ticksLeft --;
					if (this.currentMove.ticksLeft >= 0) {
						// NPCs use a base step of 4 pixels rather than the player's stepSize.
						// Example: speed 3 gives 12 pixels per tick, and speed -2 gives 2.
						this.currentMove.npcStep = this.currentMove.speed >= 1 ? 4 * this.currentMove.speed : 4 / -this.currentMove.speed;
						switch(this.currentMove.direction) {
							case 0: 
								npc.translate(0, -this.currentMove.npcStep);
								break;
							case 1: 
								npc.translate(0, this.currentMove.npcStep);
								break;
							case 2: 
								npc.translate(-this.currentMove.npcStep, 0);
								break;
							case 3: 
								npc.translate(this.currentMove.npcStep, 0);
								break;
						}
						npc.nextFrame();
					} else {
						doneCount ++;
						if (doneCount >= this.moves.size()) {
							this.moves.removeAllElements();
							this.moves = null;
							this.moves = new Vector();
							this.hasMoves = false;
							if (!this.showingText) {
								this.textShown = true;
								DialogRunner.drawDone = true;
								return this.advance();
							}
						}
					}
				}
			}
		}
		// The named NPC must be in the table.
		if (this.animating) {
			Enemy animSprite = (Enemy)state.stageData.npcs.get(this.animTarget);
			// A sprite with no sheet uses animFrame as both the sequence type and the frame index,
			// and loops until animEnd. A sprite with a sheet uses animEnd as the sequence type and
			// loops until its own frameCount.
			if (animSprite.spriteSheet == null) {
				animSprite.setSequenceForType(null, this.animFrame);
				animSprite.setFrameIndex(this.animFrame);
				this.animFrame ++;
				if (this.animFrame >= this.animEnd) {
					this.animFrame = this.animStart;
					this.animRepeat --;
					if (this.animRepeat == 0) {
						this.animating = false;
						if (!this.showingText) {
							this.textShown = true;
							DialogRunner.drawDone = true;
							return this.advance();
						}
					}
				}
			} else {
				// Here animEnd picks the sequence, so the loop ends at the sprite's frameCount
				// rather than at animEnd.
				animSprite.setSequenceForType(null, this.animEnd);
				animSprite.setFrameIndex(this.animFrame);
				this.animFrame ++;
				if (this.animFrame >= animSprite.frameCount) {
					this.animFrame = this.animStart;
					this.animRepeat --;
					if (this.animRepeat == 0) {
						this.animating = false;
						if (!this.showingText) {
							this.textShown = true;
							DialogRunner.drawDone = true;
							return this.advance();
						}
					}
				}
			}
		}
        // The short-circuit means pauseTicks is decremented only while a pause is active.
        if (this.pauseActive && this.pauseTicks -- < 0) {
			this.pauseActive = false;
			if (!this.showingText) {
				this.textShown = true;
				DialogRunner.drawDone = true;
				return this.advance();
			}
		}
        // The caption moves from pending to showing one tick after command 5 has stored it.
        if (this.captionPending) {
			this.captionPending = false;
			this.captionShowing = true;
			if (!this.showingText) {
				this.textShown = true;
				DialogRunner.drawDone = true;
				return this.advance();
			}
		}
		// No finished command advanced the dialog on this tick.
		return false;
	}
    
	/**
	 * Takes the next line only after a render (drawDone), when no key wait is set (waiting) and
	 * when the fast-forward gate allows it. Example: with fastForward on and fastCounter 24 it
	 * proceeds; with fastForward off and fastCounter 3 it does nothing. If the text is not yet
	 * fully shown and no guide is open, it scrolls the text box instead. It returns true once the
	 * index passes the last line.
	 */
	public final synchronized boolean advance() {
		if (DialogRunner.drawDone && !this.waiting && (DialogRunner.fastForward && DialogRunner.fastCounter >= 24 || !DialogRunner.fastForward && DialogRunner.fastCounter <= 0)) {
			// While command 19's guide is showing, a line can be left even before its text has
			// fully appeared.
			if (this.textShown || DialogRunner.guideShowing) {
				// The pre-increment leaves lineIndex equal to lineCount when true is returned.
				if (++this.lineIndex >= this.lineCount) {
					return true;
				} else {
					// The arrow is hidden before each new line. executeCommand sets it again only
					// for a speaker who has a matching sprite.
					this.showArrow = false;
					if (this.executeCommand()) this.displayText();
				}
			} else {
				// Calls scroll on the text box instead of taking a new line while the current text
				// is not fully shown.
				this.textBox.scroll();
			} 
	    }
		return false;
	}

	/**
	 * Runs the line at lineIndex and returns true only for speaker lines, which the caller then
	 * displays. Kind 0 and kind -1 lines run each '#n(args)' command in turn; when the remaining
	 * text contains '<', everything up to the next '>' is dropped and the loop repeats. A kind 0
	 * line returns false at the end, so timed commands or update finish it. A kind -1 line marks
	 * itself shown and calls advance at the end.
	 */
	private synchronized boolean executeCommand() {
		// Cleared for every line, so the guide stays open only while the line holding command 19
		// is current.
		DialogRunner.guideShowing = false;
		String cmdStr = (String)this.lines.elementAt(this.lineIndex);
		// The kind is the integer before the first '#'. For example, "-1#13(3,0)" gives -1, and
		// "3#Hello" gives a speaker line of kind 3.
		this.commandType = Integer.parseInt(cmdStr.substring(0, cmdStr.indexOf('#')));
		if (this.commandType > 0) {
			this.owner.refreshSprites();
			int i;
			for (i = 0; i < this.owner.sprites.size(); i ++) {
				Enemy sprite = (Enemy)this.owner.sprites.elementAt(i);
				// Every sprite whose speakerId equals the line kind is checked, except those whose
				// reward mission status is 5. The last match in the list sets the arrow.
				if (sprite.speakerId == this.commandType && 5 != GraphicsUtil.getMissionStatus(Integer.parseInt(sprite.rewardMission))) {
					// Converts map coordinates to screen coordinates by removing the map offset
					// and the scrolled cells. Example with x 200, offsetX 4, scrollCol 2, cellSize
					// 32 and width 24: 200 - 4 - 64 + 12 - 20 gives 124.
					this.arrowX = (sprite.x - ScrollingMap.offsetX - ScrollingMap.scrollCol * ScrollingMap.cellSize) + sprite.width / 2 - 20;
					this.arrowY = (sprite.y - ScrollingMap.offsetY - ScrollingMap.scrollRow * ScrollingMap.cellSize) + (ScrollingMap.cellSize - sprite.height) - 20;
                    this.showArrow = true;
				}
			}
		    // Only kinds 1 to 5 load a portrait, and only while portraits are on; every other
		    // speaker gets none.
		    this.portrait = GameConfig.portraitsOn && this.commandType >= 1 && this.commandType <= 5 ? GraphicsUtil.loadImage("/intro/" + this.commandType + ".png") : null;
	        this.showingText = true;
			return true;
		}
		// showingText false tells update that finishing a timed command may advance the dialog.
		if (this.commandType == 0) {
            this.showingText = false;
			while (true) {
				// The command number is read between the first '#' and the first '('. For
				// "0#4(10)<>#5(hi)" this runs command 4 with 10, drops everything through '>',
				// then runs command 5 with "hi" and returns false.
				switch(Integer.parseInt(cmdStr.substring(cmdStr.indexOf('#') + 1, cmdStr.indexOf('(')))) {
					case 0: 
						Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
						Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.indexOf(')')));
						this.ended = true;
						break;
					case 1: 
						this.shakeOffset = Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
						this.shakeCountdown = Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.indexOf(')')));
                        this.shaking = true;
                        this.shakePending = true;
						break;
					case 2: 
						int entryKey = Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
						// A negative key is shifted by 256, so -3 looks up mission "253". The
						// status is the second argument.
						if (entryKey < 0) entryKey += 256;
						Mission mission = (Mission)GameScene.missionData.missions.get(new StringBuffer().append("").append(entryKey).toString());
						mission.status = Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.indexOf(')')));
						break;
					case 3: 
						this.lastCode = Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
						this.lastValue = Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.indexOf(')')));
						// In this command, code 1 takes money only when enough is held. When there
						// is not enough, nothing is taken and no message is added. Any other code
						// removes that item and amount and adds a message with the item name.
						if (this.lastCode == 1) {
							if (GameState.money >= this.lastValue) {
								GameState.money -= this.lastValue;
								QuestDialog.texts.addElement(new StringBuffer().append("失去金钱x").append(this.lastValue).toString());
							}
						} else {
							this.owner.scene.battleScene.inventory.removeItem(this.lastCode, this.lastValue);
							QuestDialog.texts.addElement(new StringBuffer().append("失去").append(GameScene.itemData.itemName(this.lastCode)).append("x").append(this.lastValue).toString());
						}
						this.owner.refreshQuestMarks();
						StageScene.animTick = 0;
						this.showingMessages = true;
						break;
					case 4: 
						this.pauseTicks = Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(')')));
						this.pauseActive = true;
						break;
					case 5: 
						// Everything between the parentheses is kept as text, including any
						// commas.
						this.captionText = cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(')'));
						this.captionPending = true;
						break;
					// On kind 0 lines, commands 6, 10, 12, 14, 16, 17 and 18 mark the line shown
					// and call advance at once. That call still passes through advance's drawDone,
					// waiting and fast-forward checks.
					case 6: 
						this.captionShowing = false;
						this.textShown = true;
						DialogRunner.drawDone = true;
						this.advance();
						break;
					case 7: 
						// The arguments are the NPC key, the start frame, the end frame and the
						// repeat count. The repeat count is read after the last comma, so it must
						// be the final argument.
						this.animTarget = cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(','));
						String animArgs = null;
						animArgs  = cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.length());
						this.animFrame = Integer.parseInt(animArgs.substring(0, animArgs.indexOf(',')));
						this.animStart = this.animFrame;
						animArgs = animArgs.substring(animArgs.indexOf(',') + 1, animArgs.length());
						this.animEnd = Integer.parseInt(animArgs.substring(0, animArgs.indexOf(',')));
						this.animRepeat = Integer.parseInt(cmdStr.substring(cmdStr.lastIndexOf(',') + 1, cmdStr.indexOf(')')));
						this.animating = true;
						break;
					case 9: 
						this.lastCode  = Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
						this.lastValue = Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.indexOf(')')));						
						// Code 0 adds experience and code 1 adds money. Codes 2 and 3 raise and
						// lower karma and have the HUD recompute its count. Code 5 only records
						// the item type. Any other code adds that item to the inventory.
						if (this.lastCode == 0) {
							QuestDialog.texts.addElement(new StringBuffer().append("获得经验x").append(this.lastValue).toString());
							GameState.addExp(this.lastValue);
						} else if (this.lastCode == 1) {
							QuestDialog.texts.addElement(new StringBuffer().append("获得金钱x").append(this.lastValue).toString());
							GameState.money += this.lastValue;
						} else if (this.lastCode == 2) {
							QuestDialog.texts.addElement(new StringBuffer().append("善恶值+").append(this.lastValue).toString());
							GameState.addKarma(this.lastValue);
							this.owner.scene.hudScene.computeMaxCount();
						} else if(this.lastCode == 3){
							QuestDialog.texts.addElement(new StringBuffer().append("善恶值-").append(this.lastValue).toString());
							GameState.addKarma(-this.lastValue);
							this.owner.scene.hudScene.computeMaxCount();
						} else if(this.lastCode == 5){
		                    this.owner.questDialog.itemType = this.lastCode;
						} else {
							this.owner.questDialog.itemType = this.lastCode;
							this.owner.scene.battleScene.inventory.addItem(this.lastCode, this.lastValue);
							QuestDialog.texts.addElement(new StringBuffer().append("获得").append(GameScene.itemData.itemName(this.lastCode)).toString());
						}
                        this.owner.refreshQuestMarks();
						StageScene.animTick = 0;
                        this.showingMessages = true;
						break;
					case 10: 
						// The frame number runs from the first comma to the character before the
						// last one, so ')' must end the line. An NPC with no sheet gets sequence 0
						// at that frame; one with a sheet gets that sequence at frame 0.
						this.targetSprite = (Enemy)this.owner.stageData.npcs.get(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
						if (this.targetSprite != null) {
							if (this.targetSprite.spriteSheet == null) {
							    this.targetSprite.setSequenceForType(null, 0);
							    this.targetSprite.setFrameIndex(Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.length() - 1)));
							} else {
							    this.targetSprite.setSequenceForType(null, Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.length() - 1)));
							    this.targetSprite.setFrameIndex(0);
							}
						} else {
							this.owner.player.setSequenceForType(null, 0);
							this.owner.player.setFrameIndex(Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.length() - 1)));
						}
						this.textShown = true;
						DialogRunner.drawDone = true;
						this.advance();
						break;
					case 11: 
						// The arguments are the actor name, the direction, the count, the speed
						// and a flag. Example: "0#11(0,3,2,1,0)" queues a player move to the right
						// of 8 ticks at speed 1, with backward frames because the flag is 0. Moves
						// only start in update, so several 11s chained on one line run together.
						PlayerData move = new PlayerData();
						move.actorName  = cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(','));
						int pos = cmdStr.indexOf(',') + 1;
						String moveArgs = cmdStr.substring(pos, cmdStr.length());
						move.direction  = Integer.parseInt(moveArgs.substring(0, moveArgs.indexOf(',')));
						int index = cmdStr.indexOf(',', pos) + 1;
						moveArgs = cmdStr.substring(index, cmdStr.length());
						// Each count becomes four ticks of movement.
						move.ticksLeft = Integer.parseInt(moveArgs.substring(0, moveArgs.indexOf(','))) * 4;
						pos = cmdStr.indexOf(',', index) + 1;
						moveArgs = cmdStr.substring(pos, cmdStr.length());
						move.speed = Integer.parseInt(moveArgs.substring(0, moveArgs.indexOf(',')));
						// index is reused here to hold the last argument. A value of 0 selects the
						// backward frame sequences.
						index = Integer.parseInt(moveArgs.substring(moveArgs.indexOf(',') + 1, moveArgs.length() - 1));
						move.backwards = index == 0;
						move.totalTicks = move.ticksLeft;
						this.moves.addElement(move);
						this.hasMoves = true;
						break;
					case 12: 
						String placeArgs = null;
						// The arguments are the name, col, row and value, and value is read after
						// the last comma.
						this.targetSprite = (Enemy)this.owner.stageData.npcs.get(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
						placeArgs  = cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.length());
						int col = Integer.parseInt(placeArgs.substring(0, placeArgs.indexOf(',')));
						placeArgs  = placeArgs.substring(placeArgs.indexOf(',') + 1, placeArgs.length());
						int row  = Integer.parseInt(placeArgs.substring(0, placeArgs.indexOf(',')));
						int value = Integer.parseInt(cmdStr.substring(cmdStr.lastIndexOf(',') + 1, cmdStr.indexOf(')')));
						// For the player, the map offsets are cleared and the view is centred on
						// (col, row). The player is placed at that tile relative to the map's
						// pixel origin, 24 pixels to the right. The buffer position is reset
						// before all layers are redrawn into the back buffer.
						if (this.targetSprite == null) {
							ScrollingMap.offsetX = 0;
							ScrollingMap.offsetY = 0;
							this.owner.map.centerView(col, row);
							int playerX = col * this.owner.map.tileWidth - this.owner.map.pixelX() + 24;
							int playerY = row * this.owner.map.tileHeight - this.owner.map.pixelY();
							this.owner.player.setPosition(playerX, playerY);
							this.owner.player.setSequenceForType(null, 0);
							this.owner.player.setFrameIndex(value);
							this.owner.map.bufferCol  = 0;
							this.owner.map.bufferRow = 0;
							this.owner.map.drawLayers(this.owner.bufferGraphics);
						} else {
							// NPCs are placed at absolute cell positions, given sequence type
							// value + 4 and shown at frame value.
							this.targetSprite.setPosition(col * ScrollingMap.cellSize, row * ScrollingMap.cellSize);
							this.targetSprite.setSequenceForType(null, value + 4);
							this.targetSprite.setFrameIndex(value);
						}
						this.textShown = true;
						DialogRunner.drawDone = true;
						this.advance();
						break;
					case 13: 
						// The current map is kept as previous before the switch. Only map 99
						// selects loading style 1; every other map gets 0.
						GameConfig.previousMapId = GameConfig.mapId;
						GameConfig.mapId = Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
						GameConfig.loadingStyle = GameConfig.mapId == 99 ? 1 : 0;
						GameConfig.entranceIndex = Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.indexOf(')')));
						this.owner.scene.loadingScreen.loadingImage = GraphicsUtil.loadImage("/loading.png");
                        this.owner.scene.enterMap(0);
						break;
					case 14:
						GameState.applyStatBonuses();
						this.textShown = true;
						DialogRunner.drawDone = true;
						this.advance();
						break;
					case 15: 
						// Replaces any existing result scene with a new one, enters it and moves
						// the game scene state to 3.
						GameScene.frameCounter = 0;
						this.owner.scene.resultScene = (ResultScene)null;
						this.owner.scene.resultScene = new ResultScene(this.owner.game, this.owner.scene);
						this.owner.scene.resultScene.enter();
						GameScene.sceneState = 3;
						break;
					case 16:
						cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(')'));
						this.textShown = true;
						DialogRunner.drawDone = true;
						this.advance();
						break;
					case 17: 
						// Selects which 24-pixel frame of the arrow strip render shows.
						this.bubbleFrame = Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(')')));
						this.textShown = true;
						DialogRunner.drawDone = true;
						this.advance();
						break;
					case 18: 
						// The first argument indexes HintPanel.hintStates, so it must be inside
						// that array. A value of 1 also sets the HUD's tipShowing.
						int hintIndex = Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
						value = Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.indexOf(')')));
						if (value == 1) this.owner.scene.hudScene.tipShowing = true;
						HintPanel.hintStates[hintIndex] = value;
						HintPanel.countFound();
						this.textShown = true;
						DialogRunner.drawDone = true;
						this.advance();
						break;
 					case 19:
                        String part = null;
						// Lets advance leave this line before its text is fully shown.
						DialogRunner.guideShowing = true;
						if (this.coordinates == null) this.coordinates = new int[16];
						// part runs from '(' up to and including the last '#'. Each group has
						// three numbers ended by ',' and one ended by '#'. For
						// "(1,2,3,4#5,6,7,8#9,10,11,12#13,14,15,16#text)" the array holds 1 to 16
						// in order.
						part = cmdStr.substring(cmdStr.indexOf("("), cmdStr.lastIndexOf('#') + 1);
						pos = 0;
                        for (index = 0; index < 16; index += 4) {
                            this.coordinates[index] = Integer.parseInt(part.substring(pos + 1, pos = part.indexOf(',', pos + 1)));
					        this.coordinates[index + 1] = Integer.parseInt(part.substring(pos + 1, pos = part.indexOf(',', pos + 1)));
					        this.coordinates[index + 2] = Integer.parseInt(part.substring(pos + 1, pos = part.indexOf(',', pos + 1)));
					        this.coordinates[index + 3] = Integer.parseInt(part.substring(pos + 1, pos = part.indexOf('#', pos + 1)));
				        }
				        // The text lies after the last '#' and ends before the closing character.
				        part = cmdStr.substring(cmdStr.lastIndexOf('#') + 1, cmdStr.length() - 1);
                        if (this.textLines == null) this.textLines = new Vector(); else this.textLines.removeAllElements();
                        int wrapWidth = 0;
						// The wrap width is 115 on a 240-wide screen and 95 on screens 208 or 220
						// high; every other size leaves it at 0.
						if(ScreenMetrics.screenWidth == 240){
							wrapWidth = 115;
						} else if (ScreenMetrics.screenHeight == 208 || ScreenMetrics.screenHeight == 220) {
						    wrapWidth = 95;
						}
                        GraphicsUtil.wrapText(this.textLines, part, wrapWidth, 2);
						break;

					case 20:
						if (Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(')'))) == 0) {
                            GameConfig.soundEnabled = false;
				        } else {
						    GameConfig.soundEnabled = true;
				        }
						break;
					case 21:
						if (Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(')'))) == 0) {
							this.owner.flagSet = false;
						} else {
    					    this.owner.flagSet = true;
						}
						break;						
					case 22:
					    // The first argument is the number of values, and each value that follows
					    // is read in base 16. Example: "0#22(3,a,ff,10)" stores 10, 255 and 16.
					    // The last value is read from the remaining text after its first comma, up
					    // to the character before the end. A count of 0 makes an empty array and
					    // reads nothing.
					    int varCount = Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
					    this.owner.variables    = new int[varCount];
					    this.owner.variableIndex = 0;
						index = 0;
						pos = 0;
						int count = this.owner.variables.length;
						String rest = cmdStr;
						// 数值为十六进制，最后一项取到右括号前
						for (int q = 0; q < count; q ++) {
						    if (q != count - 1) {
									pos = cmdStr.indexOf(',', pos) + 1;
								    rest  = cmdStr.substring(pos, cmdStr.length());
								    this.owner.variables[q] = Integer.parseInt(rest.substring(0, rest.indexOf(',')), 16);
							    } else {
								    index = rest.indexOf(',') + 1;
								    this.owner.variables[q] = Integer.parseInt(rest.substring(index, rest.length() - 1), 16);
                                }
						}
						break;
					case 23:
						String imageName = null;								
						// A toggle of 0 turns the bonus off and leaves the switch. Otherwise, when
						// the line contains ".png", everything after ')' is the image name under
						// "/game/"; without it a default image is loaded.
						int toggle = Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
						if (toggle == 0) {
							GameConfig.bonusActive = false;			
						    break;
						} else {
							if (cmdStr.indexOf(".png") != -1) {
								imageName = cmdStr.substring(cmdStr.indexOf(")") + 1);
							}
							StageScene.overlayImage = null;
						    if (imageName == null) StageScene.overlayImage = GraphicsUtil.loadImage("/game/touming.png"); else StageScene.overlayImage = GraphicsUtil.loadImage(new StringBuffer().append("/game/").append(imageName).toString());
						    GameConfig.bonusActive = true;
						    StageScene.overlayMode = Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.indexOf(')')));
						    // Mode 1 sets the row count to the image height / 32 - 2, so an image
						    // 320 high gives 8; any other mode gives 0.
						    StageScene.overlayRows  = StageScene.overlayMode == 1 ? StageScene.overlayImage.getHeight() / 32 - 2 : 0;
					    }
						break;
					case 24:
					    if (Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(')'))) == 0) this.owner.inputEnabled = false; else this.owner.inputEnabled = true;			
						break;
					case 25:
						// An argument of 0 sets awaitedKey to 55, and any argument sets waiting.
						// While waiting is set, advance refuses every call, and nothing in this
						// class clears it.
						switch(Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(')')))) {
							case 0: 
								   awaitedKey = 55;
								   break;
						}
						this.waiting = true;
						break;
					case 26:
						// Turning fast forward on also resets the counter to 0. Turning it off
						// leaves the counter unchanged.
						if (Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(')'))) == 0) {
							DialogRunner.fastForward = false;			
					    } else {
							DialogRunner.fastForward = true;
							DialogRunner.fastCounter = 0;
				        }
						break;
					case 27: 
					    // Shows the text between the parentheses in the owner's overlay with
					    // alignment 0.
					    String pushText = cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(')'));
						this.owner.overlayVisible = true;
						this.owner.overlayText = pushText;
						this.owner.overlayAlign = 0;
						break;
				}
				// The kind 0 chain ends here, without advancing, until a timed command, a
				// self-advancing command or an outside call moves it on.
				if (cmdStr.indexOf('<') == -1) return false;
				cmdStr = cmdStr.substring(cmdStr.indexOf('>') + 1, cmdStr.length());
			}
		}
		// Runs the same command set as kind 0, with these differences: no single command advances,
		// command 1 clears shaking, command 6 only hides the caption, and command 14 also starts
		// the HUD particle and dark-flash effects. Command 9 adds the amount to item messages and
		// code 6 does nothing. Command 13 sets loadFlag rather than loadingStyle, and command 23
		// counts rows for mode 3 as well. The whole chain runs at once and then advances.
		if (this.commandType == -1) {
			while (true) {
				switch(Integer.parseInt(cmdStr.substring(cmdStr.indexOf('#') + 1, cmdStr.indexOf('(')))) {
					case 0: 
						Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
						Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.indexOf(')')));
					    break;
					case 1: 
						this.shakeOffset = Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
						this.shakeCountdown = Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.indexOf(')')));
                        // Unlike on kind 0 lines, shaking is cleared here while shakePending is
                        // still set.
                        this.shaking = false;
                        this.shakePending = true;
						break;
					case 2: 
					    int entryKey = Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
					    if (entryKey < 0) entryKey += 256;
						Mission mission = (Mission)GameScene.missionData.missions.get(new StringBuffer().append("").append(entryKey).toString());
						mission.status = Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.indexOf(')')));
						break;
					case 3: 
						this.lastCode = Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
						this.lastValue = Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.indexOf(')')));
						if (this.lastCode == 1) {
							if (GameState.money >= this.lastValue) {
								GameState.money -= this.lastValue;
								QuestDialog.texts.addElement(new StringBuffer().append("失去金钱x").append(this.lastValue).toString());
							}
						} else {
							this.owner.scene.battleScene.inventory.removeItem(this.lastCode, this.lastValue);
							QuestDialog.texts.addElement(new StringBuffer().append("失去").append(GameScene.itemData.itemName(this.lastCode)).append("x").append(this.lastValue).toString());
						}
						this.owner.refreshQuestMarks();
						StageScene.animTick = 0;
						this.showingMessages = true;
						break;
					case 4: 
						this.pauseTicks = Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(')')));
						this.pauseActive = true;
						break;
					case 5: 
						this.captionText = cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(')'));
						this.captionPending = true;
						break;
					case 6: 
						// Only hides the caption; the advance at the end of the chain moves the
						// dialog on.
						this.captionShowing = false;
						break;
					case 7: 
						this.animTarget = cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(','));
						String animArgs = null;
						animArgs = cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.length());
						this.animFrame  = Integer.parseInt(animArgs.substring(0, animArgs.indexOf(',')));
						this.animStart  = this.animFrame;
						animArgs = animArgs.substring(animArgs.indexOf(',') + 1, animArgs.length());
						this.animEnd    = Integer.parseInt(animArgs.substring(0, animArgs.indexOf(',')));
						this.animRepeat = Integer.parseInt(cmdStr.substring(cmdStr.lastIndexOf(',') + 1, cmdStr.indexOf(')')));
						this.animating  = true;
						break;
					case 9: 
						this.lastCode = Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
						this.lastValue = Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.indexOf(')')));
						if (this.lastCode == 0) {
							QuestDialog.texts.addElement(new StringBuffer().append("获得经验x").append(this.lastValue).toString());
							GameState.addExp(this.lastValue);
						} else if (this.lastCode == 1) {
							QuestDialog.texts.addElement(new StringBuffer().append("获得金钱x").append(this.lastValue).toString());
							GameState.money += this.lastValue;
						} else if (this.lastCode == 2) {
							QuestDialog.texts.addElement(new StringBuffer().append("善恶值 +").append(this.lastValue).toString());
							GameState.addKarma(this.lastValue);
							this.owner.scene.hudScene.computeMaxCount();
						} else if(this.lastCode == 3){
							QuestDialog.texts.addElement(new StringBuffer().append("善恶值 -").append(this.lastValue).toString());
							GameState.addKarma(-this.lastValue);
							this.owner.scene.hudScene.computeMaxCount();
						} else if(this.lastCode == 5){
		                    this.owner.questDialog.itemType = this.lastCode;
						} else if(this.lastCode == 6){
                        } else {
                            // Unlike on kind 0 lines, the item message here includes the amount
                            // after the name.
                            this.owner.questDialog.itemType = this.lastCode;
							this.owner.scene.battleScene.inventory.addItem(this.lastCode, this.lastValue);
							QuestDialog.texts.addElement(new StringBuffer().append("获得").append(GameScene.itemData.itemName(this.lastCode)).append("x").append(this.lastValue).toString());
						}
                        this.owner.refreshQuestMarks();
						StageScene.animTick = 0;
                        this.showingMessages = true;
						break;
					case 10: 
						// Same three cases as on kind 0 lines, tested in a different order, but
						// with no advance at the end.
						this.targetSprite = (Enemy)this.owner.stageData.npcs.get(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
						if (this.targetSprite == null) {
							this.owner.player.setSequenceForType(null, 0);
							this.owner.player.setFrameIndex(Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.length() - 1)));
						} else if (this.targetSprite.spriteSheet == null) {
							this.targetSprite.setSequenceForType(null, 0);
							this.targetSprite.setFrameIndex(Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.length() - 1)));
						} else {
							this.targetSprite.setSequenceForType(null, Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.length() - 1)));
							this.targetSprite.setFrameIndex(0);
						}
						break;
					case 11: 
						PlayerData move = new PlayerData();
						move.actorName  = cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(','));
						int pos = cmdStr.indexOf(',') + 1;
						String moveArgs = cmdStr.substring(pos, cmdStr.length());
						move.direction  = Integer.parseInt(moveArgs.substring(0, moveArgs.indexOf(',')));
						int index = cmdStr.indexOf(',', pos) + 1;
						moveArgs = cmdStr.substring(index, cmdStr.length());
						move.ticksLeft = Integer.parseInt(moveArgs.substring(0, moveArgs.indexOf(','))) * 4;
						pos = cmdStr.indexOf(',', index) + 1;
						moveArgs = cmdStr.substring(pos, cmdStr.length());
						move.speed = Integer.parseInt(moveArgs.substring(0, moveArgs.indexOf(',')));
						index = Integer.parseInt(moveArgs.substring(moveArgs.indexOf(',') + 1, moveArgs.length() - 1));
						move.backwards = index == 0;
						move.totalTicks = move.ticksLeft;
						this.moves.addElement(move);
						this.hasMoves = true;
						break;
					case 12: 
						String placeArgs = null;
						this.targetSprite = (Enemy)this.owner.stageData.npcs.get(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
						placeArgs  = cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.length());
						int col = Integer.parseInt(placeArgs.substring(0, placeArgs.indexOf(',')));
						placeArgs  = placeArgs.substring(placeArgs.indexOf(',') + 1, placeArgs.length());
						int row = Integer.parseInt(placeArgs.substring(0, placeArgs.indexOf(',')));
						int value = Integer.parseInt(cmdStr.substring(cmdStr.lastIndexOf(',') + 1, cmdStr.indexOf(')')));
						if (this.targetSprite == null) {
							ScrollingMap.offsetX = 0;
							ScrollingMap.offsetY = 0;
							this.owner.map.centerView(col, row);
							int playerX = col * this.owner.map.tileWidth - this.owner.map.pixelX() + 24;
							int playerY = row * this.owner.map.tileHeight - this.owner.map.pixelY();
							this.owner.player.setPosition(playerX, playerY);
							this.owner.player.setSequenceForType(null, 0);
							this.owner.player.setFrameIndex(value);
							this.owner.map.bufferCol  = 0;
							this.owner.map.bufferRow = 0;
							this.owner.map.drawLayers(this.owner.bufferGraphics);
						} else {
							this.targetSprite.setPosition(col * ScrollingMap.cellSize, row * ScrollingMap.cellSize);
							this.targetSprite.setSequenceForType(null, value + 4);
							this.targetSprite.setFrameIndex(value);
						}
						break;
					case 13: 
						GameConfig.previousMapId = GameConfig.mapId;
						this.owner.scene.loadingScreen.loadingImage = GraphicsUtil.loadImage("/loading.png");
						GameConfig.mapId = Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
						GameConfig.entranceIndex = Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.indexOf(')')));
						// Clears StageScene.loadFlag before entering the map, where kind 0 lines
						// set loadingStyle instead.
						StageScene.loadFlag = 0;
                        this.owner.scene.enterMap(0);
						break;
					case 14: 
						GameState.applyStatBonuses();
						// Besides the stat bonuses, arms the HUD's spawnPending with a fresh array
						// of 30 particles and sets its darkFlashing flag.
						this.owner.scene.hudScene.spawnPending = true;	
						this.owner.scene.hudScene.effects = new Particle[30];
						this.owner.scene.hudScene.darkFlashing = true;
						break;
					case 15: 
						GameScene.frameCounter = 0;
						this.owner.scene.resultScene = (ResultScene)null;
						this.owner.scene.resultScene = new ResultScene(this.owner.game, this.owner.scene);
						this.owner.scene.resultScene.enter();
						GameScene.sceneState = 3;
						break;
					case 16: 
						cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(')'));
						break;
					case 17: 
						this.bubbleFrame = Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(')')));
						break;
					case 18: 
						int hintIndex = Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
						value = Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.indexOf(')')));
						if (value == 1) this.owner.scene.hudScene.tipShowing = true;
						HintPanel.hintStates[hintIndex] = value;
						HintPanel.countFound();
						break;
					case 20:
						if (Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(')'))) == 0) {
							GameConfig.soundEnabled = false;
				        } else {
						    GameConfig.soundEnabled = true;
				        }
						break;
					case 21: 
						if (Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(')'))) == 0) {
							this.owner.flagSet = false;
						} else {
    					    this.owner.flagSet = true;
						}
						break;
					case 22: 
						int varCount = Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
						this.owner.variables    = new int[varCount];
						this.owner.variableIndex = 0;
						index = 0;
						pos = 0;
						int count = this.owner.variables.length;
						String rest = cmdStr;
						// 数值为十六进制，最后一项取到右括号前
						for (int q = 0; q < count; q ++) {
						    if (q != count - 1) {
									pos = cmdStr.indexOf(',', pos) + 1;
								    rest  = cmdStr.substring(pos, cmdStr.length());
								    this.owner.variables[q] = Integer.parseInt(rest.substring(0, rest.indexOf(',')), 16);
							    } else {
								    index = rest.indexOf(',') + 1;
								    this.owner.variables[q] = Integer.parseInt(rest.substring(index, rest.length() - 1), 16);
                                }
						}
						break;
					case 23: 
						String imageName = null;								
						int toggle = Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
						if (toggle == 0) {
							GameConfig.bonusActive = false;
						} else {
							if (cmdStr.indexOf(".png") != -1) {
								imageName = cmdStr.substring(cmdStr.indexOf(")") + 1);
							}
							StageScene.overlayImage = null;
						    if (imageName == null) StageScene.overlayImage = GraphicsUtil.loadImage("/game/touming.png"); else StageScene.overlayImage = GraphicsUtil.loadImage(new StringBuffer().append("/game/").append(imageName).toString());
						    GameConfig.bonusActive = true;					
						    StageScene.overlayMode = Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.indexOf(')')));
						    // Here modes 1 and 3 both count overlay rows.
						    StageScene.overlayRows  = StageScene.overlayMode == 1 || StageScene.overlayMode == 3 ? StageScene.overlayImage.getHeight() / 32 - 2 : 0;
					    }
						break;
					case 24:
						if (Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(')'))) == 0) {
							this.owner.inputEnabled = false;
				        } else {        
						    this.owner.inputEnabled = true;
				        }
						break;
					case 25:
						switch (Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(')')))) {
						case 0: 
							   awaitedKey = 55;
						       break;
						}
						this.waiting = true;
						break;
					case 26: 
			            if (Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(')'))) == 0) {
							DialogRunner.fastForward = false;
			            } else {			
						    DialogRunner.fastForward = true;
						    DialogRunner.fastCounter = 0;
				        }
						break;
					case 27: 
					    String pushText = cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(')'));
						this.owner.overlayVisible = true;
						this.owner.overlayText = pushText;
						this.owner.overlayAlign = 0;
						break;
					default:
						break;
				}
				// At the end of the chain the line is marked shown and drawn, so advance can move
				// on at once unless waiting or the fast-forward gate blocks it. In that case the
				// line stays current until a later call. The result of advance is returned as is.
				if (cmdStr.indexOf('<') == -1) {
					this.textShown = true;
					DialogRunner.drawDone = true;
					return this.advance();
				}
				cmdStr = cmdStr.substring(cmdStr.indexOf('>') + 1, cmdStr.length());
			}
		}
		return false;
	}

	// 显示游戏对话 cmdStr为对话内容
	private synchronized void displayText() {
		// Flips the side flag used by layout 2 and lays out the box for this line before reading
		// its text. The kind is parsed again from the same line.
		this.alternateSide = !this.alternateSide;
		this.layoutBubble();
		String cmdStr = (String)this.lines.elementAt(this.lineIndex);
		this.commandType = Integer.parseInt(cmdStr.substring(0, cmdStr.indexOf('#')));
		// this.targetId 对话框头像头像块id
		String text;
		// Any ')' in the line selects the first form, where the '(count,index)' before it sets the
		// portrait frames and the text follows ')'. Example: "2#(3,1)Hello" gives frameCount 3,
		// frameIndex 1 and text "Hello". targetId then holds the position of ')', not -1, so
		// render clips the portrait.
		if ((this.targetId = cmdStr.indexOf(')')) != -1) {//获取 frameCount frameIndex
			this.frameCount = Integer.parseInt(cmdStr.substring(cmdStr.indexOf('(') + 1, cmdStr.indexOf(',')));
			this.frameIndex = Integer.parseInt(cmdStr.substring(cmdStr.indexOf(',') + 1, cmdStr.indexOf(')')));
			text  = cmdStr.substring(cmdStr.indexOf(')') + 1, cmdStr.length());
		} else if (cmdStr.indexOf("##") != -1) {
			// The "##" form sets targetId to 0 but keeps frameCount and frameIndex from earlier
			// lines, which start at 1 and 0.
			this.targetId  = 0;
			text  = cmdStr.substring(cmdStr.indexOf("##") + 2, cmdStr.length());
		} else {
			//原始对话
			text  = cmdStr.substring(cmdStr.indexOf('#') + 1, cmdStr.length());
		}
		// Starts the text at the bubble origin with the computed size and the dialog's delay.
		this.textBox.start(text, this.bubbleX, this.bubbleY, this.textWidth, this.textHeight, this.delay);
	}

	/**
	 * Layout 0 places the text at anchorX + padding + 4 and then sets anchorX to 0, so later lines
	 * start at padding + 4. Layout 1 keeps anchorX, with the text 10 pixels right and 12 below the
	 * box top. Layout 2 alternates between padding + 4 from anchorX and x 2. Example: on a screen
	 * 320 high with boxHeight 60, the box top is 260 and the text y is 266, or 272 in layout 1.
	 */
	private final synchronized void layoutBubble() {
		switch(this.layout) {
			case 0:
				this.bubbleX = this.anchorX + this.padding + 4;
				this.bubbleY = ScreenMetrics.screenHeight - this.boxHeight + 6;
				// After the first line, layout 0 ignores the left value given to start.
				this.anchorX = 0;
			    this.anchorY = ScreenMetrics.screenHeight - this.boxHeight;
				break;
			case 1:
	            this.anchorY = ScreenMetrics.screenHeight - this.boxHeight;
				this.bubbleX = this.anchorX + this.padding + 10;
				this.bubbleY = this.anchorY + 12;
				break;
			case 2:
				// alternateSide is true on odd-numbered speaker lines, counting from the first
				// line after start, and false on even ones.
				this.bubbleX = this.alternateSide ? this.anchorX + this.padding + 4 : 2;
				this.bubbleY = ScreenMetrics.screenHeight - this.boxHeight + 6;
				this.anchorY = ScreenMetrics.screenHeight - this.boxHeight;
				break;
		}	
		// Example: on a 240-wide screen boxRight is 230, so a padding of 40 gives a text width of
		// 186. Any layout value outside 0 to 2 still gets its size computed here.
		this.textWidth = this.boxRight - this.padding - 4;
		this.textHeight = this.boxHeight - 4;
	}

	/**
	 * Reads one signed byte as the key, then UTF strings until one that starts with "DialogE";
	 * that ending string is not stored. Any exception, such as the stream ending first, is
	 * printed, and nothing is stored because the put comes after the loop.
	 */
	public static synchronized void loadDialog(DataInputStream dis) {
		try {
			Vector dialogLines = null;
			// Kept as a signed byte, so values 128 to 255 in the stream become "-128" to "-1" in
			// the table.
			byte key = dis.readByte();
			dialogLines = new Vector();
			String line = null;
			while (!(line = dis.readUTF()).startsWith("DialogE")) dialogLines.addElement(line);
			// Trims the vector's spare capacity, since the line list does not grow after loading.
			dialogLines.trimToSize();
			// Replaces any sequence already stored under the same key.
			dialogs.put(Integer.toString(key), dialogLines);
		} catch (Exception ex) {ex.printStackTrace();}
	}


	/**
	 * Drops the text box, lines, images, scene and move list, then asks the VM to collect. Any
	 * later call to render, update, advance or start would hit one of these nulls.
	 */
	public final void release() {
		this.textBox = null;
		this.lines = null;
		this.portrait = null;
		this.bubbleImage = null;
		this.owner = null;
		this.moves = null;
		System.gc();
	}
}
