/*
 * Runs one diving mini-game scene frame by frame: runFrame switches on GameState.phase through
 * loading steps (0), an intro (1), play (2), a win screen (3), a loss screen (4) and a help/menu
 * screen (5), and handleKey moves between them. During play the runner picks a lane in state 0,
 * and a key press starts a dive along that lane's position tables. The fall state then carries it
 * down until posY crosses slider.limitX, where tallyRoundScore grades the distance between
 * runner.posX and slider.x. The splash state 100 then either sends the runner back to the boat at
 * 168,75 for the next row or moves to the win or loss phase. Nearly all state is static and shared
 * with GameState, SceneRenderer, LevelPage and MainCanvas, so these methods pass data through
 * those fields rather than through arguments. loadImages must have filled the image fields before
 * any drawing runs; loading step 1 calls it when titleImage is null, and unloadImages clears the
 * fields when the scene is left from the menu.
 */
package app.game;

import javax.microedition.lcdui.Image;

/**
 * Static fields carry game state that runFrame, handleKey and other classes all read; instance
 * fields hold the images and the anchor tables that pair with them.
 */
public class StageCanvas {
    /**
     * Byte constants equal to the number in their names. CODE_0 and CODE_1 serve both as state and
     * direction values and as zero/one arguments to GameUtil draw calls, so changing a value would
     * alter both uses.
     */
    public static final byte CODE_0   = 0;
    public static final byte CODE_1   = 1;
    public static final byte CODE_2   = 2;
    public static final byte CODE_3   = 3;
    public static final byte CODE_4   = 4;
    public static final byte CODE_5   = 5;
    public static final byte CODE_6   = 6;
    public static final byte CODE_7   = 7;
    public static final byte CODE_8   = 8;
    public static final byte CODE_9   = 9;
    public static final byte CODE_10  = 10;
    public static final byte CODE_100 = 100;

    /**
     * Index 0 or 1 into namidaImages, flipped by drawFloor.
     */
    public static int animFrame;
    public static int offsetX;
    public static int offsetY;

    /**
     * Added to a scored row for the lane used. With base 10 this gives the 10, 11, 13 and 15
     * maxima shown in fullMarkTexts.
     */
    public static int[] laneBonus = {0, 1, 3, 5};
    /**
     * Map the current path frame to a sprite index. Each table has one entry per path position (7,
     * 10, 12 and 16, matching lane 0 to lane 3's paths), and its values must stay below the sprite
     * count: nan1Frames indexes the six nanImages1 and nan2Frames the four nanImages2. Example:
     * lane 0 at frame 4 draws nanImages1[nan1Frames[4]], which is nanImages1[2].
     */
    public static int[] nan1Frames = {0, 1, 1, 1, 2, 2, 2};
    public static int[] nan2Frames = {0, 0, 0, 0, 0, 0, 1, 1, 1, 2};
    public static int[] nan3Frames = {0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2};
    public static int[] nan4Frames = {0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2};
    /**
     * Indices into aniImages for the win pose (state 9) and the loss pose (state 10).
     */
    public static int[] winFrames = {0, 1, 2, 3};
    public static int[] loseFrames = {4, 5};
    /**
     * Approach paths: each x/y pair starts at 168,75 with one entry per frame. Their lengths of 7,
     * 10, 12 and 16 fix the end frames in updateDiver.
     */
    public static int[] lane0PathX = {168, 169, 164, 156, 147, 143, 143};
    public static int[] lane0PathY = {75, 59, 50, 43, 36, 46, 57};
    public static int[] lane1PathX = {168, 168, 164, 161, 155, 145, 136, 132, 129, 126};
    public static int[] lane1PathY = {75, 61, 51, 42, 33, 30, 32, 42, 53, 80};
    public static int[] lane2PathX = {168, 162, 158, 154, 150, 148, 147, 146, 146, 146, 146, 146};
    public static int[] lane2PathY = {75, 70, 65, 60, 55, 51, 49, 48, 53, 60, 65, 70};
    public static int[] lane3PathX = {168, 168, 168, 168, 168, 168, 168, 168, 168, 169, 164, 158, 153, 145, 138, 110};
    public static int[] lane3PathY = {75, 75, 75, 75, 75, 75, 75, 75, 75, 57, 44, 33, 20, 9, 0, -125};
    /**
     * Rows already scored in mode 0, from 0 to 5. It indexes rowScores, so tallyRoundScore writes
     * the row for the current dive and the falling state then advances it. Mode 1 never raises it,
     * so each dive there overwrites rowScores[0].
     */
    public static int rowCount;
    /**
     * Per-row points: 0 on a miss, otherwise 2, 4, 6, 8 or 10 plus laneBonus, so at most 15.
     */
    public static int[] rowScores = new int[5];
    /**
     * Sum of the five rowScores, recomputed after each tally. Five 15-point rows give 75, the
     * highest possible total.
     */
    public static int totalScore;
    /**
     * Indexed [GameState.level][lane] over 10 levels and 4 lanes; each entry is 0, 1 or 2. It
     * bounds the loops in drawTargets and handleKey and is the sum tallyRoundScore expects from
     * the jumpers' states, so a value above 2 would also need more placements in setupTargets.
     */
    public static int[][] targetCounts = {{0, 0, 1, 1}, {1, 1, 2, 2}, {2, 2, 0, 2}, {1, 2, 1, 2}, {2, 1, 2, 2},
                                {1, 1, 1, 1}, {1, 1, 2, 2}, {2, 2, 0, 2}, {2, 2, 1, 2}, {2, 2, 2, 2}};
    /**
     * Best row score reachable at each level, equal to 10 plus laneBonus of that level's maxLane.
     * Example: level 2 has maxLane 2, so 10 + 3 = 13. The splash state multiplies it by the rows
     * left to decide an early loss.
     */
    public static int[] maxRowScores = {10, 11, 13, 15, 15, 13, 15, 15, 15, 15};
    /**
     * Fall speed in pixels per frame, indexed [level % 5][lane], so levels 5 to 9 reuse rows 0 to
     * 4. Example: level 7, lane 1 reads speedTable[2][1] = 10.
     */
    public static int[][] speedTable = {{7, 9, 12, 12}, {7, 9, 9, 9}, {7, 10, 9, 9}, {7, 11, 11, 11}, {7, 12, 12, 12}};
    /**
     * Points needed to win each level; loading step 40 copies the current level's entry into
     * GameState.progressMax.
     */
    public static int[] targetScores = {30, 40, 50, 55, 60, 45, 55, 60, 65, 70};
    /**
     * Highest lane selectable at each level. The lane keys wrap between 0 and this value, so level
     * 0 keeps the runner on lane 0.
     */
    public static int[] maxLane = {0, 1, 2, 3, 3, 2, 3, 3, 3, 3};
    /**
     * Dive state entered from state 0 for each lane: lane 0 starts in 3, lane 1 in 1, lane 2 in 5
     * and lane 3 in 7. Each of these approach states hands over to the state one above it for the
     * fall.
     */
    public static int[] startState = {3, 1, 5, 7};
    /**
     * Both text arrays are indexed by lane and shown in turn above the runner in state 0, so each
     * needs four entries.
     */
    public String[] difficultyTexts = {"难度1", "难度2", "难度3", "难度4"};
    public String[] fullMarkTexts = {"满分10分", "满分11分", "满分13分", "满分15分"};
    /**
     * Position of the shore figure drawn by drawBouncingSprites. Loading step 45 sets 166,70, and
     * startY grows only while seagulPhase is 1.
     */
    public static int startX;
    public static int startY;
    /**
     * 0 while the shore figure stands, 1 while it falls, 2 once it has reached the water. Lane 3's
     * approach is what moves it from 0 to 1.
     */
    public static int seagulPhase;
    /**
     * Counts target presses during one dive, mistimed ones included. setupTargets clears it when
     * the dive starts, and handleKey stops marking once it exceeds the lane's target count.
     */
    public static int jumperHits;
    public static int[] laneX = {143, 126, 146, 110};

    /**
     * Scene images, filled by loadImages and cleared by unloadImages. titleImage doubles as the
     * loaded marker that loading step 1 checks.
     */
    Image titleImage;
    Image panelImage;   // 得分面板
    Image monImage;
    Image leftArmImage;
    Image rightArmImage;
    Image splashImage;  // 水花
    Image[] sunShineImages;
    Image[] shimaImages;
    Image[] panoramaObjects;
    Image[] aniImages;
    Image[] eyeImages;
    Image[] flashImages;
    Image[] lightImages;
    Image[] chungImages;
    Image[] yajiImages;
    Image[] namidaImages;
    Image[] shipImages;
    Image[] handImages;
    Image[] nanImages1;
    Image[] nanImages2;
    Image[] faceImages;
    Image[] gasImages;
    Image[] waterImages;
    Image[] numberImages;
    Image[] targetImages;
    /**
     * Anchor offsets, one row per sprite in the matching image array, passed as the last two
     * arguments to drawImageAnchored: five rows for the five chungImages and nine for the nine
     * aniImages. A sprite added to an array needs a row here at the same index.
     */
    int[][] chungAnchors = {{7, 39}, {7, 38}, {9, 37}, {22, 36}, {22, 37}};
    int[][] aniAnchors = {{9, 38}, {9, 38}, {9, 38}, {11, 38}, {9, 29}, {10, 36}, {0, 22}, {0, 22}, {3, 31}};
    int[][] readyAnchors = {{9, 38}, {9, 38}, {16, 38}, {14, 38}, {5, 38}, {6, 38}, {6, 38}, {7, 39}};
    int[][] nan1Anchors = {{11, 29}, {11, 21}, {15, 30}, {15, 30}, {13, 37}, {15, 41}};
    int[][] nan2Anchors = {{15, 37}, {20, 29}, {9, 40}, {9, 40}};
    int[][] nan3Anchors = {{13, 40}, {16, 34}, {14, 21}, {11, 38}, {9, 38}};
    int[][] nan4Anchors = {{10, 30}, {14, 28}, {12, 27}, {6, 46}, {8, 53}};
    /**
     * gasAnchors and seagulAnchors have three rows each, matching gasImages and the frame / 2
     * index used for the seagul images.
     */
    int[][] gasAnchors = {{12, 18}, {18, 8}, {22, 5}};
    int[][] seagulAnchors = {{5, 11}, {7, 1}, {11, 3}};

