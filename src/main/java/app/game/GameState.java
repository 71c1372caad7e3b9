package app.game;

/**
 * Global state shared by every screen through static fields. Every array element is created once,
 * when the class loads.
 */
public class GameState {
    public static String hintText = new String();
    public static String nameText = new String();
    public static String labelText = new String();
    public static String infoText = new String();
    public static String statusText = new String();
    public static final int LAYOUT_Y = 109;
    public static final int LAYOUT_X = 137;
    public static int frameCount = 0;
    public static int frameToggle = 0;
    public static int animOffset = 0;
    public static int tick = 0;
    /**
     * True only while MainMenu2.loadImages is running.
     */
    public static boolean loading = false;
    /**
     * Screen to show next. The song menu sets 0..8 for a song, 11 when leaving and 25 for a story.
     */
    public static int nextScreen = 0;
    /**
     * Per-screen phase. 0 runs one-time setup, and 1 is the active screen.
     */
    public static int state = 0;
    public static int phase = 0;
    public static int subState = 0;
    public static int selectedLevel = 0;
    public static int pendingLevel = 0;
    /**
     * Song index kept across menu visits. The song menu restores it on entry.
     */
    public static int savedSelection = 0;
    public static int lastScore = 0;
    public static int lastTime = 0;
    public static int timer = 0;
    public static int flashTicks = 0;
    public static int lives = 0;
    /**
     * Choice in the unlock prompt. 0 confirms and 1 cancels.
     */
    public static int subCursor = 0;
    /**
     * Selected item, in the range 0..options[6+song]. Item 0 opens the story.
     */
    public static int level = 0;
    public static int scrollY = 0;
    public static int screenFlag = 0;
    public static int coinCount = 0;
    public static int bonusCount = 0;
    public static int levelIndex = 0;
    public static int totalCoins = 0;
    /**
     * Song menu mode: 0 is browsing, 1 the unlock prompt, and 2 the not-enough-points message.
     */
    public static int menuMode=0;
    public static int stepCounter;
    public static int unlockCount;
    public static int progressValue;
    public static int showHelp;
    public static int drawFlag;
    public static int unlockStage;
    public static int unlockTarget;
    public static int maxStage;
    public static int pageIndex = 0;
    /**
     * Step of the help pages: LevelPage's and the pause overlay's, 0..LevelPage.lastSteps[story].
     */
    public static int stepIndex = 0;
    public static int rankOffset = 0;
    public static int highScore = 0;
    public static int bonusX = 0;
    public static int bonusY = 0;
    public static final byte CODE_01 = 1;
    public static final byte CODE_02 = 7;
    public static final byte CODE_03 = 0;
    public static final byte CODE_04 = 1;
    public static final byte CODE_05 = 2;
    public static final byte CODE_06 = 3;
    public static final byte CODE_07 = 4;
    public static final byte CODE_08 = 5;
    public static final byte CODE_09 = 55;
    public static final byte CODE_10 = 0;
    public static final byte CODE_11 = 1;
    public static final byte CODE_12 = 2;
    public static final byte CODE_13 = 3;
    public static final byte CODE_14 = 4;
    public static final byte CODE_15 = 5;
    public static final byte CODE_16 = 6;
    public static final byte CODE_17 = 7;
    public static final byte CODE_18 = 8;
    public static final byte CODE_19 = 9;
    public static final byte CODE_20 = 10;
    public static final byte CODE_21 = 88;
    public static final byte CODE_22 = 11;
    public static final byte CODE_23 = 12;
    public static final byte CODE_24 = 13;
    public static final byte CODE_25 = 14;
    public static final byte CODE_26 = 15;
    public static final byte CODE_27 = 16;
    public static final byte CODE_28 = 17;
    public static final byte CODE_29 = 18;
    public static final byte CODE_30 = 115;
    public static final byte CODE_31 = 19;
    public static final byte CODE_32 = 20;
    public static final byte CODE_33 = 21;
    public static final byte CODE_34 = 22;
    public static final byte CODE_35 = 23;
    public static final byte CODE_36 = 24;
    public static final byte CODE_37 = 25;
    public static final byte CODE_38 = 26;
    public static final byte CODE_39 = 27;
    public static final byte CODE_40 = 28;
    public static final byte CODE_41 = 0;
    public static final byte CODE_42 = 1;
    public static final byte CODE_43 = 0;
    public static final byte CODE_44 = 1;
    public static final byte CODE_45 = 0;
    public static final byte CODE_46 = 1;
    public static final byte CODE_47 = 2;
    public static final byte CODE_48 = 3;
    public static final byte CODE_49 = 0;
    public static final byte CODE_50 = 1;
    public static final byte CODE_51 = 0;
    public static final byte CODE_52 = 1;
    public static final byte CODE_53 = 2;
    public static final byte CODE_54 = 0;
    public static final byte CODE_55 = 1;
    public static final byte CODE_56 = 2;
    public static final byte CODE_57 = 3;
    public static final byte CODE_58 = 0;
    public static final byte CODE_59 = 1;
    public static final byte CODE_60 = 2;
    public static final byte CODE_61 = 0;
    public static final byte CODE_62 = 1;
    public static final byte CODE_63 = 2;
    public static final byte CODE_64 = 3;
    public static final byte CODE_65 = 0;
    public static final byte CODE_66 = 1;
    public static final byte CODE_67 = 0;
    public static final byte CODE_68 = 1;
    public static final byte CODE_69 = 2;
    public static final byte CODE_70 = 2;
    public static final byte CODE_71 = 3;
    public static final byte CODE_72 = 4;
    public static final byte CODE_73 = 5;
    public static final byte CODE_74 = 0;
    public static final byte CODE_75 = 1;
    public static final byte CODE_76 = 2;

