/*
 * Runs one round of a three-lane ant game as a per-frame state machine on GameState.phase:
 * runStateMachine loads in phase 0, plays an intro in 1, runs play in 2, shows the won and lost
 * scenes in 3 and 4, and shows help in 5. handleKey changes phase, the grasshopper's lane and the
 * grasshopper's state, and runStateMachine draws the result on the next frame. Each lane has an
 * ant climbing toward a house on top of a stack of blocks built from moveSequences. A number key
 * that matches the bottom block kicks it out through drawHopper and slideBottomBlock, and the ant
 * drops. drawAnts then decides, from base, climbed and drop, whether an ant reached its house
 * (loss) or fell to the ground (counted toward a win). All round state lives in static GameState
 * fields shared with SceneRenderer, LevelPage and MainCanvas, and loading step 1 must load the
 * images before any draw method runs.
 */
package app.game;

import javax.microedition.lcdui.Image;

/**
 * Runs the ant-climb round: loading, intro, play, the end scenes and help, all keyed on
 * GameState.phase.
 */
public class AntClimbScreen {
    /**
     * 30 matches the length of each moveSequences row and the largest entry of sequenceLengths.
     */
    public static final byte LIMIT_VALUE = 30;
    /**
     * 0
     */
    public static final byte TOKEN_GOTO = 0;
    /**
     * 1
     */
    public static final byte TOKEN_LOOP = 1;
    /**
     * 2
     */
    public static final byte TOKEN_IF = 2;
    /**
     * 3
     */
    public static final byte TOKEN_NEW = 3;
    /**
     * 4
     */
    public static final byte TOKEN_RETURN = 4;
    /**
     * 5
     */
    public static final byte TOKEN_VAR = 5;
    /**
     * 6
     */
    public static final byte TOKEN_ELSE = 6;
    /**
     * 7
     */
    public static final byte TOKEN_UNUSED = 7;
    // Type codes
    public static final byte TYPE_INT = 0;
    public static final byte TYPE_LONG = 1;
    public static final byte TYPE_CHAR = 2;
    public static final byte TYPE_FLOAT = 3;
    public static final byte TYPE_DOUBLE = 4;
    public static final byte TYPE_VOID = 5;
    /**
     * Each row is one lane's stack, bottom block first. Values 1 to 3 are block sizes and 255 ends
     * the stack. initMoveSequences overwrites the first sequenceLengths[level] entries of every
     * row during loading, and advanceSequence shifts a row left by one each time a block is
     * removed.
     */
    public static int[][] moveSequences = new int[][]{
            // Lane 0
            new int[]{
                    // Lane 0
                    3, 1, 3, 2, 2, 3, 3, 1, 1, 1,
                    3, 3, 2, 3, 2, 1, 1, 1, 1, 1,
                    3, 3, 2, 3, 2, 1, 1, 1, 1, 255
            },
            // Lane 1
            new int[]{
                    // Lane 1
                    1, 1, 1, 1, 1, 3, 3, 1, 1, 1,
                    3, 3, 2, 3, 2, 1, 1, 1, 1, 1,
                    3, 3, 2, 3, 2, 1, 1, 1, 1, 255
            },
            // Lane 2
            new int[]{
                    // Lane 2
                    2, 1, 2, 1, 2, 1, 2, 1, 2, 1,
                    3, 3, 2, 3, 2, 1, 1, 1, 1, 1,
                    3, 3, 2, 3, 2, 1, 1, 1, 1, 255
            },
    };
    // Sequence lengths by level
    public static int[] sequenceLengths = new int[]{
            12, 15, 20, 25, 30, 26, 27, 28, 29, 30
    };
    // Move speed ticks - lower is faster
    public static int[] speedTicks = new int[]{
            7, 6, 6, 5, 5, 6, 6, 5, 5, 4
    };
    // Ants that must be knocked down to win, by level
    public static int[] roundLimits = new int[]{
            1, 2, 3, 3, 3, 3, 3, 3, 3, 3
    };
    // Scene start positions [level][character]
    public static int[][] antStartYs = new int[][]{
            {200, 180, 170},
            {210, 170, 180},
            {150, 100, 110},
            {145, 95, 105},
            {145, 80, 105}
    };
    // Climb speed per ant, by level
    public static int[][] climbSpeeds = new int[][]{
            {1, 2, 1},
            {1, 2, 1},
            {2, 2, 1},
            {2, 1, 1},
            {2, 1, 2},
            {1, 2, 2},
            {2, 2, 1},
            {2, 1, 2},
            {2, 2, 2},
            {2, 2, 2}
    };
    // Row X positions
    public static int[] laneX = new int[]{40, 111, 180};
    // Current height of each ant
    public static int[] remainingDistance = new int[3];
    /**
     * Indexed by a block value of 1 to 3. drawAnt state 2 decrements phase before testing it, so
     * value v gives dropFrames[v] - 1 extra pixels of slide: 3, 5 or 7. Together with the v * 7
     * jump in advanceSequence, a block of 1 lowers the ant 10 pixels, 2 lowers it 19 and 3 lowers
     * it 28.
     */
    public static int[] dropFrames = new int[]{0, 4, 6, 8};
    /**
     * slideBottomBlock moves the bottom block 20 pixels left per frame until blockX[0] falls below
     * this lane's entry. Every lane takes 4 frames. Lane 0 goes 40, 20, 0, -20, -40, and -40 is
     * the first value below -20. Lane 1 goes 111 to 31, and lane 2 goes 180 to 100.
     */
    public static int[] arrivalThreshold = new int[]{-20, 40, 111};
    /**
     * grassImgs indices for the wrong-key animation, read with hopper.step 0 to 7 in drawHopper
     * state 2.
     */
    public static int[] missFrames = new int[]{3, 4, 3, 4, 3, 4, 3, 5};
    /**
     * grassImgs indices for the push animation, read with hopper.step 0 to 5 in drawHopper state
     * 4.
     */
    public static int[] pushFrames = new int[]{8, 8, 8, 8, 9, 9};
    /**
     * Pixels the push sprite is drawn left of hopperXs, read with the same step as pushFrames. At
     * step 3 the sprite is frame 8 drawn 8 pixels left.
     */
    public static int[] pushShifts = new int[]{2, 4, 6, 8, 12, 12};
    /**
     * Grasshopper x for lanes 0 to 2, each 33 pixels right of laneX. Entry 1 is 144, where the
     * intro walk stops before hopper.x becomes lane 1, so the sprite does not jump when play
     * starts.
     */
    public static int[] hopperXs = new int[]{73, 144, 213};
    /**
     * Bonus item x for lanes 0 to 2, each 11 pixels left of laneX.
     */
    public static int[] itemXs = new int[]{29, 100, 169};
    /**
     * These arrays are filled by loadImages and nulled by unloadImages. Loading step 1 tests only
     * backgroundImages for null to decide whether to call loadImages, so the fields are set and
     * cleared together.
     */
    Image[] iconImages;
    Image[] smokeImages;
    Image[] openImages;
    Image[] noteImages;
    Image[] starImages;
    Image[] winImages;
    Image[] overImages;
    Image[] backgroundImages;
    /**
     * Drawn on top of each lane's stack by drawAntSequence.
     */
    Image houseImage;
    /**
     * Drawn last in drawBackground, so it sits over the rest of the backdrop.
     */
    Image manImage;
    /**
     * Used as pivot points for each grasshopper frame, indexed the same way as
     * LevelPage.grassImgs.
     */
    int[][] spriteSizes = new int[][]{
            {13, 43},
            {14, 42},
            {42, 43},
            {42, 43},
            {40, 46},
            {10, 46},
            {19, 41},
            {19, 43},
            {10, 43},
            {15, 43},
            {15, 39},
            {15, 39},
            {15, 38},
            {15, 37}
    };
    /**
     * Pivot points of the three note frames. GameState.tick % 15 / 5 shows each one for 5 frames.
     */
    int[][] noteOffsets = new int[][]{
            {0, 10},
            {-2, 11},
            {-6, 16}
    };

