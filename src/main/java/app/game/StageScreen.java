/*
 * Runs one side-scrolling stage in which the hero stops and breaks enemies that walk in from the
 * right. updatePhase is called once per frame and dispatches on GameState.phase. onKeyEvent turns
 * keys into hero state changes that the next updatePhase acts on. During play each frame scrolls
 * four tile rows at their own speeds and moves five enemy slots in updateEnemy before the hero in
 * updateHero; it then fills the gauges and draws clouds, critters and a falling pickup. Almost all
 * state is static and shared with GameState, SceneRenderer and LevelPage, so phase 0 must load
 * images and reset that state before any later phase draws.
 */
package app.game;

import javax.microedition.lcdui.Image;

public class StageScreen {
    /**
     * Images filled by loadImages and set to null by releaseImages. The draw methods index these
     * arrays without null checks, so nothing may draw between a release and the next load. Phase 0
     * reloads them when tilesA is null.
     */
    Image bgLineTop;
    Image bgLineBottom;
    Image bgImage;
    Image sunImage;
    Image surpriseImages[];
    Image hitMarkers[];
    Image tilesA[];
    Image tilesB[];
    Image tilesC[];
    Image tilesD[];
    Image tilesE[];
    Image iconImages[];
    Image dirtImages[];
    Image dirtImagesB[];
    Image aseImages[];
    Image clearPoseImages[];
    Image crackImages[];
    Image brokeImages[];
    Image cloudImages[];
    Image turtleImages[];
    Image rabbitImages[];
    Image runnerImages[];
    Image birdImages[];
    /**
     * Anchor y for the tilesB images, indexed by tile type. tileTypesB only holds types 0..2.
     */
    int tileOffsets[] = { 0, 4, 2, 17, 17 };
    /**
     * Anchor x and y for each of the 32 LevelPage.thiefPatImgs frames, passed as the last two
     * arguments of drawImageAnchored with the same index as the image. Walking reads 0..2 through
     * walkCycle and the attack chain reads 3..13 through chainIndexB, C and D. Other states read
     * fixed bands, such as 24..27 around the dash and 28 + GameState.frame / 3 while pushed, so an
     * entry must exist for every index these tables and offsets can reach.
     */
    int thiefSizes[][] = { { 25, 46 }, { 16, 44 }, { 23, 46 }, { 22, 44 }, { 17, 45 }, { 17, 45 }, { 22, 45 }, { 20, 47 }, { 18, 47 }, { 11, 50 }, { 15, 50 }, { 7, 49 }, { 23, 50 }, { 21, 50 }, { 23, 44 }, { 23, 43 }, { 23, 44 }, { 23, 41 }, { 20, 48 }, { 20, 48 }, { 20, 46 }, { 20, 48 }, { 8, 41 }, { 8, 41 }, { 23, 44 }, { 8, 45 },
            { 10, 54 }, { 25, 47 }, { 20, 44 }, { 19, 44 }, { 10, 49 }, { 11, 50 } };
    /**
     * Anchors for the four aseImages frames. The pushed state picks the index as tick % 8 / 2 or
     * as tick % 4, and both give 0..3.
     */
    int aseSizes[][] = { { 6, 3 }, { 13, 8 }, { 23, 13 }, { 24, 11 } };
    /**
     * Anchors for the six clear-pose frames, read in hero state 13 with hero.frame clamped to
     * 0..5.
     */
    int clearPoseSizes[][] = { { 22, 46 }, { 22, 47 }, { 38, 48 }, { 30, 48 }, { 30, 52 }, { 30, 47 } };
    /**
     * Anchors for the crack overlays, indexed by kind * 3 + piece. Piece p is drawn while hits is
     * below enemyHits[kind] - 1 - p. For kind 0 (1 hit) the thresholds are 0, -1 and -2, and for
     * kind 1 (3 hits) the third threshold is 0, so those overlays need a negative hit count. Kind
     * 3 (8 hits) shows its pieces below 7, 6 and 5.
     */
    int crackSizes[][] = { { 17, 14 }, { 17, 15 }, { 0, 0 }, { 17, 14 }, { 17, 15 }, { 0, 0 }, { 27, 21 }, { 16, 21 }, { 0, 25 }, { 27, 11 }, { 16, 21 }, { 0, 25 } };
    /**
     * Anchors for the broken pieces, indexed by kind * 3 + piece like crackSizes, matching the 12
     * brokeImages.
     */
    int brokeSizes[][] = { { 16, 19 }, { 10, 0 }, { 1, 18 }, { 16, 19 }, { 10, 0 }, { 1, 18 }, { 28, 28 }, { 22, 1 }, { 1, 27 }, { 28, 28 }, { 22, 1 }, { 1, 27 } };
    /**
     * Anchors for the four cloud images, indexed by a cloud's imageIndex. drawClouds and the setup
     * at tick 40 both draw that index from randomInt(4).
     */
    int cloudSizes[][] = { { 16, 5 }, { 32, 8 }, { 18, 5 }, { 25, 8 } };
    /**
     * Anchor y for the turtle frames, indexed through walkCycle, so only entries 0..2 are read.
     */
    int turtleAnchorYs[] = { 34, 32, 30 };
    public static final byte MODE_NORMAL = 0;
    /**
     * Plain numbers 0..13 used all through the code as state values, array indexes, counts and
     * random bounds alike, so read each use by its value.
     */
    public static final byte KIND_ZERO = 0;
    public static final byte KIND_ONE = 1;
    public static final byte KIND_TWO = 2;
    public static final byte KIND_THREE = 3;
    public static final byte KIND_FOUR = 4;
    public static final byte KIND_FIVE = 5;
    public static final byte KIND_SIX = 6;
    public static final byte KIND_SEVEN = 7;
    public static final byte KIND_EIGHT = 8;
    public static final byte KIND_NINE = 9;
    public static final byte KIND_TEN = 10;
    public static final byte KIND_ELEVEN = 11;
    public static final byte KIND_TWELVE = 12;
    public static final byte KIND_THIRTEEN = 13;
    /**
     * Values compared against hero and slot states. For slots, 2 means pushing the hero, 3
     * breaking apart and 4 frozen in place. For the hero, 4 means being pushed back and 5 is the
     * first fever stance.
     */
    public static final byte STATE_ONE = 1;
    public static final byte STATE_TWO = 2;
    public static final byte STATE_THREE = 3;
    public static final byte STATE_FOUR = 4;
    public static final byte STATE_FEVER = 5;
    public static final byte STATE_BONUS = 9;
    /**
     * Maps a four-step counter 0..3 to images 0, 1, 2, 1, so a three-image walk plays back and
     * forth. Used for the running hero and the critters.
     */
    public static int walkCycle[] = { 0, 1, 2, 1 };
    /**
     * Image indexes for the attack chain, read with hero.frame after it is incremented. Starting
     * from frame 0, attack 1 reads entries 1..6 of chainIndexB, attack 2 reads entries 1..7 of
     * chainIndexC and attack 3 reads entries 1..9 of chainIndexD, so entry 0 of each is not
     * reached that way.
     */
    public static int chainIndexB[] = { 3, 3, 4, 4, 4, 5, 5 };
    public static int chainIndexC[] = { 6, 6, 6, 6, 7, 7, 8, 8 };
    public static int chainIndexD[] = { 9, 9, 10, 10, 11, 11, 12, 13, 13, 13 };
    /**
     * Image indexes for finisher states 7 and 8, read with hero.frame 1..7. The sound cue plays at
     * frame 4 and the target breaks at frame 7.
     */
    public static int frameIndexA[] = { 16, 16, 16, 16, 17, 17, 17, 17 };
    public static int frameIndexB[] = { 20, 20, 20, 21, 21, 21, 21, 21 };
    /**
     * Dash gauge gained per broken enemy, by kind. The gauge rolls over above 50 into an extra
     * life.
     */
    public static int gaugeGains[] = { 1, 2, 3, 5 };
    /**
     * Tile types for the 9 scrolling tiles of each row. Only the first 9 entries are read. Each
     * value must be below the size of its image array: tileTypesA under 5, tileTypesB under 5,
     * tileTypesC under 3, tileTypesD under 4.
     */
    public static int tileTypesD[] = { 0, 0, 0, 0, 0, 2, 1, 3, 2, 0, 1, 2, 0, 1, 2, 2, 1, 0 };
    public static int tileTypesC[] = { 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2 };
    public static int tileTypesB[] = { 0, 0, 1, 2, 1, 1, 0, 1, 0, 1, 1, 1, 1, 0, 0, 1, 1, 0 };
    public static int tileTypesA[] = { 0, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 };

    /**
     * Per-row scroll state. scrollX is the row's total shift in pixels, offsetX is the shift since
     * the last wrap and indexX is the tile that will wrap next. Rows L, N, O and P draw
     * GameState.pointsD, pointsC, pointsB and pointsA, moving 3 px per frame, 1 px per 12 ticks, 2
     * px per frame and 2 px per frame.
     */
    public static int scrollP = 0;
    public static int scrollO = 0;
    public static int scrollN = 0;
    public static int scrollL = 0;
    /**
     * Number of enemies that joined the current push. Each contact in updateEnemy adds 1. The
     * value is the pixels per frame that pushing slots and the hero move left, and also the
     * progress lost per frame in hero state 4. Breaking an enemy or entering a fever stance sets
     * it back to 0.
     */
    public static int comboCount = 0;
    /**
     * Slot index 0..4, advanced by one after each break in updateEnemy and wrapping at 5.
     * spawnEnemy reads it through rearSlots, and the dash loop starts at it.
     */
    public static int laneIndex = 0;
    /**
     * Follow-up attack requested by a timely press: 0 means none, 1 chains attack 1 into attack 2
     * and 2 chains attack 2 into attack 3. It is read when the attack's last frame resolves.
     */
    public static int queuedAttack = 0;
    /**
     * While hitMarkActive is 1, updatePhase calls drawHitMark each frame. animFrame steps through
     * the two hitMarkers images, and both fields drop back to 0 after the second.
     */
    public static int animFrame = 0;
    public static int hitMarkActive = 0;
    public static int offsetL = 0;
    public static int indexL = 0;
    public static int offsetN = 0;
    public static int indexN = 0;
    public static int offsetO = 0;
    public static int indexO = 0;
    public static int offsetP = 0;
    public static int passCount = 0;
    public static int indexP = 0;
    /**
     * Indexed by a slot's frame 0..3 and passed as a transform argument of the enemy draw calls,
     * so the value steps 3, 2, 1, 0 as the frame counts up.
     */
    public static int flipOrder[] = { 3, 2, 1, 0 };
    /**
     * Contact distance between a slot and the slot ahead of it, indexed [ahead kind][own kind].
     * Kinds 2 and 3 use the wider gaps: 54 between two kind 3 enemies against 35 between two kind
     * 0 ones.
     */
    public static int gapTable[][] = { { 35, 35, 47, 47 }, { 35, 35, 47, 47 }, { 47, 47, 54, 54 }, { 47, 47, 54, 54 } };
    /**
     * Range passed to SceneRenderer.isNear for hero contact, by enemy kind. Kinds 2 and 3 meet the
     * hero 13 px earlier.
     */
    public static int sideOffsets[] = { 30, 30, 43, 43 };
    /**
     * Base score for breaking an enemy, by kind, before any combo bonus.
     */
    public static int scoreSteps[] = { 25, 50, 75, 100 };
    /**
     * Positions of the three broken pieces of each of the five slots, indexed [slot][piece]. Every
     * break copies the slot's x and y into all three pieces. updateEnemy state 3 then moves pieces
     * 0 and 2 apart while piece 1 stays put.
     */
    public static int hitXs[][] = new int[5][3];
    public static int hitYs[][] = new int[5][3];
    /**
     * Per-step motion of the broken pieces, indexed by animTimer 1..9. Piece 0 gets deltaX, piece
     * 2 gets its mirror and both get deltaY. Summed over steps 1..9, piece 0 moves 7 px left and
     * piece 2 moves 7 px right, while y changes by -3 over steps 1..3 and +12 over steps 4..9, a
     * net +9.
     */
    public static int deltaX[] = { -1, -1, -1, -1, -1, -1, -1, -1, 0, 0 };
    public static int deltaY[] = { -1, -1, -1, -1, 2, 2, 2, 2, 2, 2 };
    /**
     * Per-kind values that spawnEnemy copies into a slot: its y, its hit count and its typeId.
     * Kinds 2 and 3 sit at y 228 instead of 238.
     */
    public static int enemyBaseY[] = { 238, 238, 228, 228 };
    public static int enemyHits[] = { 1, 3, 4, 8 };
    public static int enemyKinds[] = { 1, 2, 3, 4 };
    public static int rearSlots[] = { 3, 4, 0, 1, 2 };
    /**
     * Exclusive bound for the random kind in mode 0, by level. A level with 3 spawns kinds 0..2,
     * and a level with 4 adds kind 3.
     */
    public static int spawnWeights[] = { 3, 3, 3, 4, 4, 3, 3, 4, 4, 4 };
    public static int spawnOffsets[] = { 50, 40, 30, 20, 10, 20, 10, 5, 0, 0 };
    /**
     * progressMax for each level. In mode 0, progressNow above it clears the stage.
     */
    public static int targetScores[] = { 1000, 2000, 3000, 4000, 5000, 4000, 4500, 5000, 5500, 6000 };