    /**
     * Page-turn step 0..2 and direction (0 out, 1 back) that SceneRenderer.runTransition advances.
     */
    public static int transitionState = 0;
    public static int transDirection = 0;
    /**
     * Music option saved when a game opens its pause overlay, restored when it closes.
     */
    public static int savedSound = 0;
    /**
     * Page of the paged menu screens (about, achievements).
     */
    public static int page = 0;
    /**
     * HUD values each mini-game sets and SceneRenderer draws. progressMax is the game's target
     * and must not be 0.
     */
    public static int score = 0;
    public static int progressNow = 0;
    public static int progressMax = 1;
    public static int funPointsEarned = 0;
    public static int heartsLeft = 0;
    public static int heartsRight = 0;
    public static int missedCount = 0;
    /**
     * 1 asks a mini-game to open its help pages as soon as it has loaded.
     */
    public static int helpOnLoad = 0;
    /**
     * Frame counters MainCanvas advances on each full frame: tick 0..5039, frameToggle 0..1,
     * fadeInOutFrame 0..2 and frame 0..5.
     */
    public static int fadeInOutFrame = 0;
    public static int frame = 0;
    public static ComboState comboCounter = new ComboState();
    public static RankInfo rankInfo = new RankInfo();

    public static HeroState hero = new HeroState();
    public static CritterState[] critters;
    public static AlibabaCloudState[] alibabaClouds;
    public static AlibabaFlyerState alibabaFlyer = new AlibabaFlyerState();
    /**
     * StageScreen's time bar (0..100) that a fever drains, and its gauge (1..50) that buys a life.
     */
    public static int feverTime = 0;
    public static int dashGauge = 0;
    public static int lastResult = 0;
    public static int stageFlag = 0;

    public static GirlState matchGirl = new GirlState();
    public static CustomerState[] matchBuyers = new CustomerState[7];
    public static LaneMarkState[] markers = new LaneMarkState[7];
    public static CheerState cheer = new CheerState();
    public static SparkState[] sparks = new SparkState[4];
    public static int patternIndex = 0;
    public static int targetIndex = 0;
    public static int hasTarget = 0;
    public static int lastShotUsed = 0;
    public static int attackGauge = 0;
    public static int cheerGauge = 0;
    public static int result = 0;

    public static RunnerState runner = new RunnerState();
    public static SliderState slider = new SliderState();
    public static DropState target = new DropState();
    public static JumperState[] jumpers = new JumperState[3];
    public static int pickedIndex = 0;

