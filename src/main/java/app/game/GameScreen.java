/*
 * Runs a memory minigame on a 3x3 grid of cells numbered like a phone keypad: showSequence flashes
 * a growing random run of cells, and the player repeats it with the digit keys, answering cells
 * drawn with a different spoon image with '5'. update() is called once per tick and dispatches on
 * GameState.phase, while onKey writes each accepted answer into GameState.playerState.inputs.
 * updateCombo then plays those answers back one hit at a time, scoring, chaining combos and
 * deciding when a round or the stage ends. The static field phase hands control between showing
 * (0) and answering (1). Images must be loaded through update's phase 0 steps, which also call
 * resetGame, before any other phase draws.
 */
package app.game;

import javax.microedition.lcdui.Image;

public class GameScreen {
    public static final byte STATE_IDLE  = 0;
    public static final byte STATE_RUN   = 1;
    public static final byte STATE_END   = 2;
    public static final byte STATE_SKIP  = 3;

    public static final byte ACTION_NONE  = 0;
    public static final byte ACTION_HIT   = 1;
    public static final byte ACTION_WALK  = 2;
    public static final byte ACTION_RUN   = 3;
    public static final byte ACTION_STOP  = 4;
    public static final byte ACTION_TURN  = 5;
    public static final byte ACTION_WAIT  = 6;
    public static final byte ACTION_LEAVE = 7;

    public static final byte FACE_DOWN = 0;
    public static final byte FACE_LEFT = 1;
    public static final byte FACE_UP   = 2;
    public static final byte FACE_RIGHT= 3;
    public static final byte MAX_INDEX = 15;

    /**
     * Per-cell tables are indexed by cell number, with cells 1-3 on the top row, 4-6 in the middle
     * and 7-9 at the bottom, left to right, as the x and y tables below show. flipModes is the
     * transform passed when a cell's spoon is drawn.
     */
    public static int[] flipModes = {0,1,2,2,1,0,3,0,0,3};
    /**
     * 1 for the corner cells 1, 3, 7 and 9 and 0 elsewhere. It picks the spoon image and its
     * spoonPos anchor, and for an alternate cell it is added to chosen * 2.
     */
    public static int[] spoonKinds = {0,1,0,1,0,0,0,1,0,1};
    /**
     * Where showSequence draws each cell's spoon: columns at x 43, 120 and 197, rows at y 66, 151
     * and 222.
     */
    public static int[] spawnXs = {0,43,120,197,43,120,197,43,120,197};
    public static int[] spawnYs = {0,66,66,66,151,151,151,222,222,222};
    /**
     * Where the bonus item sits on each cell. This grid is tighter than the spawn grid, with
     * columns 74, 120, 166 and rows 100, 151, 202.
     */
    public static int[] targetXs = {0,74,120,166,74,120,166,74,120,166};
    public static int[] targetYs = {0,100,100,100,151,151,151,202,202,202};
    /**
     * Pose per cell and hit frame, read as hitPoses[cell][playerState.frame] with frame 0 to 5.
     * Each value indexes LevelPage.hungAniImgs and aniPos.
     */
    public static int[][] hitPoses = {{0,0,0,0,0,0},{6,6,6,7,7,7},{15,15,15,8,8,8},{6,6,6,7,7,7},{9,9,9,10,10,10},{0,0,0,0,0,0},{9,9,9,10,10,10},{13,13,13,14,14,14},{11,11,11,12,12,12},{13,13,13,14,14,14}};
    /**
     * The 50 cells of the current game, refilled by shuffleSequence from resetGame. A value below
     * 10 is a cell answered with its own digit, and a value v of 11 or more stands for cell v - 10
     * and is answered with '5'. showSequence reads it from step 0 up to count - 1.
     */
    public static int[] sequence = new int[50];
    /**
     * Maps hit frame 0 to 5 onto hit effect image 0, 0, 1, 1, 2, 2, and through that onto hitPos.
     */
    public static int[] pairIndex = {0,0,1,1,2,2};
    /**
     * Screen point where the hit effect is drawn for each pressed cell, anchored through
     * hitPos[pairIndex[frame]].
     */
    public static int[] hitEffectXs = {0,82,100,178,70,0,190,82,120,178};
    public static int[] hitEffectYs = {0,136,136,136,180,0,180,200,200,200};
    public static int[] mirrorFlags = {0,0,0,1,0,0,1,0,0,1};
    /**
     * 0 while update runs showSequence during play, 1 while the player answers. The digit, '#' and
     * '*' keys act only at 1, and updateCombo sets it back to 0 once all of a round's answers have
     * played.
     */
    public static int phase;
    /**
     * Over image for each frame of the wrong-key animation. updateCombo clamps playerState.frame
     * to 8, the last of these 9 entries, so the final image holds.
     */
    public static int[] animFrames = {0,1,0,1,0,1,2,3,4};
    /**
     * Tick counter inside the current showSequence state. Each state sets it back to 0 when it
     * moves on.
     */
    public static int frame;
    /**
     * showSequence's own state: 0 countdown, 2 blank gap, 3 one cell visible, 1 the prompt shown
     * before answering.
     */
    public static int state;
    /**
     * Index into sequence of the cell being shown. It is set to 0 whenever a new showing starts.
     */
    public static int step;
    /**
     * Number of cells in the current round. resetGame sets it to 1, and showSequence's state 0
     * raises it up to maxCounts[level]. Keys are accepted only while inputIndex is at most count -
     * 1.
     */
    public static int count;
    /**
     * Alternate spoon variant for the cell being shown. It is drawn again on each cell's first
     * tick.
     */
    public static int chosen;
    /**
     * Path of the player figure in the cleared phase 3. xPath, yPath and imageIndex have 21
     * entries each, so update clamps playerState.frame to 20, and the last yPath value of -100
     * leaves the figure above the top edge.
     */
    public static int[] xPath = {120,125,130,135,140,145,190,190,190,190,190,190,190,190,190,190,190,190,190,190,190};
    public static int[] yPath = {120,100,80,60,40,20,0,-20,-40,0,10,15,20,21,22,23,24,25,26,27,-100};
    public static int[] imageIndex = {3,2,3,2,3,2,16,16,16,16,16,16,16,16,16,17,18,19,20,20,20};
    /**
     * Per level, 0 to 9: the largest count, the progress maximum copied into
     * GameState.progressMax, and the number of played answers that makes updateCombo start the
     * cleared phase.
     */
    public static int[] maxCounts = {5,10,15,20,25,30,35,40,45,50};
    /**
     * Per-level bound on how far count grows each round; showSequence uses it.
     */
    public static int[] maxGrowth = {3,4,5,6,7,4,5,6,7,7};
    /**
     * delayTicks is how many frames each cell stays visible. gapTicks is the blank gap before
     * it. At level 0 each cell takes 10 + 18 = 28 frames.
     */
    public static int[] delayTicks = {18,16,10,8,8,12,10,8,8,8};
    public static int[] gapTicks = {10,8,7,5,3,7,6,5,4,3};
    /**
     * Per-tick step of the bonus item after it is hit, 15 pixels along each moving axis. Entry 5
     * is 0, 0, which is why updateBonus redraws a cell of 5. For example, cell 1 starts at (74,
     * 100) and moves +15, +15, so x passes 240 on the 12th tick (74 + 180 = 254).
     */
    public static int[] dxTable = {1,15,0,-15,15,0,-15,15,0,-15};
    public static int[] dyTable = {1,15,15,15,0,0,0,-15,-15,-15};
    /** Special icons; only slots 14 and 15 are loaded. */
    Image[] specialIcons;
    /** Countdown and message text images. */
    Image[] textImages;
    /** Background pieces of the yard. */
    Image[] backgroundImages;
    /** "Push" prompt frames. */
    Image[] pushImages;
    /** Frames shown after a wrong key. */
    Image[] overImages;
    /** Hit effect frames. */
    Image[] hitImages;
    /** Chick sprites of the background scene. */
    Image[] chickImages;
    /** Dog sprites of the background scene. */
    Image[] dogImages;
    /** Dropping left behind by the dog. */
    Image unkoImage;
    /**
     * Anchor point of each chickImages frame, passed with that frame to drawImageAnchored.
     */
    int[][] chickPos = {{36,46},{37,42},{35,46},{23,44},{0,0}};
    /**
     * Anchor point of each dogImages frame. Entry 3 matches the fixed 26, 35 used in chase state
     * 4, and entries 4 and 5 serve the squat of state 5.
     */
    int[][] dogPos = {{39,31},{39,33},{39,32},{26,35},{14,38},{16,38}};
    /**
     * Indexed by the same number as LevelPage.hungAniImgs, 0 to 20, to give the anchor point
     * of each image.
     */
    int[][] aniPos = {{36,101},{34,97},{34,101},{34,97},{34,100},{34,96},{54,100},{20,50},{34,96},{75,91},{4,80},{36,77},{29,99},{77,68},{11,78},{36,115},{12,8},{2,2},{2,2},{9,9},{15,12}};
    /**
     * Anchor of each hit effect image, reached through pairIndex.
     */
    int[][] hitPos = {{43,53},{19,59},{8,36}};
    /**
     * Indexed like hungSpoonImgs. chosen * 2 + spoonKinds reaches at most 3 * 2 + 1 = 7, the last
     * of these 8 entries.
     */
    int[][] spoonPos = {{17,19},{39,17},{11,20},{29,20},{22,34},{31,32},{19,41},{33,34}};

