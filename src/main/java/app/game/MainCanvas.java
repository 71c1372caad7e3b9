/*
 * Runs the whole game on one canvas. run() loops while m_ifRun is true, calls refreshDisplay, and
 * sleeps out the rest of a frame period taken from GameState.delayTable. paint branches on
 * GameState.nextScreen. Scene states 0..8 create their scene on first use, then either run it when
 * subState is 0 or draw the shared OptionsScreen overlay. Other states draw menus and dialogs.
 * keyPressed uses the same branches, and state 55 hands keys to handleSoftKey, which either goes
 * back into the scene in pendingState or releases it and opens menu 11. hideNotify sets m_ohphone,
 * paint then draws a resume prompt, and key 53 clears it.
 */
package app.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One canvas serves the whole game. paint runs and draws the screen chosen by GameState.nextScreen, keys
 * go to that same screen, and run() paces the frames.
 */
public class MainCanvas extends Canvas implements Runnable {
    /**
     * When this is false, run() makes one platform request, sets it back to true and quits the
     * app, so the request is made once.
     */
    static boolean f_linkOpened = true;
    /**
     * Built and given its logo in the constructor, before anything else. It draws and handles keys
     * for state 10 and for the dialogs in states 22 and 115.
     */
    LogoScreen logoScreen;
    /**
     * Set by the constructor. refreshDisplay dereferences it, so calling refreshDisplay before the
     * canvas exists throws a NullPointerException.
     */
    public static MainCanvas instance;
    public static badtales midlet;//游戏主Midlet类对象
    public static MidiPlayer midiPlayer;//背景音乐播放器
    /**
     * The scene state (0..8) that state 55 returns to or tears down. handleSoftKey reads it for
     * both -7 and -6.
     */
    public static int pendingState;//待变换的游戏状态
    public static int m_timeOut = 0;
    public static int noInputTimer = 0;
    /**
     * paint lowers this by one per call and holds it at 0, so a value set elsewhere runs out after
     * that many painted frames.
     */
    public static int keyCooldown = 0;
    /**
     * Loading counter: each scene counts it 1..50 while it loads, drawn by drawProgress, and sets
     * it back to 0 when done.
     */
    public static int tickCount = 0;
    public boolean m_stopMidiFlag = false;//失去焦点时是否停止了音乐
    public static LogoScreen2 loadingScreen;
    public static TitleScreen titleScreen;
    public static MainMenu mainMenu;
    /**
     * One OptionsScreen is shared by every scene state 0..8 whenever subState is not 0. It also
     * serves state 15 (updateOptions / handleOptionKey) and state 55 (drawReturnDialog).
     */
    public static OptionsScreen overlay;
      public static StoryStatsScreen storyStatsScreen;
    public static AboutScreen aboutScreen;
    public static LevelPage levelPage;
    public static MainMenu2 mainMenu2;
    public static StorySelectScreen storySelectScreen; 
    public static AchievementMenu achievementMenu;
    public static StoryScreen storyScreen;
    public static StoryScene storyScene;
    public static BoardScene boardScene;
    /**
     * The scene objects for states 1..8 start as null in loadSave. paint creates each on first
     * entry to its state, and handleSoftKey sets each back to null after releasing its images, so
     * the next entry builds a fresh one.
     */
    public static GameView gameView;
    public static StageCanvas stageCanvas;
      public static StageScreen stageScreen;
    public static GameScreen gameScreen;
     public static AntClimbScreen antClimbScreen;
    public static FrameTable frameTable;
     public static GameScene gameScene;
    public static QuizScreen quizScreen;

    /**
     * The Graphics from the latest paint call. refreshDisplay only asks for a repaint once this is
     * non-null, so the first frame depends on the system painting the shown canvas.
     */
    public static Graphics m_g;
         public static Font m_f;//游戏字体
    public static int m_curFontHeight;
    /**
     * Recomputed on every paint from the small system font: the font height and the pixel width of
     * one CJK character, for text layout.
     */
    public static int m_curChineseCharWidth;
    /**
     * The target milliseconds per frame. run() reloads it from delayTable on each pass.
     */
    public int m_frameTime;//每一帧的间隔
    public static int m_canvasWidth;//屏幕宽度