    /**
     * Game 0 (prince and princesses): the walking princess, the prince, the smile item's cycle,
     * the direction-key repeat, the '*' recharge and the '#' gauge.
     */
    public static FigureState character = new FigureState();
    public static FigureState princeFigure = new FigureState();
    public static SlideState slide = new SlideState();
    public static int moveDir = 0;
    public static int moveRequested = 0;
    public static int swapCharge = 0;
    public static int pushGauge = 0;
    public static int hintShown = 0;
    public static int hintFlag = 0;
    public static int roundResult = 0;
    /**
     * The drifting clouds of the shared background (BoardScene.initClouds, updateFloaters).
     */
    public static CloudState[] clouds = new CloudState[10];

    public static AntState[] ants = new AntState[3];
    public static HopperState hopper = new HopperState();
    public static AntStackState[] stacks = new AntStackState[3];
    public static AntItemState item = new AntItemState();
    public static int repeatCount = 0;
    public static int noItemUsed = 0;
    public static int rowTop = 0;

    /**
     * The magic flute maze (GameScene): the player, the four direction sound slots, the smile
     * marker and the round's own values.
     */
    public static PlayerState player = new PlayerState();
    public static AnimSlotState[] animSlots = new AnimSlotState[4];
    public static MarkerState marker = new MarkerState();
    public static int spawnIndex = 0;
    public static int lastMove = 0;
    public static int magicMoveFlag = 0;
    public static int magicTimeLeft = 0;
    public static int magicClearCount = 0;
    public static int anim = 0;

    /**
     * Help screen: story shown (0..9), story last confirmed, and 1 when the page turn opens the
     * help steps (0 leaves to 11). selectedStory keeps the story last viewed.
     */
    public static int storyIndex = 0;
    public static int lastStoryIndex = 0;
    public static int confirmed = 0;
    public static int selectedStory = 0;
    public static ScrollState scroll = new ScrollState();

    public static ChaseState chase = new ChaseState();
    public static BonusItemState bonusItem = new BonusItemState();
    /**
     * Next answer slot of GameScreen's keypad memory game.
     */
    public static int inputIndex = 0;

    /**
     * Step of SceneRenderer's intro, game-over and clear scenes. 0 sets the scene up again.
     */
    public static int stage = 0;
    /**
     * Frames spent in the current page-turn step of SceneRenderer.runTransition.
     */
    public static int transTicks = 0;
    /**
     * 1 once this run has beaten the stored best score.
     */
    public static int newRecordFlag = 0;
    /**
     * y of the fireworks SceneRenderer.updateFireworks raises, and the flashes shown once they pass
     * the top.
     */
    public static int fireworksY = 0;
    public static int fireworksFlashes = 0;
    /**
     * Rotation of the pieces in the exit slides. Nothing sets it, so it stays 0.
     */
    public static int exitRotation = 0;
    public static SceneActorState[] actors = new SceneActorState[17];
    public static BouncerState[] bouncers = new BouncerState[3];

    public static int questionNumber = 0;
    /**
     * The right/wrong marker: shown while showMarker is 1, for frames 0..10 of markerTimer.
     */
    public static int markerTimer = 0;
    public static int showMarker = 0;
    /**
     * 1 while the answer countdown runs; the freeze item sets it to 0 until the next answer.
     */
    public static int timerActive = 0;
    public static int wrongStreak = 0;
    public static int fastStreak = 0;
    /**
     * Times the background has wrapped from set 4 back to set 0.
     */
    public static int cycleCount = 0;
    /**
     * Rotation of the caught smile item. Nothing sets it, so it stays 0.
     */
    public static int flyerTransform = 0;
    /**
     * Last result of SceneRenderer.drawFunPopup: 1 on the frame the "+N" pop-up ends.
     */
    public static int rowOffset = 0;
    public static QuizFlyerState quizFlyer = new QuizFlyerState();

