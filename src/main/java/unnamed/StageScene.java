/*
 * Runs the stage where the player walks a scrolling tile map. advanceStep loads the map and scene
 * data, places the player and fills the map buffer; only then does loadFlag turn 1, which isLoaded
 * reports. tick advances one frame, render draws it, and onKey/onKeyReleased feed input. The
 * static mode is shared with the dialog code: 0 walks, 1 runs a dialog script, 2 shows a message,
 * and tick, onKey and render each branch on it. A walk step moves the map or the player, then
 * checkStep tests walls, NPCs and exits and undoes a blocked step; touch turns contact with a
 * monster into damage either way.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 关卡场景：玩家行走的地图
public final class StageScene {
    /* 地图缓冲的格数 */
    private static final int VIEW_COLS = 12;
    /**
     * The buffer image is VIEW_COLS by VIEW_ROWS cells, so with 24-pixel cells it is 288 by 384
     * pixels.
     */
    private static final int VIEW_ROWS = 16;
    /* 恢复药剂70至74的回复量，75回复全部 */
    private static final int[] HEAL_AMOUNTS = { 20, 50, 100, 180, 300 };
    /* 0 行走 1 对话 2 提示信息 */
    public static int mode = 0;
    /* 0 正常游戏 */
    public static int phase = 0;
    /* 按住的方向键，0 为空闲 */
    public static int heldDirection = 0;
    /* 计时器 */
    public static int animTick = 0;
    /**
     * Counts every tick in every mode; when it is a multiple of 50, tick re-arms the four cycle
     * Active flags, and render passes it to the marker and flash drawing.
     */
    public static int frameTick = 0;
    /* 0 待加载 1 已加载 */
    public static int loadFlag = 0;
    /**
     * Holds the result of the last checkStep made by walk; only a step that went through advances
     * the walk frame and stepCounter.
     */
    public static boolean stepTaken = false;
    /* 脚本遮罩 */
    public static Image overlayImage = null;
    public static int overlayMode = 0;
    public static int overlayRows = 0;
    /* 怪物与共用动画 */
    public static boolean frozen = false;
    public static boolean effectOn = false;
    public static int state = 0;
    /**
     * In walking mode tick clears all four Held flags every frame and sets all four Active flags
     * every 50 frames.
     */
    public static boolean cycleAActive = false;
    public static boolean cycleAHeld = false;
    public static int cycleAValue = 0;
    public static boolean cycleBActive = false;
    public static boolean cycleBHeld = false;
    public static int cycleBValue = 0;
    public static boolean cycleCActive = false;
    public static boolean cycleCHeld = false;
    public static int cycleCIndex = 0;
    public static boolean cycleDActive = false;
    public static boolean cycleDHeld = false;
    public static int cycleDIndex = 0;

    public GameScene scene = null;
    /**
     * The canvas is used here only to switch to screen 8 when an ending script finishes.
     */
    public GameCanvas game = null;
    public FrameSprite player = null;
    public ScrollingMap map = null;
    public SceneLoader stageData = null;
    public QuestDialog questDialog = null;
    /**
     * While a script runs, onKey clears its waiting flag when the raw key code equals its
     * awaitedKey, and tick watches its ended flag.
     */
    public DialogRunner dialog = null;
    public boolean dialogVisible = false;
    /* 屏幕上的NPC */
    public Vector sprites = new Vector();
    /* 伤害数字 */
    private NodeList puffs = new NodeList();
    /* 地图环形缓冲 */
    private Image buffer = null;
    /**
     * The map's ring buffer; map.drawLayers fills it on load and map.scroll redraws it as the view
     * moves.
     */
    public Graphics bufferGraphics = null;
    /* 存档：卷动列、行、偏移x、y，玩家x、y，朝向 */
    public int[] savedPosition = new int[ 7 ];
    public int stepCounter = 0;
    public int frameCount = 0;
    /* 玩家朝向 0上 1下 2左 3右 */
    public int facing = 1;
    public int choiceMode = 0;
    /**
     * closeTalk resets this and walking ticks count it up; FIRE starts a talk only from 3 on, so a
     * press just after a dialog does not open another at once.
     */
    public int ticksSinceTalk = 0;
    public boolean flagSet = false;
    /**
     * When false, onKey ignores every key in walking mode, and checkStep passes its inverse to
     * onBump.
     */
    public boolean inputEnabled = true;
    public int[] variables = null;
    public int variableIndex = 0;
    public boolean overlayVisible = false;
    public String overlayText = null;
    public int overlayAlign = 0;

    /**
     * Builds the map, the view-sized buffer, the loader, the quest dialog and the player sprite.
     * The stage is not usable until advanceStep runs. The static mode, direction and load flag are
     * reset because they outlive any one instance.
     */
    public StageScene( GameScene owner, GameCanvas canvas ) {
        this.scene = owner;
        this.game = canvas;
        map = new ScrollingMap( VIEW_COLS, VIEW_ROWS );
        buffer = Image.createImage( VIEW_COLS * ScrollingMap.cellSize, VIEW_ROWS * ScrollingMap.cellSize );
        bufferGraphics = buffer.getGraphics();
        stageData = new SceneLoader();
        questDialog = new QuestDialog( owner, this );
        /* 玩家20帧：0-4上 5-9下 10-14左 15-19右 */
        player = new FrameSprite( null, GraphicsUtil.loadImage( "/game/hero.png" ), 24, 48 );
        player.stepSize = 6;
        // The collision box is 16 by 16 in the lower part of the 24-by-48 frame.
        player.setBounds( 4, 28, 16, 16 );
        mode = 0;
        heldDirection = 0;
        loadFlag = 0;
    }

    /* 一次加载地图和场景，放置玩家 */
    public final boolean advanceStep() {
        // A load failure is only printed, so the method goes on with whatever map and scene data
        // are already there.
        try {
            map.load( "/map/map" + GameConfig.mapId + ".bin" );
            stageData.load( "/map/scene" + GameConfig.mapId + ".bin" );
        } catch( Exception e ) {
            e.printStackTrace();
        }
        if( GameConfig.continueFromSave ) {
            /* 读档：回到存档时的位置，继续标志用完即清 */
            GameConfig.continueFromSave = false;
            ScrollingMap.scrollCol = savedPosition[ 0 ];
            ScrollingMap.scrollRow = savedPosition[ 1 ];
            ScrollingMap.offsetX = savedPosition[ 2 ];
            ScrollingMap.offsetY = savedPosition[ 3 ];
            player.setPosition( savedPosition[ 4 ], savedPosition[ 5 ] );
            facing = savedPosition[ 6 ];
        } else {
            /* 入口 */
            int[] entry = stageData.entrances[ GameConfig.entranceIndex ];
            // Offsets are zeroed first so centerView places the view on whole cells.
            ScrollingMap.offsetX = 0;
            ScrollingMap.offsetY = 0;
            map.centerView( entry[ 0 ], entry[ 1 ] );
            // Cell position times tile size minus the view's pixel origin gives screen pixels;
            // with 24-pixel tiles, cell (7,9) and a view at (48,96) give (7*24-48+24, 9*24-96) =
            // (144,120).
            player.setPosition( entry[ 0 ] * map.tileWidth - map.pixelX() + 24, entry[ 1 ] * map.tileHeight - map.pixelY() );
            facing = entry[ 2 ];
        }
        face( facing );
        // Only the first load sets the timer, so later map changes keep counting from the same
        // start.
        if( scene.mpTickMs == 0L ) scene.mpTickMs = System.currentTimeMillis();
        // Starting the ring at (0,0) lets drawLayers fill the whole buffer in order and makes
        // render's split zero.
        map.bufferCol = 0;
        map.bufferRow = 0;
        map.drawLayers( bufferGraphics );
        refreshQuestMarks();
        refreshSprites();
        questDialog.startStageDialog();
        // Set last, after the NPCs, marks and stage dialog are ready, so isLoaded is true only for
        // a complete stage.
        loadFlag = 1;
        return true;
    }

    public final boolean isLoaded() {
        return loadFlag != 0;
    }

    private void face( int side ) {
        // Clearing the walk sequence leaves the standing frame chosen on the next line.
        player.setSequenceForType( null, 0 );
        player.setFrameIndex( side * 5 );
    }

    public final void onKey( int keyCode ) {
        int key = KeyMapper.normalizeKey( keyCode );
        if( mode == 1 ) {
            if( dialog != null && dialog.waiting && keyCode == dialog.awaitedKey ) {
                dialog.waiting = false;
            }
            // The dialog may return mode to 0 here; closeTalk then hands out rewards and resets
            // the talk timer.
            questDialog.onKey( key );
            if( mode == 0 ) closeTalk();
            return;
        }
        if( mode == 2 ) {
            // In message mode any key advances the message.
            questDialog.advance();
            return;
        }
        if( !inputEnabled ) return;
        switch( key ) {
            case KeyMapper.KEY_UP:
            case KeyMapper.KEY_DOWN:
            case KeyMapper.KEY_LEFT:
            case KeyMapper.KEY_RIGHT:
                /* 行走 */
                heldDirection = key;
                // For this to give 0 up, 1 down, 2 left, 3 right, the four normalized key
                // constants must be -1 to -4 in that order.
                facing = -1 - key;
                player.setSequenceForType( FrameSprite.playerWalkSequences[ facing ], facing );
                break;
            case KeyMapper.KEY_FIRE:
                Enemy target = npcInFront();
                // npcInFront returns only NPCs without stats, so FIRE never talks to a monster.
                if( target != null && ticksSinceTalk >= 3 ) talk( target );
                break;
            case KeyMapper.KEY_SOFT_LEFT:
                /* 菜单 */
                GameScene.sceneState = 2;
                BattleScene.mode = 0;
                break;
            case KeyMapper.KEY_SOFT_RIGHT:
                /* 帮助 */
                GameScene.sceneState = 2;
                BattleScene.mode = 10;
                scene.battleScene.reloadList();
                break;
            // 49 is the key code of keypad 1, compared after normalizing.
            case 49:
                useItem();
                break;
            default:
                break;
        }
    }

    public final void onKeyReleased( int keyCode ) {
        // Only releasing the key that is held stops walking; releasing any other key leaves the
        // player moving.
        if( heldDirection != 0 && KeyMapper.normalizeKey( keyCode ) == heldDirection ) {
            heldDirection = 0;
            face( facing );
        }
    }

    /* 菜单、对话或提示结束后继续游戏 */
    public final void resetStage() {
        heldDirection = 0;
        // Clearing keyFlags drops keys pressed while a menu or dialog had the input.
        KeyMapper.keyFlags = 0;
        face( facing );
    }

    /* 对话或提示开始：玩家停下 */
    public final void stopForDialog() {
        resetStage();
        animTick = 0;
    }

    public final void endStage() {
        phase = 0;
        scene.hudScene.stopCountdown();
    }

    public final void tick() {
        frameCount++;
        frameTick++;
        animTick++;
        if( mode == 0 ) {
            ticksSinceTalk++;
            // Walking runs on each tick while the key stays down, stepSize pixels a tick, not once
            // per press.
            if( heldDirection != 0 ) walk( -1 - heldDirection );
            cycleAHeld = cycleBHeld = cycleCHeld = cycleDHeld = false;
            if( frameTick % 50 == 0 ) {
                cycleAActive = cycleBActive = cycleCActive = cycleDActive = true;
            }
            // Refreshing first lets NPCs that just came on screen move and collide this same tick.
            refreshSprites();
            for( int i = 0; i < sprites.size(); i++ ) {
                Enemy npc = ( Enemy ) sprites.elementAt( i );
                // No stats means a plain NPC that only moves; a dying monster is hidden from death
                // frame 4; any other monster updates and may hit the player.
                if( npc.stats == null ) {
                    npc.move( map );
                } else if( npc.dying ) {
                    if( npc.deathFrame >= 4 ) npc.visible = false;
                } else {
                    npc.update( map, player );
                    if( npc.collidesWithOffset( player, originX(), originY() ) ) touch( npc );
                }
            }
            savedPosition[ 0 ] = ScrollingMap.scrollCol;
            savedPosition[ 1 ] = ScrollingMap.scrollRow;
            savedPosition[ 2 ] = ScrollingMap.offsetX;
            savedPosition[ 3 ] = ScrollingMap.offsetY;
            savedPosition[ 4 ] = player.x;
            savedPosition[ 5 ] = player.y;
            savedPosition[ 6 ] = facing;
        } else if( mode == 1 ) {
            // Fast-forward is counted here, only while a dialog runs.
            if( DialogRunner.fastForward ) DialogRunner.fastCounter++;
            questDialog.updateDialogRunner();
            // An ended script leaves the stage for screen 8, and the flag is cleared so it fires
            // once.
            if( dialog != null && dialog.ended ) {
                /* 结局脚本结束 */
                dialog.ended = false;
                game.switchScreen( 8 );
            }
            if( mode == 0 ) closeTalk();
        }
        // The HUD, effects and puffs update in every mode, so they keep moving under a dialog.
        scene.hudScene.update();
        if( GameState.levelUp ) {
            scene.hudScene.spawnParticles();
            scene.hudScene.updateParticles();
        }
        scene.updateEffects();
        for( Puff p = ( Puff ) puffs.head; p != null; ) {
            // next is saved before remove, because removing p unlinks it.
            Puff next = ( Puff ) p.next;
            p.update();
            if( p.age > 8 ) puffs.remove( p );
            p = next;
        }
    }

    /* 对话结束：发放到期的奖励 */
    private void closeTalk() {
        overlayVisible = false;
        ticksSinceTalk = 0;
        if( questDialog.talkTarget != null ) {
            // applyRewards runs only when a talk target exists, and the target is then dropped so
            // the rewards are not given twice.
            questDialog.applyRewards();
            questDialog.talkTarget = null;
        }
        refreshQuestMarks();
    }

    /* 卷动后的世界坐标原点（含边框） */
    private static int originX() {
        // With scrollCol 3, offsetX 5 and 24-pixel cells this gives 72 + 5 + 24 = 101; callers
        // subtract one cell to get the view's left edge, 77.
        return ScrollingMap.scrollCol * ScrollingMap.cellSize + ScrollingMap.offsetX + ScrollingMap.cellSize;
    }

    private static int originY() {
        return ScrollingMap.scrollRow * ScrollingMap.cellSize + ScrollingMap.offsetY + ScrollingMap.cellSize;
    }

    /* 朝向 0上 1下 2左 3右 走一步的位移 */
    private static int stepX( int side, int step ) {
        return side == 2 ? -step : ( side == 3 ? step : 0 );
    }

    private static int stepY( int side, int step ) {
        return side == 0 ? -step : ( side == 1 ? step : 0 );
    }

    private void walk( int side ) {
        int step = player.stepSize;
        int dx = stepX( side, step );
        int dy = stepY( side, step );
        // ahead is true when the player is at or past the screen centre in the direction of
        // travel; then the map scrolls instead of the player, and if map.scroll returns false at
        // the map's edge the player moves on screen.
        boolean ahead = dx < 0 ? player.x <= ScreenMetrics.centerX - 6 : ( dx > 0 ? player.x >= ScreenMetrics.centerX - 6
                : ( dy < 0 ? player.y <= ScreenMetrics.centerY - 16 : player.y >= ScreenMetrics.centerY - 16 ) );
        if( ahead && map.scroll( dx, dy, 0, bufferGraphics ) ) {
            stepTaken = checkStep( 0, dx, dy );
        } else {
            player.translate( dx, dy );
            stepTaken = checkStep( 1, dx, dy );
        }
        if( stepTaken ) {
            player.nextFrame();
            stepCounter++;
        }
    }

    /* 移动后检查墙、NPC和出口；被挡住时退回。0 地图卷动 1 玩家在屏幕上移动 */
    public final boolean checkStep( int stepMode, int dx, int dy ) {
        int tile = player.findTile( map.triggerMap, ScrollingMap.cellSize, ScrollingMap.cellSize, 0, originX(), originY() );
        // Trigger tile 0 is open, 1 to 10 are walls and 11 up are exits.
        boolean blocked = tile != 0 && tile < 11;
        Enemy bumped = null;
        for( int i = 0; i < sprites.size(); i++ ) {
            Enemy npc = ( Enemy ) sprites.elementAt( i );
            // Overlapping any living NPC blocks; a monster is touched at once, while a plain NPC
            // is only remembered, the last one found winning.
            if( !npc.dying && npc.collidesWithOffset( player, originX(), originY() ) ) {
                blocked = true;
                if( npc.stats != null ) touch( npc ); else bumped = npc;
            }
        }
        if( !blocked && tile >= 11 && mode == 0 ) {
            /* 出口：未开放时也挡住 */
            questDialog.useExit( tile );
            // An exit blocks unless useExit switched the scene to state 1; only an unblocked,
            // walking-mode step reaches it.
            blocked = GameScene.sceneState != 1;
        }
        if( !blocked ) return true;
        if( stepMode == 0 ) {
            map.scroll( -dx, -dy, 0, bufferGraphics );
        } else {
            player.translate( -dx, -dy );
        }
        if( bumped != null && mode == 0 ) {
            /* 撞到NPC：退后一步，有的NPC一碰就说话 */
            questDialog.talkTarget = bumped;
            // onBump decides whether the bumped NPC speaks on contact; if not, the talk target is
            // cleared again.
            if( questDialog.onBump( player, !inputEnabled ) ) talk( bumped ); else questDialog.talkTarget = null;
        }
        return false;
    }

    /* 碰到怪物：从正面撞玩家受伤，否则怪物受伤 */
    private void touch( Enemy monster ) {
        // Any value of 0 or more skips the contact; this sets it to 0.
        if( monster.touchCooldown >= 0 ) return;
        monster.touchCooldown = 0;
        int dx = player.x + originX() - ScrollingMap.cellSize - monster.x;
        int dy = player.y + originY() - monster.y;
        // The larger axis of the player-minus-monster offset picks the side: dx 10, dy -20 gives
        // side 0, the player above the monster.
        int side = Math.abs( dy ) >= Math.abs( dx ) ? ( dy < 0 ? 0 : 1 ) : ( dx < 0 ? 2 : 3 );
        int damage;
        // The player is hurt only when that side equals the monster's direction, that is, when it
        // faces him.
        if( side == monster.direction ) {
            // Damage is at least 1: attack 12 against defense 15 still does 1.
            damage = Math.max( 1, monster.stats.attack - GameState.defense );
            GameState.hp = Math.max( 0, GameState.hp - damage );
            // 320 * damage / maxHp: 10 damage with maxHp 100 adds 32.
            GameState.hpLossTrail += 320 * damage / GameState.maxHp;
            puffs.add( new Puff( player.x + 12, player.y, damage ) );
            return;
        }
        damage = Math.max( 1, GameState.attack - monster.stats.defense );
        // World coordinates turned into screen ones, so the puff and effects appear over the
        // monster.
        int x = monster.x - originX() + ScrollingMap.cellSize + 12;
        int y = monster.y - originY() + ScrollingMap.cellSize;
        puffs.add( new Puff( x, y, damage ) );
        scene.spawnEffects( x, y + 12 );
        monster.stats.hp -= damage;
        if( monster.stats.hp <= 0 ) {
            /* 打倒：经验和金钱 */
            monster.stats.hp = 0;
            monster.dying = true;
            GameState.addMoney( monster.stats.money );
            GameState.addExp( GameState.reduceByLevelGap( monster.stats.exp, GameState.level, monster.stats.level ) );
            GameState.moneyGained += monster.stats.money;
            scene.hudScene.moneyReward = GameState.moneyGained;
            scene.hudScene.moneyShowTicks = 1;
        }
    }

    /* 面前的NPC */
    private Enemy npcInFront() {
        // The player is moved 12 pixels toward his facing, tested against plain NPCs, then moved
        // back; the last NPC that overlaps wins.
        int dx = stepX( facing, 12 );
        int dy = stepY( facing, 12 );
        Enemy target = null;
        player.translate( dx, dy );
        for( int i = 0; i < sprites.size(); i++ ) {
            Enemy npc = ( Enemy ) sprites.elementAt( i );
            if( npc.stats == null && npc.collidesWithOffset( player, originX(), originY() ) ) target = npc;
        }
        player.translate( -dx, -dy );
        return target;
    }

    /* 对话：奖励、任务、条件或闲聊 */
    private void talk( Enemy target ) {
        questDialog.talkTarget = target;
        questDialog.savedFrameIndex = target.sequencePos;
        if( target.wanderRange > 0 ) {
            // facing ^ 1 swaps 0 with 1 and 2 with 3, so a wandering NPC turns to face the player.
            target.setSequenceForType( FrameSprite.npcWalkSequences[ facing ^ 1 ], facing ^ 1 );
        }
        questDialog.applyRewards();
        // If the rewards opened a dialog, that dialog runs instead of a quest or a chat.
        if( mode != 0 ) return;
        if( questDialog.hasQuestToOffer( target ) ) {
            questDialog.offerQuest();
        } else if( questDialog.processRequirements() ) {
            questDialog.startIdleChat();
        }
    }

    /* 按键1：使用快捷恢复药剂 */
    private void useItem() {
        // Item slot 5 is the quick slot; an id outside 70 to 75 or a failed removal shows popup 1.
        int id = GameState.itemSlots[ 5 ];
        if( id < 70 || id > 75 || !scene.battleScene.inventory.removeItem( id, 1 ) ) {
            scene.hudScene.showPopup( 1 );
            return;
        }
        GameState.heal( id == 75 ? GameState.maxHp : HEAL_AMOUNTS[ id - 70 ] );
    }

    /* 屏幕上的NPC */
    public final void refreshSprites() {
        sprites.removeAllElements();
        int viewX = originX() - ScrollingMap.cellSize;
        int viewY = originY() - ScrollingMap.cellSize;
        for( Enumeration e = stageData.npcs.elements(); e.hasMoreElements(); ) {
            Enemy npc = ( Enemy ) e.nextElement();
            // An NPC is kept from 2 cells left of the view to 1 cell past its right edge, and from
            // 3 cells above to 1 cell below.
            if( npc.visible && npc.x - viewX > -2 * ScrollingMap.cellSize && npc.x - viewX < ScreenMetrics.screenWidth + ScrollingMap.cellSize
                    && npc.y - viewY > -3 * ScrollingMap.cellSize && npc.y - viewY < ScreenMetrics.screenHeight + ScrollingMap.cellSize ) {
                sprites.addElement( npc );
            }
        }
    }

    /* 任务标记 */
    public final void refreshQuestMarks() {
        for( Enumeration e = stageData.npcs.elements(); e.hasMoreElements(); ) {
            Enemy npc = ( Enemy ) e.nextElement();
            npc.offersQuest = questDialog.hasQuestToOffer( npc );
        }
    }

    public final void render( Graphics g ) {
        /* 环形缓冲分四块贴到屏幕 */
        int width = map.viewCols * ScrollingMap.cellSize;
        int height = map.viewRows * ScrollingMap.cellSize;
        // The ring's start cell sits at splitX/splitY inside the buffer, so the image is drawn at
        // four places, each clipped to one quadrant.
        int splitX = map.bufferCol * ScrollingMap.cellSize;
        int splitY = map.bufferRow * ScrollingMap.cellSize;
        int left = -ScrollingMap.cellSize - ScrollingMap.offsetX - splitX;
        int top = -ScrollingMap.cellSize - ScrollingMap.offsetY - splitY;
        for( int i = 0; i < 2; i++ ) {
            for( int j = 0; j < 2; j++ ) {
                // With width 288 and splitX 48, copy 0 is clipped to 240 pixels starting at left +
                // 48, while copy 1, drawn at left + 288, shows its first 48 columns after it.
                g.setClip( i == 0 ? left + splitX : left + width, j == 0 ? top + splitY : top + height, i == 0 ? width - splitX : splitX, j == 0 ? height - splitY : splitY );
                g.drawImage( buffer, left + i * width, top + j * height, Graphics.TOP | Graphics.LEFT );
            }
        }
        int viewX = originX() - ScrollingMap.cellSize;
        int viewY = originY() - ScrollingMap.cellSize;
        // NPCs hold world coordinates, so the graphics origin is moved to the view for them and
        // moved back afterwards.
        g.translate( -viewX, -viewY );
        for( int i = 0; i < sprites.size(); i++ ) {
            ( ( Enemy ) sprites.elementAt( i ) ).paint( g );
        }
        g.translate( viewX, viewY );
        HudScene.drawMarker( g, player.x - 4, player.y, frameTick );
        player.paint( g );
        // Clips are reset before each later layer, since the tile quadrants and sprites leave a
        // smaller clip.
        g.setClip( 0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight );
        map.drawPassMap( g );
        g.setClip( 0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight );
        scene.renderEffects( g );
        for( Puff p = ( Puff ) puffs.head; p != null; p = ( Puff ) p.next ) {
            p.render( g );
        }
        scene.hudScene.drawParticles( g );
        scene.hudScene.drawFlashEffects( g, frameTick );
        g.setClip( 0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight );
        // The script overlay image shows only while the bonus flag is on.
        if( GameConfig.bonusActive && overlayImage != null ) {
            g.drawImage( overlayImage, ScreenMetrics.centerX, ScreenMetrics.centerY, Graphics.VCENTER | Graphics.HCENTER );
        }
        scene.hudScene.paint( g );
        if( overlayVisible && overlayText != null ) {
            GraphicsUtil.drawLabelBox( g, overlayText, ScreenMetrics.centerX, ScreenMetrics.centerY, 0xd3b646, 0xffffae, 0, 0xe2b964, 0, 0 );
        }
        if( mode == 1 && dialog != null ) {
            questDialog.renderDialog( g );
        } else if( mode == 2 ) {
            questDialog.drawMessage( g );
        }
    }

    public final void release() {
        if( dialog != null ) {
            dialog.release();
            dialog = null;
        }
        stageData.clear();
        map.reset();
        sprites.removeAllElements();
        puffs.clear();
        player.clearBuffers();
        buffer = null;
        bufferGraphics = null;
        System.gc();
    }
}
