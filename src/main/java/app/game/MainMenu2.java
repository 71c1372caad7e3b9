/*
 * Runs the song-select menu as a two-step machine on GameState.state: state 0 loads images,
 * restores the last song, starts track 9 and moves to state 1, and state 1 draws the screen every
 * frame. handleKey changes selectedSong and GameState.level, and drives a buy dialog through
 * GameState.menuMode (0 browsing, 1 the drawUnlockPrompt box with subCursor 0 or 1, 2 the
 * drawShortageMessage box). A song is locked while bit selectedSong of flag group 11 is 0 and
 * MainCanvas.m_unlockAll is false. Buying spends GameUtil.flags[0]. Confirming an unlocked song
 * frees the images and picks the next screen. The back key starts a page turn that paintScreen
 * then advances until it hands over to screen 11.
 */
package app.game;

import javax.microedition.lcdui.Image;

import app.game.GameState;

/**
 * MainMenu2
 * 游戏关卡选择菜单的UI与逻辑，包含关卡切换、解锁与转场。
 * 依赖：GameState（状态数据）、SceneRenderer（绘制与转场）、MainCanvas（全局）、GameUtil（资源与标志）、StoryScene（剧情）。
 */
public class MainMenu2 {

    /**
     * Index of the current song. Key handling keeps it in 0..8, and it indexes songTitles,
     * songHints, previewImages and options[6+selectedSong].
     */
    public static int selectedSong = 0;

    /**
     * Nine entries, one per song index 0..8. The wrap bound 8 in handleKey and the nine preview
     * images loaded in loadImages must stay in step with these arrays.
     */
    public String[] songTitles = {
        "\"童话王子与公主\"",  // 歌曲 1
        "\"强卖火柴的小女孩\"",  // 歌曲 2
        "\"明星志愿\"",  // 歌曲 3
        "\"阿里巴巴和40大盗\"",  // 歌曲 4
        "\"懒惰的弟弟\"",  // 歌曲 5
        "\"蚂蚱之歌\"",  // 歌曲 6
        "\"放羊少年\"",  // 歌曲 7
        "\"魔笛\"",  // 歌曲 8
        "\"匹诺曹\"",  // 歌曲 9
    };
    public String[] songHints = {
        "聚集欢乐点数一般",  // 歌曲 1
        "聚集欢乐点数一般",  // 歌曲 2
        "聚集欢乐点数容易",  // 歌曲 3
        "聚集欢乐点数容易",  // 歌曲 4
        "聚集欢乐点数一般",  // 歌曲 5
        "聚集欢乐点数容易",  // 歌曲 6
        "聚集欢乐点数一般",  // 歌曲 7
        "聚集欢乐点数困难",  // 歌曲 8
        "聚集欢乐点数容易",  // 歌曲 9
    };
    public Image stageBackground;          // 关卡背景
    public Image difficultyBadge;
    public Image[] digitImages;
    public Image[] modeImages;
    public Image[] previewImages;
    public Image arrowUpImage;             // 向上箭头
    public Image arrowDownImage;
    public Image[] keyImages;

    /** 加载图片资源 */
    public void loadImages() {
        // 标记：加载中，加载完后停止
        GameState.loading = true;
        // All image sets load together. paintScreen checks only stageBackground to decide whether
        // to reload, so every set here must be loaded along with it.
        stageBackground = GameUtil.loadImage("img/Main00/pan_stage");
        difficultyBadge = GameUtil.loadImage("img/Main00/e_diff");
        arrowUpImage = GameUtil.loadImage("img/Main00/y_up");
        arrowDownImage = GameUtil.loadImage("img/Main00/y_down");
        // Ten digit frames, 0..9. paintScreen draws frame level+1 or level-4.
        digitImages = new Image[10];
        GameUtil.loadImageSequence(digitImages,0,"img/Main00/num03",0,9);
        modeImages = new Image[2];
        GameUtil.loadImageSequence(modeImages,0,"img/Main00/easyhard",0,1);
        previewImages = new Image[9];
        // There is one preview per song, indexed directly by selectedSong.
        GameUtil.loadImageSequence(previewImages,0,"img/Main01/sshot",0,8);
        keyImages = new Image[1];
        GameUtil.loadImageSequence(keyImages,0,"img/Main00/keys",0,0);
        GameState.loading = false;
    }