    /**
     * Main menu row 0..7 and its random pick on entry; holdTicks and holdCount restart a held key.
     */
    public static int menuSel = 0;
    public static int menuRandom = 0;
    public static int holdTicks = 0;
    public static int holdCount = 0;
    /**
     * Row cursor of the options and story-select pages.
     */
    public static int menuIndex = 0;
    public static int langFlag = 0;
    /**
     * Pause overlay: its row 0..4, and 1 while a sub-page (settings or help) is open.
     */
    public static int optionIndex = 0;
    public static int subMode = 0;
    /**
     * Set to make MidiPlayer.play restart the track that is already playing.
     */
    public static int forceMusicRestart = 0;
    public static int[] level_bag;
    /**
     * Title background variant 0..3, picked at random on entry.
     */
    public static int titleMode = 0;
    public static int frameTick = 0;
    /**
     * Story-select: the screen its page turn leads to and a tick count.
     */
    public static int targetScreen = 0;
    public static int subTick = 0;
    /**
     * Story gallery and stats pages: the entry (page * 2 + option) last opened, the option row,
     * a list cursor, and the achievement points summed on entry (also the gallery's notice 1 or 2).
     */
    public static int storyEntry = 0;
    public static int optionCursor = 0;
    public static int listCursor = 0;
    public static int screenValue = 0;
    /**
     * Achievements page: the row 0..4 under the cursor, 1 while its detail box is open, and the
     * points total shown.
     */
    public static int row = 0;
    public static int detailMode = 0;
    public static int achieveScore = 0;
    /**
     * Story scene: 1 finishes the typed line at once; fadeTimer runs its picture fades.
     */
    public static int skipTyping = 0;
    public static int fadeTimer = 0;

    /**
     * Clears of the shepherd boy game (FrameTable) without '*' or '#' since the game started; the
     * fifth sets achievement bit 9 of flag group 13.
     */
    public static int sheepCleanClears = 0;

    public static int hintIndex = 0;
    public static int hintIndexB = 0;

    /**
     * Sixteen entries. The song menu reads indices 6..14, one per song index 0..8.
     */
    public static int[] options = new int[16];

    public static int[] delayTable = { 130, 110, 90, 70, 50 };
    /**
     * prices[0] is the unlock cost taken from GameUtil.flags[0].
     */
    public static int[] prices = { 500, 400 };
    public static int[] smileFunPoints = { 1, 3, 10 };
    public static PlayerState playerState = new PlayerState();
    public static TimerState timerState = new TimerState();
    public static TimerState timerB = new TimerState();
    public static SpriteState spriteState = new SpriteState();

    public static SpriteState[] sprites = new SpriteState[10];
    public static PathState[] paths = new PathState[7];
    public static FieldState fieldState = new FieldState();
    public static RankState rankState = new RankState();
    public static ColorState colorState = new ColorState();
    public static BoardState boardState = new BoardState();
    public static ItemState itemState = new ItemState();

    public static ItemState[] items = new ItemState[3];
    public static ViewState viewState = new ViewState();
    public static SlotState[] slots = new SlotState[5];
    public static int bonusSlot = 0;
    public static int cheatCode = 0;
    public static int bonusSlotB = 0;
    /**
     * MainMenu2 sets this to 1 on every confirm key.
     */
    public static int keyHeld = 0;
    public static CellState[] cells = new CellState[20];
    public static WaveState[] waves = new WaveState[3];
    public static MenuState menuState = new MenuState();
    public static LayerState[] layers = new LayerState[10];
    public static TileState[] tiles = new TileState[16];
    public static BallState[] balls = new BallState[3];
    public static LevelState levelState = new LevelState();
    public static ScoreBoard scoreBoard = new ScoreBoard();
    public static EffectState[] effects = new EffectState[5];
    public static ProgressState[] progressBars = new ProgressState[10];
    public static PointState[] pointsA = new PointState[9];
    public static PointState[] pointsB = new PointState[9];
    public static PointState[] pointsC = new PointState[9];
    public static PointState[] pointsD = new PointState[9];
    public static RoundState round = new RoundState();
    public static StageState[] stages = new StageState[10];
    public static HudState[] huds = new HudState[10];
    public static ScreenState screenState = new ScreenState();
    public static TextScreen[] textScreens = new TextScreen[4];
    public static FrameState[] frames = new FrameState[4];
    public static CounterState[] counters = new CounterState[3];
    public static TrackState[] tracks = new TrackState[3];
    /**
     * The back key opens the exit screen only while this is 0.
     */
    public static int inputMode = 0;
    public static int mode = 0;
    /**
     * While this is 1, the song menu runs its outgoing transition every frame.
     */
    public static int pageTurnActive = 0;
    public static int laneIndex=0;
    public static int quitFlag = 0;
    public static int pauseFlag = 0;
    public static int retryCount = 0;
    public static int quitCount = 0;