    /**
     * loading stays true only while the loads below run. Array sizes cover the highest index read
     * later. iconImages has 12 slots because drawHud reads entries 10 and 11, and backgroundImages
     * has 11 because drawBackground reads up to index 10.
     */
    public void loadImages() {
        GameState.loading = true;

        houseImage = GameUtil.loadImage("img/Ant01/house");
        manImage = GameUtil.loadImage("img/Ant01/g6_man");
        iconImages = new Image[12];
        GameUtil.loadImageSequence(iconImages, 10, "img/ui/spe_icon", 10, 11);

        smokeImages = new Image[3];
        GameUtil.loadImageSequence(smokeImages, 0, "img/princess01/kemuri", 0, 2);
        openImages = new Image[3];
        GameUtil.loadImageSequence(openImages, 0, "img/Ant01/gra_open", 0, 2);
        noteImages = new Image[3];
        GameUtil.loadImageSequence(noteImages, 0, "img/Ant01/g6note", 0, 2);
        starImages = new Image[2];
        GameUtil.loadImageSequence(starImages, 0, "img/Ant01/stars", 0, 1);

        winImages = new Image[6];
        GameUtil.loadImageSequence(winImages, 0, "img/Ant01/ant_win", 0, 5);
        overImages = new Image[6];
        GameUtil.loadImageSequence(overImages, 0, "img/Ant01/ant_over", 0, 5);
        backgroundImages = new Image[11];
        GameUtil.loadImageSequence(backgroundImages, 0, "img/Ant01/g6_bg", 0, 10);
        // These load into LevelPage's shared arrays, not into fields of this class, so
        // unloadImages leaves them in place.
        GameUtil.loadImageSequence(LevelPage.antBlueImgs, 0, "img/Ant01/ablue", 0, 0);
        GameUtil.loadImageSequence(LevelPage.antRedImgs, 0, "img/Ant01/ared", 0, 3);
        GameUtil.loadImageSequence(LevelPage.antYellowImgs, 0, "img/Ant01/ayellow", 0, 0);
        GameUtil.loadImageSequence(LevelPage.antClimbImgs, 1, "img/Ant01/ant_climb", 1, 5);
        GameUtil.loadImageSequence(LevelPage.grassImgs, 4, "img/Ant01/grassh", 4, 13);

        GameState.loading = false;
    }

    /**
     * Called from handleKey when the player leaves help for another screen. Because
     * backgroundImages is nulled here, the next loading step 1 calls loadImages again.
     */
    public void unloadImages() {
        iconImages = null;
        smokeImages = null;
        openImages = null;
        noteImages = null;
        starImages = null;
        winImages = null;
        overImages = null;
        houseImage = null;
        manImage = null;
        backgroundImages = null;
        // The LevelPage arrays filled in loadImages are not cleared here.
        GameUtil.runGc();
    }

    /**
     * 绘制背景
     */
    void drawBackground() {
        // Every call uses fixed screen coordinates. Later draws paint over earlier ones, so the
        // order sets the layering: far pieces first, then the props, the ground bands and finally
        // the man.
        GameUtil.drawImageTransformed(0, 142, backgroundImages[6], 0, 0, 0, 0, 0);

        GameUtil.drawImageTransformed(80, 142, backgroundImages[6], 0, 0, 0, 0, 0);
        // The x of 239 minus the image width puts this third copy flush against the right edge,
        // whatever the image's width.
        GameUtil.drawImageTransformed(239 - backgroundImages[6].getWidth(), 142, backgroundImages[6], 0, 0, 1, 0, 0);

        GameUtil.drawImageTransformed(0, 173, backgroundImages[4], 0, 0, 0, 0, 0);

        GameUtil.drawImageAnchored(239, 150, backgroundImages[5], 0, 0, 0, 0, 76, 0);
        GameUtil.drawImageAnchored(173, 205, backgroundImages[7], 0, 0, 0, 0, 25, 52);
        GameUtil.drawImageAnchored(51, 185, backgroundImages[8], 0, 0, 0, 0, 42, 54);
        GameUtil.drawImageAnchored(94, 185, backgroundImages[8], 0, 0, 1, 0, 42, 54);

        GameUtil.drawImageTransformed(7, 185, backgroundImages[9], 0, 0, 0, 0, 0);

        // The two tiled bands (y 250 to 288 and y 230 to 250) are drawn before the props anchored
        // at y 252, which then sit over them.
        GameUtil.tileImage(backgroundImages[1], 0, 250, 240, 288, 0, 0, 0, 0);
        GameUtil.tileImage(backgroundImages[3], 0, 230, 240, 250, 0, 0, 0, 0);
        GameUtil.drawImageAnchored(8, 252, backgroundImages[2], 0, 0, 0, 0, 15, 52);
        GameUtil.drawImageAnchored(68, 252, backgroundImages[10], 0, 0, 0, 0, 12, 39);
        GameUtil.drawImageAnchored(132, 252, backgroundImages[10], 0, 0, 1, 0, 12, 39);
        GameUtil.drawImageAnchored(172, 252, backgroundImages[2], 0, 0, 1, 0, 15, 52);
        GameUtil.drawImageAnchored(238, 252, backgroundImages[2], 0, 0, 0, 0, 15, 52);

        GameUtil.drawImageAnchored(112, 142, manImage, 0, 0, 0, 0, 4, 19);
    }

    /**
     * 给指令集赋值
     */
    void initMoveSequences() {
        // Runs at loading step 40, once GameState.level is set. Each lane gets
        // sequenceLengths[level] - 1 random blocks and a 255 terminator. For example, level 2
        // gives 19 blocks per lane.
        for(int lane = 0; lane < 3; ++lane) {
            for(int pos = 0; pos < sequenceLengths[GameState.level]; ++pos) {
                // Values must be 1 to 3. They index LevelPage.treeImgs and dropFrames and are
                // compared with keyCode - 48.
                moveSequences[lane][pos] = GameUtil.randomInt(3) + 1;
            }
            // The terminator replaces the last random value. buildSequence, advanceSequence and
            // the kick checks all rely on it to find the end of the row.
            moveSequences[lane][sequenceLengths[GameState.level] - 1] = 255;
        }
    }

    /**
     * 构置按指令跳动
     */
    void buildSequence(int ant) {
        // Rebuilds a lane's block positions from its moveSequences row. Each block sits 14 pixels
        // above the one below it, at the lane's column. count is the number of entries before 255,
        // and height is the top of the last block plus 14. For example, 11 blocks give blockY 0 to
        // 140 and a height of 154, which also places the house in drawAntSequence.
        int index = 0;

        GameState.stacks[ant].height = 0;
        for(; moveSequences[ant][index] != 255; ++index) {
            GameState.stacks[ant].blockY[index] = 0;
            for(int prev = 0; prev < index; ++prev) {
                GameState.stacks[ant].blockY[index] += moveSequences[ant][prev];
            }

            // 跳动logic
            GameState.stacks[ant].blockY[index] = index * 14;
            // Resetting x to the lane column also returns the bottom slot to place after
            // slideBottomBlock has shifted it left.
            GameState.stacks[ant].blockX[index] = laneX[ant];
        }
        // count drives the draw loop in drawAntSequence and the shift loop in advanceSequence.
        GameState.stacks[ant].count = index;
        GameState.stacks[ant].height = GameState.stacks[ant].blockY[GameState.stacks[ant].count - 1] + 14;
    }