    /**
     * Loads this screen's images while GameState.loading is set. update calls it on loading step 1
     * only when backgroundImages is null, so after releaseImages the next loading run reloads
     * everything. It also fills slots 6 to 20 of LevelPage.hungAniImgs and slot 7 of
     * LevelPage.hungSpoonImgs.
     */
    public void loadImages() {
        GameState.loading = true;
        specialIcons = new Image[16];
        GameUtil.loadImageSequence(specialIcons, 14, "img/ui/spe_icon", 14, 15);
        textImages = new Image[10];
        GameUtil.loadImageSequence(textImages, 0, "img/hungbo02/etext01", 0, 9);
        backgroundImages = new Image[15];
        GameUtil.loadImageSequence(backgroundImages, 0, "img/hungbo02/hungbg", 0, 14);
        pushImages = new Image[2];
        GameUtil.loadImageSequence(pushImages, 0, "img/hungbo02/push", 0, 1);
        overImages = new Image[5];
        GameUtil.loadImageSequence(overImages, 0, "img/hungbo02/hung_over", 0, 4);
        hitImages = new Image[3];
        GameUtil.loadImageSequence(hitImages, 0, "img/hungbo01/hung_hit", 0, 2);
        chickImages = new Image[5];
        GameUtil.loadImageSequence(chickImages, 0, "img/hungbo02/hung_chick", 0, 4);
        dogImages = new Image[6];
        GameUtil.loadImageSequence(dogImages, 0, "img/hungbo02/hung_dog", 0, 5);
        GameUtil.loadImageSequence(LevelPage.hungAniImgs, 6, "img/hungbo01/hung_ani", 6, 20);
        GameUtil.loadImageSequence(LevelPage.hungSpoonImgs, 7, "img/hungbo01/hung_spoon", 7, 7);
        unkoImage = GameUtil.loadImage("img/hungbo02/unko");
        GameState.loading = false;
    }

    /**
     * Drops only this class's image fields before asking for garbage collection, so images placed
     * into LevelPage arrays stay referenced there. onKey calls it when leaving a help screen that
     * was not opened from play.
     */
    public void releaseImages() {
        specialIcons = null;
        textImages = null;
        backgroundImages = null;
        pushImages = null;
        overImages = null;
        hitImages = null;
        chickImages = null;
        dogImages = null;
        unkoImage = null;
        GameUtil.runGc();
    }

    /**
     * Paints the fixed yard. Six full-width strips fill 23-pixel bands from y 132 to 247 and a
     * 45-pixel band down to 292, a vertical strip from x 77 to 162 lies over them, and then the
     * pieces above follow. Later calls draw over earlier ones, so this order sets the layering.
     */
    void drawYard() {
        GameUtil.tileImage(backgroundImages[9], 0, 132, 240, 155, 0, 0, 0, 0);
        GameUtil.tileImage(backgroundImages[10], 0, 155, 240, 178, 0, 0, 0, 0);
        GameUtil.tileImage(backgroundImages[11], 0, 178, 240, 201, 0, 0, 0, 0);
        GameUtil.tileImage(backgroundImages[12], 0, 201, 240, 224, 0, 0, 0, 0);
        GameUtil.tileImage(backgroundImages[13], 0, 224, 240, 247, 0, 0, 0, 0);
        GameUtil.tileImage(backgroundImages[14], 0, 247, 240, 292, 0, 0, 0, 0);
        GameUtil.tileImage(backgroundImages[7], 77, 132, 162, 292, 0, 0, 0, 0);
        GameUtil.tileImage(backgroundImages[6], 0, 132, 71, 157, 0, 0, 0, 0);
        GameUtil.tileImage(backgroundImages[6], 168, 132, 240, 157, 0, 0, 0, 0);
        GameUtil.tileImage(backgroundImages[5], 0, 87, 240, 131, 0, 0, 0, 0);
        GameUtil.tileImage(backgroundImages[1], 0, 73, 240, 90, 0, 0, 0, 0);
        // Ten copies of piece 8, five on each side in staggered rows at y 143 and 148, all
        // anchored at 12, 27.
        GameUtil.drawImageAnchored(19, 143, backgroundImages[8], 0, 0, 0, 0, 12, 27);
        GameUtil.drawImageAnchored(46, 143, backgroundImages[8], 0, 0, 0, 0, 12, 27);
        GameUtil.drawImageAnchored(3, 148, backgroundImages[8], 0, 0, 0, 0, 12, 27);
        GameUtil.drawImageAnchored(31, 148, backgroundImages[8], 0, 0, 0, 0, 12, 27);
        GameUtil.drawImageAnchored(59, 148, backgroundImages[8], 0, 0, 0, 0, 12, 27);
        GameUtil.drawImageAnchored(196, 143, backgroundImages[8], 0, 0, 0, 0, 12, 27);
        GameUtil.drawImageAnchored(223, 143, backgroundImages[8], 0, 0, 0, 0, 12, 27);
        GameUtil.drawImageAnchored(180, 148, backgroundImages[8], 0, 0, 0, 0, 12, 27);
        GameUtil.drawImageAnchored(208, 148, backgroundImages[8], 0, 0, 0, 0, 12, 27);
        GameUtil.drawImageAnchored(236, 148, backgroundImages[8], 0, 0, 0, 0, 12, 27);
        GameUtil.drawImageAnchored(119, 49, backgroundImages[3], 0, 0, 0, 0, 40, 0);
        // Same piece as the line above, but with the sixth argument set to 1, the slot that
        // mirrorFlags fills in updateCombo, so the two copies form a pair at x 119 and 160.
        GameUtil.drawImageAnchored(160, 49, backgroundImages[3], 0, 0, 1, 0, 40, 0);
        GameUtil.drawImageTransformed(72, 49, backgroundImages[4], 0, 0, 0, 0, 0);
        // Subtracting the width makes this copy end at x 167, matching the copy that starts at x
        // 72.
        GameUtil.drawImageTransformed(167 - backgroundImages[4].getWidth(), 49, backgroundImages[4], 0, 0, 1, 0, 0);
        // These six calls are repeated at the end of drawClouds, which paints them again over the
        // clouds.
        GameUtil.tileImage(backgroundImages[1], 65, 41, 173, 58, 0, 0, 0, 0);
        GameUtil.tileImage(backgroundImages[1], 72, 25, 165, 42, 0, 0, 0, 0);
        GameUtil.drawImageTransformed(183 - backgroundImages[2].getWidth(), 24, backgroundImages[2], 0, 0, 1, 0, 0);
        GameUtil.drawImageTransformed(192 - backgroundImages[2].getWidth(), 40, backgroundImages[2], 0, 0, 1, 0, 0);
        GameUtil.drawImageTransformed(53, 24, backgroundImages[2], 0, 0, 0, 0, 0);
        GameUtil.drawImageTransformed(46, 40, backgroundImages[2], 0, 0, 0, 0, 0);
    }