    // 加载本场景图片资源
    public void loadImages() {
        // GameState.loading stays true for the whole batch of loads below and is lowered only
        // after the last one.
        GameState.loading = true;
        titleImage = GameUtil.loadImage("img/TITLE01/title008");
        panelImage = GameUtil.loadImage("img/simcung01/sim_pannel");
        monImage = GameUtil.loadImage("img/simcung01/sim_mon");
        leftArmImage = GameUtil.loadImage("img/simcung01/yaji_l");
        rightArmImage = GameUtil.loadImage("img/simcung01/yaji_r");
        splashImage = GameUtil.loadImage("img/simcung01/pung");
        // These two sequences go into arrays owned by LevelPage rather than this class, and
        // unloadImages does not clear them.
        GameUtil.loadImageSequence(LevelPage.simNan03Imgs, 0, "img/simcung01/sim_ani_nan03", 0, 3);
        GameUtil.loadImageSequence(LevelPage.simNan04Imgs, 0, "img/simcung01/sim_ani_nan04", 0, 3);
        // Each array is sized one more than the last index of its loadImageSequence call, so
        // numberImages gets 11 entries for sim_num 0 to 10. A longer sequence needs a larger
        // array.
        sunShineImages = new Image[2];
        GameUtil.loadImageSequence(sunShineImages, 0, "img/TITLE01/sun_shine", 0, 1);
        shimaImages = new Image[3];
        GameUtil.loadImageSequence(shimaImages, 0, "img/simcung01/sim_shima", 0, 2);
        panoramaObjects = new Image[7];
        GameUtil.loadImageSequence(panoramaObjects, 0, "img/simcung01/sim_panobj", 0, 6);
        aniImages = new Image[9];
        GameUtil.loadImageSequence(aniImages, 0, "img/simcung01/sim_ani", 0, 8);
        eyeImages = new Image[2];
        GameUtil.loadImageSequence(eyeImages, 0, "img/simcung01/eyes", 0, 1);
        flashImages = new Image[2];
        GameUtil.loadImageSequence(flashImages, 0, "img/simcung01/falsh", 0, 1);
        lightImages = new Image[2];
        GameUtil.loadImageSequence(lightImages, 0, "img/simcung01/light", 0, 1);
        chungImages = new Image[5];
        GameUtil.loadImageSequence(chungImages, 0, "img/simcung01/chung", 0, 4);
        yajiImages = new Image[3];
        GameUtil.loadImageSequence(yajiImages, 0, "img/simcung01/sim_yaji", 0, 2);
        namidaImages = new Image[2];
        GameUtil.loadImageSequence(namidaImages, 0, "img/simcung01/sim_namida", 0, 1);
        shipImages = new Image[4];
        GameUtil.loadImageSequence(shipImages, 0, "img/simcung01/sim_ship", 0, 3);
        handImages = new Image[2];
        GameUtil.loadImageSequence(handImages, 0, "img/princess01/icon_hand", 0, 1);
        nanImages1 = new Image[6];
        GameUtil.loadImageSequence(nanImages1, 0, "img/simcung01/sim_ani_nan01", 0, 5);
        nanImages2 = new Image[4];
        GameUtil.loadImageSequence(nanImages2, 0, "img/simcung01/sim_ani_nan02", 0, 3);
        faceImages = new Image[3];
        GameUtil.loadImageSequence(faceImages, 0, "img/simcung01/sim_face", 0, 2);
        gasImages = new Image[3];
        GameUtil.loadImageSequence(gasImages, 0, "img/simcung01/sim_gas", 0, 2);
        waterImages = new Image[3];
        GameUtil.loadImageSequence(waterImages, 0, "img/simcung01/watereff", 0, 2);
        numberImages = new Image[11];
        GameUtil.loadImageSequence(numberImages, 0, "img/simcung01/sim_num", 0, 10);
        targetImages = new Image[4];
        GameUtil.loadImageSequence(targetImages, 0, "img/simcung01/target2", 0, 3);
        GameState.loading = false;
    }

    // 卸载本场景图片资源
    public void unloadImages() {
        // Called when the scene is left from the menu. It only drops references; the next load
        // finds titleImage null and calls loadImages again. GameUtil.runGc runs after every field
        // is cleared.
        titleImage = null;
        panelImage = null;
        monImage = null;
        leftArmImage = null;
        rightArmImage = null;
        splashImage = null;
        sunShineImages = null;
        shimaImages = null;
        panoramaObjects = null;
        aniImages = null;
        eyeImages = null;
        flashImages = null;
        lightImages = null;
        chungImages = null;
        yajiImages = null;
        namidaImages = null;
        shipImages = null;
        handImages = null;
        nanImages1 = null;
        nanImages2 = null;
        faceImages = null;
        gasImages = null;
        waterImages = null;
        numberImages = null;
        targetImages = null;
        GameUtil.runGc();
    }

    // 在画面底部平铺绘制 sim_namida 动画
    void drawFloor() {
        if (GameState.frame == 0) {
            // The XOR switches between the two namida frames each time GameState.frame is 0.
            animFrame ^= 1;
        }
        // Tiles a 7 by 6 grid: columns 37 px apart from x 0 to 222, and rows 5 px apart from y 298
        // to 323. The anchor y of height - 1 puts each tile's bottom row on that y.
        for (int j = 0; j < 6; j++) {
            GameUtil.drawImageAnchored(0, 298 + 5 * j, namidaImages[animFrame], CODE_0, CODE_0, CODE_0, CODE_0, 0, namidaImages[animFrame].getHeight() - 1);
            GameUtil.drawImageAnchored(37, 298 + 5 * j, namidaImages[animFrame], CODE_0, CODE_0, CODE_0, CODE_0, 0, namidaImages[animFrame].getHeight() - 1);
            GameUtil.drawImageAnchored(74, 298 + 5 * j, namidaImages[animFrame], CODE_0, CODE_0, CODE_0, CODE_0, 0, namidaImages[animFrame].getHeight() - 1);
            GameUtil.drawImageAnchored(111, 298 + 5 * j, namidaImages[animFrame], CODE_0, CODE_0, CODE_0, CODE_0, 0, namidaImages[animFrame].getHeight() - 1);
            GameUtil.drawImageAnchored(148, 298 + 5 * j, namidaImages[animFrame], CODE_0, CODE_0, CODE_0, CODE_0, 0, namidaImages[animFrame].getHeight() - 1);
            GameUtil.drawImageAnchored(185, 298 + 5 * j, namidaImages[animFrame], CODE_0, CODE_0, CODE_0, CODE_0, 0, namidaImages[animFrame].getHeight() - 1);
            GameUtil.drawImageAnchored(222, 298 + 5 * j, namidaImages[animFrame], CODE_0, CODE_0, CODE_0, CODE_0, 0, namidaImages[animFrame].getHeight() - 1);
        }
    }

    // 绘制随机晃动的船只
    void drawShip() {
        // New jitter is picked only when GameState.frame is 0. The runner, the mon image and
        // the chung frames add the same offsets, so they move with the boat.
        if (GameState.frame == 0) {
            offsetX = GameUtil.randomInt(3);
            offsetY = GameUtil.randomSign(2);
        }
        // The boat is stacked from the bottom up. shipImages[3] sits at y 206, shipImages[2]
        // repeats every 22 px from 184 up to 96, and shipImages[1] is on top at 167,70, all
        // shifted by the same jitter.
        GameUtil.drawImageTransformed(204 + offsetX, 206 + offsetY, shipImages[3], CODE_0, CODE_0, CODE_0, CODE_0, 0);
        GameUtil.drawImageTransformed(198 + offsetX, 184 + offsetY, shipImages[2], CODE_0, CODE_0, CODE_0, CODE_0, 0);
        GameUtil.drawImageTransformed(198 + offsetX, 162 + offsetY, shipImages[2], CODE_0, CODE_0, CODE_0, CODE_0, 0);
        GameUtil.drawImageTransformed(198 + offsetX, 140 + offsetY, shipImages[2], CODE_0, CODE_0, CODE_0, CODE_0, 0);
        GameUtil.drawImageTransformed(198 + offsetX, 118 + offsetY, shipImages[2], CODE_0, CODE_0, CODE_0, CODE_0, 0);
        GameUtil.drawImageTransformed(198 + offsetX, 96 + offsetY, shipImages[2], CODE_0, CODE_0, CODE_0, CODE_0, 0);
        GameUtil.drawImageTransformed(167 + offsetX, 70 + offsetY, shipImages[1], CODE_0, CODE_0, CODE_0, CODE_0, 0);
    }

    // 统计本轮分数
    void tallyRoundScore() {
        // targetCounts gives how many targets this lane has at this level, and each marked target's
        // state is 1. A row scores only when the three states add up to exactly that count. A lane
        // with 0 targets passes as long as nothing was marked.
        if (targetCounts[GameState.level][GameState.runner.lane] == GameState.jumpers[0].state + GameState.jumpers[1].state + GameState.jumpers[2].state) {
            // Bands are tested from narrowest to widest, so the first isNear that passes sets the
            // grade: 4 gives 10, 11 gives 8, 19 gives 6, 28 gives 4 and 39 gives 2. The score adds
            // ten times the row, plus 30 per combo held before this row, while the 500-per-combo
            // bonus uses the value after it grows. Example: lane 3, combo 2, inside 4 px: the row
            // is 15, the score gains 150 + 60, the combo becomes 3, and the score then gains 1500.
            if (SceneRenderer.isNear(GameState.runner.posX, GameState.slider.x, 4) != 0) {
                rowScores[rowCount] = 10;
                rowScores[rowCount] += laneBonus[GameState.runner.lane];
                GameState.score += rowScores[rowCount] * 10;
                GameState.score += GameState.comboCounter.value * 30;
                GameState.comboCounter.value++;
                GameState.comboCounter.step = CODE_0;
                if (GameState.comboCounter.value > 2) {
                    GameState.score += GameState.comboCounter.value * 500;
                }
            } else if (SceneRenderer.isNear(GameState.runner.posX, GameState.slider.x, 11) != 0) {
                rowScores[rowCount] = 8;
                rowScores[rowCount] += laneBonus[GameState.runner.lane];
                GameState.score += rowScores[rowCount] * 10;
                GameState.score += GameState.comboCounter.value * 30;
                GameState.comboCounter.value++;
                GameState.comboCounter.step = CODE_0;
                if (GameState.comboCounter.value > 2) {
                    GameState.score += GameState.comboCounter.value * 500;
                }
            } else if (SceneRenderer.isNear(GameState.runner.posX, GameState.slider.x, 19) != 0) {
                // Only the two closest bands clear comboCounter.step, but this band and the next
                // still extend the combo.
                rowScores[rowCount] = 6;
                rowScores[rowCount] += laneBonus[GameState.runner.lane];
                GameState.score += rowScores[rowCount] * 10;
                GameState.score += GameState.comboCounter.value * 30;
                GameState.comboCounter.value++;
            } else if (SceneRenderer.isNear(GameState.runner.posX, GameState.slider.x, 28) != 0) {
                rowScores[rowCount] = 4;
                rowScores[rowCount] += laneBonus[GameState.runner.lane];
                GameState.score += rowScores[rowCount] * 10;
                GameState.score += GameState.comboCounter.value * 30;
                GameState.comboCounter.value++;
            } else if (SceneRenderer.isNear(GameState.runner.posX, GameState.slider.x, 39) != 0) {
                // Widest band: the row still earns its points, but the combo drops to 0 and no
                // per-combo amount is added.
                rowScores[rowCount] = 2;
                rowScores[rowCount] += laneBonus[GameState.runner.lane];
                GameState.score += rowScores[rowCount] * 10;
                GameState.comboCounter.value = 0;
            } else {
                // Outside every band. In mode 1 this counts toward the three misses that end the
                // game in the splash state.
                rowScores[rowCount] = 0;
                GameState.score += rowScores[rowCount] * 10;
                GameState.comboCounter.value = 0;
                if (GameState.mode == 1) {
                    GameState.missedCount++;
                }
            }
        } else {
            // Wrong number of marked targets: the row scores 0 whatever the slider distance, and
            // the combo is left as it is.
            rowScores[rowCount] = 0;
            if (GameState.mode == 1) {
                GameState.missedCount++;
            }
        }
        // In mode 1 only rowScores[0] is written and resetRound zeroed the rest, so there
        // totalScore equals the last dive's row.
        totalScore = rowScores[0] + rowScores[1] + rowScores[2] + rowScores[3] + rowScores[4];
    }