    /**
     * Pops the bottom block of a lane. Its value v (1 to 3) lowers the ant by v * 7 pixels at once
     * and adds the same amount to drop. It also sets phase to dropFrames[v] for the extra slide
     * in drawAnt state 2. For example, v = 2 moves the ant and drop by 14 and sets phase to 6.
     */
    void advanceSequence(int lane) {
        // Reads the removed block's value from index 0 before the shift below overwrites it.
        GameState.ants[lane].y += moveSequences[lane][0] * 7;
        GameState.ants[lane].phase = dropFrames[moveSequences[lane][0]];

        GameState.stacks[lane].drop += moveSequences[lane][0] * 7;

        // Shifting count entries moves the 255 from index count to count - 1, so the row loses
        // exactly one block and buildSequence then finds one fewer.
        for(int i = 0; i < GameState.stacks[lane].count; ++i) {
            moveSequences[lane][i] = moveSequences[lane][i + 1];
        }

    }

    // Slide the bottom block out; once it is gone the ant drops down
    void slideBottomBlock(int ant) {
        // Called once per frame from drawAnts while the lane's sliding flag is 1. The flag is set
        // by drawHopper states 1 and 7.
        GameState.stacks[ant].blockX[0] -= 20;

        if (GameState.stacks[ant].blockX[0] < arrivalThreshold[ant]) {
            GameState.stacks[ant].sliding = 0;
            // advanceSequence must run before buildSequence, so the rebuilt positions and height
            // come from the shortened row. The lower stack then lowers the house and the reach
            // threshold in drawAnts.
            advanceSequence(ant);
            buildSequence(ant);
            // A knocked-down ant keeps state 4, so progressNow is not counted twice for it.
            if (GameState.ants[ant].state != 4) {
                GameState.ants[ant].state = 2;
            }

            // Clears the ant's timers so its state 0 or 5 timing does not carry over.
            GameState.ants[ant].counter = 0;
            GameState.ants[ant].step = 0;
        }
    }

    // Render ant sequence with animation offsets
    void drawAntSequence(int ant) {
        // Draw start position
        GameUtil.drawImageAnchored(laneX[ant] - 1 + GameState.stacks[ant].shakeX, 251 + GameState.stacks[ant].shakeY,
                LevelPage.rootImgs[ant], 0, 0, 0, 0,
                10, 5);
        // Draw sequence elements
        for(int i = 0; i < GameState.stacks[ant].count; ++i) {
            GameUtil.drawImageAnchored(GameState.stacks[ant].blockX[i] + GameState.stacks[ant].shakeX,
                    252 + GameState.stacks[ant].shakeY - GameState.stacks[ant].blockY[i],
                    LevelPage.treeImgs[moveSequences[ant][i]], 0, 0, 0, 0,
                    LevelPage.treeImgs[moveSequences[ant][i]].getWidth() / 2, LevelPage.treeImgs[moveSequences[ant][i]].getHeight() - 1);
        }
        // Draw target position
        GameUtil.drawImageAnchored(laneX[ant] + GameState.stacks[ant].shakeX, 252 - GameState.stacks[ant].height,
                houseImage, 0, 0, 0, 0,
                40, 89);
    }

    // Draw the grasshopper for its current state
    void drawHopper() {
        // Called once per frame in phases 2 to 4, before drawAnts. Each case both advances the
        // grasshopper's timers and draws it, so skipping a call freezes its animation and any
        // pending lane change.
        switch (GameState.hopper.state) {
            case 0: // Idle
                // During the intro, hopper.x holds a pixel position; during play it holds a lane
                // index of 0 to 2. This guard keeps hopperXs and stacks from being indexed with a
                // pixel value.
                if (GameState.hopper.x < 3) {
                    // tick % 10 / 5 alternates between frames 0 and 1, switching every 5 ticks.
                    GameUtil.drawImageAnchored(hopperXs[GameState.hopper.x], GameState.hopper.y,
                            LevelPage.grassImgs[(GameState.tick) % 10 / 5], 0, 0, 0, 0,
                            spriteSizes[(GameState.tick) % 10 / 5][0], spriteSizes[(GameState.tick) % 10 / 5][1]);
                }
                break;
            case 1: // Correct key: kick the stack
                GameState.hopper.counter++;
                // counter is 1 only on the first frame of the state, so the cue plays once per
                // kick. It plays only while options[0] is 1.
                if (GameState.hopper.counter == 1 && GameState.options[0] == 1) {
                    MainCanvas.midiPlayer.onCue(1);
                }

                if (GameState.hopper.x < 3) {
                    GameUtil.drawImageAnchored(hopperXs[GameState.hopper.x], GameState.hopper.y,
                            LevelPage.grassImgs[2], 0, 0, 0, 0,
                            spriteSizes[2][0], spriteSizes[2][1]);

                    GameState.stacks[GameState.hopper.x].shakeX = GameUtil.randomSign(2);
                    GameState.stacks[GameState.hopper.x].shakeY = GameUtil.randomSign(2);

                    // After 4 frames of shaking, the grasshopper goes idle and marks the lane
                    // sliding. handleKey ignores number keys on a lane while it slides, so a kick
                    // cannot start until slideBottomBlock clears the flag.
                    if (GameState.hopper.counter >= 4) {
                        GameState.hopper.counter = 0;
                        GameState.hopper.state = 0;
                        GameState.stacks[GameState.hopper.x].sliding = 1;
                    }
                }
                break;
            // Set by a non-matching number key. While it runs, drawAnt state 1 moves the selected
            // lane's ant up one extra pixel on each move tick.
            case 2: // Wrong key
                GameState.hopper.counter++;

                if (GameState.hopper.x < 3) {
                    GameState.stacks[GameState.hopper.x].shakeX = GameUtil.randomSign(2);
                    // Play the miss sound
                    if (GameState.hopper.counter == 1 && GameState.options[0] == 1) {
                        MainCanvas.midiPlayer.onCue(2);
                    }
                    GameUtil.drawImageAnchored(hopperXs[GameState.hopper.x], GameState.hopper.y,
                            LevelPage.grassImgs[missFrames[GameState.hopper.step]], 0, 0, 0, 0,
                            spriteSizes[missFrames[GameState.hopper.step]][0], spriteSizes[missFrames[GameState.hopper.step]][1]);

                    // step advances every second frame. The animation ends when step passes 7,
                    // which is 16 frames, one per entry of missFrames.
                    if (GameState.hopper.counter % 2 == 0) {
                        ++GameState.hopper.step;
                        if (GameState.options[3] == 1) {
                        }
                    }
                    // Animation finished
                    if (GameState.hopper.step > 7) {
                        GameState.hopper.counter = 0;
                        GameState.stacks[GameState.hopper.x].shakeX = 0;
                        GameState.stacks[GameState.hopper.x].shakeY = 0;
                        GameState.hopper.step = 0;
                        GameState.hopper.state = 0;
                    }
                }
                break;
            // Set by key 42. The grasshopper plays a 6-frame push, and then the ant in its current
            // lane becomes stunned in drawAnt state 5.
            case 4:
                GameState.hopper.counter++;

                if (GameState.hopper.x < 3) {
                    // For example, at step 3 the sprite is grassImgs[8] drawn 8 pixels left of
                    // hopperXs.
                    GameUtil.drawImageAnchored(hopperXs[GameState.hopper.x] - pushShifts[GameState.hopper.step], GameState.hopper.y,
                            LevelPage.grassImgs[pushFrames[GameState.hopper.step]], 0, 0, 0, 0,
                            spriteSizes[pushFrames[GameState.hopper.step]][0], spriteSizes[pushFrames[GameState.hopper.step]][1]);

                    // step advances every frame. After the sixth frame, past the last entry of
                    // pushShifts and pushFrames, the lane's ant is stunned.
                    ++GameState.hopper.step;
                    // Push finished: stun the ant in this lane
                    if (GameState.hopper.step > 5) {
                        if (GameState.options[3] == 1) {
                        }
                        // The grasshopper may have moved to a lane whose ant is already down,
                        // which * itself refuses; that ant stays down.
                        if (GameState.ants[GameState.hopper.x].state != 4) {
                            GameState.ants[GameState.hopper.x].counter = 0;
                            GameState.ants[GameState.hopper.x].state = 5;
                        }
                        GameState.hopper.counter = 0;
                        GameState.hopper.step = 0;
                        GameState.hopper.state = 0;
                    }
                }
                break;
            // Set in phase 2 when an ant reaches its house. counter is never reset in this case,
            // so after 11 frames the later pair of images stays for the rest of phase 4.
            case 5:
                GameState.hopper.counter++;

                if (GameState.hopper.x < 3) {
                    // The frame index 10 or 12 plus GameState.frame / 3 must stay within the 14
                    // rows of spriteSizes and grassImgs.
                    if (GameState.hopper.counter < 12) {
                        GameUtil.drawImageAnchored(hopperXs[GameState.hopper.x], GameState.hopper.y,
                                LevelPage.grassImgs[10 + GameState.frame / 3], 0, 0, 0, 0,
                                spriteSizes[10 + GameState.frame / 3][0], spriteSizes[10 + GameState.frame / 3][1]);
                    } else {
                        GameUtil.drawImageAnchored(hopperXs[GameState.hopper.x], GameState.hopper.y,
                                LevelPage.grassImgs[12 + GameState.frame / 3], 0, 0, 0, 0,
                                spriteSizes[12 + GameState.frame / 3][0], spriteSizes[12 + GameState.frame / 3][1]);
                    }
                }
                break;
            // Set when the round is won. It has no timer, and it alternates frames 6 and 7 every 5
            // ticks.
            case 6: // Celebrating
                GameUtil.drawImageAnchored(hopperXs[GameState.hopper.x], GameState.hopper.y,
                        LevelPage.grassImgs[6 + GameState.tick % 10 / 5], 0, 0, 0, 0,
                        spriteSizes[6 + GameState.tick % 10 / 5][0],
                        spriteSizes[6 + GameState.tick % 10 / 5][1]);
                break;
            // Set by key 35 and re-entered until three kicks are done. The image index is 1 +
            // counter / 2. The first kick fires at counter 4 (images 1, 2, 2, 3). Later kicks wait
            // for the slide, firing at counter 5, so the index never passes 3.
            case 7: // Repeated kicks
                GameState.hopper.counter++;
                // Play the kick sound
                if (GameState.hopper.counter == 1 && GameState.options[0] == 1) {
                    MainCanvas.midiPlayer.onCue(1);
                }

                if (GameState.hopper.x < 3) {
                    GameUtil.drawImageAnchored(hopperXs[GameState.hopper.x], GameState.hopper.y,
                            LevelPage.grassImgs[1 + GameState.hopper.counter / 2], 0, 0, 0, 0,
                            spriteSizes[1 + GameState.hopper.counter / 2][0], spriteSizes[1 + GameState.hopper.counter / 2][1]);

                    GameState.stacks[GameState.hopper.x].shakeX = GameUtil.randomSign(2);
                    GameState.stacks[GameState.hopper.x].shakeY = GameUtil.randomSign(2);

                    // A new kick only counts once the previous block has finished sliding, which
                    // is when slideBottomBlock clears sliding. Until then, counter keeps rising.
                    if (GameState.hopper.counter >= 4 && GameState.stacks[GameState.hopper.x].sliding == 0) {
                        // Each trigger removes one block. repeatCount 1 and 2 keep state 7, and 3
                        // returns to idle, so a boost kicks three blocks. If the lane's ant is
                        // down, the chain stops after this kick.
                        ++GameState.repeatCount;

                        if (GameState.repeatCount < 3) {
                            if (GameState.ants[GameState.hopper.x].state != 4) {
                                GameState.hopper.state = 7;
                            } else {
                                GameState.repeatCount = 0;
                                GameState.hopper.state = 0;
                            }
                        } else {
                            GameState.repeatCount = 0;
                            GameState.hopper.state = 0;
                        }

                        GameState.hopper.counter = 0;
                        GameState.stacks[GameState.hopper.x].sliding = 1;
                    }
                }
            default:
                break;
        }

    }