    /**
     * Fills all 50 entries. A first draw is kept only when it is neither 5 nor above 9. Otherwise
     * it is replaced by randomInt(9) + 11, and a replacement of 15 is replaced by randomInt(4) +
     * 16. This filters out both plain 5 and its alternate form 15.
     */
    void shuffleSequence() {
        for (int idx = 0; idx < 50; idx++) {
            sequence[idx] = GameUtil.randomInt(13) + 1;
            if (sequence[idx] == 5 || sequence[idx] > 9) {
                sequence[idx] = GameUtil.randomInt(9) + 11;
                if (sequence[idx] == 15) {
                    sequence[idx] = GameUtil.randomInt(4) + 16;
                }
            }
        }
    }

    // Background dog-and-chick scene, driven by chase.state
    void updateChase() {
        // The background scene loops through states 1, 0, 2, 3, 4, 5, 6 and back to 1, and
        // resetGame enters it at 1. Running states advance the walk frame only on ticks where
        // GameState.frameToggle is nonzero.
        switch (GameState.chase.state) {
            case 0: // both run to the right
                if (GameState.frameToggle != 0) GameState.chase.frame++;
                // frame must stay 0 to 3, because it indexes StageScreen.walkCycle.
                if (GameState.chase.frame > 3) GameState.chase.frame = 0;
                GameState.chase.dogX += GameUtil.randomInt(2) + 8;
                GameState.chase.chickX += GameUtil.randomInt(3) + 9;
                GameUtil.drawImageAnchored(GameState.chase.dogX, GameState.chase.dogY, dogImages[StageScreen.walkCycle[GameState.chase.frame]], 0, 0, 1, 0, dogPos[StageScreen.walkCycle[GameState.chase.frame]][0], dogPos[StageScreen.walkCycle[GameState.chase.frame]][1]);
                GameUtil.drawImageAnchored(GameState.chase.chickX, GameState.chase.chickY, chickImages[StageScreen.walkCycle[GameState.chase.frame]], 0, 0, 1, 0, chickPos[StageScreen.walkCycle[GameState.chase.frame]][0], chickPos[StageScreen.walkCycle[GameState.chase.frame]][1]);
                // Once the dog passes x 280, both are placed off the right edge, the chick at y 73
                // and the dog at y 180, so that state 2 brings the chick in alone first.
                if (GameState.chase.dogX > 280) {
                    GameState.chase.chickX = 280; GameState.chase.chickY = 73;
                    GameState.chase.dogX = 350; GameState.chase.dogY = 180;
                    GameState.chase.state = 2;
                }
                break;
            case 1: // both run to the left
                if (GameState.frameToggle != 0) GameState.chase.frame++;
                if (GameState.chase.frame > 3) GameState.chase.frame = 0;
                GameState.chase.dogX -= GameUtil.randomInt(2) + 5;
                GameState.chase.chickX -= GameUtil.randomInt(2) + 6;
                GameUtil.drawImageAnchored(GameState.chase.dogX, GameState.chase.dogY, dogImages[StageScreen.walkCycle[GameState.chase.frame]], 0, 0, 0, 0, dogPos[StageScreen.walkCycle[GameState.chase.frame]][0], dogPos[StageScreen.walkCycle[GameState.chase.frame]][1]);
                GameUtil.drawImageAnchored(GameState.chase.chickX, GameState.chase.chickY, chickImages[StageScreen.walkCycle[GameState.chase.frame]], 0, 0, 0, 0, chickPos[StageScreen.walkCycle[GameState.chase.frame]][0], chickPos[StageScreen.walkCycle[GameState.chase.frame]][1]);
                // After the leftward run leaves the screen, both restart behind the left edge at y
                // 180 for the rightward run of state 0.
                if (GameState.chase.dogX < -70) {
                    GameState.chase.chickX = -40; GameState.chase.dogX = -120;
                    GameState.chase.chickY = 180; GameState.chase.dogY = 180;
                    GameState.chase.state = 0;
                }
                break;
            case 2: // chick comes in from the right
                if (GameState.frameToggle != 0) GameState.chase.frame++;
                if (GameState.chase.frame > 3) GameState.chase.frame = 0;
                GameState.chase.chickX -= GameUtil.randomInt(4) + 4;
                // The chick stops once it is just inside the right edge, below x 230, and state 3
                // holds it there while the dog arrives.
                if (GameState.chase.chickX < 230) GameState.chase.state = 3;
                GameUtil.drawImageAnchored(GameState.chase.chickX, GameState.chase.chickY, chickImages[StageScreen.walkCycle[GameState.chase.frame]], 0, 0, 0, 0, chickPos[StageScreen.walkCycle[GameState.chase.frame]][0], chickPos[StageScreen.walkCycle[GameState.chase.frame]][1]);
                break;
            case 3: // dog comes in while the chick waits
                if (GameState.frameToggle != 0) GameState.chase.frame++;
                if (GameState.chase.frame > 3) GameState.chase.frame = 0;
                GameState.chase.dogX -= GameUtil.randomInt(2) + 8;
                GameUtil.drawImageAnchored(GameState.chase.dogX, GameState.chase.dogY, dogImages[StageScreen.walkCycle[GameState.chase.frame]], 0, 0, 0, 0, dogPos[StageScreen.walkCycle[GameState.chase.frame]][0], dogPos[StageScreen.walkCycle[GameState.chase.frame]][1]);
                // The waiting chick uses frame 3 with its fixed anchor. Frame 4 is laid over it at
                // the same top-left corner on ticks where GameState.frame / 3 is nonzero, so that
                // part blinks.
                GameUtil.drawImageAnchored(GameState.chase.chickX, GameState.chase.chickY, chickImages[3], 0, 0, 0, 0, 23, 44);
                if (GameState.frame / 3 != 0) GameUtil.drawImageTransformed(GameState.chase.chickX - 23, GameState.chase.chickY - 44, chickImages[4], 0, 0, 0, 0, 0);
                if (GameState.chase.dogX < 180) GameState.chase.state = 4;
                break;
            case 4: // dog stops and turns around
                GameState.chase.timer++;
                // The dog faces left for timer 1 and 2 and is then drawn with the sixth argument
                // 1. The timer passing 6 resets it and hands over to state 5.
                if (GameState.chase.timer < 3)
                    GameUtil.drawImageAnchored(GameState.chase.dogX, GameState.chase.dogY, dogImages[3], 0, 0, 0, 0, 26, 35);
                else
                    GameUtil.drawImageAnchored(GameState.chase.dogX, GameState.chase.dogY, dogImages[3], 0, 0, 1, 0, 26, 35);
                GameUtil.drawImageAnchored(GameState.chase.chickX, GameState.chase.chickY, chickImages[3], 0, 0, 0, 0, 23, 44);
                if (GameState.frame / 3 != 0) GameUtil.drawImageTransformed(GameState.chase.chickX - 23, GameState.chase.chickY - 44, chickImages[4], 0, 0, 0, 0, 0);
                if (GameState.chase.timer > 6) { GameState.chase.timer = 0; GameState.chase.state = 5; }
                break;
            case 5: // dog squats, with sound
                GameState.chase.timer++;
                // Sound cue 26 plays at timer 1 and 40, only when GameState.options[0] is 1. The
                // same check guards every onCue call in this class.
                if ((GameState.chase.timer == 1 || GameState.chase.timer == 40) && GameState.options[0] == 1)
                    MainCanvas.midiPlayer.onCue(26);
                // The squat uses dogImages[4] or [5], chosen by GameState.frame / 3, with matching
                // dogPos anchors. The timer passing 70 ends it, so the squat lasts 71 ticks.
                GameUtil.drawImageAnchored(GameState.chase.dogX, GameState.chase.dogY, dogImages[4 + GameState.frame / 3], 0, 0, 1, 0, dogPos[4 + GameState.frame / 3][0], dogPos[4 + GameState.frame / 3][1]);
                GameUtil.drawImageAnchored(GameState.chase.chickX, GameState.chase.chickY, chickImages[3], 0, 0, 0, 0, 23, 44);
                // Here the blink uses tick % 4 / 2, which switches every 2 ticks instead of
                // following GameState.frame.
                if (GameState.tick % 4 / 2 != 0) GameUtil.drawImageTransformed(GameState.chase.chickX - 23, GameState.chase.chickY - 44, chickImages[4], 0, 0, 0, 0, 0);
                if (GameState.chase.timer > 70) { GameState.chase.timer = 0; GameState.chase.state = 6; }
                break;
            case 6: // both run off, leaving the dropping behind
                if (GameState.frameToggle != 0) GameState.chase.frame++;
                if (GameState.chase.frame > 3) GameState.chase.frame = 0;
                GameState.chase.dogX += GameUtil.randomInt(2) + 8;
                GameState.chase.chickX += GameUtil.randomInt(3) + 9;
                // The dropping is drawn first, at the fixed point (163, 180), so the running
                // figures pass over it. It shows only during this state.
                GameUtil.drawImageAnchored(163, 180, unkoImage, 0, 0, 0, 0, 12, 19);
                GameUtil.drawImageAnchored(GameState.chase.dogX, GameState.chase.dogY, dogImages[StageScreen.walkCycle[GameState.chase.frame]], 0, 0, 1, 0, dogPos[StageScreen.walkCycle[GameState.chase.frame]][0], dogPos[StageScreen.walkCycle[GameState.chase.frame]][1]);
                GameUtil.drawImageAnchored(GameState.chase.chickX, GameState.chase.chickY, chickImages[StageScreen.walkCycle[GameState.chase.frame]], 0, 0, 1, 0, chickPos[StageScreen.walkCycle[GameState.chase.frame]][0], chickPos[StageScreen.walkCycle[GameState.chase.frame]][1]);
                // When the dog passes x 380, both are placed off the right edge at y 240 for state
                // 1, the same spot resetGame uses.
                if (GameState.chase.dogX > 380) {
                    GameState.chase.state = 1; GameState.chase.dogX = 350; GameState.chase.dogY = 240;
                    GameState.chase.chickX = 280; GameState.chase.chickY = 240;
                }
                break;
        }
    }