    /**
     * State of the timing needle shown during a fever stance. timerValue moves 3 per update
     * between 0 and 50, with timerDir 1 going up and 0 going down. timerActive turns updateTimer
     * on, and timerFlag 1 asks the next update to turn it off.
     */
    public static int timerValue = 0;
    public static int timerDir = 0;
    public static int timerActive = 0;
    public static int timerFlag = 0;
    public static int timerPhase = 0;
    public static int savedHeroX = 0;

    /**
     * Sets GameState.loading for the duration of the loads. In every loadImageSequence call the
     * last two numbers span the array's size, for example 0..4 for the five tilesA images. The
     * first call fills entries 27..31 of LevelPage.thiefPatImgs, which the hero and intro draws
     * index, so that array must hold at least 32 entries.
     */
    public void loadImages() {
        GameState.loading = true;
        GameUtil.loadImageSequence(LevelPage.thiefPatImgs, 27, "img/alibaba01/thief_pat", 27, 31);
        GameUtil.loadImageSequence(LevelPage.rstoneImgs, 0, "img/alibaba01/rstone", 0, 2);
        surpriseImages = new Image[2];
        GameUtil.loadImageSequence(surpriseImages, 0, "img/boy01/g_bikuri", 0, 1);
        hitMarkers = new Image[2];
        GameUtil.loadImageSequence(hitMarkers, 0, "img/alibaba02/g4_hitmark", 0, 1);
        tilesA = new Image[5];
        GameUtil.loadImageSequence(tilesA, 0, "img/alibaba02/g4_tile01", 0, 4);
        tilesB = new Image[5];
        GameUtil.loadImageSequence(tilesB, 0, "img/alibaba02/g4_tile02", 0, 4);
        tilesC = new Image[3];
        GameUtil.loadImageSequence(tilesC, 0, "img/alibaba02/g4_tile03", 0, 2);
        tilesD = new Image[3];
        GameUtil.loadImageSequence(tilesD, 0, "img/alibaba02/g4_tile04", 0, 2);
        tilesE = new Image[4];
        GameUtil.loadImageSequence(tilesE, 0, "img/alibaba02/g4_tile05", 0, 3);
        iconImages = new Image[2];
        GameUtil.loadImageSequence(iconImages, 0, "img/ui/spe_icon", 0, 1);
        dirtImages = new Image[3];
        GameUtil.loadImageSequence(dirtImages, 0, "img/alibaba01/dirt01", 0, 2);
        dirtImagesB = new Image[2];
        GameUtil.loadImageSequence(dirtImagesB, 0, "img/alibaba01/dirt02", 0, 1);
        aseImages = new Image[4];
        GameUtil.loadImageSequence(aseImages, 0, "img/alibaba02/ase01", 0, 3);
        clearPoseImages = new Image[6];
        GameUtil.loadImageSequence(clearPoseImages, 0, "img/alibaba01/test4", 0, 5);
        crackImages = new Image[12];
        GameUtil.loadImageSequence(crackImages, 0, "img/alibaba01/rscrack", 0, 11);
        brokeImages = new Image[12];
        GameUtil.loadImageSequence(brokeImages, 0, "img/alibaba01/st_brk", 0, 11);
        cloudImages = new Image[4];
        GameUtil.loadImageSequence(cloudImages, 0, "img/alibaba02/kumo", 0, 3);
        turtleImages = new Image[3];
        GameUtil.loadImageSequence(turtleImages, 0, "img/alibaba02/turtle", 0, 2);
        rabbitImages = new Image[3];
        GameUtil.loadImageSequence(rabbitImages, 0, "img/alibaba02/rabit", 0, 2);
        runnerImages = new Image[12];
        GameUtil.loadImageSequence(runnerImages, 0, "img/princess02/g01_oujo_run", 0, 11);
        birdImages = new Image[2];
        GameUtil.loadImageSequence(birdImages, 0, "img/alibaba02/bird", 0, 1);
        bgLineTop = GameUtil.loadImage("img/alibaba02/bgline01");
        bgLineBottom = GameUtil.loadImage("img/alibaba02/bgline02");
        bgImage = GameUtil.loadImage("img/alibaba02/g4_bg");
        sunImage = GameUtil.loadImage("img/alibaba02/g4_sun");
        GameState.loading = false;
    }

    /**
     * Drops the references set by loadImages and asks GameUtil.runGc to reclaim them; the
     * LevelPage arrays that loadImages also fills are left alone. Phase 0 calls loadImages only
     * when tilesA is null, so a release is what makes the next stage entry reload.
     */
    public void releaseImages() {
        surpriseImages = null;
        hitMarkers = null;
        tilesA = null;
        tilesB = null;
        tilesC = null;
        tilesD = null;
        tilesE = null;
        iconImages = null;
        dirtImages = null;
        dirtImagesB = null;
        aseImages = null;
        clearPoseImages = null;
        crackImages = null;
        brokeImages = null;
        cloudImages = null;
        turtleImages = null;
        rabbitImages = null;
        runnerImages = null;
        birdImages = null;
        bgLineTop = null;
        bgLineBottom = null;
        bgImage = null;
        sunImage = null;
        GameUtil.runGc();
    }

    /**
     * Lays the nine tiles of each row 48 px apart at x 0..384, with starting types from
     * tileTypesA..D. Nine tiles of 48 px span 432 px, which is the distance the draw methods add
     * when a tile wraps.
     */
    void initScrollers() {
        for (int idx = 0; idx < 9; idx++) {
            GameState.pointsA[idx].x = 48 * idx;
            GameState.pointsA[idx].typeIndex = tileTypesA[idx];
        }
        for (int idx = 0; idx < 9; idx++) {
            GameState.pointsB[idx].x = 48 * idx;
            GameState.pointsB[idx].typeIndex = tileTypesB[idx];
        }
        for (int idx = 0; idx < 9; idx++) {
            GameState.pointsC[idx].x = 48 * idx;
            GameState.pointsC[idx].typeIndex = tileTypesC[idx];
        }
        for (int idx = 0; idx < 9; idx++) {
            GameState.pointsD[idx].x = 48 * idx;
            GameState.pointsD[idx].typeIndex = tileTypesD[idx];
        }
    }

    /**
     * Called once per frame while hitMarkActive is 1. Each hit therefore shows hitMarkers[0] for
     * one frame and hitMarkers[1] for the next at (hero x + 20, hero y - 29), then the method
     * switches itself off. Frame 0 uses the centre offset 36/43 and frame 1 uses 39/37.
     */
    void drawHitMark() {
        GameUtil.drawImageCentered(GameState.hero.x + 20, GameState.hero.y - 29, hitMarkers[animFrame], animFrame == 0 ? 36 : 39, animFrame == 1 ? 37 : 43);
        animFrame++;
        if (animFrame > 1) {
            hitMarkActive = 0;
            animFrame = 0;
        }
    }

    /**
     * Front row, drawn last over the sprites. hero.dir 0 scrolls it 3 px forward and dir 1 scrolls
     * it 3 px back; dir 2, set while pushed or attacking, holds it still. At 3 px a tile wraps
     * every 16 frames. Each tile is drawn at its x minus scrollL, bottom-anchored at y 283.
     */
    void drawRowL() {
        if (GameState.hero.dir == 0) {
            scrollL += 3;
            offsetL += 3;
        }
        if (GameState.hero.dir == 1) {
            scrollL -= 3;
            offsetL -= 3;
        }
        // a tile that scrolled off the left edge moves to the end of the row
        if (offsetL >= 48) {
            // The tile at indexL is the leftmost. Adding 432, the row's full span, puts it 48 px
            // after the current last tile. Zeroing offsetL loses nothing because 3 px steps reach
            // 48 exactly.
            GameState.pointsD[indexL].x = GameState.pointsD[indexL].x + 432;
            offsetL = 0;
            indexL++;
            if (indexL > 8) {
                indexL = 0;
            }
        }
        for (int idx = 0; idx < 9; idx++) {
            GameUtil.drawImageAnchored(GameState.pointsD[idx].x - scrollL, 283, tilesE[GameState.pointsD[idx].typeIndex], 0, 0, 0, 0, 0, tilesE[GameState.pointsD[idx].typeIndex].getHeight() - 1);
        }
    }

    /**
     * Far row. It moves 1 px only on ticks divisible by 12, so one wrap takes 48 * 12 = 576 ticks
     * of running.
     */
    void drawRowN() {
        if (GameState.hero.dir == 0) {
            if (GameState.tick % 12 == 0) {
                scrollN++;
                offsetN++;
            }
        }
        if (GameState.hero.dir == 1) {
            if (GameState.tick % 12 == 0) {
                scrollN--;
                offsetN--;
            }
        }
        if (offsetN >= 48) {
            GameState.pointsC[indexN].x = GameState.pointsC[indexN].x + 432;
            offsetN = 0;
            indexN++;
            if (indexN > 8) {
                indexN = 0;
            }
        }
        for (int idx = 0; idx < 9; idx++) {
            GameUtil.drawImageAnchored(GameState.pointsC[idx].x - scrollN, 252, tilesC[GameState.pointsC[idx].typeIndex], 0, 0, 0, 0, 0, tilesC[GameState.pointsC[idx].typeIndex].getHeight() - 1);
        }
    }

    /**
     * Wraps like drawRowL but at 2 px per frame, one wrap every 24 frames. The y anchor comes from
     * tileOffsets by tile type instead of the image height, so each tile type sits at its own
     * depth against y 247.
     */
    void drawRowO() {
        if (GameState.hero.dir == 0) {
            scrollO += 2;
            offsetO += 2;
        }
        if (GameState.hero.dir == 1) {
            scrollO -= 2;
            offsetO -= 2;
        }
        if (offsetO >= 48) {
            GameState.pointsB[indexO].x = GameState.pointsB[indexO].x + 432;
            offsetO = 0;
            indexO++;
            if (indexO > 8) {
                indexO = 0;
            }
        }
        for (int idx = 0; idx < 9; idx++) {
            GameUtil.drawImageAnchored(GameState.pointsB[idx].x - scrollO, 247, tilesB[GameState.pointsB[idx].typeIndex], 0, 0, 0, 0, 0, tileOffsets[GameState.pointsB[idx].typeIndex]);
        }
    }

    /**
     * Moves like drawRowO and is drawn just before it in updatePhase at the same y 247, with no
     * anchor offset.
     */
    void drawRowP() {
        if (GameState.hero.dir == 0) {
            scrollP += 2;
            offsetP += 2;
        }
        if (GameState.hero.dir == 1) {
            scrollP -= 2;
            offsetP -= 2;
        }
        if (offsetP >= 48) {
            // On the third wrap the first two tiles, which started as types 0 and 1, become type 2
            // like the rest of tileTypesA. By then both have already wrapped: with scrollP at 144,
            // tile 0 sits at 432 - 144 = 288 and tile 1 at 336. Both are right of the 240 px width
            // the background covers, so the switch is not seen.
            passCount++;
            if (passCount == 3) {
                GameState.pointsA[1].typeIndex = 2;
                GameState.pointsA[0].typeIndex = 2;
            }
            GameState.pointsA[indexP].x = GameState.pointsA[indexP].x + 432;
            offsetP = 0;
            indexP++;
            if (indexP > 8) {
                indexP = 0;
            }
        }
        for (int idx = 0; idx < 9; idx++) {
            GameUtil.drawImageTransformed(GameState.pointsA[idx].x - scrollP, 247, tilesA[GameState.pointsA[idx].typeIndex], 0, 0, 0, 0, 0);
        }
    }

    /**
     * Fills the sky by tiling bgLineTop over y 0..119 and bgLineBottom over y 119..239, both 240
     * px wide, then draws bgImage at y 252.
     */
    void drawBackground() {
        GameUtil.tileImage(bgLineTop, 0, 0, 240, 119, 0, 0, 0, 0);
        GameUtil.tileImage(bgLineBottom, 0, 119, 240, 239, 0, 0, 0, 0);
        GameUtil.drawImageTransformed(0, 252, bgImage, 0, 0, 0, 0, 0);
    }

    /**
     * Draws the static scenery and the empty gauge frames each frame, behind the rows. The two sun
     * draws at x 208 and 279 differ in one flag argument. The black fills at x 24 and x 152 sit
     * behind the fever and dash gauges that updatePhase draws from x 25 and x 153. The three
     * heartImages[0] are the empty hearts under the filled ones for lives.
     */
    void drawHud() {
        drawBackground();
        GameUtil.drawImageAnchored(208, 224, sunImage, 0, 0, 0, 0, 70, 111);
        GameUtil.drawImageAnchored(279, 224, sunImage, 0, 0, 1, 0, 70, 111);
        // Five tilesD images cycled 0, 1, 2, 0, 1 across x 0..192, bottom-anchored at y 244.
        for (int idx = 0; idx < 5; idx++) {
            GameUtil.drawImageAnchored(48 * idx, 244, tilesD[idx % 3], 0, 0, 0, 0, 0, tilesD[idx % 3].getHeight() - 1);
        }
        SceneRenderer.drawBottomBar();
        GameUtil.drawImageAt(3, 297, iconImages[0], 0);
        GameUtil.drawImageAt(131, 297, iconImages[1], 0);
        GameUtil.drawImageAt(23, 292, SceneRenderer.spellNameImages[0], 0);
        GameUtil.drawImageAt(152, 292, SceneRenderer.spellNameImages[1], 0);
        GameUtil.setColor(0);
        GameUtil.fillRect(24, 308, 125, 315);
        GameUtil.fillRect(152, 308, 204, 315);
        GameUtil.drawImageAt(206, 307, SceneRenderer.heartImages[0], 0);
        GameUtil.drawImageAt(216, 307, SceneRenderer.heartImages[0], 0);
        GameUtil.drawImageAt(226, 307, SceneRenderer.heartImages[0], 0);
    }