    // 绘制 chung 动画，落水后显示本轮得分
    void drawResultPanel() {
        String text = null;
        // State 8 is lane 3's fall, which shows chungImages[2] for its whole length.
        if (GameState.runner.state == 8) {
            GameUtil.drawImageAnchored(220 + offsetX, 76 + offsetY, chungImages[2], CODE_0, CODE_0, CODE_0, CODE_0, chungAnchors[2][0], chungAnchors[2][1]);
        } else {
            // GameState.tick % 10 / 5 alternates between 0 and 1 every five frames.
            GameUtil.drawImageAnchored(220 + offsetX, 76 + offsetY, chungImages[GameState.tick % 10 / 5], CODE_0, CODE_0, CODE_0, CODE_0, chungAnchors[GameState.tick % 10 / 5][0], chungAnchors[GameState.tick % 10 / 5][1]);
        }
        // The score bubble appears only in splash state 100. Mode 0 reads rowCount - 1 because the
        // falling state has already advanced rowCount. It is at least 1 here, since every fall
        // passes slider.limitX (292 from loading) before posY exceeds 300, and the tally runs
        // first within the same frame. Mode 1 shows the row times ten, the part of the score added
        // before combo bonuses.
        if (GameState.runner.state == 100) {
            GameUtil.drawImageAnchored(213 + offsetX - 55, 31 + offsetY, monImage, CODE_0, CODE_0, CODE_1, CODE_0, 7, 22);
            GameUtil.setColor(0);
            if (GameState.mode == 0) {
                text = new StringBuffer().append("").append(rowScores[rowCount - 1]).append("\u5206").toString();
            }
            if (GameState.mode == 1) {
                text = new StringBuffer().append("").append(rowScores[0] * 10).append("\u5206").toString();
            }
            GameUtil.drawText(188 + offsetX, 13 + offsetY - 2, text, 1);
        }
    }