    // Player figure, hit effects and combo tracking
    void updateCombo() {
        // Health starts at 100 and drops by 1 for each finished hit. It selects idle group 0 for
        // 95 to 100, 2 for 80 to 94 and 4 below 80, so after 6 hits health is 94 and the idle pose
        // switches to group 2.
        int group = 0;
        // group is the first tutorial image of a two-frame idle pose. GameState.tick % 12 / 6 adds
        // 0 or 1, so the pose swaps every 6 frames.
        if (GameState.playerState.health < 80) { group = 4; }
        if (GameState.playerState.health >= 80 && GameState.playerState.health < 95) { group = 2; }
        if (GameState.playerState.health >= 95 && GameState.playerState.health <= 100) { group = 0; }

        switch (GameState.playerState.state) {
            case 0:
                // The post-increment compares the old value, so the combo value is cleared on the
                // 11th idle tick after a non-chained hit, which sets idleTicks back to 0. The
                // counter keeps rising afterwards, so the clear happens once per idle stretch.
                if (GameState.comboCounter.idleTicks++ == 10) GameState.comboCounter.value = 0;
                GameUtil.drawImageAnchored(120, 200, LevelPage.hungAniImgs[group + GameState.tick % 12 / 6], 0, 0, 0, 0, aniPos[group + GameState.tick % 12 / 6][0], aniPos[group + GameState.tick % 12 / 6][1]);
                break;
            case 1:
                // ticks is 0 when a hit starts and rises once per drawn frame, so cue 24 plays on
                // the second frame of each hit.
                if (GameState.playerState.ticks == 1 && GameState.options[0] == 1) MainCanvas.midiPlayer.onCue(24);
                // hitPoses picks the pose for the pressed cell and the current animation frame, 0
                // to 5. mirrorFlags flips the right-hand column, so cells 3, 6 and 9 reuse the
                // rows of cells 1, 4 and 7.
                GameUtil.drawImageAnchored(120, 200, LevelPage.hungAniImgs[hitPoses[GameState.playerState.inputs[GameState.playerState.index]][GameState.playerState.frame]], 0, 0, mirrorFlags[GameState.playerState.inputs[GameState.playerState.index]], 0, aniPos[hitPoses[GameState.playerState.inputs[GameState.playerState.index]][GameState.playerState.frame]][0], aniPos[hitPoses[GameState.playerState.inputs[GameState.playerState.index]][GameState.playerState.frame]][1]);
                GameUtil.drawImageAnchored(hitEffectXs[GameState.playerState.inputs[GameState.playerState.index]], hitEffectYs[GameState.playerState.inputs[GameState.playerState.index]], hitImages[pairIndex[GameState.playerState.frame]], 0, 0, mirrorFlags[GameState.playerState.inputs[GameState.playerState.index]], 0, hitPos[pairIndex[GameState.playerState.frame]][0], hitPos[pairIndex[GameState.playerState.frame]][1]);
                GameState.playerState.frame++;
                GameState.playerState.ticks++;
                // After six drawn frames, 0 to 5, the hit is complete and its results apply.
                if (GameState.playerState.frame == 6) {
                    GameState.progressNow++;
                    // The comparison uses the raw sequence value, and bonusItem.cell is never above 9.
                    // Entries of 11 and up, which are answered with '5', therefore never collect
                    // the bonus.
                    if (GameState.bonusItem.state == 2 && sequence[GameState.playerState.index] == GameState.bonusItem.cell)
                        GameState.bonusItem.state = 3;
                    GameState.playerState.frame = 0;
                    GameState.playerState.ticks = 0;
                    GameState.playerState.health--;
                    if (GameState.playerState.health <= 0) GameState.playerState.health = 0;
                    // index + 1 equals the number of answers played so far, so reaching
                    // maxCounts[level] ends the stage. GameState.phase 3 takes over and its path
                    // animation starts from frame 0, while the rest of this block still runs.
                    if (GameState.playerState.index + 1 == maxCounts[GameState.level]) {
                        GameState.phase = 3;
                        GameState.playerState.ticks = 0; GameState.playerState.frame = 0;
                    }
                    // A key pressed while a hit is animating has already been stored at
                    // inputs[index + 1], so a nonzero entry there chains straight into the next
                    // hit without returning to idle, and this is what builds a combo. Combos of
                    // 10, 20, 30 and 40 each add a right heart up to 5, and combos of 20 and 40
                    // add a left heart up to 2.
                    if (GameState.playerState.inputs[GameState.playerState.index + 1] != 0) {
                        GameState.playerState.state = 1;
                        GameState.playerState.index++;
                        GameState.comboCounter.value++;
                        if (GameState.comboCounter.value == 20) GameUtil.setFlag(13, 7);
                        if (GameState.comboCounter.value == 10 || GameState.comboCounter.value == 20 || GameState.comboCounter.value == 30 || GameState.comboCounter.value == 40) {
                            GameState.heartsRight++;
                            if (GameState.heartsRight > 5) GameState.heartsRight = 5;
                        }
                        if (GameState.comboCounter.value == 20 || GameState.comboCounter.value == 40) {
                            GameState.heartsLeft++;
                            if (GameState.heartsLeft > 2) GameState.heartsLeft = 2;
                        }
                        GameState.comboCounter.step = 0;
                        // A chained hit scores comboCounter.value * 500, so the 10th chained hit adds
                        // 5000. A hit that is not chained adds a flat 100.
                        GameState.score += GameState.comboCounter.value * 500;
                    } else {
                        // With no answer queued, the figure returns to idle and the idle timer for
                        // the combo reset starts again.
                        GameState.playerState.index++;
                        // When the played answers reach count, the round is over. Clearing the
                        // inputs and setting phase and step to 0 makes update run showSequence
                        // again from its countdown state, which adds cells to count.
                        if (GameState.playerState.index == count) {
                            clearInputs();
                            GameState.inputIndex = 0;
                            GameState.playerState.index = 0;
                            phase = 0; step = 0;
                        }
                        GameState.score += 100;
                        GameState.playerState.state = 0;
                        GameState.comboCounter.idleTicks = 0;
                    }
                }
                break;
            case 2:
                // Anchored at the image's horizontal centre and bottom row, so frames of different
                // sizes all stand on the point (120, 200).
                GameUtil.drawImageAnchored(120, 200, overImages[animFrames[GameState.playerState.frame]], 0, 0, 0, 0, overImages[animFrames[GameState.playerState.frame]].getWidth() / 2, overImages[animFrames[GameState.playerState.frame]].getHeight() - 1);
                if (GameState.frameToggle != 0) GameState.playerState.frame++;
                if (GameState.playerState.frame > 8) GameState.playerState.frame = 8;
                break;
        }
    }

