/*
 * Runs the in-game flow. advance() is called once per frame during startup and does its work at
 * fixed frame counts: it resets data, builds the sub-scenes, loads missions and saves, and sets up
 * music. After that, update(), paint() and the key and pointer handlers dispatch on the static
 * sceneState to the stage (0), loading (1), battle (2) or result (3) sub-scenes. enterMap()
 * switches to the loading state, where update() rebuilds the stage over several frames and
 * compares map regions to decide whether to change the music. Sparkle effects share one linked
 * list: spawnEffects fills it, updateEffects advances it and renderEffects draws it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// 游戏主流程场景
public final class GameScene extends BaseScreen {
    /* 提示数据 */
    private int tipIndex = 0;
    /**
     * Wrapped lines of the loading tip picked in enterMap. It stays null until enterMap runs, so
     * paint in state 1 depends on enterMap having run first.
     */
    private Vector tipLines = null;
    /**
     * Set at loading frame 2 when the new map's region differs from the previous map's region.
     * Read at frame 22 to decide whether playBgm runs.
     */
    public boolean musicChanged = false;
    /* 关卡区域映射 */
    private int[][] regionTable
            = { { 0, 9, 19, 20, 22, 28 },
                    { 1, 8, 18, 21, 27, 29 },
                    { 2, 3, 4, 5, 6, 7, 10, 11, 12, 13 },
                    { 14, 15, 16, 17, 23, 24, 25, 26 },
                    { 99 } };
    /* 计时器 */
    public long mpTickMs = 0L;
    /**
     * Set to the current time whenever a key release in the stage state leaves no direction held.
     */
    public long regenStartMs = 0L;
    /**
     * Scratch timestamps for tickMp, overwritten on each call that gets past its early checks.
     */
    public long nowMs = 0L;
    public long elapsedMs = 0L;
    /* 特效 */
    public NodeList effectList = new NodeList();
    /**
     * Shared cursor for the walks in renderEffects and updateEffects; it is null after each full
     * walk.
     */
    public Sparkle currentEffect = null;
    /* 精灵 */
    public Particle[] spriteSlots = new Particle[30];
    /* 加载模式 */
    public static int loadMode = 0;
    /* 当前场景状态 */
    public static int sceneState = 0;
    /**
     * Filled at advance frame 5. Restoring a save looks up missions in it by 1-based string keys,
     * so it must be loaded before frame 10.
     */
    public static MissionLoader missionData = null;
    public static ItemData itemData = null;
    public StageScene stageScene = null;
    public LoadingScreen loadingScreen = null;
    public BattleScene battleScene = null;
    public ResultScene resultScene = null;
    /* HUD */
    public HudScene hudScene = null;
    /* 帧计数 */
    public static int frameCounter = 0;

    /**
     * Only stores the canvas. The sub-scenes are created at advance frames 0 and 5, so the other
     * methods must run after advance has passed those frames.
     */
    public GameScene( GameCanvas owner ) {
        this.canvas = owner;
    }

    /**
     * Each call runs the step for the current frameCount, increments the count and returns false.
     * At frame 15 it advances the stage once and falls through to return true without
     * incrementing, so the count stays at 15.
     */
    public final boolean advance() {
        switch( frameCount ) {
            case 0:
                /* 加载游戏数据 */
                GameState.resetGame();
                initScenes();
                // Clears every hint state. When continuing from a save, frame 10 replaces the
                // array with the saved list.
                for( int i = 0; i < HintPanel.hintStates.length; i++ ) {
                    HintPanel.hintStates[ i ] = 0;
                }
                /* 非从存档继续时，初始化新游戏 */
                if( !GameConfig.continueFromSave ) {
                    // A new game starts on map 0 with 1 as the previous map.
                    GameConfig.mapId = 0;
                    GameConfig.entranceIndex = 0;
                    GameConfig.previousMapId = 1;
                    SaveStore save;
                    save = new SaveStore();
                    // Reads the summary of slot 0, then of slot 1 after changing save.slot. It
                    // copies row 4 column 5, row 0 column 3 and the whole of row 2 into
                    // battleScene's per-slot arrays. A null result leaves that slot's entries
                    // untouched.
                    save.open( 0 );
                    int[][] data = save.loadSextets();
                    if( data != null ) {
                        battleScene.slotMapIds[ 0 ] = data[ 4 ][ 5 ];
                        battleScene.slotHp[ 0 ] = data[ 0 ][ 3 ];
                        battleScene.slotTimes[ 0 ] = data[ 2 ];
                    }
                    save.slot = 1;
                    data = save.loadSextets();
                    if( data != null ) {
                        battleScene.slotMapIds[ 1 ] = data[ 4 ][ 5 ];
                        battleScene.slotHp[ 1 ] = data[ 0 ][ 3 ];
                        battleScene.slotTimes[ 1 ] = data[ 2 ];
                    }
                    save.close();
                    /* 初始化物品 */
                    for( int i = 20; i < 26; i++ ) {
                        battleScene.inventory.addItem( i, 1 );
                    }
                    for( int i = 30; i < 36; i++ ) {
                        battleScene.inventory.addItem( i, 1 );
                    }
                    for( int i = 40; i < 49; i++ ) {
                        battleScene.inventory.addItem( i, 1 );
                    }
                    for( int i = 10; i < 14; i++ ) {
                        battleScene.inventory.addItem( i, 1 );
                    }
                    // Puts id 13, one of the ids just added, into the first item slot before the
                    // stats are recomputed.
                    GameState.itemSlots[ 0 ] = 13;
                    GameState.applyLevelStats();
                }
                break;
            case 5:
                /* 加载关卡任务 */
                loadMissionData();
                // The old stage is released before the replacement is built. The stage exists from
                // this frame on, so frame 10 can write savedPosition into it.
                if( stageScene != null ) stageScene.release();
                stageScene = null;
                stageScene = new StageScene( this, canvas );
                break;
            case 10:
                /* 如果是从存档继续游戏 */
                if( GameConfig.continueFromSave ) {
                    SaveStore save;
                    save = new SaveStore();
                    // Restores from the chosen slot with four reads: ints, pairs, six-value rows
                    // and lists. Each value goes to a fixed row and column.
                    save.open( GameConfig.saveSlot );
                    int[] params = save.loadInts();
                    // params[0] becomes both the current and the previous map. params[1] to
                    // params[7] fill the seven savedPosition entries.
                    GameConfig.previousMapId = GameConfig.mapId = params[ 0 ];
                    stageScene.savedPosition[ 0 ] = params[ 1 ];
                    stageScene.savedPosition[ 1 ] = params[ 2 ];
                    stageScene.savedPosition[ 2 ] = params[ 3 ];
                    stageScene.savedPosition[ 3 ] = params[ 4 ];
                    stageScene.savedPosition[ 4 ] = params[ 5 ];
                    stageScene.savedPosition[ 5 ] = params[ 6 ];
                    stageScene.savedPosition[ 6 ] = params[ 7 ];
                    battleScene.inventory.slots = save.loadPairs();
                    int[][] data = save.loadSextets();
                    GameState.itemCount = data[ 0 ][ 4 ];
                    GameState.savedDefense = data[ 0 ][ 5 ];
                    GameState.level = data[ 1 ][ 0 ];
                    GameState.savedAttack = data[ 1 ][ 1 ];
                    GameState.itemSlots[ 0 ] = data[ 1 ][ 2 ];
                    GameState.itemSlots[ 1 ] = data[ 1 ][ 3 ];
                    GameState.itemSlots[ 2 ] = data[ 1 ][ 4 ];
                    GameState.itemSlots[ 3 ] = data[ 1 ][ 5 ];
                    GameState.itemSlots[ 4 ] = data[ 3 ][ 3 ];
                    GameState.itemSlots[ 5 ] = data[ 3 ][ 4 ];
                    GameState.itemSlots[ 6 ] = data[ 3 ][ 5 ];
                    GameState.statBonuses[ 0 ] = data[ 3 ][ 0 ];
                    GameState.statBonuses[ 1 ] = data[ 3 ][ 1 ];
                    GameState.statBonuses[ 2 ] = data[ 3 ][ 2 ];
                    GameState.statBonuses[ 3 ] = data[ 4 ][ 2 ];
                    GameState.money = data[ 0 ][ 0 ];
                    GameState.exp = data[ 0 ][ 1 ];
                    hudScene.stepCount = data[ 0 ][ 2 ];
                    // The step timer restarts from now, while the saved step count carries over.
                    hudScene.startTime = System.currentTimeMillis();
                    GameState.karma = data[ 4 ][ 0 ];
                    hudScene.computeMaxCount();
                    GameState.hp = data[ 0 ][ 3 ];
                    GameState.mp = data[ 4 ][ 1 ];
                    GameState.maxHp = data[ 4 ][ 3 ];
                    GameState.maxMp = data[ 4 ][ 4 ];
                    // Indexed by level - 1, so the restored level must be at least 1; for example,
                    // level 3 reads expTable[2].
                    GameState.expToNext = GameState.expTable[ GameState.level - 1 ];
                    GameState.tempA = data[ 5 ][ 0 ];
                    GameState.itemSlots[ 7 ] = data[ 5 ][ 1 ];
                    GameState.itemSlots[ 8 ] = data[ 5 ][ 2 ];
                    GameState.itemSlots[ 9 ] = data[ 5 ][ 3 ];
                    // The equipment bonus is applied only after all ten item slots are restored.
                    GameState.applyEquipmentBonus();
                    Mission mission = null;
                    int[][] savedLists = save.loadLists();
                    // Entry i of the first saved list goes to the mission keyed i+1, so index 0
                    // updates mission "1".
                    for( int i = 0; i < savedLists[ 0 ].length; i++ ) {
                        mission = ( Mission ) GameScene.missionData.missions
                                .get( Integer.toString( i + 1 ) );
                        mission.status = savedLists[ 0 ][ i ];
                    }
                    HintPanel.hintStates = savedLists[ 1 ];
                    // Reloads both slot summaries the same way as the new-game path, then rebuilds
                    // the inventory lists from the restored slots.
                    save.slot = 0;
                    data = save.loadSextets();
                    if( data != null ) {
                        battleScene.slotMapIds[ 0 ] = data[ 4 ][ 5 ];
                        battleScene.slotHp[ 0 ] = data[ 0 ][ 3 ];
                        battleScene.slotTimes[ 0 ] = data[ 2 ];
                    }
                    save.slot = 1;
                    data = save.loadSextets();
                    if( data != null ) {
                        battleScene.slotMapIds[ 1 ] = data[ 4 ][ 5 ];
                        battleScene.slotHp[ 1 ] = data[ 0 ][ 3 ];
                        battleScene.slotTimes[ 1 ] = data[ 2 ];
                    }
                    battleScene.inventory.rebuildLists();
                    save.close();
                }
                break;
            case 13:
                /* 播放背景音乐 */
                if( GameConfig.musicPlayer != null ) {
                    GameConfig.musicPlayer.stop();
                    GameConfig.musicPlayer.release();
                    GameConfig.musicPlayer = null;
                }
                GameConfig.musicPlayer = new SoundPlayer( "/sound/1.MID", 0, -1 );
                if( GameConfig.musicEnabled ) {
                    GameConfig.musicPlayer.play();
                }
                if( GameConfig.continueFromSave ) {
                    playBgm();
                }
                break;
            case 15:
                // Falls through into case 17 and returns true.
                stageScene.advanceStep();
            case 17:
                return true;
            default:
                break;
        }
        frameCount++;
        return false;
    }

    /**
     * A load failure is only printed. Either way, frameCounter and sceneState go back to 0, so the
     * game starts in the stage state.
     */
    private static void loadMissionData() {
        try {
            missionData = new MissionLoader();
            missionData.load( "/script/mission.bin" );
        } catch( Exception e ) {
            e.printStackTrace();
        }
        frameCounter = 0;
        sceneState = 0;
    }

    /**
     * Keys are routed by sceneState. The loading state (1) ignores them.
     */
    public final void keyPressed( int keyCode ) {
        if( sceneState == 0 ) {
            stageScene.onKey( keyCode );
        } else if( sceneState == 2 ) {
            battleScene.keyPressed( keyCode );
        } else if( sceneState == 3 ) {
            resultScene.keyPressed( keyCode );
        }
    }

    public final void keyReleased( int keyCode ) {
        if( sceneState == 0 ) {
            stageScene.onKeyReleased( keyCode );
            if( StageScene.heldDirection == 0 ) {
                regenStartMs = System.currentTimeMillis();
            }
        }
    }

    public final void pointerEvent( int x, int y ) {
        // The bottom-left 44×25 area acts as the left soft key and the bottom-right area as the
        // right soft key, but only in states 0, 2 and 3.
        if( GraphicsUtil.isInRect( x, y, 0, ScreenMetrics.screenHeight - 25, 44, ScreenMetrics.screenHeight ) ) {
            if( sceneState == 0 ) {
                keyPressed( KeyMapper.KEY_SOFT_LEFT );
            } else if( sceneState == 2 ) {
                keyPressed( KeyMapper.KEY_SOFT_LEFT );
            } else if( sceneState == 3 ) {
                keyPressed( KeyMapper.KEY_SOFT_LEFT );
            }
        } else if( GraphicsUtil.isInRect( x, y, ScreenMetrics.screenWidth - 44, ScreenMetrics.screenHeight - 25, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight ) ) {
            if( sceneState == 0 || sceneState == 2 || sceneState == 3 ) {
                keyPressed( KeyMapper.KEY_SOFT_RIGHT );
            }
        }
    }

    public final void paint( Graphics g ) {
        // In battle, the stage is drawn first and the battle is drawn on top. In loading, the tip
        // lines are drawn at x 5, y 240 under the loading image.
        if( sceneState == 0 ) {
            stageScene.render( g );
        } else if( sceneState == 2 ) {
            stageScene.render( g );
            battleScene.paint( g );
        } else if( sceneState == 3 ) {
            if( resultScene != null ) resultScene.paint( g );
        } else if( sceneState == 1 ) {
            loadingScreen.paint( g );
            GraphicsUtil.drawStringList( g, tipLines, 5, 240, tipLines.size(), 0, 1, -1 );
        }
    }

    /**
     * Picks a random tip and wraps it to the screen width minus 10. It then enters the loading
     * state with the given mode and resets the HUD. For maps 1 and 2 it also resets the stage, and
     * it restarts the canvas frame count and the mana timer.
     */
    public final void enterMap( int mode ) {
        frameCounter = 0;
        loadingScreen.loadingImage = GraphicsUtil.loadImage( "/loading.png" );
        tipIndex = GraphicsUtil.randomInRange( 0, TextResources.loadingTips.length - 1 );
        tipLines = null;
        tipLines = new Vector();
        GraphicsUtil.wrapText( tipLines, TextResources.loadingTips[ tipIndex ], ScreenMetrics.screenWidth - 10, 0 );
        sceneState = 1;
        loadMode = mode;
        hudScene.reset();
        if( GameConfig.mapId == 1 || GameConfig.mapId == 2 ) {
            stageScene.stepCounter = 0;
            stageScene.resetStage();
        }
        GameCanvas.frameCount = 0;
        mpTickMs = System.currentTimeMillis();
    }

    /**
     * Per-frame dispatch. Loading mode 0 works as follows: frame 2 computes musicChanged and
     * releases the stage, frame 3 builds a new one, and from frame 22 on the stage is stepped
     * every frame. The state returns to 0 only when advanceStep reports true on frame 22. Mode 1
     * waits at least 16 frames and until the stage reports it is loaded.
     */
    public final void update() {
        if( sceneState == 0 ) {
            stageScene.tick();
            if( StageScene.heldDirection == 0 ) {
                hudScene.tickRegeneration();
            }
        } else if( sceneState == 3 ) {
            if( resultScene != null ) resultScene.update();
        } else if( sceneState == 2 ) {
            battleScene.update();
        } else if( sceneState == 1 ) {
            loadingScreen.update();
            if( loadMode == 0 ) {
                if( frameCounter == 2 ) {
                    musicChanged = isDifferentRegion( GameConfig.mapId, GameConfig.previousMapId );
                    if( stageScene != null ) stageScene.release();
                } else if( frameCounter == 3 ) {
                    stageScene = null;
                    stageScene = new StageScene( this, canvas );
                } else if( frameCounter > 21 && stageScene.advanceStep() ) {
                    if( frameCounter == 22 ) {
                        if( musicChanged ) {
                            playBgm();
                        }
                        loadingScreen.progress = 0;
                        sceneState = 0;
                    }
                }
            } else if( loadMode == 1 ) {
                if( frameCounter > 15 && stageScene.isLoaded() ) {
                    sceneState = 0;
                }
            }
        }
        // The counter wraps to 0 once it passes 100000.
        frameCounter++;
        if( frameCounter > 100000 ) {
            frameCounter = 0;
        }
    }

    // 关卡区域变化后需要换BGM
    /* 检查是否是不同区域 */
    private boolean isDifferentRegion( int mapId, int previousMapId ) {
        // Finds the regionTable row that holds mapId, then returns false if previousMapId is in
        // the same row. For example, maps 9 and 0 are both in row 0, giving false; map 2 after map
        // 1 crosses rows, giving true.
        int row = -1;
        for( int r = 0; r < regionTable.length; r++ ) {
            for( int c = 0; c < regionTable[ r ].length; c++ ) {
                if( mapId == regionTable[ r ][ c ] ) {
                    row = r;
                    break;
                }
            }
            // The inner break leaves only the column loop, so this check stops the row loop once a
            // match is found.
            if( row == r ) break;
        }
        for( int c = 0; c < regionTable[ row ].length; c++ ) {
            if( previousMapId == regionTable[ row ][ c ] ) {
                return false;
            }
        }
        return true;
    }

    // 根据地图编号选择对应BGM
    /* 播放对应关卡BGM */
    private static void playBgm() {
        // In debug mode the current player is left as it is.
        if( GameConfig.debugMode ) return;
        if( GameConfig.musicPlayer != null ) {
            GameConfig.musicPlayer.stop();
            GameConfig.musicPlayer.release();
            GameConfig.musicPlayer = null;
        }
        // The track follows the regionTable rows. Row 0 gets 2.mid, row 1 gets 1.MID, maps 2–7 and
        // 10–13 get 4.mid, and maps 14–17 and 23–26 get 3.mid. Any other id also gets 3.mid.
        GameConfig.musicPlayer = ( GameConfig.mapId == 0
                || GameConfig.mapId == 9
                || ( GameConfig.mapId == 19 || GameConfig.mapId == 20 )
                || GameConfig.mapId == 22
                || GameConfig.mapId == 28 ) ? new SoundPlayer( "/sound/2.mid", 0, -1 )
                : ( ( GameConfig.mapId == 1
                        || GameConfig.mapId == 8
                        || GameConfig.mapId == 18
                        || GameConfig.mapId == 21
                        || GameConfig.mapId == 27
                        || GameConfig.mapId == 29 ) ? new SoundPlayer( "/sound/1.MID", 0, -1 )
                        : ( ( GameConfig.mapId >= 2
                                && GameConfig.mapId <= 7 )
                                || ( GameConfig.mapId >= 10
                                        && GameConfig.mapId <= 13 ) )
                                        ? new SoundPlayer( "/sound/4.mid", 0, -1 )
                                        : ( ( GameConfig.mapId >= 14
                                                && GameConfig.mapId <= 17 )
                                                || ( GameConfig.mapId >= 23
                                                        && GameConfig.mapId <= 26 ) )
                                                        ? new SoundPlayer( "/sound/3.mid", 0, -1 )
                                                        : new SoundPlayer( "/sound/3.mid", 0, -1 ) );
        if( GameConfig.musicEnabled ) {
            GameConfig.musicPlayer.play();
        }
    }

    /**
     * Frees the sub-scenes, music, sprite array and effect list, and runs gc before releasing the
     * HUD. After this, effectList is null.
     */
    public final void release() {
        if( stageScene != null ) {
            stageScene.release();
            stageScene = null;
        }
        if( battleScene != null ) {
            battleScene.release();
            battleScene = null;
        }
        if( GameConfig.musicPlayer != null ) {
            GameConfig.musicPlayer.stop();
            GameConfig.musicPlayer.release();
            GameConfig.musicPlayer = null;
        }
        if( spriteSlots != null ) {
            spriteSlots = null;
        }
        effectList.clear();
        effectList = null;
        System.gc();
        if( hudScene != null ) {
            hudScene.release();
            hudScene = null;
        }
    }

    private void initScenes() {
        itemData = new ItemData();
        battleScene = new BattleScene( canvas, this );
        hudScene
                = new HudScene( canvas, this );
        loadingScreen = new LoadingScreen( canvas );
        // The play area is the screen height minus 24 pixels.
        GameConfig.playAreaHeight = ScreenMetrics.screenHeight - 24;
    }

    /**
     * While buffTimer is positive, mana drops by 1 per elapsed second and stops at 0 without
     * resetting the timer. Otherwise it regenerates by 1 per second until maxMp. The remainder is
     * dropped: after 1700 ms one point changes and mpTickMs restarts from now.
     */
    public final void tickMp() {
        if( hudScene.buffTimer > 0 ) {
            nowMs = System.currentTimeMillis();
            elapsedMs = nowMs - mpTickMs;
            if( ( int ) elapsedMs / 1000 < 1 ) return;
            GameState.mp--;
            if( GameState.mp <= 0 ) {
                GameState.mp = 0;
                return;
            }
            mpTickMs = System.currentTimeMillis();
        } else {
            if( GameState.mp >= GameState.maxMp ) return;
            nowMs = System.currentTimeMillis();
            elapsedMs = nowMs - mpTickMs;
            if( ( int ) elapsedMs / 1000 < 1 ) return;
            GameState.restoreMana( 1 );
            mpTickMs = System.currentTimeMillis();
        }
    }

    // 根据按住的方向键生成对应粒子特效
    public final void spawnEffects( int screenX, int screenY ) {
        // With no direction held, five sparkles get independent random values from 1 to 8, with
        // the last argument alternating 1, 2, 1, 2, 1. Each other direction rolls one value shared
        // by all five sparkles, with the last argument going 5, 4, 3, 2, 1.
        switch( StageScene.heldDirection ) {
            case 0:
                for( int i = 0; i < 5; i++ ) {
                    effectList.add(
                            new Sparkle( screenX + 2, screenY, GraphicsUtil.randomInRange( 1, 8 ),
                                    1 + i % 2 ) );
                }
                break;
            case -1: {
                int colorType = GraphicsUtil.randomInRange( 1, 3 );
                // For direction -1, a roll of 3 becomes 8, so the possible values are 1, 2 or 8.
                if( colorType == 3 ) {
                    colorType = 8;
                }
                for( int i = 0; i < 5; i++ ) {
                    effectList.add( new Sparkle( screenX + 2, screenY, colorType, 5 - i ) );
                }
                break;
            }
            case -2: {
                int colorType = GraphicsUtil.randomInRange( 4, 6 );
                for( int i = 0; i < 5; i++ ) {
                    effectList.add( new Sparkle( screenX + 2, screenY, colorType, 5 - i ) );
                }
                break;
            }
            case -3: {
                int colorType = GraphicsUtil.randomInRange( 6, 8 );
                for( int i = 0; i < 5; i++ ) {
                    effectList.add( new Sparkle( screenX + 2, screenY, colorType, 5 - i ) );
                }
                break;
            }
            case -4: {
                int colorType = GraphicsUtil.randomInRange( 2, 4 );
                for( int i = 0; i < 5; i++ ) {
                    effectList.add( new Sparkle( screenX + 2, screenY, colorType, 5 - i ) );
                }
                break;
            }
            default:
                break;
        }
    }

    /* 绘制特效 */
    public final void renderEffects( Graphics g ) {
        for( currentEffect = ( Sparkle ) effectList.head; currentEffect
                != null; currentEffect = ( Sparkle ) currentEffect.next ) {
            // Only sparkles whose frame is non-zero are drawn.
            if( currentEffect.frame != 0 ) {
                currentEffect.draw( g );
            }
        }
    }

    /* 更新特效 */
    public final void updateEffects() {
        for( currentEffect = ( Sparkle ) effectList.head; currentEffect
                != null; ) {
            // The node is kept and the cursor moves on before any removal, so the walk continues
            // past a removed node. A sparkle whose update brings its frame to 0 is removed in the
            // same pass.
            Sparkle effect = currentEffect;
            if( currentEffect.frame != 0 ) {
                currentEffect.update( frameCounter );
            }
            currentEffect = ( Sparkle ) currentEffect.next;
            if( effect.frame == 0 ) {
                effectList.remove( effect );
            }
        }
    }

    /* 清除特效 */
    public final void clearEffects() {
        effectList.clear();
        System.gc();
    }
}