    /** 释放图片资源 */
    public void releaseImages() {
        stageBackground = null;
        difficultyBadge = null;
        digitImages = null;
        modeImages = null;
        previewImages = null;
        arrowUpImage = null;
        arrowDownImage = null;
        keyImages = null;
        // Runs after every reference is dropped, so the images can be reclaimed before the next
        // screen loads its own.
        GameUtil.runGc();
    }

    /** 绘制选择界面 */
    public void paintScreen() {
        // Any other state draws nothing.
        switch(GameState.state) {
            default:
                break;
            case 0: // 初始化
                // stageBackground doubles as the loaded marker. releaseImages nulls it, so coming
                // back to state 0 after a song or the page turn reloads every set.
                if(stageBackground == null) {
                    loadImages();
                }
                SceneRenderer.drawBackground();
                GameState.mode=0;
                SceneRenderer.resetTransition();
                GameState.subCursor = 0;
                // savedSelection is written when a song is confirmed, so the menu reopens on the
                // song last played.
                MainMenu2.selectedSong =GameState.savedSelection;
                GameState.subState = 0;
                // Starts on the song's highest item. Indices 6..14 of options cover songs
                // 0..8.
                GameState.level = GameState.options[6+MainMenu2.selectedSong];
                GameState.menuMode = 0;
                MainCanvas.midiPlayer.play(9);
                // From the next frame on, case 1 draws. Case 0 runs again only after something
                // sets state back to 0.
                GameState.state = 1;
                break;
            case 1: // 选择界面
                SceneRenderer.drawBackground();
                // The title is drawn whether or not the song is locked. The branch below then
                // picks either the buy view or the details view.
                SceneRenderer.drawOutlinedText(120, 40, 16777215, 0, songTitles[selectedSong], 1);
                //尚未解锁
                if(!MainCanvas.m_unlockAll && GameUtil.getFlag(11, MainMenu2.selectedSong) == 0) {
                    // 绘制拨号面板及操作提示
                    SceneRenderer.drawDialogAll();
                    // Reached only while the song is locked and MainCanvas.m_unlockAll is false.
                    SceneRenderer.drawOutlinedText(114, 160, 16777215, 0, songHints[selectedSong], 1);
                    SceneRenderer.drawOutlinedText(114, 207, 16777215, 0, "按确认键后可以启动", 1);
                    // menuMode 1 and 2 overlay their boxes. Only menuMode 0 shows the side arrows,
                    // because the third test excludes both.
                    if(GameState.menuMode == 1) {
                        SceneRenderer.drawUnlockPrompt(GameState.prices[0]);
                    }
                    if(GameState.menuMode == 2) {
                        SceneRenderer.drawShortageMessage();
                    }
                    if(GameState.menuMode != 1 && GameState.menuMode != 2) {
                        // The shift of -45 is undone right after, so the corner key icons drawn
                        // later are not offset.
                        MainCanvas.m_g.translate(0,-45);
                        SceneRenderer.drawSideArrows();
                        MainCanvas.m_g.translate(0,45);
                    }

                }
                else{
                    //最底部的 pan_stage
                    GameUtil.drawImageTransformed(74, 181, stageBackground, 0, 0, 0, 0,0);
                    //亮的那个数字
                    if(GameState.level <=  4) {
                        // For example, level 3 draws frame 4.
                        GameUtil.drawImageTransformed(139, 180, digitImages[GameState.level+1], 0, 0, 0, 0, 0);
                    }
                    else {
                        // For example, level 7 draws frame 3. Levels 0..4 use modeImages[0] below,
                        // and 5 and up use modeImages[1].
                        GameUtil.drawImageTransformed(139, 180, digitImages[GameState.level+1-5], 0, 0, 0, 0, 0);
                    }
                    //底部数字白色框
                    GameUtil.drawImageTransformed(74, 161, difficultyBadge, 0, 0, 0, 0, 0);
                    //EAYS HARD 绘制
                    if(GameState.level <=  4) {
                        GameUtil.drawImageTransformed(120, 160, modeImages[0], 0, 0, 0, 0, 0);
                    }
                    else {
                        GameUtil.drawImageTransformed(120, 160, modeImages[1], 0, 0, 0, 0, 0);
                    }

                    //灰底预览图
                    GameUtil.drawImageTransformed(40, 68, previewImages[MainMenu2.selectedSong], 0, 0, 0, 0,0);
                    // 绘制拨号面板及操作提示
                    SceneRenderer.drawDialogFrame();


                    //绘制上下方向键
                    GameUtil.drawImageTransformed(109, 150, arrowUpImage, GameState.tick / 2, 0, 0, 0,0);
                    GameUtil.drawImageTransformed(109, 201, arrowDownImage, GameState.tick / 2, 0, 0, 0, 0);
                    //演示欢乐点数以及最高得分描述
                    SceneRenderer.drawOutlinedText(110, 220, 16777215, 0, "欢乐点数 " + GameUtil.flags[0]+"点", 1);
                    // The best score sits one slot after the points total. For example, song 0
                    // reads flags[1] and song 8 reads flags[9].
                    SceneRenderer.drawOutlinedText(110, 240, 16777215, 0, "最高分 " + GameUtil.flags[MainMenu2.selectedSong+1]+"分", 1);


                    MainCanvas.m_g.translate(0,-45);
                    SceneRenderer.drawSideArrows();
                    MainCanvas.m_g.translate(0,45);
                }
                //底部两角的按键图标
                GameUtil.drawImageTransformed(5, 310, SceneRenderer.clearBackImages[0], 0, 0, 0,0,36);
                GameUtil.drawImageTransformed(235, 310, SceneRenderer.clearBackImages[1], 0, 0, 0, 0,40);

                // runTransition is called only while pageTurnActive is 1. A nonzero result hands
                // over to screen 11 and frees this menu's images.
                if(GameState.pageTurnActive == 1 &&
                        SceneRenderer.runTransition() != 0) {
                    // State 0 lets screen 11 start from its setup step. Freeing the images makes
                    // this menu reload them when it is next entered.
                    GameState.state = 0;
                    GameState.nextScreen = 11;
                    releaseImages();
                }
                break;
        }
    }