    /**
     * Advances and draws the hero for one frame by hero.state. State 0 runs forward, 1..3 are the
     * attack chain, 4 is being pushed back, 5 and 6 are fever stances and 7 and 8 are finishers.
     * State 9 follows reaching x below 20, 10..12 are the dash and 13 is the clear pose. Most
     * states draw a LevelPage.thiefPatImgs frame with the matching thiefSizes anchor. Contact,
     * which moves the hero into state 4, is decided in updateEnemy, which updatePhase calls first.
     */
    void updateHero() {
        int poseVariant;
        poseVariant = 0;
        switch (GameState.hero.state) {
            case 0:
                // Running walks the hero toward x 120 at 2 px per frame, clamped so it stops
                // exactly there. It adds 2 to progressNow every frame, even while x stays at 120.
                // hero.frame advances only on frames where fadeInOutFrame is 0 and wraps after 3.
                GameState.hero.dir = 0;
                if (GameState.hero.x < 120) {
                    GameState.hero.x += 2;
                    if (GameState.hero.x > 120) {
                        GameState.hero.x = 120;
                    }
                }
                GameState.progressNow += 2;
                GameState.hero.frame += GameState.fadeInOutFrame == 0 ? 1 : 0;
                if (GameState.hero.frame > 3) {
                    GameState.hero.frame = 0;
                }
                GameUtil.drawImageAnchored(GameState.hero.x, GameState.hero.y, LevelPage.thiefPatImgs[walkCycle[GameState.hero.frame]], 0, 0, 0, 0, thiefSizes[walkCycle[GameState.hero.frame]][0], thiefSizes[walkCycle[GameState.hero.frame]][1]);
                // Two dirt puffs 5 px to either side of the feet. dirtImages has three entries, so
                // GameState.frame >> 1 must stay in 0..2.
                GameUtil.drawImageAnchored(GameState.hero.x - 5, GameState.hero.y, dirtImages[GameState.frame >> 1], 1, 0, 0, 0, dirtImages[GameState.frame >> 1].getWidth() - 1, dirtImages[GameState.frame >> 1].getHeight() - 1);
                GameUtil.drawImageAnchored(GameState.hero.x + 5, GameState.hero.y, dirtImages[GameState.frame >> 1], 1, 0, 0, 0, dirtImages[GameState.frame >> 1].getWidth() - 1, dirtImages[GameState.frame >> 1].getHeight() - 1);
                break;
            case 1:
                GameState.hero.frame += 1;
                // Cue 16 plays on the first attack frame when options[0] is 1 and the target is
                // still pushing. The same test is repeated for the other two attacks.
                if (GameState.hero.frame == 1 && GameState.options[0] == 1 && GameState.slots[GameState.hero.targetSlot].state == STATE_TWO) {
                    MainCanvas.midiPlayer.onCue(16);
                }
                GameUtil.drawImageAnchored(GameState.hero.x, GameState.hero.y, LevelPage.thiefPatImgs[chainIndexB[GameState.hero.frame]], 0, 0, 0, 0, thiefSizes[chainIndexB[GameState.hero.frame]][0], thiefSizes[chainIndexB[GameState.hero.frame]][1]);
                if (GameState.slots[GameState.hero.targetSlot].state == STATE_TWO) {
                    GameUtil.drawImageCentered(GameState.hero.x + 30 + GameUtil.randomInt(3), GameState.hero.y - 60 + GameUtil.randomInt(3), LevelPage.mijiImgs[0], 13, 18);
                }
                // Attack 1 resolves on frame 6. Worked chain against a kind 2 enemy with 4 hits:
                // attack 1 leaves 3, attack 2 leaves 2, and attack 3 subtracts 3 to reach -1,
                // which breaks it.
                if (GameState.hero.frame >= 6) {
                    GameState.hero.frame = 0;
                    if (GameState.slots[GameState.hero.targetSlot].state == STATE_TWO) {
                        // The queued chain picks the follow-up when the attack ends: state 1 goes
                        // to 2 and state 2 goes to 3 only if queuedAttack was set in the window.
                        // Otherwise the hero falls back to being pushed (state 4). A hit lands
                        // only if the target is still pushing (state 2).
                        GameState.hero.state = queuedAttack == KIND_ONE ? KIND_TWO : STATE_FOUR;
                        GameState.slots[GameState.hero.targetSlot].hits--;
                        hitMarkActive = 1;
                    } else {
                        GameState.hero.state = KIND_ZERO;
                    }
                    // A break resolves the whole push. The target goes to state 3 with all three
                    // pieces seeded at its position, comboCount clears, every other slot walks
                    // again (state 0) and the hero returns to running. Each copy of this block
                    // must seed hitXs and hitYs before updateEnemy state 3 starts moving the
                    // pieces.
                    if (GameState.slots[GameState.hero.targetSlot].hits <= 0) {
                        GameState.slots[GameState.hero.targetSlot].state = STATE_THREE;
                        int[] hitXa = hitXs[GameState.hero.targetSlot];
                        int[] hitXb = hitXs[GameState.hero.targetSlot];
                        int[] hitXc = hitXs[GameState.hero.targetSlot];
                        int px = GameState.slots[GameState.hero.targetSlot].x;
                        hitXc[KIND_TWO] = px;
                        hitXb[KIND_ONE] = px;
                        hitXa[KIND_ZERO] = px;
                        int[] hitYa = hitYs[GameState.hero.targetSlot];
                        int[] hitYb = hitYs[GameState.hero.targetSlot];
                        int[] hitYc = hitYs[GameState.hero.targetSlot];
                        int py = GameState.slots[GameState.hero.targetSlot].y;
                        hitYc[KIND_TWO] = py;
                        hitYb[KIND_ONE] = py;
                        hitYa[KIND_ZERO] = py;
                        comboCount = KIND_ZERO;
                        for (int slot = KIND_ZERO; slot < 5; slot++) {
                            if (slot != GameState.hero.targetSlot) {
                                GameState.slots[slot].state = KIND_ZERO;
                            }
                        }
                        queuedAttack = KIND_ZERO;
                        GameState.hero.state = KIND_ZERO;
                    }
                }
                break;

            case 2:
                GameState.hero.frame += 1;
                if (GameState.hero.frame == 1 && GameState.options[0] == 1 && GameState.slots[GameState.hero.targetSlot].state == STATE_TWO) {
                    MainCanvas.midiPlayer.onCue(16);
                }
                GameUtil.drawImageAnchored(GameState.hero.x, GameState.hero.y, LevelPage.thiefPatImgs[chainIndexC[GameState.hero.frame]], 0, 0, 0, 0, thiefSizes[chainIndexC[GameState.hero.frame]][0], thiefSizes[chainIndexC[GameState.hero.frame]][1]);
                if (GameState.slots[GameState.hero.targetSlot].state == STATE_TWO) {
                    GameUtil.drawImageCentered(GameState.hero.x + 30 + GameUtil.randomInt(3), GameState.hero.y - 60 + GameUtil.randomInt(3), LevelPage.mijiImgs[1], 13, 18);
                }
                // Attack 2 lasts seven frames, one more than attack 1, and resolves the same way.
                if (GameState.hero.frame >= 7) {
                    GameState.hero.frame = 0;
                    if (GameState.slots[GameState.hero.targetSlot].state == STATE_TWO) {
                        GameState.hero.state = queuedAttack == KIND_TWO ? STATE_THREE : STATE_FOUR;
                        GameState.slots[GameState.hero.targetSlot].hits--;
                        hitMarkActive = 1;
                    } else {
                        GameState.hero.state = KIND_ZERO;
                    }
                    if (GameState.slots[GameState.hero.targetSlot].hits <= 0) {
                        GameState.slots[GameState.hero.targetSlot].state = STATE_THREE;
                        int[] hitXa = hitXs[GameState.hero.targetSlot];
                        int[] hitXb = hitXs[GameState.hero.targetSlot];
                        int[] hitXc = hitXs[GameState.hero.targetSlot];
                        int px = GameState.slots[GameState.hero.targetSlot].x;
                        hitXc[KIND_TWO] = px;
                        hitXb[KIND_ONE] = px;
                        hitXa[KIND_ZERO] = px;
                        int[] hitYa = hitYs[GameState.hero.targetSlot];
                        int[] hitYb = hitYs[GameState.hero.targetSlot];
                        int[] hitYc = hitYs[GameState.hero.targetSlot];
                        int py = GameState.slots[GameState.hero.targetSlot].y;
                        hitYc[KIND_TWO] = py;
                        hitYb[KIND_ONE] = py;
                        hitYa[KIND_ZERO] = py;
                        comboCount = KIND_ZERO;
                        for (int slot = KIND_ZERO; slot < 5; slot++) {
                            if (slot != GameState.hero.targetSlot) {
                                GameState.slots[slot].state = KIND_ZERO;
                            }
                        }
                        queuedAttack = KIND_ZERO;
                        GameState.hero.state = KIND_ZERO;
                    }
                }
                break;

            case 3:
                GameState.hero.frame += 1;
                if (GameState.hero.frame == 1 && GameState.options[0] == 1 && GameState.slots[GameState.hero.targetSlot].state == STATE_TWO) {
                    MainCanvas.midiPlayer.onCue(16);
                }
                GameUtil.drawImageAnchored(GameState.hero.x, GameState.hero.y, LevelPage.thiefPatImgs[chainIndexD[GameState.hero.frame]], 0, 0, 0, 0, thiefSizes[chainIndexD[GameState.hero.frame]][0], thiefSizes[chainIndexD[GameState.hero.frame]][1]);
                if (GameState.slots[GameState.hero.targetSlot].state == STATE_TWO) {
                    GameUtil.drawImageCentered(GameState.hero.x + 30 + GameUtil.randomInt(3), GameState.hero.y - 60 + GameUtil.randomInt(3), LevelPage.mijiImgs[KIND_TWO], 22, 23);
                }
                // Attack 3 lasts nine frames and takes 3 hits at once. It cannot chain further: a
                // target that is still pushing puts the hero back into state 4.
                if (GameState.hero.frame >= 9) {
                    GameState.hero.frame = KIND_ZERO;
                    if (GameState.slots[GameState.hero.targetSlot].state == STATE_TWO) {
                        GameState.hero.state = STATE_FOUR;
                        GameState.slots[GameState.hero.targetSlot].hits -= KIND_THREE;
                        hitMarkActive = KIND_ONE;
                    } else {
                        GameState.hero.state = KIND_ZERO;
                    }
                    if (GameState.slots[GameState.hero.targetSlot].hits <= 0) {
                        GameState.slots[GameState.hero.targetSlot].state = STATE_THREE;
                        int[] hitXa = hitXs[GameState.hero.targetSlot];
                        int[] hitXb = hitXs[GameState.hero.targetSlot];
                        int[] hitXc = hitXs[GameState.hero.targetSlot];
                        int px = GameState.slots[GameState.hero.targetSlot].x;
                        hitXc[KIND_TWO] = px;
                        hitXb[KIND_ONE] = px;
                        hitXa[KIND_ZERO] = px;
                        int[] hitYa = hitYs[GameState.hero.targetSlot];
                        int[] hitYb = hitYs[GameState.hero.targetSlot];
                        int[] hitYc = hitYs[GameState.hero.targetSlot];
                        int py = GameState.slots[GameState.hero.targetSlot].y;
                        hitYc[KIND_TWO] = py;
                        hitYb[KIND_ONE] = py;
                        hitYa[KIND_ZERO] = py;
                        comboCount = KIND_ZERO;
                        for (int slot = KIND_ZERO; slot < 5; slot++) {
                            if (slot != GameState.hero.targetSlot) {
                                GameState.slots[slot].state = KIND_ZERO;
                            }
                        }
                        queuedAttack = KIND_ZERO;
                        GameState.hero.state = KIND_ZERO;
                    }
                }
                break;

            case 4:
                // Pushed back: dir 2 stops the rows scrolling, and progressNow drops by comboCount
                // each frame, floored at 0. With three enemies in the push that is 3 per frame,
                // while slots in state 2 carry the hero 3 px left per frame.
                GameState.hero.dir = 2;
                GameState.hero.frame += GameState.fadeInOutFrame == 0 ? 1 : 0;
                GameState.progressNow -= comboCount;
                if (GameState.progressNow < 0) {
                    GameState.progressNow = KIND_ZERO;
                }
                if (GameState.hero.frame > 3) {
                    GameState.hero.frame = KIND_ZERO;
                }
                GameUtil.drawImageAnchored(GameState.hero.x, GameState.hero.y, LevelPage.thiefPatImgs[28 + GameState.frame / 3], 0, 0, 0, 0, thiefSizes[28 + GameState.frame / 3][0], thiefSizes[28 + GameState.frame / 3][1]);
                // At x 60 or less, the aseImages cycle runs at one image per tick instead of one
                // per two ticks.
                if (GameState.hero.x > 60) {
                    GameUtil.drawImageAnchored(GameState.hero.x - 15, GameState.hero.y - 30, aseImages[GameState.tick % 8 / 2], 0, 0, 0, 0, aseSizes[GameState.tick % 8 / 2][0], aseSizes[GameState.tick % 8 / 2][1]);
                } else {
                    GameUtil.drawImageAnchored(GameState.hero.x - 15, GameState.hero.y - 30, aseImages[GameState.tick % 4], 0, 0, 0, 0, aseSizes[GameState.tick % 4][0], aseSizes[GameState.tick % 4][1]);
                }
                GameUtil.drawImageAnchored(GameState.hero.x - 2, GameState.hero.y, dirtImagesB[GameState.frameToggle], 1, 0, 0, 0, dirtImagesB[GameState.frameToggle].getWidth() - 1, dirtImagesB[GameState.frameToggle].getHeight() - 1);
                GameUtil.drawImageAnchored(GameState.hero.x + 20, GameState.hero.y, dirtImagesB[GameState.frameToggle], 1, 0, 0, 0, dirtImagesB[GameState.frameToggle].getWidth() - 1, dirtImagesB[GameState.frameToggle].getHeight() - 1);
                break;

            case 5:
                // Fever stances 5 and 6 hold a pose chosen by target kind in onKeyEvent. They
                // clear comboCount, the push speed of any slot still in state 2.
                comboCount = KIND_ZERO;
                GameUtil.drawImageAnchored(GameState.hero.x, GameState.hero.y, LevelPage.thiefPatImgs[14 + GameState.frame / 3], 0, 0, 0, 0, thiefSizes[14 + GameState.frame / 3][0], thiefSizes[14 + GameState.frame / 3][1]);
                break;

            case 6:
                comboCount = KIND_ZERO;
                GameUtil.drawImageAnchored(GameState.hero.x, GameState.hero.y, LevelPage.thiefPatImgs[18 + GameState.frame / 3], 0, 0, 0, 0, thiefSizes[18 + GameState.frame / 3][0], thiefSizes[18 + GameState.frame / 3][1]);
                break;

            case 7:
                // Finisher 7 or 8 plays for seven frames. At frame 7 it breaks the target
                // outright, whatever its hits, and returns the hero to running. updatePhase checks
                // hitMarkActive right after updateHero, so the mark starts in this same frame.
                GameState.hero.frame += 1;
                if (GameState.hero.frame == 4 && GameState.options[0] == 1) {
                    MainCanvas.midiPlayer.onCue(16);
                }
                GameUtil.drawImageAnchored(GameState.hero.x, GameState.hero.y, LevelPage.thiefPatImgs[frameIndexA[GameState.hero.frame]], 0, 0, 0, 0, thiefSizes[frameIndexA[GameState.hero.frame]][0], thiefSizes[frameIndexA[GameState.hero.frame]][1]);
                if (GameState.hero.frame >= 7) {
                    hitMarkActive = 1;
                    GameState.hero.frame = 0;
                    GameState.hero.state = 0;
                    GameState.slots[GameState.hero.targetSlot].state = 3;
                    int[] hitXa = hitXs[GameState.hero.targetSlot];
                    int[] hitXb = hitXs[GameState.hero.targetSlot];
                    int[] hitXc = hitXs[GameState.hero.targetSlot];
                    int px = GameState.slots[GameState.hero.targetSlot].x;
                    hitXc[KIND_TWO] = px;
                    hitXb[KIND_ONE] = px;
                    hitXa[KIND_ZERO] = px;
                    int[] hitYa = hitYs[GameState.hero.targetSlot];
                    int[] hitYb = hitYs[GameState.hero.targetSlot];
                    int[] hitYc = hitYs[GameState.hero.targetSlot];
                    int py = GameState.slots[GameState.hero.targetSlot].y;
                    hitYc[KIND_TWO] = py;
                    hitYb[KIND_ONE] = py;
                    hitYa[KIND_ZERO] = py;
                    comboCount = KIND_ZERO;
                    for (int slot = KIND_ZERO; slot < 5; slot++) {
                        if (slot != GameState.hero.targetSlot) {
                            GameState.slots[slot].state = KIND_ZERO;
                        }
                    }
                }
                break;

            case 8:
                GameState.hero.frame += 1;
                if (GameState.hero.frame == 4 && GameState.options[0] == 1) {
                    MainCanvas.midiPlayer.onCue(16);
                }
                GameUtil.drawImageAnchored(GameState.hero.x, GameState.hero.y, LevelPage.thiefPatImgs[frameIndexB[GameState.hero.frame]], 0, 0, 0, 0, thiefSizes[frameIndexB[GameState.hero.frame]][0], thiefSizes[frameIndexB[GameState.hero.frame]][1]);
                if (GameState.hero.frame >= 7) {
                    hitMarkActive = 1;
                    GameState.hero.frame = 0;
                    GameState.hero.state = 0;
                    GameState.slots[GameState.hero.targetSlot].state = 3;
                    int[] hitXa = hitXs[GameState.hero.targetSlot];
                    int[] hitXb = hitXs[GameState.hero.targetSlot];
                    int[] hitXc = hitXs[GameState.hero.targetSlot];
                    int px = GameState.slots[GameState.hero.targetSlot].x;
                    hitXc[KIND_TWO] = px;
                    hitXb[KIND_ONE] = px;
                    hitXa[KIND_ZERO] = px;
                    int[] hitYa = hitYs[GameState.hero.targetSlot];
                    int[] hitYb = hitYs[GameState.hero.targetSlot];
                    int[] hitYc = hitYs[GameState.hero.targetSlot];
                    int py = GameState.slots[GameState.hero.targetSlot].y;
                    hitYc[KIND_TWO] = py;
                    hitYb[KIND_ONE] = py;
                    hitYa[KIND_ZERO] = py;
                    comboCount = KIND_ZERO;
                    for (int slot = KIND_ZERO; slot < 5; slot++) {
                        if (slot != GameState.hero.targetSlot) {
                            GameState.slots[slot].state = KIND_ZERO;
                        }
                    }
                }
                break;

            case 9:
                // State 9 only counts hero.timer, for the cue on its second frame. The leftward
                // drift comes from updatePhase, which in this state shifts each slot 8 px and the
                // hero 1 px per slot, 5 px per frame in all.
                GameState.hero.timer += 1;
                GameUtil.drawImageAnchored(GameState.hero.x, GameState.hero.y, LevelPage.thiefPatImgs[22 + GameState.frame / 3], 0, 0, 0, 0, thiefSizes[22 + GameState.frame / 3][0], thiefSizes[22 + GameState.frame / 3][1]);
                if (GameState.hero.timer == 2 && GameState.options[0] == 1) {
                    MainCanvas.midiPlayer.onCue(6);
                }
                break;

            case 10:
                // A three-frame wind-up. On the third frame the start x is saved in hero.savedX as
                // the origin of the afterimages in state 11.
                GameState.hero.frame += 1;
                GameUtil.drawImageAnchored(GameState.hero.x, GameState.hero.y, LevelPage.thiefPatImgs[24], 0, 0, 0, 0, thiefSizes[24][0], thiefSizes[24][1]);
                if (GameState.hero.frame == 3) {
                    GameState.hero.frame = 0;
                    GameState.hero.state = 11;
                    GameState.hero.savedX = GameState.hero.x;
                }
                break;

            case 11:
                // dash forward, breaking every enemy in reach
                GameState.hero.x += 5;
                GameState.hero.dir = 0;
                // Starting at laneIndex, every slot not already in state 3 whose x is below hero.x
                // + 120 breaks at once, with a cue each and its pieces seeded. Unlike the attack
                // breaks, the other slots keep their states here; comboCount is cleared later, at
                // the end of state 12.
                for (int slot = laneIndex; slot < laneIndex + 5; slot++) {
                    if (GameState.slots[slot % 5].state != 3 && GameState.slots[slot % 5].x < GameState.hero.x + 70 + 50) {
                        GameState.slots[slot % 5].state = 3;
                        if (GameState.options[0] == 1) {
                            MainCanvas.midiPlayer.onCue(16);
                        }
                        int[] hitXa = hitXs[slot % 5];
                        int[] hitXb = hitXs[slot % 5];
                        int[] hitXc = hitXs[slot % 5];
                        int px = GameState.slots[slot % 5].x;
                        hitXc[KIND_TWO] = px;
                        hitXb[KIND_ONE] = px;
                        hitXa[KIND_ZERO] = px;
                        int[] hitYa = hitYs[slot % 5];
                        int[] hitYb = hitYs[slot % 5];
                        int[] hitYc = hitYs[slot % 5];
                        int py = GameState.slots[slot % 5].y;
                        hitYc[KIND_TWO] = py;
                        hitYb[KIND_ONE] = py;
                        hitYa[KIND_ZERO] = py;
                    }
                }
                poseVariant = GameUtil.randomInt(KIND_THREE);
                // Afterimages every 10 px from savedX up to hero.x + 50. Each has a random pose
                // among thiefPatImgs 24..26 and a jittered mijiImgs effect whose anchor follows
                // the chosen variant, 22/23 for variant 2 and 13/18 otherwise.
                int xPos = GameState.hero.savedX;
                while (xPos < GameState.hero.x + 50) {
                    GameUtil.drawImageAnchored(xPos, GameState.hero.y, LevelPage.thiefPatImgs[24 + poseVariant], KIND_TWO, 0, 0, 0, thiefSizes[24 + poseVariant][0], thiefSizes[24 + poseVariant][1]);
                    poseVariant = GameUtil.randomInt(KIND_THREE);
                    GameUtil.drawImageAnchored(xPos + 30 + GameUtil.randomInt(3), GameState.hero.y - 60 + GameUtil.randomInt(3), LevelPage.mijiImgs[poseVariant], GameUtil.randomInt(3), 0, 0, 0, poseVariant == KIND_TWO ? 22 : 13, poseVariant == KIND_TWO ? 23 : 18);
                    xPos += 10;
                }
                poseVariant = GameUtil.randomInt(KIND_THREE);
                GameUtil.drawImageAnchored(GameState.hero.x, GameState.hero.y, LevelPage.thiefPatImgs[24 + poseVariant], 0, 0, 0, 0, thiefSizes[24 + poseVariant][0], thiefSizes[24 + poseVariant][1]);
                // The dash ends once x passes 120. From x 70 that takes 11 frames (70 + 5 * 11 =
                // 125), after which x is clamped back to 120.
                if (GameState.hero.x > 120) {
                    GameState.hero.x = 120;
                    GameState.hero.savedX = 0;
                    GameState.hero.state = 12;
                    GameState.hero.dir = 2;
                }
                break;

            case 12:
                // Recovery: frames 1 and 2 show image 26 and frames 3..6 show image 27. On frame 7
                // the hero runs again with comboCount cleared.
                GameState.hero.frame += 1;
                if (GameState.hero.frame < 3) {
                    GameUtil.drawImageAnchored(GameState.hero.x, GameState.hero.y, LevelPage.thiefPatImgs[26], 0, 0, 0, 0, thiefSizes[26][0], thiefSizes[26][1]);
                } else {
                    GameUtil.drawImageAnchored(GameState.hero.x, GameState.hero.y, LevelPage.thiefPatImgs[27], 0, 0, 0, 0, thiefSizes[27][0], thiefSizes[27][1]);
                }
                if (GameState.hero.frame > 6) {
                    GameState.hero.frame = KIND_ZERO;
                    comboCount = KIND_ZERO;
                    GameState.hero.state = KIND_ZERO;
                    GameState.hero.dir = KIND_ZERO;
                }
                break;
            case KIND_THIRTEEN:
                GameState.hero.frame += GameState.fadeInOutFrame == 0 ? 1 : 0;
                // The clear pose holds on its last frame, 5. clearPoseImages and clearPoseSizes both have 6
                // entries.
                if (GameState.hero.frame > 5) {
                    GameState.hero.frame = 5;
                }
                GameUtil.drawImageAnchored(GameState.hero.x, GameState.hero.y, clearPoseImages[GameState.hero.frame], 0, 0, 0, 0, clearPoseSizes[GameState.hero.frame][0], clearPoseSizes[GameState.hero.frame][1]);
                break;
        }
    }