    // Scene event logic
    void updateBonusItem() {
        // Runs once per frame in phase 2 only. Phase 0 picks a wait, phase 1 counts it down and
        // places the item by an ant, and phase 2 draws the item. Phase 2 ends when isNear reports
        // the ant within 10 of the item, or after 200 calls.
        int target = 0;

        switch (GameState.item.phase) {
            case 0: // Start event timer
                // initMoveSequences relies on randomInt(3) + 1 giving 1 to 3, so this wait is 10
                // to 14 calls.
                GameState.item.value = GameUtil.randomInt(5) + 10;
                GameState.item.phase = 1;
                SceneRenderer.chooseRankLevel();
                break;
            case 1: // Countdown to event
                --GameState.item.value;
                if (GameState.item.value == 0) {
                    GameState.item.phase = 2;
                    GameState.item.value = 0;
                    // target starts at 0 on every call, so the first choice is always lane 1. A
                    // lane whose ant is down (state 4) moves the choice to the next lane: lane 1
                    // down gives lane 2, and lanes 1 and 2 both down give lane 0.
                    target = target + 1;
                    if (target > 2) {
                        target = 0;
                    }

                    if (GameState.ants[target].state == 4) {
                        ++target;
                        if (target > 2) {
                            target = 0;
                        }

                        if (GameState.ants[target].state == 4) {
                            ++target;
                            if (target > 2) {
                                target = 0;
                            }
                        }
                    }

                    GameState.item.base = itemXs[target];
                    // The item is placed 20 pixels below the ant. Climbing lowers y and moves the
                    // ant away, so only the drops from removed blocks bring the ant back to it.
                    GameState.item.y = GameState.ants[target].y + 20;
                    // Phase 2 runs on later calls, where target is 0 again, so the lane is kept.
                    GameState.item.lane = target;
                }
                break;
            case 2: // Event active
                // The image index takes a group of 8 frames chosen by rankLevel, and frame / 2
                // picks the frame within it. funOffsets is indexed only by the frame within the
                // group.
                GameUtil.drawImageAnchored(GameState.item.base, GameState.item.y,
                        SceneRenderer.funImages[GameState.rankInfo.rankLevel * 8 + GameState.frame / 2],
                        0, 0, 0, 0,
                        SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.frame / 2) % 8][0],
                        SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.frame / 2) % 8][1]);

                if (SceneRenderer.isNear(GameState.ants[GameState.item.lane].y, GameState.item.y, 10) != 0) {
                    GameState.rankInfo.group = GameState.rankInfo.rankLevel;
                    GameState.item.phase = 0;
                    // step counts consecutive catches and sets the reward: the first catch scores
                    // 50, the second 100, the third 150. A timeout resets the chain.
                    ++GameState.item.step;

                    if (GameState.options[0] == 1) {
                        MainCanvas.midiPlayer.onCue(13);
                    }

                    GameState.score += GameState.item.step * 50;
                    SceneRenderer.funPopupOn = 1;

                    // Event-specific actions
                    GameUtil.flags[0] += GameState.smileFunPoints[GameState.rankInfo.rankLevel];
                    GameState.funPointsEarned += GameState.smileFunPoints[GameState.rankInfo.rankLevel];
                }

                // Timeout
                ++GameState.item.value;
                // value was zeroed on entering phase 2, so this means 200 calls without a catch.
                if (GameState.item.value > 200) {
                    GameState.item.phase = 0;
                    GameState.item.step = 0;
                }
            default:
                break;
        }

    }

    // Update individual ant behavior
    void drawAnt(int ant) {
        // Ant states: 0 waits 10 frames, 1 climbs, 2 slides after a drop, 3 sits at the house, 4
        // lies on the ground and 5 is stunned for 200 frames. drawAnts calls this once per lane
        // per frame, before its distance checks.
        switch (GameState.ants[ant].state) {
            case 0: // Waiting at start
                ++GameState.ants[ant].counter;

                if (GameState.ants[ant].counter == 10) {
                    GameState.ants[ant].counter = 0;
                    GameState.ants[ant].state = 1;
                }
                GameUtil.drawImageAnchored(GameState.ants[ant].x, GameState.ants[ant].y,
                        LevelPage.antClimbImgs[ant * 2], 0, 0, 0, 0,
                        13, 21);
                break;
            case 1: // Climbing upward
                // Update ant position based on movement
                if (GameState.tick % speedTicks[GameState.level] == 0 && GameState.phase == 2) {
                    // Ants move only every speedTicks[level] frames and only in phase 2. For
                    // example, at level 0 lane 1 climbs 2 pixels every 7 frames.
                    GameState.ants[ant].y -= GameState.ants[ant].value;
                    // y, climbed and drop always change together, so y equals base - climbed +
                    // drop. That sum is what drawAnts stores in remainingDistance, while y is used
                    // for drawing.
                    GameState.ants[ant].climbed += GameState.ants[ant].value;
                    // A wrong key lets the selected ant climb one more step
                    if (GameState.hopper.state == 2) {
                        // This runs once for each climbing lane that reaches this point on a move
                        // tick. With all three ants climbing, the selected ant gains 3 extra
                        // pixels per tick.
                        --GameState.ants[GameState.hopper.x].y;
                        ++GameState.ants[GameState.hopper.x].climbed;
                    }
                }
                // frame / 3 alternates between each ant's two climbing images, ant * 2 and ant * 2
                // + 1.
                GameUtil.drawImageAnchored(GameState.ants[ant].x, GameState.ants[ant].y,
                        LevelPage.antClimbImgs[ant * 2 + GameState.frame / 3], 0, 0, 0, 0,
                        13, 21);
                break;
            case 2: // Dropping after a block was removed
                GameUtil.drawImageAnchored(GameState.ants[ant].x, GameState.ants[ant].y,
                        LevelPage.antClimbImgs[ant * 2], 0, 0, 0, 0,
                        13, 21);

                // Example: a block of 2 sets phase to 6. The ant moves one pixel on each of the
                // next 5 frames and returns to climbing on the sixth.
                --GameState.ants[ant].phase;
                if (GameState.ants[ant].phase > 0) {
                    ++GameState.ants[ant].y;
                    ++GameState.stacks[ant].drop;
                } else {
                    GameState.ants[ant].state = 1;
                }
                break;
            case 3: // Reached the house
                // Drawn from the stack height rather than y, 20 pixels above the house's base
                // line. The pivot height alternates between 45 and 36 with the image's parity.
                GameUtil.drawImageAnchored(GameState.ants[ant].x + 10, 252 - GameState.stacks[ant].height - 20,
                        winImages[ant * 2 + GameState.frame / 3], 0, 0, 0, 0,
                        20,
                        (ant * 2 + GameState.frame / 3) % 2 == 0 ? 45 : 36);
                break;
            case 4: // Knocked down to the ground
                GameUtil.drawImageAnchored(GameState.ants[ant].x - 15, 252,
                        overImages[ant * 2], 0, 0, 0, 0,
                        7, 24);
                if ( GameState.frame / 3 != 0) {
                    GameUtil.drawImageTransformed(GameState.ants[ant].x - 20, 234, overImages[ant * 2 + 1], 0, 0, 0, 0, 0);
                }
                break;
            case 5: // Stunned
                ++GameState.ants[ant].counter;

                // Return to normal animation
                if (GameState.ants[ant].counter == 200) {
                    GameState.ants[ant].counter = 0;
                    GameState.ants[ant].state = 1;
                }

                // From counter 151 to 199 the ant is drawn only while frameToggle is non-zero, so
                // it flickers just before it recovers.
                if (GameState.ants[ant].counter > 150) {
                    if (GameState.frameToggle != 0) {
                        GameUtil.drawImageAnchored(GameState.ants[ant].x - GameUtil.randomInt(2), GameState.ants[ant].y, LevelPage.antClimbImgs[ant * 2], 0, 0, 0, 0, 13, 21);
                    }
                } else {
                    GameUtil.drawImageAnchored(GameState.ants[ant].x - GameUtil.randomInt(2), GameState.ants[ant].y,
                            LevelPage.antClimbImgs[ant * 2], 0, 0, 0, 0,
                            13, 21);
                }

                // Three stars jitter by up to 3 pixels each frame. frame / 3 selects one of the
                // two star images.
                GameUtil.drawImageTransformed(GameState.ants[ant].x - 18 - GameUtil.randomInt(3), GameState.ants[ant].y - 20 - GameUtil.randomInt(3), starImages[GameState.frame / 3], 0, 0, 0, 0, 0);
                GameUtil.drawImageTransformed(GameState.ants[ant].x - 8 - GameUtil.randomInt(3), GameState.ants[ant].y - 28 - GameUtil.randomInt(3), starImages[GameState.frame / 3], 0, 0, 0, 0, 0);
                GameUtil.drawImageTransformed(GameState.ants[ant].x + 12 - GameUtil.randomInt(3), GameState.ants[ant].y - 20 - GameUtil.randomInt(3), starImages[GameState.frame / 3], 0, 0, 0, 0, 0);
                break;
            default:
                break;
        }

    }

    // Update and draw the three lanes
    void drawAnts() {
        int lane = 0;
        GameUtil.drawImageAnchored(125, 125, noteImages[GameState.tick % 15 / 5], 0, 0, 0, 0,
                noteOffsets[GameState.tick % 15 / 5][0], noteOffsets[GameState.tick % 15 / 5][1]);

        // Per lane, the stack is drawn before the ant, so the ant appears in front. The state
        // checks follow drawAnt, so any state set here takes effect in drawAnt on the next frame.
        for(lane = 0; lane < 3; ++lane) {
            drawAntSequence(lane);

            drawAnt(lane);
            // Check if ant has climbed above its stack or reached the ground
            remainingDistance[lane] = GameState.ants[lane].base - GameState.ants[lane].climbed + GameState.stacks[lane].drop;
            // 252 - height is the top of the stack. With 11 blocks (height 154), an ant above y 98
            // has reached its house.
            if (remainingDistance[lane] < 252 - GameState.stacks[lane].height) {
                GameState.ants[lane].state = 3;
            }

            // Any ant lower than 242 is knocked down. The state 4 check makes each ant count once
            // toward progressMax.
            if (252 - remainingDistance[lane] < 10 && GameState.ants[lane].state != 4) {
                GameState.ants[lane].state = 4;

                ++GameState.progressNow;
                // Knocking down roundLimits[level] ants wins the round, entering phase 3 with
                // the grasshopper celebrating.
                if (GameState.progressNow == GameState.progressMax) {
                    // noItemUsed is set to 1 at loading and cleared by keys 35 and 42, so flag 13
                    // is set only for a round won without items.
                    if (GameState.noItemUsed == 1) {
                        GameUtil.setFlag(13, 8);
                    }

                    GameState.phase = 3;
                    GameState.hopper.state = 6;
                }
            }

            // Slide out the kicked block
            if (GameState.stacks[lane].sliding == 1) {
                // The slide runs after the checks, so a block removed this frame affects the
                // distance test only from the next frame.
                slideBottomBlock(lane);
            }
        }
    }

    /**
     * Repaints the whole play area each frame. It draws the board frame, the backdrop, the bottom
     * bar, the two item icons and their labels, and a 0 digit under each label. TYPE_INT here is
     * just the value 0.
     */
    void drawHud() {
        MainCanvas.boardScene.drawFrame();

        drawBackground();
        SceneRenderer.drawBottomBar();

        GameUtil.drawImageAt(3, 297, iconImages[10], TYPE_INT);
        GameUtil.drawImageAt(131, 297, iconImages[11], TYPE_INT);
        GameUtil.drawImageAt(23,292,SceneRenderer.spellNameImages[8],TYPE_INT);
        GameUtil.drawImageAt(152,292,SceneRenderer.spellNameImages[9],TYPE_INT);
        GameUtil.drawImageAt(23,307,SceneRenderer.numberImages[0],TYPE_INT);
        GameUtil.drawImageAt(152,307,SceneRenderer.numberImages[0],TYPE_INT);
    }

    /**
     * Called once per frame. Phases 1 to 4 begin with drawHud, so each frame repaints everything
     * it shows.
     */
    public void runStateMachine() {
        int lane = 0;

        // The phase cases reuse the type-code constants for their values. 0 is loading, 1 is
        // the intro, 2 is play, 3 is a won round, 4 is a lost round and 5 is help. Elsewhere
        // TYPE_LONG also serves as lane index 1 and as the number 1.
        switch (GameState.phase) {
            case TYPE_INT: // Loading
                // tickCount rises by one every frame. Only the listed steps do work; the steps in
                // between just advance the progress bar.
                ++MainCanvas.tickCount;
                MainCanvas.drawProgress(MainCanvas.tickCount);
                switch (MainCanvas.tickCount) {
                    // The null checks load each image set only once, so returning to this screen
                    // reuses images that are still loaded.
                    case 1:
                        SceneRenderer.helpFromPlay = false;

                        if (LevelPage.antRedImgs == null) {
                            MainCanvas.levelPage.loadAnt();
                        }

                        if (backgroundImages == null) {
                            this.loadImages();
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
                        break;
                    case 25:
                        // Resets per-round counters. progressMax comes from roundLimits.
                        // heartsLeft and heartsRight start at 1, and keys 42 and 35 each spend
                        // one, so each item works once per round.
                        GameState.comboCounter.value = 0;
                        GameState.rankInfo.group = 0;
                        GameState.item.phase = 0;

                        GameState.noItemUsed = 1;
                        GameState.progressNow = 0;
                        GameState.progressMax = roundLimits[GameState.level];
                        GameState.heartsLeft = TYPE_LONG;
                        GameState.heartsRight = TYPE_LONG;

                        SceneRenderer.funPopupOn = 0;
                        SceneRenderer.clearState();
                        break;
                    case 30:
                        MainCanvas.boardScene.initClouds();
                        break;
                    case 35:
                        SceneRenderer.resetRoundResult();
                        break;
                    case 40:
                        // The stack counts for all lanes are rebuilt by buildSequence at step 45.
                        GameState.stacks[0].sliding = 0;
                        GameState.stacks[0].count = 0;

                        GameState.score = 0;
                        GameState.hopper.state = 0;
                        GameState.hopper.counter = 0;
                        GameState.hopper.x = 0;
                        GameState.hopper.y = 262;
                        GameState.repeatCount = 0;

                        GameState.ants[0].state = 0;
                        GameState.ants[0].climbed = 0;
                        // value is the number of pixels the ant climbs per move tick, taken from
                        // climbSpeeds for this level.
                        GameState.ants[0].value = climbSpeeds[GameState.level][0];
                        GameState.ants[0].base = 0;
                        GameState.ants[0].climbed = 0;

                        GameState.ants[TYPE_LONG].state = 0;
                        GameState.ants[TYPE_LONG].climbed = 0;
                        GameState.ants[TYPE_LONG].value = climbSpeeds[GameState.level][TYPE_LONG];
                        GameState.ants[TYPE_LONG].base = 0;
                        GameState.ants[TYPE_LONG].climbed = 0;

                        GameState.ants[2].state = 0;
                        GameState.ants[2].climbed = 0;
                        GameState.ants[2].value = climbSpeeds[GameState.level][2];
                        GameState.ants[2].base = 0;
                        GameState.ants[2].climbed = 0;

                        // Intro start positions: the grasshopper is off the right edge at 240, and
                        // the blue, red and yellow ants start at x 40, 0 and 200. The intro walks
                        // them toward 100, 120 and 140.
                        GameState.hopper.x = 240;
                        GameState.hopper.y = 262;
                        GameState.ants[0].x = 40;
                        GameState.ants[0].y = 242;

                        GameState.ants[TYPE_LONG].x = 0;
                        GameState.ants[TYPE_LONG].y = 262;
                        GameState.ants[2].x = 200;
                        GameState.ants[2].y = 252;
                        GameState.stacks[0].shakeX = 0;
                        GameState.stacks[0].shakeY = 0;
                        GameState.stacks[TYPE_LONG].shakeX = 0;
                        GameState.stacks[TYPE_LONG].shakeY = 0;
                        GameState.stacks[2].shakeX = 0;
                        GameState.stacks[2].shakeY = 0;
                        // drop must be cleared, because remainingDistance adds it to every height
                        // check.
                        GameState.stacks[0].drop = 0;
                        GameState.stacks[TYPE_LONG].drop = 0;
                        GameState.stacks[2].drop = 0;

                        // Must run before step 45, where buildSequence reads the new rows.
                        this.initMoveSequences();
                        break;
                    case 45:
                        this.buildSequence(0);
                        this.buildSequence(TYPE_LONG);
                        this.buildSequence(2);
                        break;
                    case 50:
                        // helpFromPlay was cleared at step 1, so key -7 in this help screen leaves
                        // the game and key -6 starts the intro.
                        if (GameState.helpOnLoad == 1) {
                            GameUtil.clearScreen(0);
                            GameState.phase = 5;
                            GameState.helpOnLoad = 0;
                        } else {
                            GameState.phase = TYPE_LONG;
                        }

                        // Resetting tickCount lets the next round's loading start from step 1
                        // again.
                        MainCanvas.tickCount = 0;
                }
                break;
            case TYPE_LONG:
                // Intro, driven by hopper.counter. The three ants walk in together, each taking 30
                // frames: blue 40 to 100 at 2, red 0 to 120 at 4, yellow 200 to 140 at 2.
                drawHud();
                MainCanvas.boardScene.updateFloaters();

                // Intro: draw the stacks
                for(lane = 0; lane < 3; ++lane) {
                    drawAntSequence(lane);
                }

                SceneRenderer.drawScoreBoard();
                SceneRenderer.drawHeartsLeft();
                SceneRenderer.drawHeartsRight();

                // The walking ants are drawn only while counter is 11 or less. From 12 to 20 only
                // the smoke shows.
                if (GameState.hopper.counter <= 11) {
                    if (GameState.ants[0].x < 100) {
                        GameState.ants[0].x += 2;
                        GameUtil.drawImageAnchored(GameState.ants[0].x, 242,
                                LevelPage.antBlueImgs[0], TYPE_INT, TYPE_INT,
                                TYPE_INT, GameState.tick % 8 / 2, 8, 8);
                    } else {
                        GameUtil.drawImageAnchored(GameState.ants[0].x, 252,
                                LevelPage.antBlueImgs[TYPE_LONG], TYPE_INT, TYPE_INT,
                                TYPE_INT, 0, 17, 24);
                    }

                    if (GameState.ants[TYPE_LONG].x < 120) {
                        GameState.ants[TYPE_LONG].x += 4;

                        GameUtil.drawImageAnchored(GameState.ants[TYPE_LONG].x, GameState.ants[TYPE_LONG].y,
                                LevelPage.antRedImgs[GameState.fadeInOutFrame], TYPE_INT, TYPE_INT,
                                TYPE_INT, 0, LevelPage.antRedImgs[GameState.fadeInOutFrame].getWidth() / 2, LevelPage.antRedImgs[GameState.fadeInOutFrame].getHeight() - 1);
                    } else {
                        GameState.ants[TYPE_LONG].x = 120;

                        GameUtil.drawImageAnchored(GameState.ants[TYPE_LONG].x, GameState.ants[TYPE_LONG].y, LevelPage.antRedImgs[4], TYPE_INT, TYPE_INT, TYPE_INT, 0, 15, 29);
                    }

                    if (GameState.ants[2].x > 140) {
                        GameState.ants[2].x -= 2;
                        GameUtil.drawImageAnchored(GameState.ants[2].x, GameState.ants[2].y,
                                LevelPage.antYellowImgs[GameState.tick % 6 / 3], TYPE_INT, TYPE_INT,
                                TYPE_INT, 0, GameState.tick % 6 / 3 == 0 ? 5 : 6, GameState.tick % 6 / 3 == 0 ? 30 : 37);
                    } else {
                        GameUtil.drawImageAnchored(GameState.ants[2].x, GameState.ants[2].y,
                                LevelPage.antYellowImgs[0], TYPE_INT, TYPE_INT,
                                TYPE_INT, 0, 5, 30);
                    }
                }

                // counter starts rising once the red ant sits at 120. Effect 0 shows at counts 4
                // to 6, effect 1 at 7 to 9, and smoke from 10 to 20.
                if (GameState.ants[TYPE_LONG].x == 120) {
                    ++GameState.hopper.counter;
                }

                if (GameState.hopper.counter > 3 && GameState.hopper.counter <= 6) {
                    GameUtil.drawImageAnchored(GameState.ants[TYPE_LONG].x, GameState.ants[TYPE_LONG].y, LevelPage.effectImgs[0], TYPE_INT, TYPE_INT, TYPE_INT, 0, 33, 35);
                }

                if (GameState.hopper.counter > 6 && GameState.hopper.counter <= 9) {
                    GameUtil.drawImageAnchored(GameState.ants[TYPE_LONG].x, GameState.ants[TYPE_LONG].y, LevelPage.effectImgs[TYPE_LONG], TYPE_INT, TYPE_INT, TYPE_INT, 0, 36, 61);
                }

                if (GameState.hopper.counter > 9 && GameState.hopper.counter <= 20) {
                    GameUtil.drawImageTransformed(GameState.ants[TYPE_LONG].x, GameState.ants[TYPE_LONG].y - 10, smokeImages[GameState.fadeInOutFrame], TYPE_INT, TYPE_INT, TYPE_INT, 0, 3);
                    GameUtil.drawImageTransformed(GameState.ants[TYPE_LONG].x + 10, GameState.ants[TYPE_LONG].y - GameUtil.randomInt(10), smokeImages[GameState.fadeInOutFrame], TYPE_INT, TYPE_INT, TYPE_INT, 0, 3);
                    GameUtil.drawImageTransformed(GameState.ants[TYPE_LONG].x - 10, GameState.ants[TYPE_LONG].y - GameUtil.randomInt(10), smokeImages[GameState.fadeInOutFrame], TYPE_INT, TYPE_INT, TYPE_INT, 0, 3);
                }

                if (GameState.hopper.counter > 20) {
                    // Past 20 the counter also rises at the check above, so it climbs by 2 each
                    // frame. The smoke window of 21 to 28 then shows on about four frames: 22, 24,
                    // 26 and 28.
                    ++GameState.hopper.counter;
                    // Climbing positions sit 8 pixels left of each laneX: 32, 103 and 172. y and
                    // base take the same start height, which keeps y equal to remainingDistance
                    // during play.
                    GameState.ants[0].x = 32;
                    // antStartYs has five rows, so levels 5 to 9 reuse the start heights of
                    // levels 0 to 4. base is also the reference height for remainingDistance.
                    GameState.ants[0].y = GameState.ants[0].base = antStartYs[GameState.level % 5][0];
                    GameState.ants[TYPE_LONG].x = 103;
                    GameState.ants[TYPE_LONG].y = GameState.ants[TYPE_LONG].base = antStartYs[GameState.level % 5][TYPE_LONG];
                    GameState.ants[2].x = 172;
                    GameState.ants[2].y = GameState.ants[2].base = antStartYs[GameState.level % 5][2];

                    for(lane = 0; lane < 3; ++lane) {
                        GameUtil.drawImageAnchored(GameState.ants[lane].x, GameState.ants[lane].y,
                                LevelPage.antClimbImgs[lane * 2], TYPE_INT, TYPE_INT,
                                TYPE_INT, 0, 13, 21);

                        if (GameState.hopper.counter > 20 && GameState.hopper.counter <= 28) {
                            GameUtil.drawImageTransformed(GameState.ants[lane].x, GameState.ants[lane].y, smokeImages[GameState.frame / 2], TYPE_INT, TYPE_INT, TYPE_INT, 0, 3);
                        }
                    }

                    // The grasshopper walks in 3 pixels a frame from 240 and stops at 144. The
                    // intro ends only when SceneRenderer.updateIntroScene returns non-zero.
                    GameState.hopper.x -= 3;
                    // From 240, the walk takes 33 frames: the 33rd step gives 141, which is
                    // clamped to 144. Until then the walking frames from openImages are drawn.
                    if (GameState.hopper.x < 144) {
                        GameState.hopper.x = 144;

                        GameUtil.drawImageAnchored(GameState.hopper.x, GameState.hopper.y,
                                LevelPage.grassImgs[GameState.frame / 3], TYPE_INT, TYPE_INT,
                                TYPE_INT, 0, spriteSizes[GameState.frame / 3][0],
                                spriteSizes[(GameState.frame) / 3][1]);

                        if (SceneRenderer.updateIntroScene() != 0) {
                            // hopper.x switches from pixel 144 to lane index 1, which hopperXs
                            // maps back to 144, so the grasshopper stays put.
                            GameState.hopper.x = 1;
                            GameState.hopper.counter = 0;
                            GameState.phase = 2;
                            MainCanvas.midiPlayer.play(5);
                        }
                    } else {
                        GameUtil.drawImageAnchored(GameState.hopper.x, GameState.hopper.y,
                                openImages[BoardScene.frameIndex[(GameState.tick) % 8 / 2]], TYPE_INT, TYPE_INT,
                                TYPE_INT, 0, 13,
                                openImages[BoardScene.frameIndex[(GameState.tick) % 8 / 2]].getHeight() - 1);
                    }
                }
                break;
            case TYPE_CHAR:
                // The grasshopper updates before the ants, so a kick finished this frame marks the
                // lane sliding in time for drawAnts to start the slide. drawAnts may switch to
                // phase 3, but the rest of this case still runs this frame.
                drawHud();
                MainCanvas.boardScene.updateFloaters();
                drawHopper();
                drawAnts();
                SceneRenderer.drawHeartsLeft();
                SceneRenderer.drawHeartsRight();

                for(lane = 0; lane < 3; ++lane) {
                    // drawAnts has already refreshed remainingDistance this frame. An ant that
                    // reaches its house ends the round in phase 4.
                    if (remainingDistance[lane] < 252 - GameState.stacks[lane].height) {
                        GameState.ants[lane].state = 3;
                        GameState.hopper.state = 5;
                        GameState.hopper.counter = 0;
                        GameState.phase = 4;
                    }
                }

                if (SceneRenderer.funPopupOn == 1) {
                    GameState.rowTop = SceneRenderer.drawFunPopup();
                }

                // Called only in phase 2, so the bonus item's timers stop during the end scenes.
                updateBonusItem();
                SceneRenderer.drawScoreBoard();

                // Drawn at the same positions as the item icons in drawHud, so a used item's icon
                // blinks under the cant icon.
                if (GameState.heartsLeft <= 0 &&  GameState.frame / 3 != 0) {
                    GameUtil.drawImageCentered(3, 297, SceneRenderer.cantIcon, TYPE_LONG, TYPE_LONG);
                }

                if (GameState.heartsRight <= 0 && GameState.frame / 3 != 0) {
                    GameUtil.drawImageCentered(131, 297, SceneRenderer.cantIcon, TYPE_LONG, TYPE_LONG);
                }

                // spellVariant was set by the item key: 0 for a stun and 1 for a boost, selecting
                // scroll bar frame 8 or 9.
                if (SceneRenderer.spellScrollOn == TYPE_LONG) {
                    if (SceneRenderer.spellVariant == 0) {
                        SceneRenderer.drawScrollBar(40, 130, 10, 8);
                    } else {
                        SceneRenderer.drawScrollBar(40, 130, 10, 9);
                    }
                }

                SceneRenderer.drawHelpIcons();
                break;
            case TYPE_FLOAT:
                // Same drawing as play, without key-driven overlays or the bonus item. finishStage
                // runs once updateClearScene reports the scene done.
                drawHud();
                MainCanvas.boardScene.updateFloaters();
                drawHopper();
                drawAnts();
                SceneRenderer.drawHeartsLeft();
                SceneRenderer.drawHeartsRight();
                SceneRenderer.drawScoreBoard();

                if (SceneRenderer.updateClearScene() != 0) {
                    SceneRenderer.finishStage();
                }
                break;
            case TYPE_DOUBLE:
                // Like phase 3, but restartRound runs once updateGameOverScene reports the scene
                // done.
                drawHud();
                MainCanvas.boardScene.updateFloaters();
                drawHopper();
                drawAnts();
                SceneRenderer.drawHeartsLeft();
                SceneRenderer.drawHeartsRight();
                SceneRenderer.drawScoreBoard();

                if (SceneRenderer.updateGameOverScene() != 0) {
                    SceneRenderer.restartRound();
                }
                break;
            case TYPE_VOID: // Help screen
                // Help draws only the help screen, with no HUD or lanes.
                SceneRenderer.drawHelpScreen();
                break;
            default:
                break;
        }

    }

    /**
     * Takes raw key codes. Codes 48 to 57 are the MIDP codes for keys 0 to 9, 35 is the pound key
     * and 42 is the star key. This method only changes state, and runStateMachine draws the result
     * on the next frame.
     */
    public void handleKey(int keyCode) {
        switch (keyCode) {
            // In help this key either leaves the game or resumes play, depending on where help was
            // opened. In play it toggles pause, stopping music or restarting track 5.
            case -7:
                if (GameState.phase == 5) {
                    // helpFromPlay is true only when help was opened with key 48 during play. This key
                    // then resumes play; otherwise it leaves this screen and frees its images.
                    if (!SceneRenderer.helpFromPlay) {
                        this.unloadImages();
                        GameState.subState = 0;
                        GameState.nextScreen = 13;
                    } else {
                        SceneRenderer.helpFromPlay = false;
                        GameState.phase = 2;
                        MainCanvas.midiPlayer.play(5);
                    }

                    return;
                }

                if (GameState.phase == 2) {
                    SceneRenderer.paused = !SceneRenderer.paused;

                    if (SceneRenderer.paused) {
                        MainCanvas.midiPlayer.stop();
                    } else {
                        MainCanvas.midiPlayer.play(5);
                    }
                }
                break;
            // From a help screen opened at load, this key starts the intro. In play it sets
            // subState to 1 and keeps a copy of options[0] in savedSound.
            case -6:
                if (GameState.phase == 5 && !SceneRenderer.helpFromPlay) {
                    GameState.phase = TYPE_LONG;
                }

                if (GameState.phase == 2) {
                    GameState.subState = TYPE_LONG;
                    GameState.savedSound = GameState.options[0];
                }
                break;
            // In a won round this key finishes the scene. In a lost round yesNoChoice picks
            // between finishScene and handleSceneEnd, the same two actions keys 49 and 50 give
            // directly.
            case -5:
            case 53:
                if (GameState.phase == 3) {
                    SceneRenderer.finishScene();
                }

                if (GameState.phase == 4) {
                    if (SceneRenderer.yesNoChoice == 0) {
                        SceneRenderer.finishScene();
                    } else {
                        SceneRenderer.handleSceneEnd();
                    }
                }
                break;
            case -4:
            // Moves the grasshopper one lane right, clamped to lane 2, only in play. handleDown is
            // called in every phase.
            case 54:
                if (GameState.phase == 2) {
                    ++GameState.hopper.x;
                    if (GameState.hopper.x > 2) {
                        GameState.hopper.x = 2;
                    }
                }

                SceneRenderer.handleDown();
                break;
            case -3:
            // Moves the grasshopper one lane left, clamped to lane 0, only in play. handleUp is
            // called in every phase.
            case 52:
                if (GameState.phase == 2) {
                    --GameState.hopper.x;
                    if (GameState.hopper.x < 0) {
                        GameState.hopper.x = 0;
                    }
                }

                SceneRenderer.handleUp();
                break;
            case 35:
                // A boost uses one item, scores 100 and starts kick state 7. It needs the
                // grasshopper idle and the lane's ant still up.
                if (GameState.phase == 2 && GameState.heartsRight >= TYPE_LONG && GameState.hopper.state == 0 &&
                        GameState.ants[GameState.hopper.x].state != 4) {
                    // The boost also raises spellScrollOn, which makes phase 2 draw the scroll bar
                    // with frame 9.
                    GameState.score += 100;
                    SceneRenderer.spellScrollOn = TYPE_LONG;
                    SceneRenderer.spellVariant = TYPE_LONG;
                    GameState.noItemUsed = 0;
                    GameState.hopper.state = 7;
                    --GameState.heartsRight;
                }
                break;
            case 42:
                // A stun uses one item and starts push state 4, which stuns the lane's ant.
                if (GameState.phase == 2 && GameState.heartsLeft >= TYPE_LONG && GameState.hopper.state == 0 &&
                        GameState.ants[GameState.hopper.x].state != 4) {
                    // spellVariant 0 makes phase 2 draw scroll bar frame 8.
                    SceneRenderer.spellScrollOn = TYPE_LONG;
                    SceneRenderer.spellVariant = 0;
                    GameState.noItemUsed = 0;
                    GameState.hopper.state = 4;
                    --GameState.heartsLeft;
                }
                break;
            // In test mode this key jumps to the won phase with 1000 extra points from any phase,
            // and the break skips the help check.
            case 48:
                if (MainCanvas.m_testMode) {
                    GameState.phase = 3;
                    GameState.score += 1000;
                    break;
                }
                if (GameState.phase == 2) {
                    SceneRenderer.helpFromPlay = true;
                    MainCanvas.midiPlayer.stop();
                    GameState.phase = 5;
                }
                break;
            case 49:
            case 50:
            case 51:
                // The phase test comes first, and && stops at the first false, so hopper.x is used
                // as an index only while it holds a lane number. The lane's ant must be up and its
                // stack must not be sliding.
                if (GameState.phase == 2 && GameState.ants[GameState.hopper.x].state != 4 && GameState.stacks[GameState.hopper.x].sliding == 0) {
                    // A match starts a kick only if the grasshopper is idle. The key's value
                    // scores x100, and from the third hit in a row the combo adds combo x100. For
                    // example, a third hit on block 3 scores 300 + 300.
                    if (keyCode - 48 == moveSequences[GameState.hopper.x][0]) {
                        if (GameState.hopper.state == 0) {
                            GameState.hopper.state = 1;
                            GameState.score += (keyCode - 48) * 100;
                            ++GameState.comboCounter.value;
                            if (GameState.comboCounter.value > 2) {
                                GameState.score += GameState.comboCounter.value * 100;
                            }
                        }
                    } else {
                        if (GameState.hopper.state == 0) {
                            GameState.hopper.state = 2;
                        }

                        // Any wrong key resets the combo, even while the grasshopper is busy and
                        // no miss animation starts.
                        GameState.comboCounter.value = 0;
                    }
                }

                // In a lost round, key 49 finishes the scene and key 50 calls handleSceneEnd,
                // mirroring the yes/no choice of key -5.
                if (keyCode == 49 && GameState.phase == 4) {
                    SceneRenderer.finishScene();
                }

                if (keyCode == 50 && GameState.phase == 4) {
                    SceneRenderer.handleSceneEnd();
                }
                break;
            default:
                break;
        }

    }
}