    /**
     * Clears all 50 slots. updateCombo treats 0 as no answer queued, so this must run whenever
     * inputIndex restarts.
     */
    void clearInputs() {
        for (int idx = 0; idx < 50; idx++) GameState.playerState.inputs[idx] = 0;
    }

    // Shows the countdown, then the cells to remember one at a time
    void showSequence() {
        // A round flows 0, 2, 3, 2, 3 and so on, then 1. State 1 sets phase to 1 and state back to
        // 0, ready for the next round.
        switch (state) {
            case 0:
                // The countdown shows textImages 0 on frames 0-2, 1 on frames 3-5 and the 5, 6, 4
                // message from frame 6; state 1 ends instead with 2, 3, 4. Because frame++ > 20
                // compares before incrementing, states 0 and 1 each last 22 ticks.
                if (frame < 3) {
                    GameUtil.drawImageAnchored(95, 100, textImages[0], 0, 0, 0, 0, 5, 4);
                    GameUtil.drawImageAnchored(120, 100, textImages[0], 0, 0, 0, 0, 5, 4);
                    GameUtil.drawImageAnchored(145, 100, textImages[0], 0, 0, 0, 0, 5, 4);
                } else if (frame >= 3 && frame < 6) {
                    GameUtil.drawImageAnchored(95, 100, textImages[1], 0, 0, 0, 0, 7, 7);
                    GameUtil.drawImageAnchored(120, 100, textImages[1], 0, 0, 0, 0, 7, 7);
                    GameUtil.drawImageAnchored(145, 100, textImages[1], 0, 0, 0, 0, 7, 7);
                } else {
                    GameUtil.drawImageAnchored(95, 100, textImages[5], 0, 0, 0, 0, 11, 11);
                    GameUtil.drawImageAnchored(120, 100, textImages[6], 0, 0, 0, 0, 10, 12);
                    GameUtil.drawImageAnchored(145, 100, textImages[4], 0, 0, 0, 0, 12, 11);
                }
                if (frame++ > 20) {
                    // The sequence gains randomInt(maxGrowth[level] - 1) + 1 cells per round. At
                    // level 0 that is randomInt(2) + 1, capped at maxCounts[level].
                    count += GameUtil.randomInt(maxGrowth[GameState.level] - 1) + 1;
                    if (count > maxCounts[GameState.level]) count = maxCounts[GameState.level];
                    // progressNow goes back to 0 so the progress count restarts each round.
                    // updateCombo raises it by one per finished hit.
                    frame = 0; GameState.progressNow = 0; state = 2;
                }
                break;
            case 1:
                if (frame < 3) {
                    GameUtil.drawImageAnchored(95, 100, textImages[0], 0, 0, 0, 0, 5, 4);
                    GameUtil.drawImageAnchored(120, 100, textImages[0], 0, 0, 0, 0, 5, 4);
                    GameUtil.drawImageAnchored(145, 100, textImages[0], 0, 0, 0, 0, 5, 4);
                } else if (frame >= 3 && frame < 6) {
                    GameUtil.drawImageAnchored(95, 100, textImages[1], 0, 0, 0, 0, 7, 7);
                    GameUtil.drawImageAnchored(120, 100, textImages[1], 0, 0, 0, 0, 7, 7);
                    GameUtil.drawImageAnchored(145, 100, textImages[1], 0, 0, 0, 0, 7, 7);
                } else {
                    GameUtil.drawImageAnchored(95, 100, textImages[2], 0, 0, 0, 0, 10, 13);
                    GameUtil.drawImageAnchored(120, 100, textImages[3], 0, 0, 0, 0, 11, 10);
                    GameUtil.drawImageAnchored(145, 100, textImages[4], 0, 0, 0, 0, 12, 11);
                }
                // pushImages has two entries, so GameState.frame / 3 must stay 0 or 1. The same
                // limit applies to dogImages[4 + GameState.frame / 3].
                GameUtil.drawImageAnchored(120, 80, pushImages[GameState.frame / 3], 0, 0, 0, 0, 18, pushImages[GameState.frame / 3].getHeight() - 1);
                // The prompt ends the showing: answering begins with phase 1.
                if (frame++ > 20) { frame = 0; phase = 1; state = 0; }
                break;
            case 2:
                frame++;
                if (frame == gapTicks[GameState.level]) { frame = 0; state = 3; }
                break;
            case 3:
                // chosen is drawn on the first tick of every cell, so successive alternate cells
                // can show different variants, but one cell never changes while it is visible.
                if (frame == 0) chosen = GameUtil.randomInt(3) + 1;
                frame++;
                if (sequence[step] < 10) {
                    GameUtil.drawImageAnchored(spawnXs[sequence[step]], spawnYs[sequence[step]], LevelPage.hungSpoonImgs[spoonKinds[sequence[step]]], 0, 0, 0, flipModes[sequence[step]], spoonPos[spoonKinds[sequence[step]]][0], spoonPos[spoonKinds[sequence[step]]][1]);
                    // Only the first 10 steps carry the digit overlay from LevelPage.uiNumImgs,
                    // anchored at x 4 for digit 1 and 5 for the others. Later cells show the spoon
                    // only.
                    if (step < 10) GameUtil.drawImageAnchored(spawnXs[sequence[step]], spawnYs[sequence[step]], LevelPage.uiNumImgs[sequence[step]], 0, 0, 0, 0, sequence[step] == 1 ? 4 : 5, 7);
                } else {
                    // For an alternate value v, v - 10 gives the grid position and flip, and
                    // chosen * 2 + spoonKinds picks the image. For example, v = 13 with chosen 2
                    // gives cell 3 and image 2 * 2 + 1 = 5.
                    GameUtil.drawImageAnchored(spawnXs[sequence[step] - 10], spawnYs[sequence[step] - 10], LevelPage.hungSpoonImgs[chosen * 2 + spoonKinds[sequence[step] - 10]], 0, 0, 0, flipModes[sequence[step] - 10], spoonPos[chosen * 2 + spoonKinds[sequence[step] - 10]][0], spoonPos[chosen * 2 + spoonKinds[sequence[step] - 10]][1]);
                }
                // After delayTicks[level] ticks the cell hides. Once step reaches count, the
                // prompt of state 1 follows instead of another gap.
                if (frame == delayTicks[GameState.level]) {
                    step++; frame = 0; state = 2;
                    if (step == count) state = 1;
                }
                break;
        }
    }