    /**
     * Advances and draws the given slot (0..4) for one frame by its state: 0 walks left, 2 pushes
     * the hero, 3 breaks apart and 4 stays frozen during a fever stance. States 0, 2 and 4 draw
     * the same enemy image plus up to three crack overlays chosen by the remaining hits. Any other
     * state value draws nothing.
     */
    void updateEnemy(int slot) {
        int aheadSlot;
        aheadSlot = 0;
        switch (GameState.slots[slot].state) {
            case 0:
                // Walking: the frame cycles 0..3 every frame and x drops 4 px per frame, except
                // during the stage clear (phase 3), where walkers hold still.
                GameState.slots[slot].frame += 1;
                if (GameState.slots[slot].frame > 3) {
                    GameState.slots[slot].frame = KIND_ZERO;
                }
                if (GameState.phase != 3) {
                    GameState.slots[slot].x -= 4;
                }
                GameUtil.drawImageTransformed(GameState.slots[slot].x, GameState.slots[slot].y, LevelPage.rstoneImgs[GameState.slots[slot].kind], 0, 0, 0, flipOrder[GameState.slots[slot].frame], 3);
                if (GameState.slots[slot].hits < enemyHits[GameState.slots[slot].kind] - 1) {
                    GameUtil.drawImageAnchored(GameState.slots[slot].x, GameState.slots[slot].y, crackImages[GameState.slots[slot].kind * 3 + 0], 0, 0, 0, flipOrder[GameState.slots[slot].frame], crackSizes[GameState.slots[slot].kind * 3 + 0][0], crackSizes[GameState.slots[slot].kind * 3 + 0][1]);
                }
                if (GameState.slots[slot].hits < enemyHits[GameState.slots[slot].kind] - 2) {
                    GameUtil.drawImageAnchored(GameState.slots[slot].x, GameState.slots[slot].y, crackImages[GameState.slots[slot].kind * 3 + 1], 0, 0, 0, flipOrder[GameState.slots[slot].frame], crackSizes[GameState.slots[slot].kind * 3 + 1][0], crackSizes[GameState.slots[slot].kind * 3 + 1][1]);
                }
                if (GameState.slots[slot].hits < enemyHits[GameState.slots[slot].kind] - 3) {
                    GameUtil.drawImageAnchored(GameState.slots[slot].x, GameState.slots[slot].y, crackImages[GameState.slots[slot].kind * 3 + 2], 0, 0, 0, flipOrder[GameState.slots[slot].frame], crackSizes[GameState.slots[slot].kind * 3 + 2][0], crackSizes[GameState.slots[slot].kind * 3 + 2][1]);
                }
                // Contact is tested with SceneRenderer.isNear using the range sideOffsets[kind],
                // and is skipped while the hero is in dash states 10..12. Contact makes the slot
                // push, pushes the hero back, makes this slot the target and counts it in
                // comboCount.
                if (SceneRenderer.isNear(GameState.hero.x, GameState.slots[slot].x, sideOffsets[GameState.slots[slot].kind]) != 0 && GameState.hero.state != 10 && GameState.hero.state != 11 && GameState.hero.state != 12) {
                    GameState.slots[slot].state = 2;
                    GameState.hero.state = 4;
                    GameState.hero.targetSlot = slot;
                    comboCount++;
                }
                // an enemy touching a blocked one in front of it gets blocked too
                aheadSlot = slot - 1;
                if (aheadSlot < 0) {
                    aheadSlot = 4;
                }
                // The slot ahead is slot - 1, wrapping from 0 to 4. Joining a blocked neighbour
                // while the hero is in stance 5 or 6 freezes this slot (state 4) instead of making
                // it push. Either way comboCount grows, which raises the push speed.
                if ((GameState.slots[aheadSlot].state == STATE_TWO || GameState.slots[aheadSlot].state == STATE_FOUR)
                        && SceneRenderer.isNear(GameState.slots[aheadSlot].x, GameState.slots[slot].x, gapTable[GameState.slots[aheadSlot].kind][GameState.slots[slot].kind]) != 0) {
                    if (GameState.hero.state != STATE_FEVER && GameState.hero.state != KIND_SIX) {
                        GameState.slots[slot].state = STATE_TWO;
                    } else {
                        GameState.slots[slot].state = STATE_FOUR;
                    }
                    comboCount++;
                }
                break;
            case 2:
                // Pushing: the frame advances only when frameToggle is 0. Every pushing slot moves
                // left by comboCount, and the target carries the hero the same distance so the two
                // stay in contact.
                if (GameState.frameToggle == 0) {
                    GameState.slots[slot].frame += 1;
                }
                if (GameState.slots[slot].frame > 3) {
                    GameState.slots[slot].frame = KIND_ZERO;
                }
                if (GameState.hero.targetSlot == slot) {
                    GameState.slots[slot].x -= comboCount;
                    GameState.hero.x -= comboCount;
                } else {
                    GameState.slots[slot].x -= comboCount;
                }
                GameUtil.drawImageTransformed(GameState.slots[slot].x, GameState.slots[slot].y, LevelPage.rstoneImgs[GameState.slots[slot].kind], 0, 0, 0, flipOrder[GameState.slots[slot].frame], 3);
                if (GameState.slots[slot].hits < enemyHits[GameState.slots[slot].kind] - 1) {
                    GameUtil.drawImageAnchored(GameState.slots[slot].x, GameState.slots[slot].y, crackImages[GameState.slots[slot].kind * 3 + 0], 0, 0, 0, flipOrder[GameState.slots[slot].frame], crackSizes[GameState.slots[slot].kind * 3 + 0][0], crackSizes[GameState.slots[slot].kind * 3 + 0][1]);
                }
                if (GameState.slots[slot].hits < enemyHits[GameState.slots[slot].kind] - 2) {
                    GameUtil.drawImageAnchored(GameState.slots[slot].x, GameState.slots[slot].y, crackImages[GameState.slots[slot].kind * 3 + 1], 0, 0, 0, flipOrder[GameState.slots[slot].frame], crackSizes[GameState.slots[slot].kind * 3 + 1][0], crackSizes[GameState.slots[slot].kind * 3 + 1][1]);
                }
                if (GameState.slots[slot].hits < enemyHits[GameState.slots[slot].kind] - 3) {
                    GameUtil.drawImageAnchored(GameState.slots[slot].x, GameState.slots[slot].y, crackImages[GameState.slots[slot].kind * 3 + 2], 0, 0, 0, flipOrder[GameState.slots[slot].frame], crackSizes[GameState.slots[slot].kind * 3 + 2][0], crackSizes[GameState.slots[slot].kind * 3 + 2][1]);
                }
                break;
            case 3:
                // Breaking runs animTimer from 1 to 9. The break sound is cue 4 at step 7, muted
                // during the stage clear.
                GameState.slots[slot].animTimer++;
                if (GameState.slots[slot].animTimer == 7 && GameState.phase != 3 && GameState.options[0] == 1) {
                    MainCanvas.midiPlayer.onCue(4);
                }
                hitXs[slot][KIND_ZERO] += deltaX[GameState.slots[slot].animTimer];
                hitYs[slot][KIND_ZERO] += deltaY[GameState.slots[slot].animTimer];
                hitXs[slot][KIND_TWO] -= deltaX[GameState.slots[slot].animTimer];
                hitYs[slot][KIND_TWO] += deltaY[GameState.slots[slot].animTimer];
                // The pieces are drawn only on frames where frameToggle is non-zero, so they blink
                // while falling.
                if (GameState.frameToggle != 0) {
                    GameUtil.drawImageAnchored(hitXs[slot][KIND_ZERO], hitYs[slot][KIND_ZERO], brokeImages[GameState.slots[slot].kind * 3 + 0], 0, 0, 0, 0, brokeSizes[GameState.slots[slot].kind * 3 + 0][0], brokeSizes[GameState.slots[slot].kind * 3 + 0][1]);
                    GameUtil.drawImageAnchored(hitXs[slot][KIND_ONE], hitYs[slot][KIND_ONE], brokeImages[GameState.slots[slot].kind * 3 + 1], 0, 0, 0, 0, brokeSizes[GameState.slots[slot].kind * 3 + 1][0], brokeSizes[GameState.slots[slot].kind * 3 + 1][1]);
                    GameUtil.drawImageAnchored(hitXs[slot][KIND_TWO], hitYs[slot][KIND_TWO], brokeImages[GameState.slots[slot].kind * 3 + 2], 0, 0, 0, 0, brokeSizes[GameState.slots[slot].kind * 3 + 2][0], brokeSizes[GameState.slots[slot].kind * 3 + 2][1]);
                }
                if (GameState.slots[slot].animTimer >= 9) {
                    // At step 9 the break pays out. Worked: the third consecutive break of a kind
                    // 0 enemy scores 25 + 3 * 50 = 175. A counter value of 50 or more calls
                    // GameUtil.setFlag(13, 6).
                    GameState.dashGauge += gaugeGains[GameState.slots[slot].kind];
                    GameState.score += scoreSteps[GameState.slots[slot].kind];
                    GameState.comboCounter.value++;
                    GameState.comboCounter.step = KIND_ZERO;
                    if (GameState.comboCounter.value >= 50) {
                        GameUtil.setFlag(KIND_THIRTEEN, 6);
                    }
                    if (GameState.comboCounter.value > 2) {
                        GameState.score += GameState.comboCounter.value * 50;
                    }
                    GameState.comboCounter.idleTicks = KIND_ZERO;
                    // Above 50 the dash gauge restarts at 1 and grants a life, capped at 3. A kind
                    // 3 break adds 5, so from 48 one such break reaches 53 and resets.
                    if (GameState.dashGauge > 50) {
                        GameState.dashGauge = KIND_ONE;
                        GameState.lives++;
                        if (GameState.lives > 3) {
                            GameState.lives = KIND_THREE;
                        }
                    }
                    // laneIndex is advanced before spawnEnemy because spawnEnemy reads
                    // rearSlots[laneIndex].
                    laneIndex++;
                    if (laneIndex == 5) {
                        laneIndex = KIND_ZERO;
                    }
                    GameState.slots[slot].animTimer = KIND_ZERO;
                    // The slot respawns behind the queue and walks again, since spawnEnemy sets
                    // its state to 0.
                    spawnEnemy(slot);
                }
                break;
            case 4:
                // Frozen: no movement or frame change. Each image gets its own randomSign(2)
                // offset, so the enemy and its cracks shake separately.
                GameUtil.drawImageTransformed(GameState.slots[slot].x + GameUtil.randomSign(2), GameState.slots[slot].y, LevelPage.rstoneImgs[GameState.slots[slot].kind], 0, 0, 0, flipOrder[GameState.slots[slot].frame], 3);
                if (GameState.slots[slot].hits < enemyHits[GameState.slots[slot].kind] - 1) {
                    GameUtil.drawImageAnchored(GameState.slots[slot].x + GameUtil.randomSign(2), GameState.slots[slot].y, crackImages[GameState.slots[slot].kind * 3 + 0], 0, 0, 0, flipOrder[GameState.slots[slot].frame], crackSizes[GameState.slots[slot].kind * 3 + 0][0], crackSizes[GameState.slots[slot].kind * 3 + 0][1]);
                }
                if (GameState.slots[slot].hits < enemyHits[GameState.slots[slot].kind] - 2) {
                    GameUtil.drawImageAnchored(GameState.slots[slot].x + GameUtil.randomSign(2), GameState.slots[slot].y, crackImages[GameState.slots[slot].kind * 3 + 1], 0, 0, 0, flipOrder[GameState.slots[slot].frame], crackSizes[GameState.slots[slot].kind * 3 + 1][0], crackSizes[GameState.slots[slot].kind * 3 + 1][1]);
                }
                if (GameState.slots[slot].hits < enemyHits[GameState.slots[slot].kind] - 3) {
                    GameUtil.drawImageAnchored(GameState.slots[slot].x + GameUtil.randomSign(2), GameState.slots[slot].y, crackImages[GameState.slots[slot].kind * 3 + 2], 0, 0, 0, flipOrder[GameState.slots[slot].frame], crackSizes[GameState.slots[slot].kind * 3 + 2][0], crackSizes[GameState.slots[slot].kind * 3 + 2][1]);
                }
                break;
        }
    }