    public static int m_canvasHeight;//屏幕高度
    public static boolean m_unlockAll = false;
    public static boolean m_testMode = false;//测试模式
    /**
     * Cleared at the start of every paint and set again only after a full or paused frame. Keys
     * that arrive while a frame is drawing are dropped. While the interrupt prompt is shown, or
     * after a frame throws, it stays false until a later frame completes.
     */
    boolean m_canKey = true;//是否允许按键
    /**
     * Set by hideNotify and cleared only by key 53 in keyPressed. While it is true, paint draws
     * the resume prompt instead of the game.
     */
    boolean m_ohphone = false;//是否被来电等中断
    public static boolean m_ifRun = true;//是否运行
    public int m_keyPress;//按键
    public static boolean m_midiRepeat = false;//恢复时是否需要重新播放音乐
    /**
     * Set on resume so that the next paint runs the full state branch even when paused, which
     * redraws the screen over the prompt. It is cleared after that one frame.
     */
    public static boolean m_repaint = false;//是否发生变化重新绘制
    /**
     * No thread is started here. The frame loop in run() begins only when the owner runs this
     * Runnable on a thread. loadSave is also not called here, so the menu screens do not exist
     * until it runs.
     */
    public MainCanvas(badtales parent) {
        logoScreen=new LogoScreen(this);
        logoScreen.loadLogo();//加载Logo
        instance = this;
        midlet = parent;
        start();
        if (m_testMode) {
            GameState.level_bag[0] = 70;
            GameState.level_bag[1] = 80;
            GameState.level_bag[2] = 90;
        }

    }

    /**
     * The size is fixed at 240 x 320 rather than read from the device. GameState.nextScreen 10 makes the
     * first frame paint the logo splash.
     */
    public void start() {

        m_canvasWidth = 240;//宽度
        m_canvasHeight = 320;//高度
        setFullScreenMode(true);//全屏幕

        // The starting volume is 5. loadSave later applies the saved options[1] volume, but only
        // when options[0] is 0.
        midiPlayer = new MidiPlayer();
        midiPlayer.setVolume(5);//声音

        GameState.subState = 0;//子状态无
        // Held only until key -5 moves from state 12 to state 11, where it is set to null.
        loadingScreen = new LogoScreen2();
        GameState.nextScreen = 10;
        // loadSave always overwrites options[1], either from the record or with the default 5.
        GameState.options[1] = 0;
    }

    //读档
    public static void loadSave() {

        // options[0] is kept from memory. It is saved here and restored after the record is read, so
        // the stored value never replaces it.
        int savedMusicOff = GameState.options[0];
        //读取记录对象
        byte[] userData = GameUtil.loadRecord("USER_NV");
        // With no record, options keeps its in-memory values until the first-run branch below
        // writes defaults. Each option i comes from a 4-byte slot at offset i * 4, so options[3]
        // is read from offset 12 and options[15] from offset 60.
        if (userData != null) {
            for (int i = 0;
                    i < 16; i++) {
                GameState.options[i] = GameUtil.readInt(userData, i * 4);
            }
        }

        // Flags are loaded before any first-run change and saved again at the end, so a first run
        // writes both the option record and the flag record.
        GameUtil.loadFlags();

        // A missing record or an options[4] of 0 counts as a first run. Defaults are written, and
        // options[4] = 1 keeps later loads from redoing this.
        if (userData == null || GameState.options[4] == 0) {
            GameUtil.setFlag(13, 16);
            GameState.options[0] = 0;//状态为0
            GameState.options[1] = 5;//声音大小
            // run() uses options[2] as an index into GameState.delayTable, so it must stay within
            // that array.
            GameState.options[2] = 4;
            GameState.options[3] = 1;
            GameState.options[4] = 1;//记录
            GameUtil.flags[0] = 0;//设置第一号开关
            GameUtil.saveUserData(GameState.options);
            GameUtil.setFlag(11, 0);
        }

        // This runs on every load, not just on a first run, so the flag record is rewritten each
        // time.
        GameUtil.saveFlags();//保存
        GameState.options[0] = savedMusicOff;

        // This is the same options[0] == 0 test that hideNotify uses before stopping the music.
        if (GameState.options[0] == 0) {
            midiPlayer.setVolume(GameState.options[1]);
        }
        // Every call builds new menu screens and replaces the ones held before. The scene fields
        // of states 1..8 are set to null so paint rebuilds them, while boardScene (state 0) is
        // built here in advance.
        titleScreen = new TitleScreen();
        mainMenu = new MainMenu();
        overlay = new OptionsScreen();
         storyStatsScreen = new StoryStatsScreen();
        aboutScreen = new AboutScreen();
         levelPage = new LevelPage();
          mainMenu2 = new MainMenu2();
        storySelectScreen = new StorySelectScreen();
       achievementMenu = new AchievementMenu();
        storyScreen = new StoryScreen();
        storyScene = new StoryScene();
        boardScene= new BoardScene();
        gameView = null;
        stageCanvas = null;
       stageScreen = null;
       gameScreen =null ;
       antClimbScreen = null;
       frameTable =null;
       gameScene =null;
       quizScreen =null;

    }