    /**
     * Returns the whole game to its start: score and progress, the player at full health with no
     * queued answers, the chase at its state-1 start and a fresh 50-cell sequence. count 1 is
     * raised in showSequence's state 0 before the first cell is shown.
     */
    void resetGame() {
        GameState.progressNow = 0; GameState.score = 0;
        GameState.playerState.x = 120; GameState.playerState.y = 0; GameState.playerState.health = 100;
        GameState.playerState.timer = 0; GameState.playerState.ticks = 0; GameState.playerState.frame = 0;
        GameState.playerState.index = 0; GameState.playerState.state = 0; GameState.chase.state = 1;
        GameState.chase.dogX = 350; GameState.chase.dogY = 240; GameState.chase.chickX = 280; GameState.chase.chickY = 240;
        clearInputs(); GameState.inputIndex = 0;
        phase = 0; frame = 0; state = 0; step = 0; count = 1;
        shuffleSequence();
    }

    // Drifting clouds and the scenery at the top
    void drawClouds() {
        // Each of the three clouds moves by its speed every tick. Past x 270 it wraps to -50 with
        // a new speed of randomInt(2) + 1, and cloud kind 2 uses anchor y 11 while the others use
        // 10.
        for (int idx = 0; idx < 3; idx++) {
            GameState.clouds[idx].x += GameState.clouds[idx].speed;
            GameUtil.drawImageAnchored(GameState.clouds[idx].x, GameState.clouds[idx].y, SceneRenderer.cloudImages[GameState.clouds[idx].kind], 0, 0, 0, 0, 5, GameState.clouds[idx].kind == 2 ? 11 : 10);
            if (GameState.clouds[idx].x > 270) {
                GameState.clouds[idx].x = -50;
                GameState.clouds[idx].speed = GameUtil.randomInt(2) + 1;
            }
        }
        // Repeats the last six draws of drawYard so that this scenery stays in front of the
        // clouds, which update draws after drawBackground.
        GameUtil.tileImage(backgroundImages[1], 65, 41, 173, 58, 0, 0, 0, 0);
        GameUtil.tileImage(backgroundImages[1], 72, 25, 165, 42, 0, 0, 0, 0);
        GameUtil.drawImageTransformed(183 - backgroundImages[2].getWidth(), 24, backgroundImages[2], 0, 0, 1, 0, 0);
        GameUtil.drawImageTransformed(192 - backgroundImages[2].getWidth(), 40, backgroundImages[2], 0, 0, 1, 0, 0);
        GameUtil.drawImageTransformed(53, 24, backgroundImages[2], 0, 0, 0, 0, 0);
        GameUtil.drawImageTransformed(46, 40, backgroundImages[2], 0, 0, 0, 0, 0);
    }