    /**
     * Places the slot behind the rear of the queue and rolls a new kind, then copies y, hits and
     * typeId for that kind and sets it walking. Mode 0 picks kinds by level from spawnWeights.
     * Mode 1 picks them by progressNow and always spaces the slot 130 px back. Any other mode
     * keeps the slot's old x and kind and only refreshes the derived fields. The kind must be
     * 0..3, the size of the per-kind tables.
     */
    void spawnEnemy(int slot) {
        if (GameState.mode == 0) {
            if (spawnOffsets[GameState.level] - 10 >= 0) {
                // rearSlots[i] is (i + 3) % 5. After laneIndex moves from k to k + 1, the
                // reference is slot k - 1 (mod 5). When slot k was the front enemy, that is the
                // rearmost one, so the new enemy queues 130 px or more behind it. spawnOffsets -
                // 10 runs 40, 30, 20, 10, 0, 10, 0, -5, -10, -10 by difficulty. Each value lands
                // in one of the three branches below. Any other negative value would leave x
                // unchanged.
                GameState.slots[slot].x = (GameState.slots[rearSlots[laneIndex]].x + 130 + GameUtil.randomInt(10)) + spawnOffsets[GameState.level] - 10;
            } else if (spawnOffsets[GameState.level] - 10 == -5) {
                // Level offset -5 places the spawn 130 px behind plus randomSign(5), and -10
                // places it 130 px behind minus randomInt(10), so the hardest levels queue enemies
                // tightest.
                GameState.slots[slot].x = (GameState.slots[rearSlots[laneIndex]].x + 130) + GameUtil.randomSign(5);
            } else if (spawnOffsets[GameState.level] - 10 == -10) {
                GameState.slots[slot].x = (GameState.slots[rearSlots[laneIndex]].x + 130) - GameUtil.randomInt(10);
            }
            // With spawnWeights 3 the kind is 0..2. On levels 1 and 2, a 0 from randomInt(30)
            // overrides it with kind 3, the one with 8 hits.
            GameState.slots[slot].kind = GameUtil.randomInt(spawnWeights[GameState.level]);
            if ((GameState.level == KIND_ONE || GameState.level == KIND_TWO) && GameUtil.randomInt(30) == 0) {
                GameState.slots[slot].kind = KIND_THREE;
            }
        }
        if (GameState.mode == KIND_ONE) {
            // Mode 1 bands, traced: progressNow 500 gives kinds 0..2, 1500 gives 0..3, 3000 gives
            // 1..3 and 6000 gives only 2 or 3.
            GameState.slots[slot].x = GameState.slots[rearSlots[laneIndex]].x + 130;
            if (GameState.progressNow < 1000) {
                GameState.slots[slot].kind = GameUtil.randomInt(KIND_THREE);
            }
            if (GameState.progressNow >= 1000 && GameState.progressNow < 2000) {
                GameState.slots[slot].kind = GameUtil.randomInt(KIND_FOUR);
            }
            if (GameState.progressNow >= 2000 && GameState.progressNow < 5000) {
                GameState.slots[slot].kind = GameUtil.randomInt(KIND_THREE) + KIND_ONE;
            }
            if (GameState.progressNow >= 5000) {
                GameState.slots[slot].kind = GameUtil.randomInt(KIND_TWO) + KIND_TWO;
            }
        }
        GameState.slots[slot].y = enemyBaseY[GameState.slots[slot].kind];
        GameState.slots[slot].hits = enemyHits[GameState.slots[slot].kind];
        GameState.slots[slot].typeId = enemyKinds[GameState.slots[slot].kind];
        GameState.slots[slot].state = KIND_ZERO;
    }