    /**
     * repaint only queues a paint. serviceRepaints then blocks until any pending paint has
     * finished, so the time that run() measures around this call includes the drawing.
     */
    public static void refreshDisplay() {
        if (m_g != null) {
            instance.repaint();

        }
        instance.serviceRepaints();
    }

    /**
     * One frame. Cooldown and font metrics are updated first. Then the prompt is drawn if
     * interrupted, pause icons if paused, or the screen for GameState.nextScreen, after which the
     * frame counters advance. Any exception is printed and swallowed, so one bad frame does not
     * stop the loop.
     */
    protected void paint(Graphics g) {
        System.out.println("_G.nvrom[0]++++++++++++"+GameState.options[0]);
        keyCooldown--;
        if (keyCooldown < 0) {
            keyCooldown = 0;
        }
        try {
            m_g = g;
            m_f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            m_g.setFont(m_f);
            m_curFontHeight = m_f.getHeight();
            m_curChineseCharWidth = m_f.stringWidth("字");
            m_canKey = false;//不允许响应按键

            if (!m_ohphone) {
                // While paused, and with no forced redraw pending, only the pause icons are drawn
                // and the counters below do not advance, so scene timing freezes.
                if (SceneRenderer.paused && !m_repaint) {
                    SceneRenderer.drawPauseIcons();
                } else {

                    switch (GameState.nextScreen) {
                         
                        // boardScene normally exists already because loadSave builds it. It is
                        // rebuilt here only if something set it to null.
                        case 0:
                            if (boardScene == null) {
                                    boardScene = new BoardScene();
                            }

                            // A non-zero subState shows the overlay on top of the scene and skips
                            // the scene's own update, so the scene holds still behind it. The same
                            // split is used in states 1..8.
                            if (GameState.subState == 0) {
                                boardScene.updateState();
                            } else {
                                overlay.renderScreen();
                            }
                            break;

                        case 1:
                            if (gameView == null) {
                                gameView = new GameView();
                            }

                            if (GameState.subState == 0) {
                                gameView.update();
                            } else {
                                overlay.renderScreen();
                            }
                            break;

                        // Unlike the other states, the frame that creates stageCanvas neither
                        // runs it nor shows the overlay. It starts on the next frame.
                        case 2:
                            if (stageCanvas == null) {
                                stageCanvas = new StageCanvas();
                            } else {
                                if (GameState.subState == 0) {
                                    stageCanvas.runFrame();
                                } else {
                                    overlay.renderScreen();
                                }
                            }
                            break;
                        // States 3..8 follow the same shape as states 0 and 1: create on first
                        // entry, then run the scene or draw the overlay in that same frame.
                        case 3:
                            if (stageScreen == null) {
                                stageScreen = new StageScreen();
                            }
                            if (GameState.subState == 0) {
                                stageScreen.updatePhase();
                            } else {
                                overlay.renderScreen();
                            }
                            break;


                        case 4:
                              if (gameScreen == null) {
                                    gameScreen = new GameScreen();
                                }
                           if (GameState.subState == 0) {
                                    gameScreen.update();
                                } else {
                                    overlay.renderScreen();
                                }
                            break;

                        case 5:
                              if (antClimbScreen == null) {
                                    antClimbScreen = new AntClimbScreen();
                                }
                           if (GameState.subState == 0) {
                                    antClimbScreen.runStateMachine();
                                } else {
                                    overlay.renderScreen();
                                }
                            break;

                        case 6:
                              if (frameTable == null) {
                                    frameTable = new FrameTable();
                                }
                          if (GameState.subState == 0) {
                                    frameTable.update();
                                } else {
                                    overlay.renderScreen();
                                }
                            break;

                        case 7:
                              if (gameScene == null) {
                                    gameScene = new GameScene();
                                }

                           if (GameState.subState == 0) {
                                    gameScene.update();
                                } else {
                                    overlay.renderScreen();
                                }
                            break;

                        case 8:
                              if (quizScreen == null) {
                                    quizScreen = new QuizScreen();
                                }

                          if (GameState.subState == 0) {
                                    quizScreen.update();
                                } else {
                                    overlay.renderScreen();
                                }
                            break;


                        // The logo screen draws with the Graphics passed to paint. Keys in this
                        // state go to logoScreen.onSoftKey.
                        case 10:
                            logoScreen.paintSplash(g);//画主界面
                            break;

                        case 11:
                            if (mainMenu != null) {
                                mainMenu.paint();
                            }
                            break;
                        case 12:
                            // titleScreen has no null check here, so loadSave must have run before
                            // state 12 is entered.
                            titleScreen.update();
                            break;

                        case 13:
                            if (mainMenu2 != null) {
                                mainMenu2.paintScreen();
                            }
                            break;

                        case 15:

                            if (overlay != null) {
                                overlay.updateOptions();
                            }
                            break;

                        case 16:
                            if (storySelectScreen != null) {
                                storySelectScreen.update();
                            }
                            break;

                        case 17:
                            if (storyStatsScreen != null) {
                                storyStatsScreen.update();
                            }
                            break;

                        case 18:
                            if (levelPage != null) {
                                levelPage.drawPage();
                            }
                            break;
                        case 19:
                            if (aboutScreen != null) {
                                aboutScreen.update();
                            }
                            break;

                        case 22:
                            // States 22 and 115 draw the same exit dialog, and keyPressed routes
                            // both to logoScreen.handleKey.
                            logoScreen.paintExitDialog(g);
                            break;

                        case 25:
                            if (storyScene != null) {
                                storyScene.render();
                            }
                            break;

                        case 27:
                            if (achievementMenu != null) {
                                achievementMenu.updateAchievements();
                            }
                            break;

                        case 28:
                            if (storyScreen != null) {
                                storyScreen.renderStory();
                            }
                            break;


                        case 55:
                            // Draws the return dialog over the current screen. keyPressed sends
                            // this state's keys to handleSoftKey, which reads pendingState.
                            overlay.drawReturnDialog(g);
                            break;

                        case 115:
                            logoScreen.paintExitDialog(g);
                            break;

                    }
                    // Counters advance only on full frames. GameState.tick cycles 0..5039,
                    // frameToggle 0..1, fadeInOutFrame 0..2 and frame 0..5.
                    GameState.tick++;

                    if (GameState.tick > 5039) {
                        GameState.tick = 0;
                    }

                    GameState.frameToggle++;

                    if (GameState.frameToggle > 1) {
                        GameState.frameToggle = 0;
                    }

                    GameState.fadeInOutFrame++;

                    if (GameState.fadeInOutFrame > 2) {
                        GameState.fadeInOutFrame = 0;
                    }

                    GameState.frame++;

                    if (GameState.frame > 5) {
                        GameState.frame = 0;
                    }

                    // A forced redraw lasts only one full frame. After it, a paused game goes back
                    // to drawing just the pause icons.
                    m_repaint = false;
                }

                m_canKey = true;//允许按键
            } else { //返回提示页面.不影响正常的GAME的介面.
                g.setClip(0, 0, 240, 320);
                g.setColor(0x000000);
                g.fillRect(0, 0, 240, 320);
                g.setColor(0xffffff);

                g.drawString("如果您正在通话,", 120, 110, Graphics.TOP | Graphics.HCENTER);
                g.drawString("现在继续游戏可", 120, 135, Graphics.TOP | Graphics.HCENTER);
                g.drawString("能会影响通话质量", 120, 160, Graphics.TOP | Graphics.HCENTER);
                g.drawString("按“5”键继续游戏", 120, 185, Graphics.TOP | Graphics.HCENTER);
            }
        } catch (Exception ex) {
            // m_canKey stays false after an exception, so input is ignored until a later frame
            // completes.
            ex.printStackTrace();
        }
    }