    public static int[] cursorFrameSeq;
    public static int[] cursorMirrorSeq;
    public static int[] cursorRotSeq;
    public static int[] noseBaseX;
    public static int[] heights;
    static{
        // Each loop bound must equal its array's length. A smaller bound leaves trailing elements
        // null, and a larger one throws at class load.
        for (int i = 0; i < 10; i++) {sprites[i] = new SpriteState(); }
        for (int i = 0; i < 7; i++) {paths[i] = new PathState(); }
        for (int i = 0; i < 3; i++) {items[i] = new ItemState(); }
        for (int i = 0; i < 5; i++) {slots[i] = new SlotState(); }
        for (int i = 0; i < 20; i++) {cells[i] = new CellState(); }
        for (int i = 0; i < 3; i++) {waves[i] = new WaveState(); }
        for (int i = 0; i < 16; i++) {tiles[i] = new TileState(); }
        for (int i = 0; i < 3; i++) {balls[i] = new BallState(); }
        for (int i = 0; i < 5; i++) {effects[i] = new EffectState(); }
        for (int i = 0; i < 9; i++) {pointsA[i] = new PointState(); }
        for (int i = 0; i < 9; i++) {pointsB[i] = new PointState(); }
        for (int i = 0; i < 9; i++) {pointsC[i] = new PointState(); }
        for (int i = 0; i < 9; i++) {pointsD[i] = new PointState(); }
        for (int i = 0; i < 10; i++) {stages[i] = new StageState(); }
        for (int i = 0; i < 10; i++) {huds[i] = new HudState(); }
        for (int i = 0; i < 4; i++) {textScreens[i] = new TextScreen(); }
        for (int i = 0; i < 4; i++) {frames[i] = new FrameState(); }
        for (int i = 0; i < 3; i++) {counters[i] = new CounterState(); }
        for (int i = 0; i < 3; i++) {tracks[i] = new TrackState(); }
        for (int i = 0; i < 10; i++) {layers[i] = new LayerState(); }
        for (int i = 0; i < 10; i++) {progressBars[i] = new ProgressState(); }

        critters = new CritterState[5];
        for (int i = 0; i < 5; i++) {critters[i] = new CritterState(); }
        alibabaClouds = new AlibabaCloudState[10];
        for (int i = 0; i < 10; i++) {alibabaClouds[i] = new AlibabaCloudState(); }

        for (int i = 0; i < 7; i++) {matchBuyers[i] = new CustomerState(); }
        for (int i = 0; i < 7; i++) {markers[i] = new LaneMarkState(); }
        for (int i = 0; i < 4; i++) {sparks[i] = new SparkState(); }

        for (int i = 0; i < 3; i++) {jumpers[i] = new JumperState(); }

        for (int i = 0; i < 10; i++) {clouds[i] = new CloudState(); }

        for (int i = 0; i < 3; i++) {ants[i] = new AntState(); }
        for (int i = 0; i < 3; i++) {stacks[i] = new AntStackState(); }

        for (int i = 0; i < 4; i++) {animSlots[i] = new AnimSlotState(); }

        for (int i = 0; i < 17; i++) {actors[i] = new SceneActorState(); }
        for (int i = 0; i < 3; i++) {bouncers[i] = new BouncerState(); }

        level_bag = new int[3];

        // 查找表
        cursorFrameSeq = new int[] { 0, 1, 2, 1 };
        cursorMirrorSeq = new int[] { 0, 0, 0, 1 };
        cursorRotSeq = new int[] { 0, 0, 0, 2 };
        noseBaseX = new int[] { 68, 53, 40 };
        heights = new int[] { 243, 256, 260 };
    }
}