    /**
     * Sets every slot walking again without touching positions or hits. Called when feverTime runs
     * out in updateTimer.
     */
    void resetEnemies() {
        for (int idx = KIND_ZERO; idx < 5; idx++) {
            GameState.slots[idx].state = KIND_ZERO;
        }
    }

    /**
     * Moves the needle and draws the gauge above the hero. Traced from 0 going up: 3, 6, ..., 48,
     * then 51 clamps to 50, and because the down branch runs in the same call it drops straight to
     * 47. It falls to 2, then -1 clamps to 0 and turns up. A press in the 21..27 window can
     * therefore land on 21, 24 or 27 going up and on 26 or 23 coming down. timerValue and timerDir
     * carry over between fevers; only stage setup resets them.
     */
    void updateTimer() {
        if (timerFlag == 0) {
            if (timerDir == KIND_ONE) {
                timerValue += KIND_THREE;
                if (timerValue > 50) {
                    timerValue = 50;
                    timerDir = KIND_ZERO;
                }
            }
            if (timerDir == 0) {
                timerValue -= KIND_THREE;
                if (timerValue < 0) {
                    timerValue = KIND_ZERO;
                    timerDir = KIND_ONE;
                }
            }
        }
        // timerFlag 1, set by the key handler after a press during a stance, shuts the gauge off
        // here. This call still draws it once more.
        if (timerFlag == KIND_ONE) {
            timerFlag = KIND_ZERO;
            timerPhase = KIND_ZERO;
            timerActive = KIND_ZERO;
        }
        // feverTime drains by 1 each frame while the timer is shown. Reaching 0 cancels the fever:
        // all enemies walk again and the timer turns off.
        GameState.feverTime--;
        if (GameState.feverTime < KIND_ZERO) {
            GameState.feverTime = KIND_ZERO;
        }
        if (GameState.feverTime == KIND_ZERO) {
            resetEnemies();
            GameState.hero.state = KIND_ZERO;
            timerFlag = KIND_ZERO;
            timerPhase = KIND_ZERO;
            timerActive = KIND_ZERO;
        }
        // The gauge is drawn 53 px above the hero and the needle at hero.x - 24 + timerValue, so
        // the needle sweeps from 24 px left of the hero to 26 px right.
        GameUtil.drawImageAnchored(GameState.hero.x, GameState.hero.y - 53, LevelPage.gaugeImg, KIND_ZERO, KIND_ZERO, KIND_ZERO, KIND_ZERO, 25, KIND_ONE);
        GameUtil.drawImageAnchored((GameState.hero.x - 24) + timerValue, GameState.hero.y - 55, LevelPage.yajiImg, KIND_ZERO, KIND_ZERO, KIND_ZERO, KIND_ZERO, KIND_TWO, 5);
    }