    /**
     * Frame pacing: each pass paints, measures the time, and sleeps the remainder of m_frameTime.
     * For example, with a frame time of 80 ms and a 30 ms paint it sleeps 50 ms. If the paint took
     * 90 ms it still sleeps 10 ms, so the loop always yields.
     */
    public void run() {
        long paintTime = 0;

        // The loop ends only when m_ifRun becomes false, and the MIDlet is then destroyed after
        // the loop.
        while (m_ifRun) {

            if (!f_linkOpened) {
                try {
                    this.midlet.platformRequest("http://portal.example/go/link");//跳转链接
                } catch (Exception e) {
                }
                f_linkOpened = true;
                // quitApp is called straight after the request, so this pass of the loop still
                // runs its frame and sleep before m_ifRun is checked again.
                midlet.quitApp();
            }
            try {

                // This is read every frame, so a change to options[2] applies on the next frame. An
                // out-of-range index throws, and the previous m_frameTime and paintTime are reused.
                m_frameTime = GameState.delayTable[GameState.options[2]];
                long startTime = System.currentTimeMillis();
                // When GameState.loading is set, no frame is drawn but the loop still sleeps.
                if (!GameState.loading) {
                    refreshDisplay();
                }
                // If loading skips the paint, paintTime is near 0, so the full frame time is
                // slept.
                paintTime = System.currentTimeMillis() - startTime;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (paintTime >= m_frameTime) {
                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    Thread.sleep(m_frameTime - paintTime);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        this.midlet.notifyDestroyed();
    }

    /**
     * Input dispatch follows the same state numbers as paint. While interrupted, only key 53 is
     * handled, to resume.
     */
    public void keyPressed(int keyCode) {
        if (!m_ohphone) {
            if (!m_canKey) {
                return;
            }
            // While paused, only key code -7 gets through to the state handlers.
            if (SceneRenderer.paused && keyCode != -7) {
                return;
            }
            switch (GameState.nextScreen) {
                 // Scene states 0..8 call their scene without a null check. The scene is created
                 // by paint on the first frame of its state.
                 case 0:
                            if (GameState.subState == 0) {
                                boardScene.onKeyEvent(keyCode);
                            } else {
                                overlay.handleKey(keyCode);
                            }
                            break;

                        case 1:
                             if (GameState.subState == 0) {
                                gameView.keyPressed(keyCode);
                            } else {
                                overlay.handleKey(keyCode);
                            }
                            break;

                        case 2:
                           if (GameState.subState == 0) {
                                stageCanvas.handleKey(keyCode);
                            } else {
                                overlay.handleKey(keyCode);
                            }
                            break;

                        case 3:
                           if (GameState.subState == 0) {
                                stageScreen.onKeyEvent(keyCode);
                            } else {
                                overlay.handleKey(keyCode);
                            }
                            break;

                        case 4:
                             if (GameState.subState == 0) {
                                gameScreen.onKey(keyCode);
                            } else {
                                overlay.handleKey(keyCode);
                            }
                            break;

                        case 5:
                            if (GameState.subState == 0) {
                                antClimbScreen.handleKey(keyCode);
                            } else {
                                overlay.handleKey(keyCode);
                            }
                            break;

                        case 6:
                            if (GameState.subState == 0) {
                                frameTable.onKey(keyCode);
                            } else {
                                overlay.handleKey(keyCode);
                            }
                            break;

                        case 7:

                            if (GameState.subState == 0) {
                                gameScene.onKey(keyCode);
                            } else {
                                overlay.handleKey(keyCode);
                            }
                            break;

                        case 8:
                            if (GameState.subState == 0) {
                                quizScreen.onKey(keyCode);
                            } else {
                                overlay.handleKey(keyCode);
                            }
                            break;


                    case 10:
                        logoScreen.onSoftKey(keyCode);
                        break;

                    case 11:
                        if (mainMenu != null) {
                            mainMenu.handleKey(keyCode);
                        }
                        break;

                    // -5 moves from state 12 to state 11 and drops loadingScreen.
                    case 12:
                        // Leaving the title screen also resets GameState.state to 0, and
                        // loadingScreen is no longer held after this.
                        if (keyCode == -5) {
                            GameState.state = 0;

                            loadingScreen = null;
                            GameState.nextScreen = 11;
                        }
                        break;

                    case 13:

                        if (mainMenu2 != null) {
                            mainMenu2.handleKey(keyCode);
                        }
                        break;

                    case 15:
                        if (overlay != null) {
                            overlay.handleOptionKey(keyCode);
                        }
                        break;

                    case 16:
                        if (storySelectScreen != null) {
                            storySelectScreen.handleKey(keyCode);
                        }
                        break;

                    case 17:
                        if (storyStatsScreen != null) {
                            storyStatsScreen.handleKey(keyCode);
                        }
                        break;

                    case 18:
                        if (levelPage != null) {
                            levelPage.handleKey(keyCode);
                        }
                        break;
                    case 19:
                        // -7 resets mainMenu only when GameState.inputMode is 0.
                        if (keyCode == -7 && GameState.inputMode == 0) {
                            mainMenu.startPageTurnOut();
                        }
                        //左右键循环切换选项 0..2
                        if (keyCode == -3 || keyCode == 52) {
                            // The page wraps, so with page at 0 a left key gives 2, and with page
                            // at 2 a right key gives 0.
                            GameState.page--;
                            if (GameState.page < 0) {
                                GameState.page = 2;
                            }
                        }
                        if (keyCode == -4 || keyCode == 54) {
                            GameState.page++;
                            if (GameState.page > 2) {
                                GameState.page = 0;
                            }
                        }
                        break;

                    case 22:
                        logoScreen.handleKey(keyCode);
                        break;


                    case 25:
                        if (storyScene != null) {
                            storyScene.onKey(keyCode);
                        }
                        break;


                    case 27:

                        if (achievementMenu != null) {
                            achievementMenu.handleKey(keyCode);
                        }
                        break;

                    case 28:
                        if (storyScreen != null) {
                            storyScreen.handleKey(keyCode);
                        }
                        break;

                 
                    case 55:
                        // Keys in state 55 are handled by this canvas, not by a screen object,
                        // because the choice depends on pendingState.
                        this.handleSoftKey(keyCode);
                        break;
                    case 115:
                        logoScreen.handleKey(keyCode);
                        break;

                }
        } else {
            switch (keyCode) {
                case 53:
                    this.m_ohphone = false;

                    // A game scene at GameState.phase 2 with no overlay comes back paused instead
                    // of running.
                    if (GameState.nextScreen >= 0 && GameState.nextScreen <= 8) {
                        if (GameState.phase == 2 && GameState.subState == 0) {
                            SceneRenderer.paused = true;
                        }
                    }

                    // Outside the scene states and the logo state, the current track is replayed
                    // only when the game is not paused, hideNotify ran (m_midiRepeat), and the
                    // player was either still going or stopped by hideNotify.
                    if ((!SceneRenderer.paused) && (GameState.nextScreen > 8) && m_midiRepeat && (GameState.nextScreen != 10)
                            && ((!midiPlayer.stopped) || (m_stopMidiFlag))) {
                        midiPlayer.play(midiPlayer.currentTrack);
                    }
                    // A GameState.phase 2 scene with subState 0 was just paused above, so in states
                    // 0..8 this replays music only when subState is not 0.
                    if (!SceneRenderer.paused) {
                        if (GameState.nextScreen >= 0 && GameState.nextScreen <= 8) {
                            if ((GameState.phase == 2) || (GameState.subState != 0)) {
                                midiPlayer.play(midiPlayer.currentTrack);
                            }
                        }
                    }

                    // The resume flags are cleared so a later hideNotify starts from a known
                    // state. m_repaint forces the next paint to redraw the whole screen over the
                    // prompt.
                    this.m_midiRepeat = false;
                    this.m_stopMidiFlag = false;
                    this.m_repaint = true;
                    break;
            }
        }
    }
    //--软键处理

    public void handleSoftKey(int keyCode) {
        // Reached from state 55. -7 returns to pendingState with the overlay raised and savedSound
        // taken from options[0]. -6 releases the current scene and returns to menu state 11.
        switch (keyCode) {

            case -7:
                GameState.nextScreen = pendingState;
                // With subState 1, paint draws the overlay instead of running the scene, so the
                // player returns to the options overlay rather than straight into play.
                GameState.subState = 1;

                // Records the options[0] value held when returning to the scene.
                GameState.savedSound = GameState.options[0];
                break;
            case -6:

                switch (pendingState) {
                     case 0:

                            // boardScene is released but kept, while the other scenes are nulled
                            // so paint rebuilds them.
                            boardScene.releaseImages();
                            overlay.release();//退出
                            mainMenu.loadMenuImages();
                            break;
                        case 1:

                            gameView.releaseImages();
                            overlay.release();
                            mainMenu.loadMenuImages();
                            gameView = null;
                            break;
                        case 2:

                            stageCanvas.unloadImages();
                            overlay.release();
                            mainMenu.loadMenuImages();
                            stageCanvas = null;
                            break;
                        case 3:

                            stageScreen.releaseImages();
                            overlay.release();
                          mainMenu.loadMenuImages();
                            stageScreen = null;
                            break;
                        case 4:

                            gameScreen.releaseImages();
                            overlay.release();
                         mainMenu.loadMenuImages();
                            gameScreen = null;
                            break;
                        case 5:

                           antClimbScreen.unloadImages();
                           overlay.release();
                           mainMenu.loadMenuImages();
                            antClimbScreen = null;
                            break;
                        case 6:
                            frameTable.release();
                          overlay.release();
                          mainMenu.loadMenuImages();
                            frameTable = null;
                            break;
                        case 7:
                              gameScene.releaseImages();
                          overlay.release();
                           mainMenu.loadMenuImages();
                            gameScene = null;
                            break;
                        case 8:
                             quizScreen.unloadImages();
                            overlay.release();
                            mainMenu.loadMenuImages();
                            quizScreen = null;
                            break;

                    }
                    // The title background is reloaded only if its images were released while the
                    // scene ran.
                    if (titleScreen.bgImages == null) {
                        titleScreen.loadImages();
                    }

                    System.out.println("Opton --------outting 2");
                    // Resets the menu navigation state (state, subState, optionIndex, phase) so
                    // menu 11 opens fresh, and starts track 9.
                    GameState.nextScreen = 11;
                    GameState.state = 0;
                    GameState.subState = 0;
                    GameState.optionIndex = 0;
                    GameState.phase = 0;
                    midiPlayer.play(9);

                    break;

            }



    }

    /**
     * Only states 0 and 7 receive key releases. There is no m_ohphone check here, but once paint
     * has drawn the prompt, m_canKey stays false, so releases are dropped until a full frame runs.
     */
    public void keyReleased(int keyCode) {
        if (!m_canKey) {
            return;
        }
        if (SceneRenderer.paused && keyCode != -7) {
            return;
        }
        switch (GameState.nextScreen) {

            case 0:
                boardScene.resetInput(keyCode);
                break;
            case 7:
                gameScene.onKeyRelease(keyCode);
                break;



        }

    }

    /**
     * Empty, so holding a key produces no repeated events. Screens see only press and release.
     */
    public void keyRepeated(int keyCode) {
    }

    /**
     * progress runs 0..50, and values from 47 up are drawn as 50. The label shows progress * 2
     * percent, and the bar's third argument grows by 4 per step. For example, progress 25 shows
     * "50 %" with 120 as that argument, and progress 48 shows "100 %" with 220.
     */
    public static void drawProgress(int progress) {
        if (progress >= 47) {
            progress = 50;
        }

        GameUtil.clearScreen(0);
        GameUtil.setColor(0xffffff);
        GameUtil.drawText(120, 176, (progress * 2) + " %", Graphics.TOP | Graphics.HCENTER);
        GameUtil.drawRect(19, 199, 222, 217);
        GameUtil.setColor(0x00ff00);
        GameUtil.fillRect(20, 200, 20 + progress * 4, 215);
    }

    /**
     * Empty. The game does not resume when the canvas is shown again: paint keeps the prompt up
     * until key 53 is pressed.
     */
    public void showNotify() {
    }

    /**
     * Marks the canvas interrupted, so paint shows the resume prompt and keyPressed ignores every
     * key but 53. Music stops only when options[0] is 0 and the player is not stopped.
     * m_stopMidiFlag records this so resuming can replay it.
     */
    public void hideNotify() {
        this.m_ohphone = true;

        if ((midiPlayer != null) && (GameState.options[0] == 0) && (!midiPlayer.stopped)) {
            midiPlayer.stop();
            m_stopMidiFlag = true;
        }
        // This is set even when music was not stopped, so on resume the replay checks also look at
        // whether the player is still going.
        this.m_midiRepeat = true;
    }
}