    // Bonus item: waits, shows on a cell, and flies off the screen when that cell is hit
    void updateBonus() {
        // Bonus loop: state 0 picks a cell, 1 waits hidden, 2 shows the item for a limited time,
        // and 3 flies it away after a hit. updateCombo is the only place that moves state 2 to 3.
        switch (GameState.bonusItem.state) {
            case 0:
                // The cell is taken from sequence slots 1 to 3, the first cells of each round. A 5
                // and any alternate value are redrawn, so the item lands on a plain cell that
                // dxTable and dyTable move.
                GameState.bonusItem.cell = sequence[GameUtil.randomInt(3) + 1];
                if (GameState.bonusItem.cell == 5) GameState.bonusItem.cell = GameUtil.randomInt(4) + 6;
                if (GameState.bonusItem.cell > 9) GameState.bonusItem.cell = GameUtil.randomInt(4) + 1;
                GameState.bonusItem.x = targetXs[GameState.bonusItem.cell];
                GameState.bonusItem.y = targetYs[GameState.bonusItem.cell];
                // The item stays hidden for randomInt(40) + 80 ticks before it appears.
                // chooseRankLevel picks the rank that selects its images.
                GameState.bonusItem.timer = GameUtil.randomInt(40) + 80;
                GameState.bonusItem.state = 1;
                SceneRenderer.chooseRankLevel();
                break;
            case 1:
                GameState.bonusItem.timer--;
                if (GameState.bonusItem.timer == 0) { GameState.bonusItem.state = 2; GameState.bonusItem.timer = 0; }
                break;
            case 2:
                // The image index is rankLevel * 8 + fadeInOutFrame, and the % 8 in the offset
                // lookup gives one anchor row per animation frame, shared by all ranks. For
                // example, rank 2 with frame 3 draws image 19 using offsets row 3.
                GameUtil.drawImageAnchored(GameState.bonusItem.x, GameState.bonusItem.y, SceneRenderer.funImages[GameState.rankInfo.rankLevel * 8 + GameState.fadeInOutFrame], 0, 0, 0, 0, SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.fadeInOutFrame) % 8][0], SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.fadeInOutFrame) % 8][1]);
                GameState.bonusItem.timer++;
                // The item times out after 51 shown ticks. This also resets hits, so the rising
                // bonus needs catches with no timeout in between.
                if (GameState.bonusItem.timer > 50) { GameState.bonusItem.hits = 0; GameState.bonusItem.timer++; GameState.bonusItem.state = 0; }
                break;
            case 3:
                GameState.bonusItem.x += dxTable[GameState.bonusItem.cell];
                GameState.bonusItem.y += dyTable[GameState.bonusItem.cell];
                GameUtil.drawImageAnchored(GameState.bonusItem.x, GameState.bonusItem.y, SceneRenderer.funImages[GameState.rankInfo.rankLevel * 8 + GameState.fadeInOutFrame], 0, 0, 0, GameState.fadeInOutFrame, SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.fadeInOutFrame) % 8][0], SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.fadeInOutFrame) % 8][1]);
                // An x outside 0 to 240 or a y outside 0 to 280 counts as off screen and completes
                // the catch.
                if (GameState.bonusItem.x < 0 || GameState.bonusItem.x > 240 || GameState.bonusItem.y < 0 || GameState.bonusItem.y > 280) {
                    GameState.rankInfo.group = GameState.rankInfo.rankLevel;
                    GameState.bonusItem.hits++;
                    // hits grows with each catch, so catches in a row score 50, 100, 150 and so
                    // on. A catch also adds the rank's smileFunPoints to GameUtil.flags[0] and to
                    // funPointsEarned, and turns on the fun popup.
                    GameState.score += GameState.bonusItem.hits * 50;
                    if (GameState.options[0] == 1) MainCanvas.midiPlayer.onCue(13);
                    GameUtil.flags[0] += GameState.smileFunPoints[GameState.rankInfo.rankLevel];
                    GameState.funPointsEarned += GameState.smileFunPoints[GameState.rankInfo.rankLevel];
                    SceneRenderer.funPopupOn = 1;
                    GameState.bonusItem.timer = 0; GameState.bonusItem.state = 0;
                }
                break;
        }
    }

    /**
     * Draws the board frame, the yard and the bottom bar, then the icons and heart slots shifted
     * down 22 pixels by translate; the translate back must follow or everything drawn afterwards
     * is shifted too. The two heart slots on the left and five on the right match the caps of
     * heartsLeft and heartsRight.
     */
    void drawBackground() {
        MainCanvas.boardScene.drawFrame();
        drawYard();
        SceneRenderer.drawBottomBar();
        MainCanvas.m_g.translate(0, 22);
        GameUtil.drawImageAt(3, 275, specialIcons[15], 0);
        GameUtil.drawImageAt(131, 275, specialIcons[14], 0);
        GameUtil.drawImageAt(23, 270, SceneRenderer.spellNameImages[12], 0);
        GameUtil.drawImageAt(152, 270, SceneRenderer.spellNameImages[11], 0);
        GameUtil.drawImageAt(23, 285, SceneRenderer.heartImages[0], 0);
        GameUtil.drawImageAt(33, 285, SceneRenderer.heartImages[0], 0);
        GameUtil.drawImageAt(152, 285, SceneRenderer.heartImages[0], 0);
        GameUtil.drawImageAt(162, 285, SceneRenderer.heartImages[0], 0);
        GameUtil.drawImageAt(172, 285, SceneRenderer.heartImages[0], 0);
        GameUtil.drawImageAt(182, 285, SceneRenderer.heartImages[0], 0);
        GameUtil.drawImageAt(192, 285, SceneRenderer.heartImages[0], 0);
        MainCanvas.m_g.translate(0, -22);
    }

    /**
     * Game loop update, dispatched by GameState.phase.
     * state 0: loading in steps
     * state 1: intro
     * state 2: play (show the sequence, take the player's keys)
     * state 3: sequence completed
     * state 4: wrong key
     * state 5: pause menu
     */
    public void update() {
        // GameState.phase selects one of the six modes listed above. Each tick runs exactly one
        // branch, so any draw or update call left out of a branch is simply not done in that mode.
        switch (GameState.phase) {
            // Loading is spread over ticks: MainCanvas.tickCount rises on each call and drives the
            // progress display, and only ticks 1, 10, 15, 20, 25, 30, 35 and 50 do work. Images
            // load first, then shared scene state is reset, then the clouds and progressMax are
            // set, then resetGame runs. At 50 the counter returns to 0.
            case 0:
                MainCanvas.tickCount++;
                MainCanvas.drawProgress(MainCanvas.tickCount);
                switch (MainCanvas.tickCount) {
                    case 1:
                        SceneRenderer.helpFromPlay = false;
                        if (LevelPage.storyPic04Imgs == null)
                            MainCanvas.levelPage.loadHungbo();
                        if (backgroundImages == null) loadImages();
                        break;
                    case 10:
                        if (MainCanvas.overlay.optionNameImages == null)
                            MainCanvas.overlay.loadImages();
                        break;
                    case 15:
                        if (MainCanvas.mainMenu.menuIcons == null)
                            MainCanvas.mainMenu.loadMenuImages();
                        break;
                    case 20:
                        MainCanvas.midiPlayer.stop();
                        SceneRenderer.resetAll();
                        break;
                    case 25:
                        GameState.rankInfo.group = 0;
                        GameState.heartsLeft = 1;
                        GameState.heartsRight = 3;
                        SceneRenderer.funPopupOn = 0;
                        SceneRenderer.clearState();
                        break;
                    case 30:
                        MainCanvas.boardScene.initClouds();
                        GameState.progressMax = maxCounts[GameState.level];
                        break;
                    case 35:
                        resetGame();
                        break;
                    case 50:
                        // With helpOnLoad set, the screen is cleared and help (phase 5) opens
                        // first; otherwise the intro follows.
                        if (GameState.helpOnLoad == 1) {
                            GameUtil.clearScreen(0);
                            GameState.phase = 5;
                            GameState.helpOnLoad = 0;
                        } else {
                            GameState.phase = 1;
                        }
                        GameState.comboCounter.value = 0;
                        MainCanvas.tickCount = 0;
                        break;
                }
                break;
            // Intro: the player idles while the countdown shows on ticks 1-3 and 4-7 and the 7, 8,
            // 9 message on ticks 8-39. After tick 40 the phase waits for
            // SceneRenderer.updateIntroScene to return nonzero, then play starts with music 4.
            case 1:
                drawBackground();
                drawClouds();
                GameState.playerState.ticks++;
                GameUtil.drawImageAnchored(120, 200, LevelPage.hungAniImgs[GameState.tick % 12 / 6], 0, 0, 0, 0, aniPos[GameState.tick % 12 / 6][0], aniPos[GameState.tick % 12 / 6][1]);
                if (GameState.playerState.ticks < 4) {
                    GameUtil.drawImageAnchored(95, 100, textImages[0], 0, 0, 0, GameState.fadeInOutFrame, 5, 4);
                    GameUtil.drawImageAnchored(120, 100, textImages[0], 0, 0, 0, GameState.fadeInOutFrame, 5, 4);
                    GameUtil.drawImageAnchored(145, 100, textImages[0], 0, 0, 0, GameState.fadeInOutFrame, 5, 4);
                } else if (GameState.playerState.ticks >= 4 && GameState.playerState.ticks < 8) {
                    GameUtil.drawImageAnchored(95, 100, textImages[1], 0, 0, 0, GameState.fadeInOutFrame, 7, 7);
                    GameUtil.drawImageAnchored(120, 100, textImages[1], 0, 0, 0, GameState.fadeInOutFrame, 7, 7);
                    GameUtil.drawImageAnchored(145, 100, textImages[1], 0, 0, 0, GameState.fadeInOutFrame, 7, 7);
                } else if (GameState.playerState.ticks >= 8 && GameState.playerState.ticks < 40) {
                    GameUtil.drawImageAnchored(95, 100, textImages[7], 0, 0, 0, 0, 12, 12);
                    GameUtil.drawImageAnchored(120, 100, textImages[8], 0, 0, 0, 0, 12, 12);
                    GameUtil.drawImageAnchored(145, 100, textImages[9], 0, 0, 0, 0, 10, 5);
                }
                SceneRenderer.drawScoreBoard();
                SceneRenderer.drawHeartsLeft();
                SceneRenderer.drawHeartsRight();
                // playerState.ticks works as the intro timer and is set back to 0 here. updateCombo
                // reads ticks == 1 to play the hit sound.
                if (GameState.playerState.ticks > 40 && SceneRenderer.updateIntroScene() != 0) {
                    GameState.playerState.ticks = 0;
                    GameState.phase = 2;
                    MainCanvas.midiPlayer.play(4);
                }
                break;
            // Play draws back to front: background, clouds and scenery, the chase scene, the
            // player, then overlays. showSequence runs only while phase is 0, so no cells are
            // shown while the player answers.
            case 2:
                drawBackground();
                drawClouds();
                updateChase();
                updateCombo();
                SceneRenderer.drawScoreBoard();
                if (phase == 0) showSequence();
                updateBonus();
                SceneRenderer.drawHeartsLeft();
                SceneRenderer.drawHeartsRight();
                if (SceneRenderer.funPopupOn == 1) SceneRenderer.drawFunPopup();
                // With no hearts left on a side, the cant icon blinks over that side's icon at x 3
                // or 131. Its y of 297 equals the icons' 275 plus the 22-pixel shift in
                // drawBackground.
                if (GameState.heartsLeft <= 0 && GameState.frame / 3 != 0) GameUtil.drawImageCentered(3, 297, SceneRenderer.cantIcon, 1, 1);
                if (GameState.heartsRight <= 0 && GameState.frame / 3 != 0) GameUtil.drawImageCentered(131, 297, SceneRenderer.cantIcon, 1, 1);
                if (SceneRenderer.spellScrollOn == 1) {
                    // Variant 0 comes from '*' and 1 from '#', matching the spell names 12 and 11
                    // drawn beside the left and right icons in drawBackground.
                    if (SceneRenderer.spellVariant == 0) SceneRenderer.drawScrollBar(40, 130, 30, 12);
                    else SceneRenderer.drawScrollBar(40, 130, 30, 11);
                }
                SceneRenderer.drawHelpIcons();
                break;
            // Cleared: the figure moves one step along xPath and yPath every two ticks and reaches
            // the last entry after 40 ticks. SceneRenderer.updateClearScene runs until it returns
            // nonzero, and then finishStage is called.
            case 3:
                drawBackground();
                GameState.playerState.ticks++;
                drawClouds();
                updateChase();
                if (GameState.playerState.ticks % 2 == 0) GameState.playerState.frame++;
                if (GameState.playerState.frame >= 20) GameState.playerState.frame = 20;
                GameUtil.drawImageAnchored(xPath[GameState.playerState.frame], yPath[GameState.playerState.frame], LevelPage.hungAniImgs[imageIndex[GameState.playerState.frame]], 0, 0, 0, GameState.fadeInOutFrame, aniPos[imageIndex[GameState.playerState.frame]][0], aniPos[imageIndex[GameState.playerState.frame]][1]);
                SceneRenderer.drawScoreBoard();
                SceneRenderer.drawHeartsLeft();
                SceneRenderer.drawHeartsRight();
                if (SceneRenderer.updateClearScene() != 0) SceneRenderer.finishStage();
                break;
            // Wrong key: updateCombo is in playerState.state 2 and plays the over frames. A
            // nonzero result from updateGameOverScene calls restartRound.
            case 4:
                drawBackground();
                updateCombo();
                drawClouds();
                updateChase();
                SceneRenderer.drawScoreBoard();
                SceneRenderer.drawHeartsLeft();
                SceneRenderer.drawHeartsRight();
                if (SceneRenderer.updateGameOverScene() != 0) SceneRenderer.restartRound();
                break;
            // Help: only the help screen is drawn. onKey's -7, -6, '4' and '6' branches leave it
            // or scroll it.
            case 5:
                SceneRenderer.drawHelpScreen();
                break;
        }
    }

    /**
     * Key handler: soft keys, fire, left/right, '#' (answer the next cell
     * automatically), '*' (show the sequence again), '0' (menu) and the
     * digits 1-9 (answer a cell).
     */
    public void onKey(int key) {
        // Key codes 35, 42 and 48 to 57 are the characters '#', '*' and '0' to '9'. The negative
        // codes are the device keys listed above.
        switch (key) {
            case -7:
                // The menu has two origins. helpFromPlay is true when '0' opened it during play, and
                // then this key resumes play. Otherwise the images are released and the screen
                // moves on.
                if (GameState.phase == 5) {
                    if (!SceneRenderer.helpFromPlay) {
                        releaseImages();
                        GameState.subState = 0;
                        GameState.nextScreen = 13;
                    } else {
                        SceneRenderer.helpFromPlay = false;
                        MainCanvas.midiPlayer.play(4);
                        GameState.phase = 2;
                    }
                    return;
                }
                // In play, this key toggles pause and stops or restarts music 4.
                if (GameState.phase == 2) {
                    SceneRenderer.paused = !SceneRenderer.paused;
                    if (SceneRenderer.paused) MainCanvas.midiPlayer.stop();
                    else MainCanvas.midiPlayer.play(4);
                }
                break;
            case -6:
                // In a help screen reached from loading, -6 goes on to the intro. In play it sets
                // subState 1 and keeps the current sound option in savedSound.
                if (GameState.phase == 5 && !SceneRenderer.helpFromPlay) GameState.phase = 1;
                if (GameState.phase == 2) {
                    GameState.subState = 1;
                    GameState.savedSound = GameState.options[0];
                }
                break;
            case -5:
                // Fire confirms the end scenes. In the cleared phase it finishes the scene, and
                // after a wrong key it follows SceneRenderer.yesNoChoice.
                if (GameState.phase == 3) SceneRenderer.finishScene();
                if (GameState.phase == 4) {
                    if (SceneRenderer.yesNoChoice == 0) SceneRenderer.finishScene();
                    else SceneRenderer.handleSceneEnd();
                }
                break;
            case -4: SceneRenderer.handleDown(); break;
            case -3: SceneRenderer.handleUp(); break;
            case 35:
                // '#' answers the next cell automatically for one right heart. It stores the plain
                // cell, v - 10 for an alternate value, exactly as a correct key would, and opens
                // the scroll with variant 1. It needs play, answering mode and an unanswered cell.
                if (GameState.heartsRight > 0 && GameState.phase == 2 && GameState.inputIndex <= count - 1 && phase == 1) {
                    if (sequence[GameState.inputIndex] < 10) {
                        GameState.playerState.inputs[GameState.inputIndex] = sequence[GameState.inputIndex];
                        GameState.playerState.state = 1;
                        GameState.heartsRight--;
                        SceneRenderer.spellScrollOn = 1;
                        SceneRenderer.spellVariant = 1;
                        if (GameState.inputIndex < 50) GameState.inputIndex++;
                    } else {
                        GameState.playerState.inputs[GameState.inputIndex] = sequence[GameState.inputIndex] - 10;
                        GameState.playerState.state = 1;
                        SceneRenderer.spellScrollOn = 1;
                        SceneRenderer.spellVariant = 1;
                        GameState.heartsRight--;
                        if (GameState.inputIndex < 50) GameState.inputIndex++;
                    }
                }
                break;
            case 42:
                // '*' spends a left heart to see the sequence again: answers are wiped and showing
                // restarts at step 0. showSequence is in state 0 whenever phase is 1, so the
                // replay opens with the countdown, which also adds cells to count.
                if (GameState.phase == 2 && phase == 1 && GameState.heartsLeft > 0) {
                    GameState.heartsLeft--;
                    clearInputs();
                    GameState.inputIndex = 0;
                    GameState.playerState.index = 0;
                    phase = 0; step = 0;
                    SceneRenderer.spellScrollOn = 1;
                    SceneRenderer.spellVariant = 0;
                }
                break;
            case 48:
                // In MainCanvas.m_testMode, '0' jumps straight to the completed stage with 1000
                // points added.
                if (MainCanvas.m_testMode) { GameState.phase = 3; GameState.score += 1000; }
                else if (GameState.phase == 2) { SceneRenderer.helpFromPlay = true; MainCanvas.midiPlayer.stop(); GameState.phase = 5; }
                break;
            case 49: case 50: case 51: case 52: case 53:
            case 54: case 55: case 56: case 57:
                // In help, '4' and '6' scroll like the direction keys.
                if (GameState.phase == 5) {
                    if (key == 52) SceneRenderer.handleUp();
                    else if (key == 54) SceneRenderer.handleDown();
                }
                if (GameState.phase == 2) {
                    // A digit is checked only while answering and while an unanswered cell remains
                    // below count.
                    if (GameState.inputIndex <= count - 1 && phase == 1) {
                        if (sequence[GameState.inputIndex] < 10) {
                            // For a plain cell, the key's digit, key - 48, must equal it. A
                            // mismatch switches to the wrong-key phase with the over animation
                            // from frame 0 and returns, so the phase-4 checks below cannot also
                            // act on this same press.
                            if (sequence[GameState.inputIndex] != key - 48) {
                                if (GameState.options[3] == 1) { }
                                GameState.phase = 4;
                                GameState.playerState.state = 2;
                                GameState.playerState.frame = 0;
                                return;
                            } else {
                                GameState.playerState.inputs[GameState.inputIndex] = key - 48;
                                GameState.playerState.state = 1;
                                if (GameState.inputIndex < 49) GameState.inputIndex++;
                            }
                        } else {
                            // For an alternate cell only '5' (53) is right. The stored answer is
                            // the plain cell, so updateCombo strikes the position that was shown.
                            if (key != 53) {
                                if (GameState.options[3] == 1) { }
                                GameState.phase = 4;
                                GameState.playerState.state = 2;
                                GameState.playerState.frame = 0;
                                return;
                            } else {
                                GameState.playerState.inputs[GameState.inputIndex] = sequence[GameState.inputIndex] - 10;
                                GameState.playerState.state = 1;
                                if (GameState.inputIndex < 49) GameState.inputIndex++;
                            }
                        }
                    }
                } else if (key == 53) {
                    // Outside play, '5' works like the fire key.
                    if (GameState.phase == 3) SceneRenderer.finishScene();
                    if (GameState.phase == 4) {
                        if (SceneRenderer.yesNoChoice == 0) SceneRenderer.finishScene();
                        else SceneRenderer.handleSceneEnd();
                    }
                }
                // After a wrong key, '1' and '2' choose directly, and '4' and '6' move like the
                // direction keys.
                if (key == 49 && GameState.phase == 4) SceneRenderer.finishScene();
                if (key == 50 && GameState.phase == 4) SceneRenderer.handleSceneEnd();
                if (key == 52 && GameState.phase == 4) SceneRenderer.handleUp();
                if (key == 54 && GameState.phase == 4) SceneRenderer.handleDown();
                break;
        }
    }
}