    /**
     * Runs the falling pickup cycle. State 0 sets a random x, y -10, a delay and the rank through
     * SceneRenderer.chooseRankLevel; state 1 waits out the delay; state 2 drops the pickup 1 px
     * per frame until it is caught or passes y 280. Both outcomes return to state 0 for the next
     * pickup.
     */
    void updateFallingItem() {
        switch (GameState.alibabaFlyer.state) {
            case KIND_ZERO:
                // x is 50 + randomInt(70) and delay is 100 + randomInt(50). The wait decrements
                // before testing for 0, so it lasts exactly that many frames.
                GameState.alibabaFlyer.x = GameUtil.randomInt(70) + 50;
                GameState.alibabaFlyer.y = -10;
                GameState.alibabaFlyer.delay = GameUtil.randomInt(50) + 100;
                GameState.alibabaFlyer.state = 1;
                SceneRenderer.chooseRankLevel();
                break;

            case KIND_ONE:
                GameState.alibabaFlyer.delay--;
                if (GameState.alibabaFlyer.delay == KIND_ZERO) {
                    GameState.alibabaFlyer.state = KIND_TWO;
                    GameState.alibabaFlyer.delay = KIND_ZERO;
                }
                break;

            case KIND_TWO:
                if (GameState.phase != KIND_THREE) {
                    GameState.alibabaFlyer.y++;
                }
                // The clip limits the pickup to the area above y 267 of the translated layer.
                // resetClip at the end of the case removes it, so the case must reach that line.
                GameUtil.setClip(0, 0, 239, 267);
                // rankLevel * 8 + fadeInOutFrame selects the rank's block of eight images. The % 8
                // makes funOffsets shared by all ranks and indexed by fadeInOutFrame alone.
                GameUtil.drawImageAnchored(GameState.alibabaFlyer.x, GameState.alibabaFlyer.y, SceneRenderer.funImages[GameState.rankInfo.rankLevel * 8 + GameState.fadeInOutFrame], 0, 0, 0, 0, SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.fadeInOutFrame) % 8][0], SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.fadeInOutFrame) % 8][1]);
                // A catch needs SceneRenderer.isNear with range 25 on x against the hero and on y
                // against hero.y - 25. Each catch raises combo and scores combo * 50, so three
                // catches in a row give 50, 100 and 150. Only a pickup falling past y 280 resets
                // combo.
                if (SceneRenderer.isNear(GameState.alibabaFlyer.x, GameState.hero.x, 25) != 0 && SceneRenderer.isNear(GameState.alibabaFlyer.y, GameState.hero.y - 25, 25) != 0) {
                    GameState.rankInfo.group = GameState.rankInfo.rankLevel;
                    GameState.alibabaFlyer.state = KIND_ZERO;
                    GameUtil.flags[0] = GameUtil.flags[0] + GameState.smileFunPoints[GameState.rankInfo.rankLevel];
                    GameState.funPointsEarned += GameState.smileFunPoints[GameState.rankInfo.rankLevel];
                    SceneRenderer.funPopupOn = KIND_ONE;
                    if (GameState.options[0] == KIND_ONE) {
                        MainCanvas.midiPlayer.onCue(13);
                    }
                    GameState.alibabaFlyer.combo++;
                    GameState.score += GameState.alibabaFlyer.combo * 50;
                }
                if (GameState.alibabaFlyer.y > 280) {
                    GameState.alibabaFlyer.state = KIND_ZERO;
                    GameState.alibabaFlyer.combo = KIND_ZERO;
                }

                GameUtil.resetClip();
                break;
        }
    }

    /**
     * Moves each of the ten clouds left by its speed and draws it one image width left of its x. A
     * cloud past x -40 restarts at x 280 with a new image and a speed of 2 + randomInt(3), whose
     * minimum of 2 is above the minimum of 1 given at stage setup.
     */
    void drawClouds() {
        for (int idx = KIND_ZERO; idx < 10; idx++) {
            GameState.alibabaClouds[idx].x -= GameState.alibabaClouds[idx].speed;
            GameUtil.drawImageAnchored(GameState.alibabaClouds[idx].x - cloudImages[GameState.alibabaClouds[idx].imageIndex].getWidth(), GameState.alibabaClouds[idx].y, cloudImages[GameState.alibabaClouds[idx].imageIndex], 0, 0, KIND_ONE, 0, cloudSizes[GameState.alibabaClouds[idx].imageIndex][0], cloudSizes[GameState.alibabaClouds[idx].imageIndex][1]);
            if (GameState.alibabaClouds[idx].x < -40) {
                GameState.alibabaClouds[idx].x = 280;
                GameState.alibabaClouds[idx].imageIndex = GameUtil.randomInt(KIND_FOUR);
                GameState.alibabaClouds[idx].speed = GameUtil.randomInt(KIND_THREE) + KIND_TWO;
            }
        }
    }

    /**
     * The turtle moves 2 px every frame. The rabbit and the runners move 1 px only on frames where
     * their fadeInOutFrame or frameToggle condition holds.
     */
    void updateTurtle() {
        // Drawn with anchor x 15 and a y from turtleAnchorYs, so the anchor changes with each of
        // the three walkCycle frames.
        if (GameState.critters[KIND_ZERO].active == KIND_ONE) {
            GameState.critters[KIND_ZERO].x -= KIND_TWO;
            GameState.critters[KIND_ZERO].frame++;
            if (GameState.critters[KIND_ZERO].frame > KIND_THREE) {
                GameState.critters[KIND_ZERO].frame = KIND_ZERO;
            }
            GameUtil.drawImageAnchored(GameState.critters[KIND_ZERO].x, GameState.critters[KIND_ZERO].y, turtleImages[walkCycle[GameState.critters[KIND_ZERO].frame]], KIND_ZERO, KIND_ZERO, KIND_ZERO, KIND_ZERO, 15, turtleAnchorYs[walkCycle[GameState.critters[KIND_ZERO].frame]]);
        }
    }

    /**
     * Moves and animates only on frames where fadeInOutFrame is non-zero, then draws with the
     * fixed anchor (32, 33).
     */
    void updateRabbit() {
        if (GameState.critters[KIND_ONE].active == KIND_ONE) {
            if (GameState.fadeInOutFrame != 0) {
                GameState.critters[KIND_ONE].x--;
                GameState.critters[KIND_ONE].frame++;
            }
            if (GameState.critters[KIND_ONE].frame > KIND_THREE) {
                GameState.critters[KIND_ONE].frame = KIND_ZERO;
            }
            GameUtil.drawImageAnchored(GameState.critters[KIND_ONE].x, GameState.critters[KIND_ONE].y, rabbitImages[walkCycle[GameState.critters[KIND_ONE].frame]], KIND_ZERO, KIND_ZERO, KIND_ZERO, KIND_ZERO, 32, 33);
        }
    }

    /**
     * Uses runnerImages 0..2 through walkCycle, with anchors from BoardScene.runSizes at the same
     * index. Runner B uses images 3..5.
     */
    void updateRunnerA() {
        if (GameState.critters[3].active == KIND_ONE) {
            if (GameState.fadeInOutFrame != 0) {
                GameState.critters[3].x--;
                GameState.critters[3].frame++;
            }
            if (GameState.critters[3].frame > KIND_THREE) {
                GameState.critters[3].frame = KIND_ZERO;
            }
            GameUtil.drawImageAnchored(GameState.critters[3].x, GameState.critters[3].y, runnerImages[walkCycle[GameState.critters[3].frame]], KIND_ZERO, KIND_ZERO, KIND_ZERO, KIND_ZERO, BoardScene.runSizes[walkCycle[GameState.critters[3].frame]][0], BoardScene.runSizes[walkCycle[GameState.critters[3].frame]][1]);
        }
    }

    /**
     * Same walk as runner A, but paced by frameToggle and offset by 3 into both runnerImages and
     * runSizes.
     */
    void updateRunnerB() {
        if (GameState.critters[4].active == KIND_ONE) {
            if (GameState.frameToggle != KIND_ZERO) {
                GameState.critters[4].x--;
                GameState.critters[4].frame++;
            }
            if (GameState.critters[4].frame > KIND_THREE) {
                GameState.critters[4].frame = KIND_ZERO;
            }
            GameUtil.drawImageAnchored(GameState.critters[4].x, GameState.critters[4].y, runnerImages[KIND_THREE + walkCycle[GameState.critters[4].frame]], KIND_ZERO, KIND_ZERO, KIND_ZERO, KIND_ZERO, BoardScene.runSizes[KIND_THREE + walkCycle[GameState.critters[4].frame]][KIND_ZERO], BoardScene.runSizes[KIND_THREE + walkCycle[GameState.critters[4].frame]][KIND_ONE]);
        }
    }

    /**
     * Shuttles the bird. With active 0 it moves left 3 px on frameToggle frames until x drops
     * below -140; then active 1 sends it right until x passes 400. Each turn picks a new y from
     * randomInt(80). active is also passed as a draw argument, so the value that sets the
     * direction reaches the renderer too. The bird is drawn every frame, whichever way it moves.
     */
    void updateBird() {
        if (GameState.critters[KIND_TWO].active == KIND_ZERO) {
            if (GameState.frameToggle != KIND_ZERO) {
                GameState.critters[KIND_TWO].x -= KIND_THREE;
                GameState.critters[KIND_TWO].frame++;
            }
            if (GameState.critters[KIND_TWO].x < -140) {
                GameState.critters[KIND_TWO].y = GameUtil.randomInt(80);
                GameState.critters[KIND_TWO].active = KIND_ONE;
            }
        }
        if (GameState.critters[KIND_TWO].active == KIND_ONE) {
            if (GameState.frameToggle != KIND_ZERO) {
                GameState.critters[KIND_TWO].x =  GameState.critters[KIND_TWO].x + KIND_THREE;
                GameState.critters[KIND_TWO].frame++;
            }
            if (GameState.critters[KIND_TWO].x > 400) {
                GameState.critters[KIND_TWO].y = GameUtil.randomInt(80);
                GameState.critters[KIND_TWO].active = KIND_ZERO;
            }
        }
        // birdImages has two entries, so GameState.frame / 3 must be 0 or 1. The y anchor is 8 for
        // the first image and 10 for the second.
        GameUtil.drawImageAnchored(GameState.critters[KIND_TWO].x, GameState.critters[KIND_TWO].y, birdImages[GameState.frame / KIND_THREE], KIND_ZERO, KIND_ZERO, GameState.critters[KIND_TWO].active, KIND_ZERO, 13, GameState.frame / KIND_THREE == 0 ? KIND_EIGHT : KIND_TEN);
    }

    /**
     * Runs one frame of the stage by GameState.phase: 0 loading, 1 intro, 2 play, 3 stage clear, 4
     * results, 5 menu.
     */
    public void updatePhase() {
        switch (GameState.phase) {
            case KIND_ZERO:
                // stage setup runs spread over several frames
                MainCanvas.tickCount++;
                MainCanvas.drawProgress(MainCanvas.tickCount);
                // Each step runs on one value of tickCount, which is drawn as progress on every
                // call. Images load at 1, the overlay at 10 and the menu at 15; sound and scene
                // resets run at 20 and 25, rows at 30, clouds at 40 and the full stage reset at
                // 45. Step 50 switches phase and returns tickCount to 0 for its next use.
                switch (MainCanvas.tickCount) {
                    case KIND_ONE:
                        SceneRenderer.helpFromPlay = false;
                        // Each load is skipped while its images are still held, so only a first
                        // entry, or an entry after releaseImages, pays for them.
                        if (LevelPage.thiefPatImgs == null) {
                            MainCanvas.levelPage.loadAlibaba();
                        }
                        if (tilesA == null) {
                            this.loadImages();
                        }
                        break;

                    case KIND_TEN:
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
                        break;

                    case 25:
                        GameState.rankInfo.group = KIND_ZERO;
                        SceneRenderer.resetFunPopup();
                        break;

                    case 30:
                        this.initScrollers();
                        break;

                    case 35:
                        SceneRenderer.clearState();
                        break;

                    case 40:
                        // Clouds start from BoardScene's fixed positions with a random image and a
                        // speed of 1 + randomInt(4).
                        for (int row = KIND_ZERO; row < 10; row++) {
                            GameState.alibabaClouds[row].x = BoardScene.cloudStartX[row];
                            GameState.alibabaClouds[row].y = BoardScene.cloudStartY[row];
                            GameState.alibabaClouds[row].imageIndex = GameUtil.randomInt(KIND_FOUR);
                            GameState.alibabaClouds[row].speed = GameUtil.randomInt(KIND_FOUR) + KIND_ONE;
                        }
                        break;

                    case 45:
                        // Resets the whole stage: counters, critters parked at x 260, the hero at
                        // (70, 256) with dir 2, scroll and timer state, feverTime full at 100,
                        // dashGauge at 1 and one life. timerDir starts at 1, so the needle first
                        // rises from 0.
                        SceneRenderer.funPopupOn = KIND_ZERO;
                        GameState.alibabaFlyer.state = KIND_ZERO;
                        GameState.alibabaFlyer.combo = KIND_ZERO;
                        GameState.comboCounter.value = KIND_ZERO;
                        GameState.comboCounter.idleTicks = KIND_ZERO;
                        GameState.progressMax = targetScores[GameState.level];
                        GameState.critters[0].active = KIND_ZERO;
                        GameState.critters[1].active = KIND_ZERO;
                        GameState.critters[KIND_TWO].active = KIND_ZERO;
                        GameState.critters[3].active = KIND_ZERO;
                        GameState.critters[4].active = KIND_ZERO;
                        GameState.critters[0].x = 260;
                        GameState.critters[1].x = 260;
                        GameState.critters[KIND_TWO].x = 260;
                        GameState.critters[3].x = 260;
                        GameState.critters[4].x = 260;
                        GameState.critters[0].y = 265;
                        GameState.critters[1].y = 265;
                        GameState.critters[KIND_TWO].y = GameUtil.randomInt(80);
                        GameState.critters[3].y = 265;
                        GameState.critters[4].y = 265;
                        GameState.hero.dir = KIND_TWO;
                        GameState.hero.state = KIND_ZERO;
                        GameState.hero.timer = KIND_ZERO;
                        GameState.score = KIND_ZERO;
                        GameState.hero.x = 70;
                        GameState.hero.y = 256;
                        GameState.progressNow = KIND_ZERO;
                        laneIndex = KIND_ZERO;
                        queuedAttack = KIND_ZERO;
                        scrollL = KIND_ZERO;
                        scrollO = KIND_ZERO;
                        scrollN = KIND_ZERO;
                        scrollP = KIND_ZERO;
                        offsetL = KIND_ZERO;
                        comboCount = KIND_ZERO;
                        passCount = KIND_ZERO;
                        indexP = KIND_ZERO;
                        indexN = KIND_ZERO;
                        indexO = KIND_ZERO;
                        offsetO = KIND_ZERO;
                        offsetP = KIND_ZERO;
                        offsetN = KIND_ZERO;
                        indexL = KIND_ZERO;
                        timerValue = KIND_ZERO;
                        timerDir = KIND_ONE;
                        timerActive = KIND_ZERO;
                        timerFlag = KIND_ZERO;
                        timerPhase = KIND_ZERO;
                        comboCount = KIND_ZERO;
                        hitMarkActive = KIND_ZERO;
                        animFrame = KIND_ZERO;
                        GameState.feverTime = 100;
                        GameState.dashGauge = KIND_ONE;
                        GameState.lives = KIND_ONE;
                        // spawnEnemy is called for each slot only for its kind, hits and y. Its x
                        // is then overwritten with fixed starts of 380, 580, 680, 780 and 880, so
                        // the first gap is 200 px and the rest are 100 px.
                        this.spawnEnemy(KIND_ZERO);
                        GameState.slots[KIND_ZERO].x = 380;
                        this.spawnEnemy(KIND_ONE);
                        GameState.slots[KIND_ONE].x = 580;
                        this.spawnEnemy(KIND_TWO);
                        GameState.slots[KIND_TWO].x = 680;
                        this.spawnEnemy(KIND_THREE);
                        GameState.slots[KIND_THREE].x = 780;
                        this.spawnEnemy(KIND_FOUR);
                        GameState.slots[KIND_FOUR].x = 880;
                        GameState.stageFlag = KIND_ZERO;
                        break;

                    case 50:
                        // helpOnLoad routes the first view to the help screen (phase 5) instead of
                        // the intro, clearing the screen first.
                        if (GameState.helpOnLoad == KIND_ONE) {
                            GameUtil.clearScreen(KIND_ZERO);
                            GameState.phase = 5;
                            // savedHeroX holds a hero x position, restored when the menu
                            // closes.
                            savedHeroX = GameState.hero.x;
                            GameState.helpOnLoad = KIND_ZERO;
                        } else {
                            GameState.phase = KIND_ONE;
                        }
                        MainCanvas.tickCount = KIND_ZERO;
                        break;
                }
                break;

            case KIND_ONE:
                // Intro: draws the scene with the hero in pose 30 or 31, swapping every 6 ticks
                // and placed 22 px lower than in play. It counts hero.timer until
                // SceneRenderer.updateIntroScene reports done; then play starts with the hero
                // running (dir 0) and music 3.
                drawHud();
                drawRowN();
                drawRowP();
                drawRowO();
                drawRowL();

                GameUtil.drawImageAnchored(GameState.hero.x, GameState.hero.y + 22, LevelPage.thiefPatImgs[30 + GameState.tick % 12 / 6], KIND_ZERO, KIND_ZERO, KIND_ZERO, KIND_ZERO, thiefSizes[30 + GameState.tick % 12 / 6][0], thiefSizes[30 + GameState.tick % 12 / 6][KIND_ONE]);
                drawClouds();
                SceneRenderer.drawScoreBoard();
                GameState.hero.timer++;
                if (SceneRenderer.updateIntroScene() != 0) {
                    GameState.hero.timer = KIND_ZERO;
                    GameState.hero.dir = KIND_ZERO;
                    GameState.phase = KIND_TWO;
                    MainCanvas.midiPlayer.play(KIND_THREE);
                }
                break;

            case KIND_TWO:
                // Play. Draw order matters: drawHud and rows N, P and O go behind, then the sprite
                // layer is drawn 17 px lower through translate, the gauges at the real origin,
                // more sprites, and row L last over them. Each translate(0, 17) is matched by
                // translate(0, -17), so the origin ends the frame where it began.
                drawHud();
                drawRowN();
                drawRowP();
                drawRowO();

                MainCanvas.m_g.translate(KIND_ZERO, 17);
                // Enemies update before the hero, so a contact found here already shows as hero
                // state 4 when updateHero runs. While the hero is in state 9, each slot moves 8 px
                // and the hero 1 px per slot, 5 px per frame in all.
                for (int i = KIND_ZERO; i < 5; i++) {
                    updateEnemy(i);
                    if (GameState.hero.state == KIND_NINE) {
                        GameState.slots[i].x -= 8;
                        GameState.hero.x--;
                    }
                }

                // The surprise mark shows while a pushed hero is between x 20 and 50, just before
                // the check below switches it to state 9.
                if (GameState.hero.x > 20 && GameState.hero.x < 50 && GameState.hero.state == KIND_FOUR) {
                    GameUtil.drawImageAnchored(GameState.hero.x - KIND_FIVE, GameState.hero.y - 50, surpriseImages[GameState.frame / KIND_THREE], KIND_ZERO, KIND_ZERO, KIND_ZERO, KIND_ZERO, KIND_THREE, surpriseImages[GameState.frame / KIND_THREE].getHeight() - KIND_THREE);
                }
                // Below x 20 the hero switches to state 9. Below -40 the round is lost, after
                // calling setFlag(13, 4) when progressNow is above 10000 and setFlag(13, 5) when
                // the round ends with three lives.
                if (GameState.hero.x < 20) {
                    GameState.hero.state = KIND_NINE;
                }
                if (GameState.hero.x < -40) {
                    if (GameState.progressNow > 10000) {
                        GameUtil.setFlag(KIND_THIRTEEN, KIND_FOUR);
                    }
                    if (GameState.lives == KIND_THREE) {
                        GameUtil.setFlag(KIND_THIRTEEN, KIND_FIVE);
                    }
                    GameState.phase = KIND_FOUR;
                }
                updateHero();
                if (hitMarkActive == KIND_ONE) {
                    drawHitMark();
                }
                if (timerActive == KIND_ONE) {
                    updateTimer();
                }
                if (SceneRenderer.funPopupOn == KIND_ONE) {
                    GameState.lastResult = SceneRenderer.drawFunPopup();
                }
                MainCanvas.m_g.translate(KIND_ZERO, -17);

                // Below 10, time refills 1 unit every 15 ticks. Otherwise it refills 1 whenever
                // GameState.frame is 0. The cap is 100, the width of the bar.
                if (GameState.feverTime < KIND_TEN) {
                    if (GameState.tick % 15 == KIND_ZERO) {
                        GameState.feverTime = GameState.feverTime + KIND_ONE;
                    }
                } else if (GameState.frame == KIND_ZERO) {
                    GameState.feverTime = GameState.feverTime + KIND_ONE;
                }
                if (GameState.feverTime >= 100) {
                    GameState.feverTime = 100;
                }

                // The cant icons blink over the fever and dash icons when a fever (which needs
                // feverTime above 10) or a dash (which needs a life) is not possible. They show on
                // frames where GameState.frame / 3 is non-zero.
                if (GameState.feverTime < KIND_TEN && GameState.frame / KIND_THREE != KIND_ZERO) {
                    GameUtil.drawImageCentered(3, 297, SceneRenderer.cantIcon, KIND_ONE, KIND_ONE);
                }
                if (GameState.lives == KIND_ZERO && GameState.frame / KIND_THREE != KIND_ZERO) {
                    GameUtil.drawImageCentered(131, 297, SceneRenderer.cantIcon, KIND_ONE, KIND_ONE);
                }
                // Gauges draw one gaugeIcon per unit, one pixel apart: up to 100 fever units from
                // x 25 and up to 50 dash units from x 153. The filled hearts are drawn 10 px apart
                // over the empty ones from drawHud.
                for (int i = KIND_ZERO; i < GameState.feverTime; i++) {
                    GameUtil.drawImageTransformed(25 + i, 309, SceneRenderer.gaugeIcon, KIND_ZERO, KIND_ZERO, KIND_ZERO, KIND_ZERO, KIND_ZERO);
                }
                for (int i = KIND_ZERO; i < GameState.dashGauge; i++) {
                    GameUtil.drawImageTransformed(153 + i, 309, SceneRenderer.gaugeIcon, KIND_ZERO, KIND_ZERO, KIND_ZERO, KIND_ZERO, KIND_ZERO);
                }
                for (int i = KIND_ZERO; i < GameState.lives; i++) {
                    GameUtil.drawImageAt(206 + i * 10, 307, SceneRenderer.heartImages[KIND_ONE], KIND_ZERO);
                }

                MainCanvas.m_g.translate(KIND_ZERO, 17);

                updateBird();
                drawClouds();
                // Background critters join as progress grows: the turtle at 1000, the rabbit at
                // 1500, runner A at 2000 and runner B at 3500. These checks only ever set active
                // to 1.
                if (GameState.progressNow >= 1000) {
                    GameState.critters[0].active = KIND_ONE;
                }
                if (GameState.progressNow >= 1500) {
                    GameState.critters[KIND_ONE].active = KIND_ONE;
                }
                if (GameState.progressNow >= 2000) {
                    GameState.critters[3].active = KIND_ONE;
                }
                if (GameState.progressNow >= 3500) {
                    GameState.critters[4].active = KIND_ONE;
                }

                updateFallingItem();
                updateTurtle();
                updateRabbit();
                updateRunnerA();
                updateRunnerB();

                MainCanvas.m_g.translate(KIND_ZERO, -17);
                drawRowL();
                GameUtil.resetClip();
                SceneRenderer.drawScoreBoard();
                // reaching the target score ends the stage
                if (GameState.mode == KIND_ZERO && GameState.progressNow > GameState.progressMax) {
                    // The clamp keeps the bar full. The hero takes the clear pose (13) from frame
                    // 0 with dir 2, so the rows stop, and every slot starts breaking with its
                    // pieces seeded, whatever its state.
                    GameState.progressNow = GameState.progressMax;
                    GameState.hero.frame = KIND_ZERO;
                    GameState.hero.dir = KIND_TWO;
                    GameState.hero.state = KIND_THIRTEEN;
                    for (int i = KIND_ZERO; i < 5; i++) {
                        GameState.slots[i].state = 3;
                        int px = GameState.slots[i].x;
                        hitXs[i][KIND_TWO] = px;
                        hitXs[i][KIND_ONE] = px;
                        hitXs[i][KIND_ZERO] = px;
                        int py = GameState.slots[i].y;
                        hitYs[i][KIND_TWO] = py;
                        hitYs[i][KIND_ONE] = py;
                        hitYs[i][KIND_ZERO] = py;
                    }
                    GameState.phase = KIND_THREE;
                }

                // idleTicks is compared before the increment and reset by each break in
                // updateEnemy, which runs earlier in the frame. The combo value is therefore
                // cleared on the 61st frame after the last break and on every frame after that.
                if (GameState.comboCounter.idleTicks++ > 60) {
                    GameState.comboCounter.value = KIND_ZERO;
                }

                MainCanvas.m_g.translate(KIND_ZERO, 17);
                // The spell scroll bar uses the fever layout for spellVariant 0 and the dash
                // layout for 1, as set by the keys.
                if (SceneRenderer.spellScrollOn == KIND_ONE) {
                    if (SceneRenderer.spellVariant == KIND_ZERO) {
                        SceneRenderer.drawScrollBar(40, 130, 10, 0);
                    } else {
                        SceneRenderer.drawScrollBar(40, 130, 0, 1);
                    }
                }
                MainCanvas.m_g.translate(KIND_ZERO, -17);
                SceneRenderer.drawHelpIcons();

                break;

            case KIND_THREE:
                // Stage clear: slots and the hero keep updating so the broken pieces and the clear
                // pose play out, but the pickup is not updated and the gauges are not filled.
                // SceneRenderer.updateClearScene decides when finishStage runs.
                drawHud();
                drawRowN();
                drawRowP();
                drawRowO();

                MainCanvas.m_g.translate(KIND_ZERO, 17);

                updateBird();
                drawClouds();
                for (int i = KIND_ZERO; i < 5; i++) {
                    updateEnemy(i);
                }
                updateHero();
                updateTurtle();
                updateRabbit();
                updateRunnerA();
                updateRunnerB();

                MainCanvas.m_g.translate(KIND_ZERO, -17);
                drawRowL();
                GameUtil.resetClip();
                SceneRenderer.drawScoreBoard();
                if (SceneRenderer.updateClearScene() != 0) {
                    SceneRenderer.finishStage();
                }
                break;

            case KIND_FOUR:
                // Game over: the same layers as play but without updateHero. A hero left in state
                // 9 keeps drifting 1 px per slot while each slot moves 6 px per frame, until
                // updateGameOverScene hands over to restartRound.
                drawHud();
                drawRowN();
                drawRowP();
                drawRowO();

                MainCanvas.m_g.translate(KIND_ZERO, 17);

                updateBird();
                drawClouds();

                MainCanvas.m_g.translate(KIND_ZERO, -17);
                SceneRenderer.drawScoreBoard();

                MainCanvas.m_g.translate(KIND_ZERO, 17);
                updateFallingItem();

                for (int i = KIND_ZERO; i < 5; i++) {
                    updateEnemy(i);
                    if (GameState.hero.state == KIND_NINE) {
                        GameState.slots[i].x -= 6;
                        GameState.hero.x--;
                    }
                }

                updateTurtle();
                updateRabbit();
                updateRunnerA();
                updateRunnerB();

                MainCanvas.m_g.translate(KIND_ZERO, -17);
                drawRowL();
                if (SceneRenderer.updateGameOverScene() != 0) {
                    SceneRenderer.restartRound();
                }
                break;

            case 5:
                // Help screen, reached from stage load or from key 48 during play. Keys -7 and -6
                // leave it.
                SceneRenderer.drawHelpScreen();
                break;
        }
    }

    /**
     * Handles one key code. The positive codes 48 to 54 are the number keys KEY_NUM0 to KEY_NUM6
     * of the MIDP Canvas, and three actions also accept a negative code. Most actions work only in
     * phase 2. Keys -4/54 and -3/52 also pass every press on to SceneRenderer, in any phase.
     */
    public void onKeyEvent(int key) {
        switch (key) {
            case -7:
                // From the help screen this key either leaves the stage or resumes play at the
                // saved x with music 3. The return stops the pause toggle below from also running.
                if (GameState.phase == 5) {
                    // helpFromPlay is set true when key 48 opens the menu during play and false during
                    // stage loading. Here it separates resuming play from leaving the stage and
                    // freeing its images.
                    if (!SceneRenderer.helpFromPlay) {
                        releaseImages();
                        GameState.subState = KIND_ZERO;
                        GameState.nextScreen = 13;
                    } else {
                        SceneRenderer.helpFromPlay = false;
                        GameState.phase = KIND_TWO;
                        MainCanvas.midiPlayer.play(KIND_THREE);
                        GameState.hero.x = savedHeroX;
                    }
                    return;
                }
                if (GameState.phase == KIND_TWO) {
                    // In play this key toggles pause, stopping the music on pause and restarting
                    // music 3 on resume.
                    SceneRenderer.paused = !SceneRenderer.paused;
                    if (SceneRenderer.paused) {
                        MainCanvas.midiPlayer.stop();
                    } else {
                        MainCanvas.midiPlayer.play(KIND_THREE);
                    }
                }
                break;
            case -6:
                // From a help screen opened at load, this key starts the intro. The phase is then
                // 1, so the play branch below does not also run.
                if (GameState.phase == 5 && !SceneRenderer.helpFromPlay) {
                    GameState.hero.x = savedHeroX;
                    GameState.phase = KIND_ONE;
                }
                if (GameState.phase == KIND_TWO) {
                    // The options[0] value at the time of the request is kept in savedSound.
                    GameState.subState = KIND_ONE;
                    GameState.savedSound = GameState.options[KIND_ZERO];
                }
                break;

            case -5:
            case 53:
                // Attack key, ignored while the hero is in state 9. From running (0) or pushed (4)
                // a press always starts attack 1, because the test in the else branch holds for
                // both of those states.
                if (GameState.phase == KIND_TWO && GameState.hero.state != KIND_NINE) {
                    if (GameState.hero.state != KIND_ZERO && GameState.hero.state != KIND_FOUR) {
                        // a press inside the attack window chains the next attack
                        if (GameState.hero.state == KIND_ONE) {
                            // Only the last press counts. A press inside frames 2..6 of attack 1,
                            // or 2..4 of attack 2, queues the next attack. A later press outside
                            // the window sets queuedAttack back to 0.
                            if (GameState.hero.frame >= KIND_TWO && GameState.hero.frame <= 6) {
                                queuedAttack = KIND_ONE;
                                break;
                            }
                            queuedAttack = KIND_ZERO;
                        } else if (GameState.hero.state == KIND_TWO) {
                            if (GameState.hero.frame >= KIND_TWO && GameState.hero.frame <= 4) {
                                queuedAttack = KIND_TWO;
                                break;
                            }
                            queuedAttack = KIND_ZERO;
                        }
                    } else if (GameState.hero.state != KIND_ONE && GameState.hero.state != KIND_TWO) {
                        GameState.hero.frame = KIND_ZERO;
                        GameState.hero.state = KIND_ONE;
                        GameState.hero.dir = KIND_TWO;
                        // A new attack chains only on a press inside its own window.
                        queuedAttack = KIND_ZERO;
                        break;
                    }
                    // A press during a fever stance is the timing check. A needle value of 21..27
                    // triggers finisher 7 for target kinds 0 and 1, or finisher 8 for kinds 2 and
                    // 3. Any other value ends the stance with every slot walking. Either way
                    // timerFlag hides the gauge on the next update.
                    if (GameState.hero.state == KIND_FIVE || GameState.hero.state == KIND_SIX) {
                        if (timerValue >= 21 && timerValue <= 27) {
                            if (GameState.slots[GameState.hero.targetSlot].kind / 2 == KIND_ZERO) {
                                GameState.hero.state = KIND_SEVEN;
                            } else {
                                GameState.hero.state = KIND_EIGHT;
                            }
                        } else {
                            GameState.hero.state = KIND_ZERO;
                            if (GameState.options[3] == KIND_ONE) {
                            }
                            for (int i = KIND_ZERO; i < KIND_FIVE; i++) {
                                GameState.slots[i].state = KIND_ZERO;
                            }
                        }
                        timerFlag = KIND_ONE;
                    }
                }
                // In the clear and game over phases the same key confirms. At game over,
                // yesNoChoice 0 goes to finishScene and any other value to handleSceneEnd,
                // matching keys 49 and 50.
                if (GameState.phase == KIND_THREE) {
                    SceneRenderer.finishScene();
                }
                if (GameState.phase == KIND_FOUR) {
                    if (SceneRenderer.yesNoChoice == KIND_ZERO) {
                        SceneRenderer.finishScene();
                    } else {
                        SceneRenderer.handleSceneEnd();
                    }
                }
                break;

            case -4:
            case 54:
                // A dash uses one life and needs at least one. It is refused while a dash, fever
                // or finisher is already running.
                if (GameState.phase == KIND_TWO && GameState.hero.state != 10 && GameState.hero.state != 11 && GameState.hero.state != 12 && GameState.hero.state != STATE_FEVER && GameState.hero.state != KIND_SIX && GameState.hero.state != KIND_SEVEN && GameState.hero.state != KIND_EIGHT && GameState.lives >= 1) {
                    SceneRenderer.spellScrollOn = KIND_ONE;
                    SceneRenderer.spellVariant = KIND_ONE;
                    GameState.lives--;
                    GameState.hero.frame = KIND_ZERO;
                    GameState.hero.state = 10;
                }
                // handleDown runs on every press of this key, in any phase, after the dash check.
                SceneRenderer.handleDown();
                break;

            case -3:
            case 52:
                // Fever key. It needs play, a hero outside states 5..12, feverTime above 10, a
                // target that is not already breaking, and hero.dir other than 0, which rules out
                // running. All pushing slots freeze into state 4. The stance follows the target
                // kind as the finisher does: 5 for kinds 0 and 1, 6 for kinds 2 and 3.
                if (GameState.phase == KIND_TWO && !(GameState.hero.state >= KIND_FIVE && GameState.hero.state <= KIND_NINE)
                        && GameState.hero.state != 10 && GameState.hero.state != 11 && GameState.hero.state != 12
                        && GameState.feverTime > 10
                        && GameState.slots[GameState.hero.targetSlot].state != 3
                        && GameState.hero.dir != 0) {
                    GameState.hero.frame = KIND_ZERO;
                    timerActive = KIND_ONE;
                    SceneRenderer.spellScrollOn = KIND_ONE;
                    SceneRenderer.spellVariant = KIND_ZERO;
                    if (GameState.slots[GameState.hero.targetSlot].kind / 2 == KIND_ZERO) {
                        GameState.hero.state = STATE_FEVER;
                    } else {
                        GameState.hero.state = KIND_SIX;
                    }
                    for (int j = KIND_ZERO; j < 5; ++j) {
                        if (GameState.slots[j].state == 2) {
                            GameState.slots[j].state = STATE_FOUR;
                        }
                    }
                }
                SceneRenderer.handleUp();
                break;
            case 48:
                // In test mode this key jumps straight to the stage clear with 1000 extra score,
                // in any phase.
                if (MainCanvas.m_testMode) {
                    GameState.phase = KIND_THREE;
                    GameState.score += 1000;
                    break;
                }
                // Opening help during play stops the music and saves the hero x, which -7 restores
                // when play resumes.
                if (GameState.phase == KIND_TWO) {
                    SceneRenderer.helpFromPlay = true;
                    GameState.phase = 5;
                    MainCanvas.midiPlayer.stop();
                    savedHeroX = GameState.hero.x;
                }
                break;

            case 49:
                // At game over, keys 49 and 50 pick the two outcomes directly: finishScene and
                // handleSceneEnd.
                if (GameState.phase == KIND_FOUR) {
                    SceneRenderer.finishScene();
                }
                break;

            case 50:
                if (GameState.phase == KIND_FOUR) {
                    SceneRenderer.handleSceneEnd();
                }
                break;
        }
    }
}