    // 更新并绘制横向飞过的奖励目标
    void updateBonusTarget() {
        // Target states: 0 sets up, 1 waits timer frames, and 2 flies right 2 px per frame until
        // past 230, then left until below -10, where respawnBonusTarget returns it to state 1.
        switch (GameState.target.state) {
            // Setup runs when target.state has been reset to 0 (loading step 35 and resetRound).
            // Later flights go back through restartBonusTarget or respawnBonusTarget straight to
            // state 1, so within this class rankLevel is cleared to 0 only here.
            case CODE_0:
                GameState.target.x = 10;
                GameState.target.y = GameUtil.randomInt(110) + 90;
                GameState.target.dir = CODE_1;
                GameState.target.timer = GameUtil.randomInt(5) + 10;
                GameState.target.state = CODE_1;
                GameState.rankInfo.rankLevel = CODE_0;
                break;
            // The timer counts down once per frame, and the target is not drawn while it waits.
            case CODE_1:
                GameState.target.timer--;
                if (GameState.target.timer == 0) {
                    GameState.target.state = CODE_2;
                    GameState.target.timer = CODE_0;
                }
                break;
            case CODE_2:
                // The two direction checks are separate ifs, so on the frame x first passes 230
                // the target moves +2 and then -2 in the same call. Example: x 230 becomes 232,
                // dir becomes 0, and x returns to 230.
                if (GameState.target.dir == CODE_1) {
                    GameState.target.x += 2;
                    if (GameState.target.x > 230) {
                        GameState.target.dir = 0;
                    }
                }
                if (GameState.target.dir == CODE_0) {
                    GameState.target.x -= 2;
                    if (GameState.target.x < -10) {
                        // Leaving the screen clears hitCount, so the growing catch bonus in
                        // runFrame starts over. respawnBonusTarget keeps x, so the next flight
                        // starts from just left of -10 rather than from 10.
                        GameState.target.hitCount = 0;
                        GameState.target.dir = 0;
                        respawnBonusTarget();
                    }
                }
                // The sprite index is rankLevel * 8 + GameState.frame / 2, so each rank level owns
                // a block of eight funImages. funOffsets is indexed modulo 8, so all rank levels
                // share the same eight offsets.
                GameUtil.drawImageAnchored(GameState.target.x, GameState.target.y, SceneRenderer.funImages[GameState.rankInfo.rankLevel * 8 + GameState.frame / 2], CODE_0, CODE_0, CODE_0, CODE_0, SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.frame / 2) % 8][0], SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.frame / 2) % 8][1]);
                break;
        }
    }

    // 目标被击中后重新开始计时
    void restartBonusTarget() {
        // Called after a catch: the target keeps its y and restarts from x 10 after a wait of
        // randomInt(20) + 50 frames.
        SceneRenderer.chooseRankLevel();
        GameState.target.x = 10;
        GameState.target.dir = CODE_1;
        GameState.target.timer = GameUtil.randomInt(20) + 50;
        GameState.target.state = CODE_1;
    }

    // 目标飞出画面后重新生成
    void respawnBonusTarget() {
        // Called when the target leaves on the left: it gets a new y and a longer wait of
        // randomInt(50) + 100 frames.
        SceneRenderer.chooseRankLevel();
        GameState.target.dir = CODE_1;
        GameState.target.y = GameUtil.randomInt(110) + 90;
        GameState.target.timer = GameUtil.randomInt(50) + 100;
        GameState.target.state = CODE_1;
    }

    // 更新并绘制跳水者的各个状态
    void updateDiver() {
        // speedY is applied before any state logic; state 0 and the end of the splash set it to 0.
        GameState.runner.posY += GameState.runner.speedY;
        switch (GameState.runner.state) {
            case 0:
                GameState.runner.tick++;
                GameState.runner.speedY = CODE_0;
                // Each lane owns two ready frames, lane * 2 + GameState.frame / 3. readyAnchors
                // has 8 rows for 4 lanes, so frame / 3 must stay 0 or 1.
                GameUtil.drawImageAnchored(GameState.runner.posX + offsetX, GameState.runner.posY + offsetY, LevelPage.simReadyImgs[GameState.runner.lane * 2 + GameState.frame / 3], CODE_0, CODE_0, CODE_0, CODE_0,
                        readyAnchors[GameState.runner.lane * 2 + GameState.frame / 3][0], readyAnchors[GameState.runner.lane * 2 + GameState.frame / 3][1]);
                // The prompt, arm images and row marker are drawn only in phase 2, although phases
                // 3 and 4 also call this method.
                if (GameState.phase == 2) {
                    GameUtil.drawImageAnchored(GameState.runner.posX + offsetX, GameState.runner.posY - 43 + offsetY, monImage, CODE_0, CODE_0, CODE_0, CODE_0, 7, 22);
                    GameUtil.setColor(0);
                    // The prompt alternates every 15 ticks: ticks 0-14 of each 30 show difficultyTexts
                    // and ticks 15-29 show fullMarkTexts. Changing lane resets tick, so the
                    // difficulty text shows first.
                    if (GameState.runner.tick % 30 / 15 != 0) {
                        GameUtil.drawText(GameState.runner.posX + 29 + offsetX, GameState.runner.posY - 61 + offsetY - 4, fullMarkTexts[GameState.runner.lane], 1);
                    } else {
                        GameUtil.drawText(GameState.runner.posX + 29 + offsetX, GameState.runner.posY - 61 + offsetY - 4, difficultyTexts[GameState.runner.lane], 1);
                    }
                    // The hand points at the current panel row. Panel rows are 26 px apart, so y =
                    // 38 + rowCount * 26, for example 90 for the third row (rowCount 2).
                    if (GameState.mode == 0) {
                        GameUtil.drawImageAnchored(12 - handImages[1].getWidth(), 38 + rowCount * 26, handImages[1], CODE_0, CODE_0, CODE_1, CODE_0, 3, 10);
                    }
                    // Shown from level 1 up, where maxLane is above 0; level 0 has only lane 0.
                    // GameState.tick % 12 / 6 blinks them, six ticks on and six off.
                    if (GameState.level > 0 && GameState.tick % 12 / 6 != 0) {
                        GameUtil.drawImageAnchored(GameState.runner.posX + 6 - 15 + offsetX, GameState.runner.posY - 56 + offsetY, leftArmImage, CODE_0, CODE_0, CODE_0, CODE_0, 4, 3);
                        GameUtil.drawImageAnchored(GameState.runner.posX + 56 + 10 + offsetX, GameState.runner.posY - 56 + offsetY, rightArmImage, CODE_0, CODE_0, CODE_0, CODE_0, 0, 3);
                    }
                }
                break;
            // Approach states 1, 3, 5 and 7 advance one frame every second tick and stop on the
            // last index of their position tables. Frame 9 is lane1PathX's last entry, reached at tick
            // 18. An end frame past the table length would throw.
            case 1:
                GameState.runner.tick++;
                // The dive sound plays once, on the first tick, and only when options[0] is 1.
                if (GameState.runner.tick == 1 && GameState.options[0] == 1) {
                    MainCanvas.midiPlayer.play(10);
                }
                // The frame steps on even ticks, so tick 1 still draws index 0, the boat at
                // 168,75, and frame n is reached at tick 2n.
                if (GameState.runner.tick % 2 == 0) {
                    GameState.runner.frame++;
                }
                GameState.runner.posX = lane1PathX[GameState.runner.frame];
                GameState.runner.posY = lane1PathY[GameState.runner.frame];
                GameUtil.drawImageAnchored(GameState.runner.posX, GameState.runner.posY, nanImages2[nan2Frames[GameState.runner.frame]], CODE_0, CODE_0, CODE_0, CODE_0, nan2Anchors[nan2Frames[GameState.runner.frame]][0],
                        nan2Anchors[nan2Frames[GameState.runner.frame]][1]);
                if (GameState.runner.frame == 9) {
                    // Frame and tick are zeroed for the fall, and posX stays at 126, the last
                    // lane1PathX entry, so the fall keeps that column.
                    GameState.runner.frame = 0;
                    GameState.runner.tick = 0;
                    GameState.runner.state = 2;
                }
                break;
            case 2:
                GameState.runner.posY += speedTable[GameState.level % 5][GameState.runner.lane];
                // nanImages2 has four frames, so 2 + GameState.frameToggle must stay 2 or 3.
                GameUtil.drawImageAnchored(GameState.runner.posX, GameState.runner.posY, nanImages2[2 + GameState.frameToggle], CODE_0, CODE_0, CODE_0, CODE_0, nan2Anchors[2 + GameState.frameToggle][0],
                        nan2Anchors[2 + GameState.frameToggle][1]);
                // slider.limitX is used as a y value here (292 from loading), and slider.moved
                // latches the tally so it runs once per dive; the key that starts a dive sets
                // moved back to 0. This check comes before the posY > 300 test, so the row is
                // scored before the splash begins.
                if (GameState.runner.posY >= GameState.slider.limitX && GameState.slider.moved == 0) {
                    GameState.slider.moved = 1;
                    tallyRoundScore();
                    if (GameState.mode == 0) {
                        rowCount++;
                    }
                }
                // Past 300 the runner is in the water: splash state 100 takes over, and sound 9
                // plays when options[0] is 1.
                if (GameState.runner.posY > 300) {
                    if (GameState.options[0] == 1) {
                        MainCanvas.midiPlayer.play(9);
                    }
                    GameState.runner.state = 100;
                }
                break;
            case 3:
                GameState.runner.tick++;
                if (GameState.runner.tick == 1 && GameState.options[0] == 1) {
                    MainCanvas.midiPlayer.play(10);
                }
                if (GameState.runner.tick % 2 == 0) {
                    GameState.runner.frame++;
                }
                GameState.runner.posX = lane0PathX[GameState.runner.frame];
                GameState.runner.posY = lane0PathY[GameState.runner.frame];
                GameUtil.drawImageAnchored(GameState.runner.posX, GameState.runner.posY, nanImages1[nan1Frames[GameState.runner.frame]], CODE_0, CODE_0, CODE_0, CODE_0, nan1Anchors[nan1Frames[GameState.runner.frame]][0],
                        nan1Anchors[nan1Frames[GameState.runner.frame]][1]);
                // Frame 6 is the last index of lane0PathX and lane0PathY and is reached at tick
                // 12.
                if (GameState.runner.frame == 6) {
                    GameState.runner.frame = 0;
                    GameState.runner.tick = 0;
                    GameState.runner.state = 4;
                }
                break;
            case 4:
                // Lane 0's fall speeds up near the bottom: from 220 it adds 3 more per frame, and
                // from 240 it adds 5 more. Example: level 0, lane 0 reads speedTable[0][0] = 7, so
                // once posY reaches 240 it moves 12 per frame.
                GameState.runner.posY += speedTable[GameState.level % 5][GameState.runner.lane];
                if (GameState.runner.posY < 220) {
                    // With GameState.frame from 0 to 5, 2 + frame / 3 alternates between 2 and 3,
                    // leaving sprites 4 and 5 for the lower bands.
                    GameUtil.drawImageAnchored(GameState.runner.posX, GameState.runner.posY, nanImages1[2 + GameState.frame / 3], CODE_0, CODE_0, CODE_0, CODE_0, nan1Anchors[2 + GameState.frame / 3][0],
                            nan1Anchors[2 + GameState.frame / 3][1]);
                } else if (GameState.runner.posY >= 220 && GameState.runner.posY < 240) {
                    GameState.runner.posY += 3;
                    GameUtil.drawImageAnchored(GameState.runner.posX, GameState.runner.posY, nanImages1[4], CODE_0, CODE_0, CODE_0, CODE_0, nan1Anchors[4][0], nan1Anchors[4][1]);
                } else if (GameState.runner.posY >= 240) {
                    GameState.runner.posY += 5;
                    GameUtil.drawImageAnchored(GameState.runner.posX, GameState.runner.posY, nanImages1[5], CODE_0, CODE_0, CODE_0, CODE_0, nan1Anchors[5][0], nan1Anchors[5][1]);
                }
                if (GameState.runner.posY >= GameState.slider.limitX && GameState.slider.moved == 0) {
                    GameState.slider.moved = 1;
                    tallyRoundScore();
                    if (GameState.mode == 0) {
                        rowCount++;
                    }
                }
                if (GameState.runner.posY > 300) {
                    if (GameState.options[0] == 1) {
                        MainCanvas.midiPlayer.play(9);
                    }
                    GameState.runner.state = 100;
                }
                break;
            case 5:
                GameState.runner.tick++;
                if (GameState.runner.tick == 1 && GameState.options[0] == 1) {
                    MainCanvas.midiPlayer.play(10);
                }
                if (GameState.runner.tick % 2 == 0) {
                    GameState.runner.frame++;
                }
                GameState.runner.posX = lane2PathX[GameState.runner.frame];
                GameState.runner.posY = lane2PathY[GameState.runner.frame];
                GameUtil.drawImageAnchored(GameState.runner.posX, GameState.runner.posY, LevelPage.simNan03Imgs[nan3Frames[GameState.runner.frame]], CODE_0, CODE_0, CODE_0, CODE_0, nan3Anchors[nan3Frames[GameState.runner.frame]][0],
                        nan3Anchors[nan3Frames[GameState.runner.frame]][1]);
                // Frame 11 is the last index of lane2PathX. The extra 5 on posY is applied once, as
                // the runner switches to falling.
                if (GameState.runner.frame == 11) {
                    GameState.runner.posY += 5;
                    GameState.runner.frame = 0;
                    GameState.runner.tick = 0;
                    GameState.runner.state = 6;
                }
                break;
            case 6:
                GameState.runner.posY += speedTable[GameState.level % 5][GameState.runner.lane];
                // simNan03Imgs is indexed 3 + GameState.frame / 3, which gives 3 or 4 for frame 0
                // to 5.
                GameUtil.drawImageAnchored(GameState.runner.posX, GameState.runner.posY, LevelPage.simNan03Imgs[3 + GameState.frame / 3], CODE_0, CODE_0, CODE_0, CODE_0, nan3Anchors[3 + GameState.frame / 3][0],
                        nan3Anchors[3 + GameState.frame / 3][1]);
                if (GameState.runner.posY >= GameState.slider.limitX && GameState.slider.moved == 0) {
                    GameState.slider.moved = 1;
                    tallyRoundScore();
                    if (GameState.mode == 0) {
                        rowCount++;
                    }
                }
                if (GameState.runner.posY > 300) {
                    if (GameState.options[0] == 1) {
                        MainCanvas.midiPlayer.play(9);
                    }
                    GameState.runner.state = 100;
                }
                break;
            case 7:
                GameState.runner.tick++;
                // Lane 3's table holds 168,75 for its first nine entries, so the runner stands on
                // the boat through frame 8 (tick 17). Tick 19 cues sound 14 while frame 9 starts
                // the leap.
                if (GameState.runner.tick == 19 && GameState.options[0] == 1) {
                    MainCanvas.midiPlayer.onCue(14);
                }
                if (GameState.runner.tick % 2 == 0) {
                    GameState.runner.frame++;
                }
                GameState.runner.posX = lane3PathX[GameState.runner.frame];
                GameState.runner.posY = lane3PathY[GameState.runner.frame];
                GameUtil.drawImageAnchored(GameState.runner.posX, GameState.runner.posY, LevelPage.simNan04Imgs[nan4Frames[GameState.runner.frame]], CODE_0, CODE_0, CODE_0, CODE_0, nan4Anchors[nan4Frames[GameState.runner.frame]][0],
                        nan4Anchors[nan4Frames[GameState.runner.frame]][1]);
                // The face overlay follows the frame in pairs: faceImages[0] for frames 4-5, [1]
                // for 6-7 and [2] for 8-9, drawn 15 px left of and 29 px above the runner.
                if (GameState.runner.frame == 4 || GameState.runner.frame == 5) {
                    GameUtil.drawImageTransformed(GameState.runner.posX - 15, GameState.runner.posY - 29, faceImages[0], CODE_0, CODE_0, CODE_0, CODE_0, 0);
                }
                if (GameState.runner.frame == 6 || GameState.runner.frame == 7) {
                    GameUtil.drawImageTransformed(GameState.runner.posX - 15, GameState.runner.posY - 29, faceImages[1], CODE_0, CODE_0, CODE_0, CODE_0, 0);
                }
                if (GameState.runner.frame == 8 || GameState.runner.frame == 9) {
                    GameUtil.drawImageTransformed(GameState.runner.posX - 15, GameState.runner.posY - 29, faceImages[2], CODE_0, CODE_0, CODE_0, CODE_0, 0);
                }
                // Gas is drawn at a fixed 170,65 near the boat and indexed (frame - 12) / 2, so
                // frame 14 shows gasImages[1].
                if (GameState.runner.frame >= 12 && GameState.runner.frame < 18) {
                    GameUtil.drawImageAnchored(170, 65, gasImages[(GameState.runner.frame - 12) / 2], CODE_0, CODE_0, CODE_0, CODE_0, gasAnchors[(GameState.runner.frame - 12) / 2][0],
                            gasAnchors[(GameState.runner.frame - 12) / 2][1]);
                }
                // Frame 15, the last of lane3PathX, ends at 110,-125, so state 8 starts above the
                // screen. Reaching it also sets the shore figure falling; seagulPhase goes back to 0
                // only at loading step 45.
                if (GameState.runner.frame == 15) {
                    if (seagulPhase == 0) {
                        seagulPhase = 1;
                    }
                    GameState.runner.frame = 0;
                    GameState.runner.tick = 0;
                    GameState.runner.state = 8;
                }
                break;
            case 8:
                // From -125, level 0 lane 3 (speedTable[0][3] = 12) first reaches 50 or more, at
                // 55, on the fifteenth frame. From then on the second sprite is drawn and 5 more
                // are added each frame.
                GameState.runner.posY += speedTable[GameState.level % 5][GameState.runner.lane];
                if (GameState.runner.posY < 50) {
                    GameUtil.drawImageAnchored(GameState.runner.posX, GameState.runner.posY, LevelPage.simNan04Imgs[3], CODE_0, CODE_0, CODE_0, CODE_0, 6, 46);
                } else {
                    GameState.runner.posY += 5;
                    GameUtil.drawImageAnchored(GameState.runner.posX, GameState.runner.posY, LevelPage.simNan04Imgs[4], CODE_0, CODE_0, CODE_0, CODE_0, 8, 53);
                }
                if (GameState.runner.posY >= GameState.slider.limitX && GameState.slider.moved == 0) {
                    GameState.slider.moved = 1;
                    tallyRoundScore();
                    if (GameState.mode == 0) {
                        rowCount++;
                    }
                }
                if (GameState.runner.posY > 300) {
                    if (GameState.options[0] == 1) {
                        MainCanvas.midiPlayer.play(9);
                    }
                    GameState.runner.state = 100;
                }
                break;
            case 9:
                // States 9 and 10 are the win and loss poses at the slider's x: the runner rises 3
                // per frame to 282, then animates every 4 ticks. State 9 plays frames 0 and 1 once
                // and then loops 2 and 3. State 10 holds frame 1 of loseFrames.
                GameState.runner.posY -= 3;
                if (GameState.runner.posY <= 282) {
                    GameState.runner.posY = 282;
                }
                if (GameState.runner.posY > 282) {
                    GameUtil.drawImageAnchored(GameState.slider.x, GameState.runner.posY, aniImages[0], CODE_0, CODE_0, CODE_0, CODE_0, aniAnchors[0][0], aniAnchors[0][1]);
                    break;
                }
                // Tick and frame advance only once the runner rests at 282, because the rising
                // branch breaks out first. The frame is 0 on entry: the approach states zero it
                // before their fall, and nothing in the fall or splash changes it.
                GameState.runner.tick++;
                if (GameState.runner.tick % 4 == 0) {
                    GameState.runner.frame++;
                }
                if (GameState.runner.frame > 3) {
                    GameState.runner.frame = 2;
                }
                GameUtil.drawImageAnchored(GameState.slider.x, GameState.runner.posY, aniImages[winFrames[GameState.runner.frame]], CODE_0, CODE_0, CODE_0, CODE_0, aniAnchors[winFrames[GameState.runner.frame]][0], aniAnchors[winFrames[GameState.runner.frame]][1]);
                break;
            case 10:
                GameState.runner.posY -= 3;
                if (GameState.runner.posY <= 282) {
                    GameState.runner.posY = 282;
                }
                if (GameState.runner.posY > 282) {
                    GameUtil.drawImageAnchored(GameState.slider.x, GameState.runner.posY, aniImages[4], CODE_0, CODE_0, CODE_0, CODE_0, aniAnchors[4][0], aniAnchors[4][1]);
                    break;
                }
                GameState.runner.tick++;
                if (GameState.runner.tick % 4 == 0) {
                    GameState.runner.frame++;
                }
                // Clamping at 1 holds loseFrames[1], which is aniImages[5], for as long as the
                // phase lasts.
                if (GameState.runner.frame > 1) {
                    GameState.runner.frame = 1;
                }
                GameUtil.drawImageAnchored(GameState.slider.x, GameState.runner.posY, aniImages[loseFrames[GameState.runner.frame]], CODE_0, CODE_0, CODE_0, CODE_0, aniAnchors[loseFrames[GameState.runner.frame]][0], aniAnchors[loseFrames[GameState.runner.frame]][1]);
                break;
            case 100:
                // The water ring is drawn at y 292 every frame. The splash sprite steps through
                // five poses, three ticks each, rising from y 260 to 250, and is no longer drawn
                // from tick 15.
                GameState.runner.tick++;
                GameUtil.drawImageAnchored(GameState.runner.posX, 292, waterImages[GameState.frame / 2], CODE_0, CODE_0, CODE_0, CODE_0, waterImages[GameState.frame / 2].getWidth() / 2,
                        waterImages[GameState.frame / 2].getHeight() - 1);
                if (GameState.runner.tick < 3) {
                    GameUtil.drawImageAnchored(GameState.runner.posX, 260, splashImage, CODE_0, CODE_0, CODE_0, CODE_0, 13, 15);
                }
                if (GameState.runner.tick >= 3 && GameState.runner.tick < 6) {
                    GameUtil.drawImageAnchored(GameState.runner.posX, 255, splashImage, 1, 0, 0, 0, 13, 15);
                }
                if (GameState.runner.tick >= 6 && GameState.runner.tick < 9) {
                    GameUtil.drawImageAnchored(GameState.runner.posX, 253, splashImage, 1, 1, 0, 0, 13, 15);
                }
                if (GameState.runner.tick >= 9 && GameState.runner.tick < 12) {
                    GameUtil.drawImageAnchored(GameState.runner.posX, 251, splashImage, 2, 1, 0, 0, 13, 15);
                }
                if (GameState.runner.tick >= 12 && GameState.runner.tick < 15) {
                    GameUtil.drawImageAnchored(GameState.runner.posX, 250, splashImage, 3, 1, 0, 0, 13, 15);
                }
                // After 30 ticks of splash the round is decided. Reaching progressMax switches to
                // the win phase in both modes, before the row count is looked at.
                if (GameState.runner.tick > 30) {
                    // Tick and speedY are zeroed here, so whichever state follows (0, 9 or 10)
                    // starts its own tick count.
                    GameState.runner.tick = 0;
                    GameState.runner.speedY = 0;
                    if (totalScore >= GameState.progressMax) {
                        // Reaching the maximum total of 75 also sets flag 13 to 3.
                        if (totalScore == 75) {
                            GameUtil.setFlag(13, 3);
                        }
                        GameState.phase = 3;
                        GameState.runner.state = 9;
                    }
                    // Mode 0 decides row by row: with five rows done it checks the target again,
                    // and otherwise the runner returns to the boat for the next row.
                    if (GameState.mode == 0) {
                        if (rowCount == 5) {
                            if (totalScore >= GameState.progressMax) {
                                if (totalScore == 75) {
                                    GameUtil.setFlag(13, 3);
                                }
                                GameState.phase = 3;
                                GameState.runner.state = 9;
                            } else {
                                GameState.phase = 4;
                                GameState.runner.state = 10;
                            }
                        } else if (GameState.runner.state != 9) {
                            // Back to the boat at 168,75, the first entry of every position table,
                            // unless the target was reached and the win pose has started.
                            GameState.runner.posX = 168;
                            GameState.runner.posY = 75;
                            GameState.runner.state = 0;
                        }
                        // 剩余轮次全拿满分也达不到目标分时直接失败
                        if (totalScore + maxRowScores[GameState.level] * (5 - rowCount) < GameState.progressMax) {
                            // Example: level 3 needs 55. After three rows totalling 20, 20 + 15 *
                            // 2 = 50 < 55, so the loss starts before rows four and five. Once
                            // totalScore has reached progressMax this test cannot pass, so it
                            // never undoes a win.
                            GameState.phase = 4;
                            GameState.runner.state = 10;
                        }
                        break;
                    }
                    if (GameState.mode == 1) {
                        // Mode 1 ends after three misses, counted by tallyRoundScore.
                        if (GameState.missedCount >= 3) {
                            GameState.phase = 4;
                            GameState.runner.state = 10;
                            break;
                        }
                        // Mode 1 picks the lane with GameUtil.randomInt(4). Loading set level 4,
                        // whose tables have entries for all four lanes (maxLane 3).
                        GameState.runner.lane = GameUtil.randomInt(4);
                        GameState.runner.posX = 168;
                        GameState.runner.posY = 75;
                        GameState.runner.state = 0;
                    }
                }
                break;
            default:
                break;
        }
    }

    // 设置目标
    void setupTargets() {
        // Count 1 places jumpers[0] from 104 down. Count 2 places jumpers[0] from 104 and
        // jumpers[1] from 197, which keeps the first above the second as long as randomInt(n)
        // returns less than n. Count 0 places nothing.
        if (targetCounts[GameState.level][GameState.runner.lane] == 1) {
            GameState.jumpers[0].y = GameUtil.randomInt(126) + 104;
        }
        if (targetCounts[GameState.level][GameState.runner.lane] == 2) {
            GameState.jumpers[0].y = GameUtil.randomInt(53) + 104;
            GameState.jumpers[1].y = GameUtil.randomInt(33) + 197;
        }
        // All three states are cleared, not only the placed ones, because tallyRoundScore sums all
        // three and needs the unplaced ones at 0.
        GameState.jumpers[0].state = 0;
        GameState.jumpers[1].state = 0;
        GameState.jumpers[2].state = 0;
        jumperHits = 0;
    }

    // 移动并绘制滑块
    void moveSlider() {
        // The slider freezes during the splash, so the x that the tally used stays on screen.
        // Otherwise it bounces between 40 and 200 at slider.speed (4 from loading), turning only
        // after it passes a bound; for example 198 becomes 202 and then heads back.
        if (GameState.runner.state != 100) {
            if (GameState.slider.dir == CODE_1) {
                GameState.slider.x += GameState.slider.speed;
                if (GameState.slider.x > 200) {
                    GameState.slider.dir = CODE_0;
                }
            } else {
                GameState.slider.x -= GameState.slider.speed;
                if (GameState.slider.x < 40) {
                    GameState.slider.dir = CODE_1;
                }
            }
        }
        // Drawn at y = slider.limitX, the same line the falling runner must cross to be scored.
        GameUtil.drawImageAnchored(GameState.slider.x, GameState.slider.limitX, LevelPage.simTargetImg, CODE_0, CODE_0, CODE_0, CODE_0, 39, 16);
    }

    // 绘制岸边的人物及落水动画
    void drawBouncingSprites() {
        // While standing, the figure bobs by frameToggle and is drawn from startX minus the width
        // of the current frame.
        if (seagulPhase == 0) {
            GameUtil.drawImageAnchored(startX - LevelPage.seagulImgs[(GameState.frame / 2)].getWidth(), startY + GameState.frameToggle, LevelPage.seagulImgs[GameState.frame / 2], CODE_0, CODE_0, CODE_1, CODE_0, seagulAnchors[GameState.frame / 2][0], seagulAnchors[GameState.frame / 2][1]);
        }
        if (seagulPhase == 1) {
            // fadeInOutFrame values 1 to 3 shift the draw point by the frame's width, its height,
            // or both, and the same value is passed to the draw call.
            int drawX = startX;
            int drawY = startY;
            // The figure falls 3 px per frame. Once startY passes 295 the ring and sound play and
            // seagulPhase moves to 2, after which only the fixed figures are drawn.
            startY += 3;
            if (GameState.fadeInOutFrame == 1) {
                drawX = startX + LevelPage.seagulImgs[(GameState.frame / 2)].getWidth();
            } else if (GameState.fadeInOutFrame == 2) {
                drawX = startX + LevelPage.seagulImgs[(GameState.frame / 2)].getWidth();
                drawY = startY + LevelPage.seagulImgs[(GameState.frame / 2)].getHeight();
            } else if (GameState.fadeInOutFrame == 3) {
                drawY = startY + LevelPage.seagulImgs[(GameState.frame / 2)].getHeight();
            }
            GameUtil.drawImageAnchored(drawX, drawY, LevelPage.seagulImgs[GameState.frame / 2], CODE_0, CODE_0, CODE_0, GameState.fadeInOutFrame, seagulAnchors[GameState.frame / 2][0], seagulAnchors[GameState.frame / 2][1]);
            // Starting from 70 at 3 px per frame, startY first passes 295 after 76 frames, at 298.
            // That is the only frame in which the ring is drawn, because the same frame moves
            // seagulPhase to 2.
            if (startY > 295 && startY < 320) {
                GameUtil.drawImageAnchored(startX, 292, waterImages[GameState.frame / 2], CODE_0, CODE_0, CODE_0, CODE_0, waterImages[GameState.frame / 2].getWidth() / 2, waterImages[GameState.frame / 2].getHeight() - 1);
            }
            if (startY > 295) {
                if (GameState.options[0] == 1) {
                    MainCanvas.midiPlayer.play(9);
                }
                seagulPhase = 2;
            }
        }
        // Addition binds before ^, so this is (110 + frameToggle) ^ 1, not 110 + (frameToggle ^ 1).
        GameUtil.drawImageAnchored(156 - LevelPage.seagulImgs[(GameState.frame / 2)].getWidth(), 110 + GameState.frameToggle ^ 1, LevelPage.seagulImgs[GameState.frame / 2], CODE_0, CODE_0, CODE_1, CODE_0, seagulAnchors[GameState.frame / 2][0], seagulAnchors[GameState.frame / 2][1]);
        GameUtil.drawImageAnchored(166 - LevelPage.seagulImgs[(GameState.frame / 2)].getWidth(), 190 + GameState.frameToggle ^ 1, LevelPage.seagulImgs[GameState.frame / 2], CODE_0, CODE_0, CODE_1, CODE_0, seagulAnchors[GameState.frame / 2][0], seagulAnchors[GameState.frame / 2][1]);
        // These two also bob with frameToggle, but they pass CODE_0 where the two above pass
        // CODE_1, and their y has no ^ 1.
        GameUtil.drawImageAnchored(106, 200 + GameState.frameToggle, LevelPage.seagulImgs[GameState.frame / 2], CODE_0, CODE_0, CODE_0, CODE_0, seagulAnchors[GameState.frame / 2][0], seagulAnchors[GameState.frame / 2][1]);
        GameUtil.drawImageAnchored(60, 240 + GameState.frameToggle, LevelPage.seagulImgs[GameState.frame / 2], CODE_0, CODE_0, CODE_0, CODE_0, seagulAnchors[GameState.frame / 2][0], seagulAnchors[GameState.frame / 2][1]);
    }

    // 绘制各轮得分、总分和目标分
    void drawScoreDigits() {
        // Each panel row draws its tens digit at x 66 only from 10 up, and its units digit at x
        // 78; rows sit 26 px apart from y 39. A played row (rowCount above its index) that scored
        // 0 shows numberImages[10] at x 53 instead of a digit, while unplayed rows show digit 0.
        // rowScores never exceed 15, so any tens digit is 1 and takes the -3 anchor. Example: 13
        // draws numberImages[1] at 66 and numberImages[3] at 78.
        if (rowScores[0] >= 10) {
            GameUtil.drawImageAnchored(66, 39, numberImages[rowScores[0] / 10], CODE_0, CODE_0, CODE_0, CODE_0, rowScores[0] / 10 == 1 ? -3 : 0, CODE_0);
        }
        if (rowCount > 0) {
            if (rowScores[0] == 0) {
                GameUtil.drawImageTransformed(53, 39, numberImages[10], CODE_0, CODE_0, CODE_0, CODE_0, 0);
            } else {
                GameUtil.drawImageAnchored(78, 39, numberImages[rowScores[0] % 10], CODE_0, CODE_0, CODE_0, CODE_0, rowScores[0] % 10 == 1 ? -3 : 0, CODE_0);
            }
        } else {
            GameUtil.drawImageAnchored(78, 39, numberImages[rowScores[0] % 10], CODE_0, CODE_0, CODE_0, CODE_0, rowScores[0] % 10 == 1 ? -3 : 0, CODE_0);
        }
        if (rowScores[1] >= 10) {
            GameUtil.drawImageAnchored(66, 65, numberImages[rowScores[1] / 10], CODE_0, CODE_0, CODE_0, CODE_0, rowScores[1] / 10 == 1 ? -3 : 0, CODE_0);
        }
        if (rowCount > 1) {
            if (rowScores[1] == 0) {
                GameUtil.drawImageTransformed(53, 65, numberImages[10], CODE_0, CODE_0, CODE_0, CODE_0, 0);
            } else {
                GameUtil.drawImageAnchored(78, 65, numberImages[rowScores[1] % 10], CODE_0, CODE_0, CODE_0, CODE_0, rowScores[1] % 10 == 1 ? -3 : 0, CODE_0);
            }
        } else {
            GameUtil.drawImageAnchored(78, 65, numberImages[rowScores[1] % 10], CODE_0, CODE_0, CODE_0, CODE_0, rowScores[1] % 10 == 1 ? -3 : 0, CODE_0);
        }
        if (rowScores[2] >= 10) {
            GameUtil.drawImageAnchored(66, 91, numberImages[rowScores[2] / 10], CODE_0, CODE_0, CODE_0, CODE_0, rowScores[2] / 10 == 1 ? -3 : 0, CODE_0);
        }
        if (rowCount > 2) {
            if (rowScores[2] == 0) {
                GameUtil.drawImageTransformed(53, 91, numberImages[10], CODE_0, CODE_0, CODE_0, CODE_0, 0);
            } else {
                GameUtil.drawImageAnchored(78, 91, numberImages[rowScores[2] % 10], CODE_0, CODE_0, CODE_0, CODE_0, rowScores[2] % 10 == 1 ? -3 : 0, CODE_0);
            }
        } else {
            GameUtil.drawImageAnchored(78, 91, numberImages[rowScores[2] % 10], CODE_0, CODE_0, CODE_0, CODE_0, rowScores[2] % 10 == 1 ? -3 : 0, CODE_0);
        }
        if (rowScores[3] >= 10) {
            GameUtil.drawImageAnchored(66, 117, numberImages[rowScores[3] / 10], CODE_0, CODE_0, CODE_0, CODE_0, rowScores[3] / 10 == 1 ? -3 : 0, CODE_0);
        }
        if (rowCount > 3) {
            if (rowScores[3] == 0) {
                GameUtil.drawImageTransformed(53, 117, numberImages[10], CODE_0, CODE_0, CODE_0, CODE_0, 0);
            } else {
                GameUtil.drawImageAnchored(78, 117, numberImages[rowScores[3] % 10], CODE_0, CODE_0, CODE_0, CODE_0, rowScores[3] % 10 == 1 ? -3 : 0, CODE_0);
            }
        } else {
            GameUtil.drawImageAnchored(78, 117, numberImages[rowScores[3] % 10], CODE_0, CODE_0, CODE_0, CODE_0, rowScores[3] % 10 == 1 ? -3 : 0, CODE_0);
        }
        if (rowScores[4] >= 10) {
            GameUtil.drawImageAnchored(66, 143, numberImages[rowScores[4] / 10], CODE_0, CODE_0, CODE_0, CODE_0, rowScores[4] / 10 == 1 ? -3 : 0, CODE_0);
        }
        if (rowCount > 4) {
            if (rowScores[4] == 0) {
                GameUtil.drawImageTransformed(53, 143, numberImages[10], CODE_0, CODE_0, CODE_0, CODE_0, 0);
            } else {
                GameUtil.drawImageAnchored(78, 143, numberImages[rowScores[4] % 10], CODE_0, CODE_0, CODE_0, CODE_0, rowScores[4] % 10 == 1 ? -3 : 0, CODE_0);
            }
        } else {
            GameUtil.drawImageAnchored(78, 143, numberImages[rowScores[4] % 10], CODE_0, CODE_0, CODE_0, CODE_0, rowScores[4] % 10 == 1 ? -3 : 0, CODE_0);
        }
        // The total uses anchor 1 instead of 0 for digits other than 1. It reaches at most 75, so
        // numberImages[totalScore / 10] stays in range.
        if (totalScore >= 10) {
            GameUtil.drawImageAnchored(66, 169, numberImages[totalScore / 10], CODE_0, CODE_0, CODE_0, CODE_0, totalScore / 10 == 1 ? -3 : 1, CODE_0);
        }
        GameUtil.drawImageAnchored(78, 169, numberImages[totalScore % 10], CODE_0, CODE_0, CODE_0, CODE_0, totalScore % 10 == 1 ? -3 : 1, CODE_0);
        // The target always draws a tens digit, so progressMax must be 10 to 99; targetScores
        // range from 30 to 70.
        GameUtil.drawImageAnchored(66, 195, numberImages[GameState.progressMax / 10], CODE_0, CODE_0, CODE_0, CODE_0, GameState.progressMax / 10 == 1 ? -3 : 1, CODE_0);
        GameUtil.drawImageAnchored(78, 195, numberImages[GameState.progressMax % 10], CODE_0, CODE_0, CODE_0, CODE_0, GameState.progressMax % 10 == 1 ? -3 : 1, CODE_0);
    }

    // 绘制目标
    void drawTargets() {
        // Only unhit targets are drawn, at the lane's column. During the splash they blink, hidden
        // while GameState.frame / 3 is 0.
        switch (GameState.runner.lane) {
            case 0:
                // The loop runs only to the lane's target count, so a jumper cleared by
                // setupTargets but not placed is never drawn. Each case's x matches laneX.
                for (int j = 0; j < targetCounts[GameState.level][GameState.runner.lane]; j++) {
                    if (GameState.jumpers[j].state == 0) {
                        if (GameState.runner.state == 100) {
                            if (GameState.frame / 3 != 0) {
                                GameUtil.drawImageAnchored(143, GameState.jumpers[j].y, targetImages[0], 5, CODE_0, CODE_0, CODE_0, 16, 31);
                            }
                        } else {
                            GameUtil.drawImageAnchored(143, GameState.jumpers[j].y, targetImages[0], 2, CODE_0, CODE_0, CODE_0, 16, 31);
                        }
                    }
                }
                break;
            case 1:
                for (int j = 0; j < targetCounts[GameState.level][GameState.runner.lane]; j++) {
                    if (GameState.jumpers[j].state == 0) {
                        if (GameState.runner.state == 100) {
                            if (GameState.frame / 3 != 0) {
                                GameUtil.drawImageAnchored(126, GameState.jumpers[j].y, targetImages[1], 5, CODE_0, CODE_0, CODE_0, 10, 41);
                            }
                        } else {
                            GameUtil.drawImageAnchored(126, GameState.jumpers[j].y, targetImages[1], 2, CODE_0, CODE_0, CODE_0, 10, 41);
                        }
                    }
                }
                break;
            case 2:
                for (int j = 0; j < targetCounts[GameState.level][GameState.runner.lane]; j++) {
                    if (GameState.jumpers[j].state == 0) {
                        if (GameState.runner.state == 100) {
                            if (GameState.frame / 3 != 0) {
                                GameUtil.drawImageAnchored(146, GameState.jumpers[j].y, targetImages[2], 5, CODE_0, CODE_0, CODE_0, 10, 39);
                            }
                        } else {
                            GameUtil.drawImageAnchored(146, GameState.jumpers[j].y, targetImages[2], 2, CODE_0, CODE_0, CODE_0, 10, 39);
                        }
                    }
                }
                break;
            case 3:
                for (int j = 0; j < targetCounts[GameState.level][GameState.runner.lane]; j++) {
                    if (GameState.jumpers[j].state == 0) {
                        if (GameState.runner.state == 100) {
                            if (GameState.frame / 3 != 0) {
                                GameUtil.drawImageAnchored(110, GameState.jumpers[j].y, targetImages[3], 5, CODE_0, CODE_0, CODE_0, 9, 54);
                            }
                        } else {
                            GameUtil.drawImageAnchored(110, GameState.jumpers[j].y, targetImages[3], 2, CODE_0, CODE_0, CODE_0, 9, 54);
                        }
                    }
                }
                break;
        }
    }

    // 重置本局数据
    void resetRound() {
        // GameState.score, missedCount and the combo are not touched here; loading steps 20 and 35
        // clear them.
        rowCount = 0;
        GameState.runner.tick = CODE_0;
        // The win and loss poses leave their frame behind; a dive steps its path from frame 0.
        GameState.runner.frame = CODE_0;
        rowScores[4] = CODE_0;
        rowScores[3] = CODE_0;
        rowScores[2] = CODE_0;
        rowScores[1] = CODE_0;
        rowScores[0] = CODE_0;
        totalScore = CODE_0;
        GameState.runner.state = 0;
        GameState.runner.posX = 168;
        GameState.runner.posY = 75;
        // Target state 0 makes updateBonusTarget run its setup again on the next frame.
        GameState.target.state = 0;
    }

    // 绘制标题图和阳光
    void drawBackdrop() {
        GameUtil.drawImageAnchored(125, 40, titleImage, CODE_0, CODE_0, CODE_0, CODE_0, 20, 19);
        // sunShineImages has two frames, so GameState.frame / 3 must be 0 or 1. waterImages and
        // seagulImgs index with frame / 2 over three entries. Both hold only for
        // frame from 0 to 5.
        GameUtil.drawImageCentered(125, 40, sunShineImages[GameState.frame / 3], GameState.frame / 3 == 0 ? 29 : 37, GameState.frame / 3 == 0 ? 31 : 36);
    }

    // 绘制底部的岛屿
    void drawIslands() {
        // Drawn first in every play phase, so the board frame and islands form the bottom layer
        // under all later draws.
        MainCanvas.boardScene.drawFrame();
        GameUtil.drawImageAnchored(0, 298, shimaImages[0], CODE_0, CODE_0, CODE_0, CODE_0, 0, 47);
        GameUtil.drawImageAnchored(80, 298, shimaImages[1], CODE_0, CODE_0, CODE_0, CODE_0, 0, 22);
        GameUtil.drawImageAnchored(160, 298, shimaImages[2], CODE_0, CODE_0, CODE_0, CODE_0, 0, 30);
        GameUtil.drawImageAnchored(160, 312, shimaImages[0], 3, CODE_0, CODE_1, CODE_0, 0, 47);
    }

    // 绘制左侧得分面板
    void drawScorePanel() {
        // Seven panel rows 26 px apart from y 35 to 191, each built from pieces at x 37, 73 and
        // 93, with panoramaObjects[0] to [6] as row icons. Rows 0-4 line up with the row digits at
        // y 39 to 143, row 5 with the total at 169, and row 6 with the target at 195.
        if (GameState.mode == 0) {
            GameUtil.drawImageAnchored(37, 35, panelImage, CODE_0, CODE_0, CODE_0, CODE_0, 35, CODE_0);
            GameUtil.drawImageAnchored(73, 35, panelImage, CODE_0, CODE_0, CODE_1, CODE_0, 35, CODE_0);
            GameUtil.drawImageAnchored(93, 35, panelImage, CODE_0, CODE_0, CODE_1, CODE_0, 35, CODE_0);
            GameUtil.drawImageAnchored(37, 61, panelImage, CODE_0, CODE_0, CODE_0, CODE_0, 35, CODE_0);
            GameUtil.drawImageAnchored(73, 61, panelImage, CODE_0, CODE_0, CODE_1, CODE_0, 35, CODE_0);
            GameUtil.drawImageAnchored(93, 61, panelImage, CODE_0, CODE_0, CODE_1, CODE_0, 35, CODE_0);
            GameUtil.drawImageAnchored(37, 87, panelImage, CODE_0, CODE_0, CODE_0, CODE_0, 35, CODE_0);
            GameUtil.drawImageAnchored(73, 87, panelImage, CODE_0, CODE_0, CODE_1, CODE_0, 35, CODE_0);
            GameUtil.drawImageAnchored(93, 87, panelImage, CODE_0, CODE_0, CODE_1, CODE_0, 35, CODE_0);
            GameUtil.drawImageAnchored(37, 113, panelImage, CODE_0, CODE_0, CODE_0, CODE_0, 35, CODE_0);
            GameUtil.drawImageAnchored(73, 113, panelImage, CODE_0, CODE_0, CODE_1, CODE_0, 35, CODE_0);
            GameUtil.drawImageAnchored(93, 113, panelImage, CODE_0, CODE_0, CODE_1, CODE_0, 35, CODE_0);
            GameUtil.drawImageAnchored(37, 139, panelImage, CODE_0, CODE_0, CODE_0, CODE_0, 35, CODE_0);
            GameUtil.drawImageAnchored(73, 139, panelImage, CODE_0, CODE_0, CODE_1, CODE_0, 35, CODE_0);
            GameUtil.drawImageAnchored(93, 139, panelImage, CODE_0, CODE_0, CODE_1, CODE_0, 35, CODE_0);
            GameUtil.drawImageAnchored(37, 165, panelImage, CODE_0, CODE_0, CODE_0, CODE_0, 35, CODE_0);
            GameUtil.drawImageAnchored(73, 165, panelImage, CODE_0, CODE_0, CODE_1, CODE_0, 35, CODE_0);
            GameUtil.drawImageAnchored(93, 165, panelImage, CODE_0, CODE_0, CODE_1, CODE_0, 35, CODE_0);
            GameUtil.drawImageAnchored(37, 191, panelImage, CODE_0, CODE_0, CODE_0, CODE_0, 35, CODE_0);
            GameUtil.drawImageAnchored(73, 191, panelImage, CODE_0, CODE_0, CODE_1, CODE_0, 35, CODE_0);
            GameUtil.drawImageAnchored(93, 191, panelImage, CODE_0, CODE_0, CODE_1, CODE_0, 35, CODE_0);
            GameUtil.drawImageTransformed(6, 41, panoramaObjects[0], CODE_0, CODE_0, CODE_0, CODE_0, 0);
            GameUtil.drawImageTransformed(6, 67, panoramaObjects[1], CODE_0, CODE_0, CODE_0, CODE_0, 0);
            GameUtil.drawImageTransformed(6, 93, panoramaObjects[2], CODE_0, CODE_0, CODE_0, CODE_0, 0);
            GameUtil.drawImageTransformed(6, 119, panoramaObjects[3], CODE_0, CODE_0, CODE_0, CODE_0, 0);
            GameUtil.drawImageTransformed(6, 145, panoramaObjects[4], CODE_0, CODE_0, CODE_0, CODE_0, 0);
            GameUtil.drawImageTransformed(6, 171, panoramaObjects[5], CODE_0, CODE_0, CODE_0, CODE_0, 0);
            GameUtil.drawImageTransformed(6, 197, panoramaObjects[6], CODE_0, CODE_0, CODE_0, CODE_0, 0);
        }
    }

    // 更新帧
    public void runFrame() {
        // Called once per frame. Each phase draws its own layers in order, with later calls drawn
        // on top.
        switch (GameState.phase) {
            case 0:
                // Loading advances one count per frame, with work only at every fifth count from 1
                // to 50, so the scene loads over 50 frames while drawProgress shows the count.
                MainCanvas.tickCount++;
                MainCanvas.drawProgress(MainCanvas.tickCount);
                switch (MainCanvas.tickCount) {
                    case 1:
                        SceneRenderer.helpFromPlay = false;
                        // Each load is guarded by a null check on one image of its set, so
                        // re-entering the scene reuses anything still loaded.
                        if (LevelPage.story03eImg == null) {
                            MainCanvas.levelPage.loadSimcung();
                        }
                        if (titleImage == null) {
                            loadImages();
                        }
                        break;
                    case 10:
                        if (MainCanvas.overlay.optionNameImages == null) {
                            MainCanvas.overlay.loadImages();
                        }
                        break;
                    case 15:
                        if (MainCanvas.mainMenu.menuIcons == null) {
                            MainCanvas.mainMenu.loadMenuImages();
                        }
                        break;
                    case 20:
                        MainCanvas.midiPlayer.stop();
                        SceneRenderer.resetAll();
                        GameState.comboCounter.value = CODE_0;
                        break;
                    case 25:
                        GameState.rankInfo.group = CODE_0;
                        SceneRenderer.funPopupOn = CODE_0;
                        break;
                    case 30:
                        MainCanvas.boardScene.initClouds();
                        break;
                    case 35:
                        SceneRenderer.clearState();
                        GameState.score = CODE_0;
                        totalScore = CODE_0;
                        GameState.missedCount = CODE_0;
                        GameState.target.state = CODE_0;
                        break;
                    case 40:
                        // progressMax is set here, before step 45 sets level 4 for mode 1, so it
                        // uses the level as it stands at step 40.
                        GameState.progressMax = targetScores[GameState.level];
                        resetRound();
                        break;
                    case 45:
                        // Standing position for the shore figure and the slider's start: x 50 on
                        // line y 292, moving right at 4 per frame, with the tally latch open.
                        startX = 166;
                        startY = 70;
                        seagulPhase = 0;
                        GameState.runner.lane = CODE_0;
                        GameState.slider.x = 50;
                        GameState.slider.limitX = 292;
                        GameState.slider.dir = CODE_1;
                        GameState.slider.speed = 4;
                        GameState.slider.moved = CODE_0;
                        if (GameState.mode == CODE_1) {
                            GameState.level = 4;
                            GameState.runner.lane = CODE_0;
                        }
                        break;
                    case 50:
                        // helpOnLoad sends loading to menu phase 5 with helpFromPlay false, so -7
                        // there leaves the scene and -6 starts the intro.
                        if (GameState.helpOnLoad == CODE_1) {
                            GameUtil.clearScreen(CODE_0);
                            GameState.phase = 5;
                            GameState.helpOnLoad = CODE_0;
                        } else {
                            GameState.phase = CODE_1;
                        }
                        // tickCount is zeroed so the next load starts again from step 1.
                        MainCanvas.tickCount = CODE_0;
                        break;
                }
                break;
            case CODE_1:
                // The intro draws the same layers as play but does not call updateDiver, so the
                // runner is drawn directly at runner.posX and posY (168,75 from resetRound).
                drawIslands();
                drawBackdrop();
                MainCanvas.boardScene.updateFloaters();
                drawScorePanel();
                drawBouncingSprites();
                drawShip();
                moveSlider();
                drawFloor();
                SceneRenderer.drawScoreRoll(GameState.score);
                if (GameState.mode == 1) {
                    SceneRenderer.drawMarkRow(195, 3);
                }
                // runner.tick times the intro. Ticks 0-19, 20-39, 40-54 and 55-57 show fixed
                // poses; from 58 play waits for SceneRenderer.updateIntroScene(). resetRound at step
                // 40 sets tick to 0.
                GameState.runner.tick++;
                if (GameState.runner.tick < 20) {
                    GameUtil.drawImageAnchored(GameState.runner.posX + offsetX, GameState.runner.posY + offsetY, aniImages[6], CODE_0, CODE_0, CODE_0, CODE_0, aniAnchors[6][0], aniAnchors[6][1]);
                    GameUtil.drawImageTransformed(GameState.runner.posX + offsetX + 7, GameState.runner.posY + offsetY - 15, eyeImages[0], CODE_0, CODE_0, CODE_0, CODE_0, 0);
                    if (GameState.fadeInOutFrame == 0) {
                        GameUtil.drawImageAnchored(GameState.runner.posX + offsetX, GameState.runner.posY + offsetY, flashImages[0], CODE_0, CODE_0, CODE_0, CODE_0, -10, 28);
                        GameUtil.drawImageAnchored(195 + offsetX, 43 + offsetY, lightImages[0], GameUtil.randomInt(3), CODE_0, CODE_0, CODE_0, 29, 19);
                    }
                    // When options[0] is 1, the cue plays on every tenth GameState.tick in this
                    // pose and on every eighth in the next.
                    if (GameState.tick % 10 == 0 && GameState.options[0] == CODE_1) {
                        MainCanvas.midiPlayer.onCue(23);
                    }
                    GameUtil.drawImageAnchored(220 + offsetX, 76 + offsetY, chungImages[3], CODE_0, CODE_0, CODE_0, CODE_0, chungAnchors[3][0], chungAnchors[3][1]);
                }
                if (GameState.runner.tick >= 20 && GameState.runner.tick < 40) {
                    GameUtil.drawImageAnchored(GameState.runner.posX + offsetX, GameState.runner.posY + offsetY, aniImages[7], CODE_0, CODE_0, CODE_0, CODE_0, aniAnchors[7][0], aniAnchors[7][1]);
                    GameUtil.drawImageTransformed(GameState.runner.posX + offsetX + 7, GameState.runner.posY + offsetY - 15, eyeImages[1], CODE_0, CODE_0, CODE_0, CODE_0, 0);
                    if (GameState.fadeInOutFrame == 0) {
                        GameUtil.drawImageAnchored(GameState.runner.posX + offsetX, GameState.runner.posY + offsetY, flashImages[1], CODE_0, CODE_0, CODE_0, CODE_0, -12, 28);
                        GameUtil.drawImageAnchored(195 + offsetX, 43 + offsetY, lightImages[0], GameUtil.randomInt(3), CODE_0, CODE_0, CODE_0, 29, 19);
                    }
                    if (GameState.tick % 8 == 0 && GameState.options[0] == CODE_1) {
                        MainCanvas.midiPlayer.onCue(23);
                    }
                    GameUtil.drawImageAnchored(220 + offsetX, 76 + offsetY, chungImages[4], CODE_0, CODE_0, CODE_0, CODE_0, chungAnchors[4][0], chungAnchors[4][1]);
                }
                if (GameState.runner.tick >= 40 && GameState.runner.tick < 55) {
                    GameUtil.drawImageAnchored(GameState.runner.posX + offsetX, GameState.runner.posY + offsetY, aniImages[6], CODE_0, CODE_0, CODE_0, CODE_0, aniAnchors[6][0], aniAnchors[6][1]);
                    if (GameState.fadeInOutFrame == 0) {
                        GameUtil.drawImageAnchored(GameState.runner.posX + offsetX, GameState.runner.posY + offsetY, flashImages[0], CODE_0, CODE_0, CODE_0, CODE_0, -10, 28);
                        GameUtil.drawImageAnchored(195 + offsetX, 43 + offsetY, lightImages[0], GameUtil.randomInt(3), CODE_0, CODE_0, CODE_0, 29, 19);
                    }
                    if (GameState.tick % 10 == 0 && GameState.options[0] == CODE_1) {
                        MainCanvas.midiPlayer.onCue(23);
                    }
                    // 3 + GameState.tick % 10 / 5 alternates chungImages 3 and 4 every five ticks.
                    GameUtil.drawImageAnchored(220 + offsetX, 76 + offsetY, chungImages[3 + GameState.tick % 10 / 5], CODE_0, CODE_0, CODE_0, CODE_0, chungAnchors[3 + GameState.tick % 10 / 5][0], chungAnchors[3 + GameState.tick % 10 / 5][1]);
                }
                if (GameState.runner.tick >= 55 && GameState.runner.tick < 58) {
                    GameUtil.drawImageAnchored(GameState.runner.posX + offsetX, GameState.runner.posY + offsetY, aniImages[8], CODE_0, CODE_0, CODE_0, CODE_0, aniAnchors[8][0], aniAnchors[8][1]);
                    GameUtil.drawImageAnchored(220 + offsetX, 76 + offsetY, chungImages[0], CODE_0, CODE_0, CODE_0, CODE_0, chungAnchors[0][0], chungAnchors[0][1]);
                }
                if (GameState.runner.tick >= 58) {
                    // Lane is 0 from step 45, so simReadyImgs[frame / 3] is lane 0's pair of ready
                    // frames, the same pair state 0 shows.
                    GameUtil.drawImageAnchored(GameState.runner.posX + offsetX, GameState.runner.posY + offsetY, LevelPage.simReadyImgs[GameState.frame / 3], CODE_0, CODE_0, CODE_0, CODE_0, readyAnchors[GameState.frame / 3][0], readyAnchors[GameState.frame / 3][1]);
                    GameUtil.drawImageAnchored(220 + offsetX, 76 + offsetY, chungImages[0], CODE_0, CODE_0, CODE_0, CODE_0, chungAnchors[0][0], chungAnchors[0][1]);
                    // A nonzero result from updateIntroScene starts play. Tick is zeroed so that
                    // state 0's prompt begins on the difficulty text.
                    if (SceneRenderer.updateIntroScene() != 0) {
                        GameState.runner.tick = CODE_0;
                        GameState.phase = 2;
                        MainCanvas.midiPlayer.play(2);
                    }
                }
                break;
            case 2:
                // An exception in the play-phase drawing is printed and the rest of this block is
                // skipped for the frame, but the help icons below are still drawn.
                try {
                    drawIslands();
                    drawBackdrop();
                    MainCanvas.boardScene.updateFloaters();
                    drawScorePanel();
                    drawBouncingSprites();
                    drawShip();
                    // updateDiver runs before moveSlider, so the tally inside it compares against
                    // the slider x from the previous frame's move.
                    updateDiver();
                    moveSlider();
                    drawFloor();
                    drawResultPanel();
                    SceneRenderer.drawScoreRoll(GameState.score);
                    if (GameState.mode == 1) {
                        SceneRenderer.drawMarkRow(195, 3);
                    }
                    // Targets appear only once a dive starts, because setupTargets places them on
                    // the key press that leaves state 0.
                    if (GameState.runner.state != CODE_0) {
                        drawTargets();
                    }
                    if (SceneRenderer.funPopupOn == CODE_1) {
                        GameState.pickedIndex = SceneRenderer.drawFunPopup();
                    }
                    if (GameState.mode == CODE_0) {
                        drawScoreDigits();
                    }
                    updateBonusTarget();
                    // A catch needs the target within 15 px of the runner on both axes.
                    // restartBonusTarget then moves it back to x 10 in state 1.
                    if (SceneRenderer.isNear(GameState.target.x, GameState.runner.posX, 15) != 0 && SceneRenderer.isNear(GameState.target.y, GameState.runner.posY, 15) != 0) {
                        // group takes the caught target's rank level before restartBonusTarget
                        // calls chooseRankLevel again.
                        GameState.rankInfo.group = GameState.rankInfo.rankLevel;
                        SceneRenderer.funPopupOn = CODE_1;
                        if (GameState.options[0] == CODE_1) {
                            MainCanvas.midiPlayer.onCue(13);
                        }
                        // Each catch adds smileFunPoints for the current rank level to both
                        // flags[0] and funPointsEarned. The score gains 50 times the catch count
                        // of this pass (50, then 100, then 150) until the target leaves the screen
                        // and hitCount resets.
                        GameUtil.flags[0] += GameState.smileFunPoints[GameState.rankInfo.rankLevel];
                        GameState.funPointsEarned += GameState.smileFunPoints[GameState.rankInfo.rankLevel];
                        GameState.target.hitCount++;
                        GameState.score += GameState.target.hitCount * 50;
                        restartBonusTarget();
                    }
                    if (GameState.runner.state == CODE_0) {
                        // laneX holds the x where each lane's approach ends (lane0PathX[6],
                        // lane1PathX[9], lane2PathX[11], lane3PathX[15]). The marker shows the column the
                        // chosen lane drops into, the same x drawTargets uses.
                        GameUtil.drawImageTransformed(laneX[GameState.runner.lane], 255 + GameState.frame, yajiImages[GameState.frame / 2], CODE_0, CODE_0, CODE_0, CODE_0, 17);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The translate pair draws the help icons 25 px lower, then restores the origin
                // for everything drawn afterwards.
                MainCanvas.m_g.translate(0, 25);
                SceneRenderer.drawHelpIcons();
                MainCanvas.m_g.translate(0, -25);
                break;
            // Win phase: the shore figures, targets and flying bonus are no longer drawn. A
            // nonzero result from updateClearScene ends the stage.
            case 3:
                drawIslands();
                drawBackdrop();
                MainCanvas.boardScene.updateFloaters();
                drawScorePanel();
                drawShip();
                updateDiver();
                moveSlider();
                drawFloor();
                drawResultPanel();
                SceneRenderer.drawScoreRoll(GameState.score);
                if (GameState.mode == 1) {
                    SceneRenderer.drawMarkRow(195, 3);
                }
                if (GameState.mode == CODE_0) {
                    drawScoreDigits();
                }
                if (SceneRenderer.updateClearScene() != 0) {
                    SceneRenderer.finishStage();
                }
                break;
            // The loss phase draws like the win phase; a nonzero updateGameOverScene hands over to
            // SceneRenderer.restartRound.
            case 4:
                drawIslands();
                drawBackdrop();
                MainCanvas.boardScene.updateFloaters();
                drawScorePanel();
                drawShip();
                updateDiver();
                moveSlider();
                drawFloor();
                drawResultPanel();
                SceneRenderer.drawScoreRoll(GameState.score);
                if (GameState.mode == 1) {
                    SceneRenderer.drawMarkRow(195, 3);
                }
                if (GameState.mode == CODE_0) {
                    drawScoreDigits();
                }
                if (SceneRenderer.updateGameOverScene() != 0) {
                    SceneRenderer.restartRound();
                }
                break;
            // Only the help screen is drawn; updateDiver and the slider do not run, so play stays
            // where it was until -7 returns to phase 2.
            case 5:
                SceneRenderer.drawHelpScreen();
                break;
        }
    }

    // 按下按键事件
    public void handleKey(int input) {
        switch (input) {
            case -7:
                // Phase 5 is the menu. Key 48 sets helpFromPlay when it opens the menu from play, and
                // loading clears it. So here helpFromPlay separates the mid-game menu, which resumes,
                // from the one shown on restart, which leaves the scene.
                if (GameState.phase == 5) {
                    if (!SceneRenderer.helpFromPlay) {
                        unloadImages();
                        GameState.state = CODE_0;
                        GameState.nextScreen = 13;
                    } else {
                        SceneRenderer.helpFromPlay = false;
                        GameState.phase = 2;
                        MainCanvas.midiPlayer.play(2);
                    }
                    return;
                }
                if (GameState.phase == 2) {
                    // Only phase 2 toggles the pause. The music stops on pause and restarts with
                    // play(2) on resume.
                    SceneRenderer.paused = !SceneRenderer.paused;
                    if (SceneRenderer.paused) {
                        MainCanvas.midiPlayer.stop();
                        break;
                    } else {
                        MainCanvas.midiPlayer.play(2);
                        break;
                    }
                }
                break;
            case -6:
                // From the menu shown at load, -6 starts the intro. In play it sets subState to 1
                // and stores options[0] in savedSound.
                if (GameState.phase == 5 && !SceneRenderer.helpFromPlay) {
                    GameState.phase = CODE_1;
                }
                if (GameState.phase == 2) {
                    GameState.subState = CODE_1;
                    GameState.savedSound = GameState.options[CODE_0];
                }
                break;
            case -5:
            case 53:
                if (GameState.phase == 2) {
                    // In state 0 the key starts a dive, and the break skips every phase check
                    // below. Tick must be 0 so the approach's first-tick sound plays and its
                    // frames step from tick 2.
                    if (GameState.runner.state == CODE_0) {
                        GameState.runner.state = startState[GameState.runner.lane];
                        GameState.runner.tick = CODE_0;
                        GameState.slider.moved = CODE_0;
                        setupTargets();
                        break;
                    }
                    if (GameState.runner.state != CODE_0 && GameState.runner.state != 100) {
                        // The marking window is runner posY from 25 above to 20 below a target's
                        // y; the first unmarked target inside it is marked and the loop stops. A
                        // press while an unmarked target is outside the window still raises
                        // jumperHits, and marking is allowed only while jumperHits is at most the
                        // lane's count. Example: with count 1, one mistimed press makes jumperHits
                        // 1, which still allows marking; a second makes it 2, and later presses
                        // mark nothing. Presses during the approach states count too.
                        for (int j = 0; j < targetCounts[GameState.level][GameState.runner.lane]; j++) {
                            if (GameState.runner.posY >= GameState.jumpers[j].y - 25 && GameState.runner.posY <= GameState.jumpers[j].y + 20) {
                                if (jumperHits <= targetCounts[GameState.level][GameState.runner.lane] && GameState.jumpers[j].state == CODE_0) {
                                    jumperHits++;
                                    GameState.jumpers[j].state = CODE_1;
                                    MainCanvas.midiPlayer.onCue(20);
                                    break;
                                }
                            } else if (GameState.jumpers[j].state == CODE_0) {
                                jumperHits++;
                                if (GameState.options[3] == CODE_1) {
                                }
                            }
                        }
                    }
                }
                if (GameState.phase == 3) {
                    SceneRenderer.finishScene();
                }
                // In the intro the key skips straight to play.
                if (GameState.phase == CODE_1) {
                    SceneRenderer.clearState();
                    GameState.runner.tick = CODE_0;
                    GameState.phase = 2;
                    MainCanvas.midiPlayer.play(2);
                }
                // In the loss phase the key acts on SceneRenderer.yesNoChoice: 0 calls
                // finishScene, and any other value calls handleSceneEnd.
                if (GameState.phase == 4) {
                    if (SceneRenderer.yesNoChoice == 0) {
                        SceneRenderer.finishScene();
                    } else {
                        SceneRenderer.handleSceneEnd();
                    }
                }
                break;
            case -4:
            case 54:
                // Lane changes are allowed only in mode 0, during play, before a dive. Tick is
                // zeroed so the prompt restarts on the difficulty text. Example: at level 2
                // (maxLane 2), lane 2 moves to 3, which wraps to 0. The key is passed to
                // SceneRenderer.handleDown in every case.
                if (GameState.mode == CODE_0 && GameState.phase == 2 && GameState.runner.state == CODE_0) {
                    GameState.runner.tick = CODE_0;
                    GameState.runner.lane++;
                    if (GameState.runner.lane > maxLane[GameState.level]) {
                        GameState.runner.lane = CODE_0;
                    }
                }
                SceneRenderer.handleDown();
                break;
            case -3:
            case 52:
                // Mirror of the lane-up key: going below 0 wraps to maxLane, and
                // SceneRenderer.handleUp always receives the key.
                if (GameState.mode == CODE_0 && GameState.phase == 2 && GameState.runner.state == CODE_0) {
                    GameState.runner.tick = CODE_0;
                    GameState.runner.lane--;
                    if (GameState.runner.lane < CODE_0) {
                        GameState.runner.lane = maxLane[GameState.level];
                    }
                }
                SceneRenderer.handleUp();
                break;
            case 48:
                // With MainCanvas.m_testMode set, key 48 jumps to the win phase and adds 1000 to
                // the score in any phase; otherwise it opens the menu from play and stops the
                // music.
                if (MainCanvas.m_testMode) {
                    GameState.phase = 3;
                    GameState.score += 1000;
                } else if (GameState.phase == 2) {
                    SceneRenderer.helpFromPlay = true;
                    GameState.phase = 5;
                    MainCanvas.midiPlayer.stop();
                }
                break;
            case 49:
                // Keys 49 and 50 pick the two end-of-stage choices directly; the fire key reads
                // the same choice from yesNoChoice.
                if (GameState.phase == 4) {
                    SceneRenderer.finishScene();
                }
                break;
            case 50:
                if (GameState.phase == 4) {
                    SceneRenderer.handleSceneEnd();
                }
                break;
        }
    }
}