    /** 处理按键响应 */
    public void handleKey(int keyCode) {
        // Key 56, 50, 54, 52 and 53 are the KEY_NUM8, 2, 6, 4 and 5 codes of MIDP Canvas, paired
        // here with the negative codes.
        switch(keyCode) {
            default:
                break;
            case -2:      //y+1
            case 56:
                // Up and down are not gated on GameState.state, only on browsing.
                if(GameState.menuMode == 0) {
                    // Wraps within 0..options[6+selectedSong] inclusive, and only while
                    // browsing in menuMode 0.
                    GameState.level++;
                    if(GameState.level > GameState.options[6+MainMenu2.selectedSong]) {
                        // For example, with options[6+selectedSong] at 3, level 3 steps to 4,
                        // which is above the bound, so it wraps to 0.
                        GameState.level = 0;
                    }
                }
                break;
            case -1:          //y-1
            case 50:
                if(GameState.menuMode == 0) {
                    GameState.level--;
                    if(GameState.level < 0) {
                        // Stepping below 0 wraps to the song's top item. A song whose options
                        // value is 0 stays on item 0.
                        GameState.level = GameState.options[6+MainMenu2.selectedSong];
                    }
                }
                break;
            case -4:
            case 54:     //→
                // Song changes only while the screen is shown and no dialog is open. Each change
                // jumps level to that song's top item.
                if(GameState.state == 1) {
                    if(GameState.menuMode == 0) {
                        MainMenu2.selectedSong++;
                        if(MainMenu2.selectedSong > 8) {
                            // For example, song 8 steps to 0. Left steps 0 to 8.
                            MainMenu2.selectedSong = 0;
                        }
                        GameState.level = GameState.options[6+MainMenu2.selectedSong];
                    }
                    if(GameState.menuMode == 1) {
                        // XOR with 1 flips the cursor between the two dialog buttons. In menuMode
                        // 2, left and right do nothing.
                        GameState.subCursor ^= 1;
                    }
                }
                break;
            case -3:             //←
            case 52:
                if(GameState.state == 1) {
                    if(GameState.menuMode == 0) {
                        MainMenu2.selectedSong--;
                        if(MainMenu2.selectedSong < 0) {
                            MainMenu2.selectedSong = 8;
                        }
                        GameState.level = GameState.options[6+MainMenu2.selectedSong];
                    }
                    if(GameState.menuMode == 1) {
                        GameState.subCursor ^= 1;
                    }
                }
                break;
            case -5:   //menu
            case -6:
            case 53:
                // keyHeld is set on every confirm press, locked or not.
                GameState.keyHeld = 1;
                // This is the same lock test paintScreen uses, so the dialog these keys drive is
                // the one on screen. The locked branch always breaks, so a locked song never
                // starts.
                if(!MainCanvas.m_unlockAll && GameUtil.getFlag(11, MainMenu2.selectedSong) == 0) {
                    if(GameState.menuMode == 0) {
                        GameState.menuMode = 1;
                    }
                    else if(GameState.menuMode == 1) {
                        if(GameState.subCursor == 0) {
                            // For example, with prices[0] at 500: 620 points leave 120, set the
                            // song's bit and save. 300 points show the shortage box, and the break
                            // skips the reset below for this press.
                            if(GameUtil.flags[0] < GameState.prices[0]) {
                                GameState.menuMode = 2;
                                break;
                            }
                            GameState.menuMode = 0;
                            GameUtil.flags[0] -= GameState.prices[0];
                            GameUtil.setFlag(11, MainMenu2.selectedSong);
                            GameUtil.saveFlags();
                        }
                        // After a purchase subCursor is still 0, so this test fails and the cursor
                        // is not reset.
                        if(GameState.subCursor == 1) {
                            GameState.menuMode = 0;
                            GameState.subCursor = 0;
                        }
                    }
                    // This is reached on a later confirm press while the shortage box shows, and
                    // closes it.
                    if(GameState.menuMode == 2) {
                        GameState.menuMode = 0;
                    }
                    break;
                }
                // Images are released before leaving, which makes state 0 reload them on return.
                if(GameState.state == 1) {
                    releaseImages();
                    if(GameState.level == 0) {
                        // Item 0 opens the story at the first line stored for the song. For
                        // example, song 3 starts at lineOffsets[6].
                        StoryScene.lineIndex = StoryScene.lineOffsets[MainMenu2.selectedSong * 2];
                        MainCanvas.keyCooldown = 20;
                        GameState.nextScreen = 25;
                        GameState.phase = 0;
                        GameState.state = 0;
                    }
                    else {
                        // Items 1 and up start the song's own screen, whose number equals the song
                        // index 0..8.
                        GameState.nextScreen = MainMenu2.selectedSong;// 进入所选歌曲
                        GameState.phase = 0;
                        GameState.state = 0;
                    }
                    GameState.savedSelection = MainMenu2.selectedSong;// 存储选中的歌曲
                }
                break;
            case -7:
                // Back in the buy dialog only cancels it. The break keeps the same press from also
                // starting the page turn.
                if(GameState.menuMode == 1) {
                    GameState.subCursor = 0;
                    GameState.menuMode = 0;
                    break;
                }
                if(GameState.menuMode == 0 && GameState.inputMode == 0) {
                    // The page turn only begins here. paintScreen's state 1 calls runTransition
                    // each frame while pageTurnActive is 1 and leaves once it returns nonzero.
                    MainCanvas.mainMenu.startPageTurnOut();
                }
                if(GameState.menuMode == 2) {
                    GameState.menuMode = 0;
                }
                break;
        }
    }
}
