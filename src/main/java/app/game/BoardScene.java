/*
 * Runs one stage of a tile-picking game: it loads the stage images over several frames, deals a
 * 6x6 board from a mask and a shuffled tile order, then draws and updates the stage once per frame
 * through updateState, which dispatches on GameState.phase. Phase 0 loads and resets step by step
 * on MainCanvas.tickCount, 1 shows the dealt tiles, 2 is play, 3 and 4 keep the scene running
 * under SceneRenderer's end screens, and 5 shows help. During play onKeyEvent moves the cursor and
 * records picks; when enough picks are in, checkMatch compares tile groups (tile / 4) with the
 * current character index and calls onMatch or onMiss. The character and princeFigure are state
 * machines in updatePrincess and updatePrince that hand control to each other, with board, cursor
 * and turn data kept in static fields shared with GameState and SceneRenderer. Every draw in
 * phases 1 to 4 needs the images loaded in phase 0, and releaseImages drops them again.
 */
package app.game;

import javax.microedition.lcdui.Image;

public class BoardScene
{

    public static final byte SHAPE_0 = 0;

    public static final byte SHAPE_1 = 1;

    public static final byte SHAPE_2 = 2;

    public static final byte SHAPE_3 = 3;

    public static final byte SHAPE_4 = 4;

    public static final byte SHAPE_5 = 5;

    public static final byte TILE_0 = 0;

    public static final byte TILE_1 = 1;

    public static final byte TILE_2 = 2;

    public static final byte TILE_3 = 3;

    public static final byte TILE_4 = 4;

    public static final byte TILE_5 = 5;

    public static final byte TILE_6 = 6;

    /**
     * initClouds copies entry i of cloudStartX, cloudStartY and cloudKinds into
     * GameState.clouds[i] for i from 0 to 8; a cloudKinds value selects the
     * SceneRenderer.cloudImages entry, so it must stay within that array.
     */
    public static int cloudStartX[] = {
        204, 162, 128, 17, 47, 34, 198, 201, -10, 80
    };
    public static int cloudStartY[] = {
        8, 29, 35, 52, 62, 106, 77, 106, 146, 120
    };
    public static int cloudKinds[] = {
        1, 1, 2, 1, 0, 2, 0, 1, 1
    };
    /**
     * Board masks, indexed [row][col] like boardKind. 0 is an off-board cell, 1 a tile cell and 2
     * the 2x2 centre block at rows 2-3, columns 2-3, which every mask shares. initBoard gives 0
     * and 2 cells no tile and marks them visited, drawBoard draws one centre picture over the 2
     * cells, and the cursor methods treat the block as a single stop.
     */
    public static int maskA[][] = {
        { 0, 0, 0, 0, 0, 0 }, { 0, 0, 1, 1, 0, 0 }, { 0, 1, 2, 2, 1, 0 },
        { 0, 1, 2, 2, 1, 0 }, { 0, 0, 1, 1, 0, 0 }, { 0, 0, 0, 0, 0, 0 }
    };
    public static int maskB[][] = {
        { 0, 0, 0, 0, 0, 0 }, { 0, 1, 1, 1, 1, 0 }, { 0, 1, 2, 2, 1, 0 },
        { 0, 1, 2, 2, 1, 0 }, { 0, 1, 1, 1, 1, 0 }, { 0, 0, 0, 0, 0, 0 }
    };
    public static int maskC[][] = {
        { 0, 0, 0, 0, 0, 0 }, { 0, 1, 1, 1, 1, 0 }, { 1, 1, 2, 2, 1, 1 },
        { 1, 1, 2, 2, 1, 1 }, { 0, 1, 1, 1, 1, 0 }, { 0, 0, 0, 0, 0, 0 }
    };
    public static int maskD[][] = {
        { 0, 0, 0, 0, 0, 0 }, { 1, 1, 1, 1, 1, 1 }, { 1, 1, 2, 2, 1, 1 },
        { 1, 1, 2, 2, 1, 1 }, { 1, 1, 1, 1, 1, 1 }, { 0, 0, 0, 0, 0, 0 }
    };
    public static int maskE[][] = {
        { 1, 0, 0, 0, 0, 1 }, { 1, 1, 1, 1, 1, 1 }, { 1, 1, 2, 2, 1, 1 },
        { 1, 1, 2, 2, 1, 1 }, { 1, 1, 1, 1, 1, 1 }, { 1, 0, 0, 0, 0, 1 }
    };
    public static int moveLimitsAlt[][] = {
        { 1, 1, 1, 1 }, { 1, 1, 1, 1 }, { 1, 1, 1, 1 }, { 3, 3, 2, 2 }, { 3, 3, 3, 3 }
    };
    /**
     * boardKind is a copy of the current mask that drives drawing, picking and cursor correction;
     * visited is 1 for cells that can't be picked (off-board, centre, picked or already matched);
     * tileIndex holds a tile number 0-15, or 255 where there is no tile.
     */
    public static int boardKind[][] = new int[6][6];
    public static int visited[][] = new int[6][6];
    public static int tileIndex[][] = new int[6][6];
    /**
     * matchCounts[c] counts this stage's matches for character c; nextTurn and updateSwapPanel
     * pass over a character once its count reaches that board's matchQuotas entry. Zeroed at phase
     * 0 tick 45.
     */
    public static int matchCounts[] = new int[4];
    /**
     * Phase 1 lasts until SceneRenderer.elapsedSecondsB equals the entry for level % 5, so boards
     * that deal more tiles get a longer look: 11 for the 8-tile board up to 31 for the 24-tile
     * one.
     */
    public static int previewSeconds[] = {
        11, 16, 21, 26, 31
    };
    /**
     * Row level % 5 gives the matches each character 0-3 needs. Each row fits the tiles dealt: row
     * 3, {3,3,2,2}, pairs with shuffleOrder row 3, which holds three identical pairs among tiles
     * 0-3 (1,1 2,2 3,3), three among 4-7 and two each among 8-11 and 12-15.
     */
    public static int matchQuotas[][] = {
        { 1, 1, 1, 1 }, { 1, 1, 1, 1 }, { 1, 1, 1, 1 }, { 3, 3, 2, 2 }, { 3, 3, 3, 3 }
    };
    /**
     * Deal order per board, tile numbers 0-15. Only the first shuffleSizes[b] entries are read;
     * the 255 padding is never reached by initBoard or rotateSequence. Rows 0-2 hold two, three
     * and four tiles of each group, to suit 2, 3 and 4 picks per attempt; rows 3 and 4 hold tiles
     * in identical pairs for the same-tile check. rotateSequence rewrites these rows in place, so
     * the order carries over from stage to stage.
     */
    public static int shuffleOrder[][] = {
        {
            12, 9, 4, 0, 13, 1, 5, 8, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 
            255, 255, 255, 255, 255, 255
        }, {
            10, 13, 4, 2, 12, 8, 14, 9, 0, 5, 1, 6, 255, 255, 255, 255, 255, 255, 
            255, 255, 255, 255, 255, 255
        }, {
            11, 5, 2, 13, 4, 1, 7, 6, 8, 12, 10, 0, 15, 3, 14, 9, 255, 255, 255, 255, 
            255, 255, 255, 255
        }, {
            1, 3, 2, 7, 1, 3, 5, 6, 6, 5, 
            7, 2, 10, 10, 11, 15, 14, 14, 15, 11, 
            255, 255, 255, 255
        }, {
            0, 12, 1, 14, 2, 2, 4, 5, 1, 5, 
            6, 8, 14, 6, 9, 10, 10, 9, 13, 13, 
            12, 0, 4, 8
        }
    };
    /**
     * Live length of each shuffleOrder row, equal to the count of 1 cells in that board's mask.
     */
    public static int shuffleSizes[] = {
        8, 12, 16, 20, 24
    };
    /**
     * Matches needed to clear each board type. Each is the sum of that board's matchQuotas row:
     * 1+1+1+1 = 4, 3+3+2+2 = 10, 3+3+3+3 = 12. Reaching it moves the game to phase 3.
     */
    public static int matchLimits[] = {
        4, 4, 4, 10, 12
    };
    /**
     * Picks per attempt on board level % 5. The select key refuses picks past this count, and
     * phase 2 of updateState calls checkMatch once selectCount reaches the same numbers, which it
     * lists again by level.
     */
    public static int selectLimits[] = {
        2, 3, 4, 2, 2
    };
    /**
     * Indexed by tile number 0-15, the same index as tileIndex and LevelPage.pIconsImgs; the text
     * next to the princeFigure shows the entry for the last picked cell or for the cell under the
     * cursor.
     */
    public String itemNames[] = {
        "\u7761\u89C9", "\u8513\u6ED5", "\u7EBA\u8F66", "\u4EB2\u543B", "\u82F9\u679C", "\u955C\u5B50", "\u5C0F\u77EE\u4EBA", "\u773C\u775B", "\u73BB\u7483\u978B", "\u8868", 
        "\u9A6C\u8F66", "\u9F20", "\u9C7C?", "\u58F0\u97F3", "\u5927\u6D77", "\u6C34\u6CE1"
    };
    /**
     * Indexed by GameState.character.index 0-3; shown next to the princeFigure in phase 2 while
     * nothing is picked.
     */
    public String characterNames[] = {
        "\u7761\u7F8E\u4EBA", "\u767D\u96EA\u516C\u4E3B", "\u7070\u59D1\u5A18", "\u4EBA\u9C7C\u516C\u4E3B"
    };
    /**
     * Slot n holds the column and row of the n-th pick of the current attempt, and selectCount is
     * the next free slot; onMiss reads these slots to clear visited again.
     */
    public static int selectCol[] = new int[4];
    public static int selectRow[] = new int[4];
    /**
     * Cursor cell. The step methods keep it on a tile cell or on the centre block.
     */
    public static int cursorCol;
    public static int cursorRow;
    public static int selectCount;
    /**
     * Frames a wrong pick has stayed on screen; checkMatch calls onMiss when it reaches 30.
     */
    public static int missTimer;
    /**
     * Matches made this stage; onMatch compares it with matchLimits[level % 5].
     */
    public static int matchTotal;
    /**
     * Maps the looping character.frame 0-3 to sub-frames 0, 1, 2, 1, so the cycle runs forward and
     * back: frame 3 reuses sub-frame 1.
     */
    public static int frameIndex[] = {
        0, 1, 2, 1
    };
    /**
     * Per character, the princessHitImages frames for the hit; 255 in the last slot means the
     * character has only three.
     */
    public static int slotTable[][] = {
        {
            0, 1, 2, 255
        }, {
            3, 4, 5, 6
        }, {
            7, 8, 9, 255
        }, {
            10, 11, 12, 255
        }
    };
    /**
     * Per character, the happyImages index for character.frame 0-4 in state 4. Row 0, values 0-3,
     * is also used to pick kobitoHappyImages for character 1, which fits that 4-image array.
     */
    public static int happySlots[][] = {
        {
            0, 1, 2, 3, 3
        }, {
            4, 5, 6, 7, 7
        }, {
            8, 9, 10, 11, 11
        }, {
            12, 13, 12, 13, 13
        }
    };
    /**
     * matchPatFrames feeds princeFigure state 1 and missPatFrames state 2; state 2 ends when frame
     * reaches 8, so missPatFrames entries 0 to 7 are drawn over 15 calls.
     */
    public static int matchPatFrames[] = {
        8, 8, 9, 9, 10, 10, 10
    };
    public static int missPatFrames[] = {
        5, 5, 6, 6, 6, 7, 7, 7, 7
    };
    /**
     * patImages indexes for princeFigure state 5. Frame advances when counter is a multiple of 3
     * and the state ends at frame 12, so the opening takes 36 calls and draws entries 0 to 11.
     */
    public static int openingPatFrames[] = {
        0, 1, 2, 1, 3, 1, 2, 1, 3, 4, 
        4, 4, 4
    };
    public static int flipFlags[] = {
        0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 
        0, 0, 0
    };
    /**
     * Character the '*' swap will bring in. updateSwapPanel cycles it and draws its icon and name,
     * and resetTurn copies it into character.index.
     */
    public static int nextIndex;
    /**
     * 1 while the swap can be used; the '*' key clears it and updateSwapPanel sets it again after
     * the recharge.
     */
    public static int swapReady;
    public static int turnFlag;
    public static int unusedFlag;
    /**
     * 3 from the '#' key until character state 2 ends, otherwise 0; drawBoard passes it into each
     * nicon draw.
     */
    public static int pushFlag;
    /**
     * Indexed by level % 5; phase 1 blinks the entry above the board.
     */
    public String stageHints[] = {
        "\u9009\u51FA\u8DDF\u516C\u4E3B\u6709\u5173\u7684\u4E24\u5F20\u56FE\u7247", "\u9009\u51FA\u8DDF\u516C\u4E3B\u6709\u5173\u7684\u4E09\u5F20\u56FE\u7247", "\u9009\u51FA\u8DDF\u516C\u4E3B\u6709\u5173\u7684\u56DB\u5F20\u56FE\u7247", "\u9009\u51FA\u8DDF\u516C\u4E3B\u6709\u5173\u7684\u4E24\u5F20\u56FE\u7247", "\u9009\u51FA\u8DDF\u516C\u4E3B\u6709\u5173\u7684\u4E24\u5F20\u56FE\u7247"
    };
    /**
     * nicon covers unpicked tile cells in phase 2, hicon and faceImages form the centre picture,
     * and simMon is drawn behind the name text next to the princeFigure.
     */
    Image nicon;
    Image hicon;
    Image simMon;
    /**
     * Arrays filled by the five load methods. Each draw indexes within the length given at load
     * time; for example runImages is read at character.index * 3 + sub-frame, which reaches 11 for
     * index 3 and sub-frame 2.
     */
    Image bgImages[];
    Image posterImages[];
    Image iconImages[];
    Image faceImages[];
    Image patImages[];
    Image toothImages[];
    Image markImages[];
    Image hitImages[];
    Image awaseImages[];
    Image runImages[];
    Image sleepImages[];
    Image kobitoRunImages[];
    Image princessHitImages[];
    Image kobitoHitImages[];
    Image geneeImages[];
    Image walkImages[];
    Image kobitoBackImages[];
    Image happyImages[];
    Image kobitoHappyImages[];
    Image smokeImages[];
    Image nameImages[];
    Image bgStripImages[];
    Image handImages[];
    /**
     * One pair per runImages frame, passed as the last two arguments of drawImageAnchored and
     * indexed like the image, character.index * 3 + frameIndex[frame].
     */
    static int runSizes[][] = { // 脚部位移
            {15,46},{14,47},{15,46},{13,50},
            {17,48},{13,50},{12,56},{18,52},
            {13,56},{11,45},{12,46},{13,46},
    };
    
    /**
     * One pair per princessHitImages frame 0-12, reached through the slotTable entries.
     */
    int princessHitSizes[][] = { // 脚部位移
            {6,47},{19,47},{9,47},{18,39},
            {6,52},{15,59},{13,47},{7,52},
            {17,56},{10,57},{10,46},{9,45},
            {19,45},
    };
    
    /**
     * One pair per walkImages frame, indexed the same way as runSizes during character state 2.
     */
    int walkSizes[][] = { // 脚部位移
        {15,48},{15,47},{14,48},{17,49},
        {19,48},{16,49},{8,53},{8,54},
        {6,54},{10,47},{10,46},{10,47},
    };
    
    /**
     * One pair per happyImages frame 0-13, reached through happySlots in character state 4.
     */
    int happySizes[][] = { // 脚部位移
        {13,47},{13,44},{13,62},{17,48},
        {13,47},{13,43},{13,64},{17,47},
        {11,56},{14,53},{13,56},{12,56},
        {11,46},{11,46},
    };
    
    /**
     * One pair per kobitoHappyImages frame, reached through happySlots row 0.
     */
    int kobitoHappySizes[][] = { // 脚部位移
        {12,31},{11,29},{10,40},{11,29},
    };
    
    /**
     * Offsets for handImages[0] and [1]; both the image and its pair are picked by tick % 12 / 6,
     * so the hand changes image every 6 ticks.
     */
    int handFrames[][] = {
        {0,13},{3,10},
    };

    /**
     * Each load method raises GameState.loading for its whole run and always starts
     * filling at index 0.
     */
    public void loadTitleImages()
    {
        GameState.loading = true;
        nicon = GameUtil.loadImage("img/princess01/nicon");
        hicon = GameUtil.loadImage("img/princess01/hicon");
        simMon = GameUtil.loadImage("img/simcung01/sim_mon");
        // These arrays hold the stage floor, posters and bottom icons that drawGameScene and
        // updateSwapPanel read every frame in phases 1 to 4.
        bgImages = new Image[3];
        GameUtil.loadImageSequence(bgImages, 0, "img/princess01/game01_bg", 0, 2);
        posterImages = new Image[4];
        GameUtil.loadImageSequence(posterImages, 0, "img/princess01/poster", 0, 3);
        iconImages = new Image[6];
        GameUtil.loadImageSequence(iconImages, 0, "img/ui/spe_icon01", 0, 5);
        GameState.loading = false;
    }

    /**
     * Loads the princeFigure pattern frames (patImages 0-12, drawn by updatePrince states 0, 1, 2
     * and 5), the centre faces and the toothImages used in state 5; updateState runs it at phase 0
     * tick 7.
     */
    public void loadOujiImages()
    {
        GameState.loading = true;
        faceImages = new Image[3];
        GameUtil.loadImageSequence(faceImages, 0, "img/princess01/jiniface", 0, 2);
        patImages = new Image[13];
        GameUtil.loadImageSequence(patImages, 0, "img/princess01/ouji_pat", 0, 12);
        toothImages = new Image[4];
        GameUtil.loadImageSequence(toothImages, 0, "img/alibaba01/alitooth_eff", 0, 3);
        GameState.loading = false;
    }

    /**
     * Loads the frames for updatePrince states 2, 4 and 3 (markImages, hitImages, awaseImages) and
     * the runImages and sleepImages of character states 0 and 3; runs at tick 12.
     */
    public void loadEffectImages()
    {
        GameState.loading = true;
        markImages = new Image[3];
        GameUtil.loadImageSequence(markImages, 0, "img/princess01/bikurimark", 0, 2);
        hitImages = new Image[2];
        GameUtil.loadImageSequence(hitImages, 0, "img/princess01/g01_ouji_hit", 0, 1);
        awaseImages = new Image[2];
        GameUtil.loadImageSequence(awaseImages, 0, "img/princess01/g01_ouji_awase", 0, 1);
        runImages = new Image[12];
        GameUtil.loadImageSequence(runImages, 0, "img/princess02/g01_oujo_run", 0, 11);
        sleepImages = new Image[3];
        GameUtil.loadImageSequence(sleepImages, 0, "img/princess02/zzz", 0, 2);
        GameState.loading = false;
    }

    /**
     * Loads the character-state-1 frames, the kobito frames drawn only for character.index 1, and
     * the geneeImages and walkImages of state 2; runs at tick 17.
     */
    public void loadKobitoImages()
    {
        GameState.loading = true;
        kobitoRunImages = new Image[3];
        GameUtil.loadImageSequence(kobitoRunImages, 0, "img/princess02/kobito_run", 0, 2);
        princessHitImages = new Image[13];
        GameUtil.loadImageSequence(princessHitImages, 0, "img/princess02/g01_oujo_hit", 0, 12);
        kobitoHitImages = new Image[4];
        GameUtil.loadImageSequence(kobitoHitImages, 0, "img/princess02/kobito_hit", 0, 3);
        geneeImages = new Image[3];
        GameUtil.loadImageSequence(geneeImages, 0, "img/princess01/g01_genee", 0, 2);
        walkImages = new Image[12];
        GameUtil.loadImageSequence(walkImages, 0, "img/princess02/g01_oujo_walk", 0, 11);
        kobitoBackImages = new Image[3];
        GameUtil.loadImageSequence(kobitoBackImages, 0, "img/princess02/kobito_back", 0, 2);
        GameState.loading = false;
    }

    /**
     * Last load step, at tick 23. handImages is assigned here and nowhere else but releaseImages,
     * so updateState treats a non-null handImages as a sign that every load has already run and
     * skips them all.
     */
    public void loadHappyImages()
    {
        GameState.loading = true;
        happyImages = new Image[14];
        GameUtil.loadImageSequence(happyImages, 0, "img/princess02/g01_oujo_happy", 0, 13);
        kobitoHappyImages = new Image[4];
        GameUtil.loadImageSequence(kobitoHappyImages, 0, "img/princess02/kobito_happy", 0, 3);
        smokeImages = new Image[3];
        GameUtil.loadImageSequence(smokeImages, 0, "img/princess01/kemuri", 0, 2);
        nameImages = new Image[4];
        GameUtil.loadImageSequence(nameImages, 0, "img/ui/pr_name", 0, 3);
        bgStripImages = new Image[2];
        GameUtil.loadImageSequence(bgStripImages, 0, "img/princess01/game01_bg03", 0, 1);
        handImages = new Image[2];
        GameUtil.loadImageSequence(handImages, 0, "img/princess01/icon_hand", 0, 1);
        GameState.loading = false;
    }

    /**
     * Drops the image references this scene holds and then calls GameUtil.runGc so the memory can
     * be reclaimed; the -7 key calls it when leaving from the help screen. Because handImages ends
     * up null, the next phase 0 pass loads every set again.
     */
    public void releaseImages()
    {
        int j;
        for(j = 0; j < 3; j++)
            bgImages[j] = null;

        for(j = 0; j < 4; j++)
            posterImages[j] = null;

        for(j = 0; j < 6; j++)
            iconImages[j] = null;

        for(j = 0; j < 3; j++)
            faceImages[j] = null;

        for(j = 0; j < 13; j++)
            patImages[j] = null;

        for(j = 0; j < 4; j++)
            toothImages[j] = null;

        for(j = 0; j < 3; j++)
            markImages[j] = null;

        for(j = 0; j < 2; j++)
            hitImages[j] = null;

        for(j = 0; j < 2; j++)
            awaseImages[j] = null;

        for(j = 0; j < 12; j++)
            runImages[j] = null;

        for(j = 0; j < 3; j++)
            sleepImages[j] = null;

        for(j = 0; j < 3; j++)
            kobitoRunImages[j] = null;

        for(j = 0; j < 13; j++)
            princessHitImages[j] = null;

        for(j = 0; j < 4; j++)
            kobitoHitImages[j] = null;

        for(j = 0; j < 3; j++)
            geneeImages[j] = null;

        for(j = 0; j < 12; j++)
            walkImages[j] = null;

        for(j = 0; j < 3; j++)
            kobitoBackImages[j] = null;

        for(j = 0; j < 14; j++)
            happyImages[j] = null;

        for(j = 0; j < 4; j++)
            kobitoHappyImages[j] = null;

        for(j = 0; j < 3; j++)
            smokeImages[j] = null;

        for(j = 0; j < 3; j++)
            nameImages[j] = null;

        for(j = 0; j < 2; j++)
            bgStripImages[j] = null;

        for(j = 0; j < 2; j++)
            handImages[j] = null;

        // With the arrays themselves set to null, the draws of phases 1 to 4 depend on phase 0
        // loading them again before they run.
        bgImages = null;
        posterImages = null;
        iconImages = null;
        nicon = null;
        hicon = null;
        faceImages = null;
        patImages = null;
        toothImages = null;
        markImages = null;
        simMon = null;
        hitImages = null;
        awaseImages = null;
        runImages = null;
        sleepImages = null;
        kobitoRunImages = null;
        geneeImages = null;
        walkImages = null;
        kobitoBackImages = null;
        happyImages = null;
        kobitoHappyImages = null;
        smokeImages = null;
        nameImages = null;
        bgStripImages = null;
        handImages = null;
        GameUtil.runGc();
    }

    /**
     * Tiles SceneRenderer.bgLineA and bgLineB as two bands split at y 149; it is drawn before
     * everything else the scene shows.
     */
    public void drawFrame()
    {
        GameUtil.tileImage(SceneRenderer.bgLineA, 0, 0, 240, 149, 0, 0, 0, 0);
        GameUtil.tileImage(SceneRenderer.bgLineB, 0, 149, 240, 298, 0, 0, 0, 0);
    }

    /**
     * Moves each of the nine clouds right by its speed, draws it, then sends it back to x -50 with
     * a new speed once x passes 270. The draw comes before the test, so a cloud at 270 with speed
     * 2 is drawn once at 272 before it reappears on the left.
     */
    public void updateFloaters()
    {
        for(int i = 0; i < 9; i++)
        {
            GameState.clouds[i].x += GameState.clouds[i].speed;
            GameUtil.drawImageAnchored(GameState.clouds[i].x, GameState.clouds[i].y, SceneRenderer.cloudImages[GameState.clouds[i].kind], 0, 0, 0, 0, 5, 10);
            if(GameState.clouds[i].x > 270)
            {
                GameState.clouds[i].x = -50;
                GameState.clouds[i].speed = GameUtil.randomInt(2) + 1;
            }
        }
    }

    /**
     * Draws a fixed cloud layout from SceneRenderer.cloudImages without moving anything; several
     * positions repeat cloudStartX and cloudStartY entries.
     */
    public void drawRowOne()
    {
        GameUtil.drawImageAnchored(17, 52, SceneRenderer.cloudImages[1], 0, 0, 0, 0, 5, 10);
        GameUtil.drawImageAnchored(47, 62, SceneRenderer.cloudImages[1], 0, 0, 0, 0, 5, 10);
        GameUtil.drawImageAnchored(128, 35, SceneRenderer.cloudImages[2], 0, 0, 0, 0, 5, 11);
        GameUtil.drawImageAnchored(132, 39, SceneRenderer.cloudImages[1], 0, 0, 0, 0, 5, 10);
        GameUtil.drawImageAnchored(204, 18, SceneRenderer.cloudImages[0], 0, 0, 0, 0, 5, 10);
        GameUtil.drawImageAnchored(24, 106, SceneRenderer.cloudImages[2], 0, 0, 0, 0, 5, 11);
        GameUtil.drawImageAnchored(198, 77, SceneRenderer.cloudImages[0], 0, 0, 0, 0, 5, 10);
        GameUtil.drawImageAnchored(201, 106, SceneRenderer.cloudImages[1], 0, 0, 0, 0, 5, 10);
        GameUtil.drawImageAnchored(-10, 146, SceneRenderer.cloudImages[1], 0, 0, 0, 0, 5, 10);
    }

    /**
     * A second fixed layout. The first draw sets to 1 the argument slot that updatePrince fills
     * from flipFlags, and the last four use drawImageTransformed.
     */
    public void drawRowTwo()
    {
        GameUtil.drawImageAnchored(52, 5, SceneRenderer.cloudImages[0], 0, 0, 1, 0, 5, 10);
        GameUtil.drawImageAnchored(67, 68, SceneRenderer.cloudImages[1], 0, 0, 0, 0, 5, 10);
        GameUtil.drawImageAnchored(128, 35, SceneRenderer.cloudImages[2], 0, 0, 0, 0, 5, 11);
        GameUtil.drawImageAnchored(132, 39, SceneRenderer.cloudImages[1], 0, 0, 0, 0, 5, 10);
        GameUtil.drawImageAnchored(204, 18, SceneRenderer.cloudImages[0], 0, 0, 0, 0, 5, 10);
        GameUtil.drawImageTransformed(24, 106, SceneRenderer.cloudImages[2], 0, 0, 0, 0, 0);
        GameUtil.drawImageTransformed(198, 77, SceneRenderer.cloudImages[0], 0, 0, 0, 0, 0);
        GameUtil.drawImageTransformed(201, 106, SceneRenderer.cloudImages[1], 0, 0, 0, 0, 0);
        GameUtil.drawImageTransformed(-10, 146, SceneRenderer.cloudImages[1], 0, 0, 0, 0, 0);
    }

    /**
     * Only delegates to drawFrame; drawGameScene calls it first so the sky lies under the floor
     * and posters.
     */
    public void drawBackground()
    {
        drawFrame();
    }

    /**
     * Static layer drawn first in phases 1 to 4: sky, tiled floor, edge pieces, posters, bottom
     * bar and the icons beside it. The two bgImages[1] draws place the same image at both edges,
     * the left one with the flipFlags slot set to 1.
     */
    void drawGameScene()
    {
        drawBackground();
        GameUtil.tileImage(bgImages[2], 16, 230, 227, 288, 0, 0, 0, 0);
        GameUtil.drawImageAnchored(21, 288, bgImages[1], 0, 0, 1, 0, 21, 89);
        GameUtil.drawImageAnchored(240, 288, bgImages[1], 0, 0, 0, 0, 21, 89);
        GameUtil.drawImageTransformed(50, 244, posterImages[3], 0, 0, 0, 0, 0);
        GameUtil.drawImageTransformed(100, 244, posterImages[3], 0, 0, 0, 0, 0);
        GameUtil.drawImageTransformed(150, 244, posterImages[3], 0, 0, 0, 0, 0);
        GameUtil.drawImageTransformed(200, 244, posterImages[3], 0, 0, 0, 0, 0);
        GameUtil.drawImageTransformed(70, 244, posterImages[0], 0, 0, 0, 0, 0);
        GameUtil.drawImageTransformed(118, 244, posterImages[1], 0, 0, 0, 0, 0);
        GameUtil.drawImageTransformed(176, 244, posterImages[2], 0, 0, 0, 0, 0);
        SceneRenderer.drawBottomBar();
        GameUtil.drawImageAt(24, 292, SceneRenderer.spellNameImages[5], 0);
        GameUtil.drawImageAt(112, 292, SceneRenderer.spellNameImages[4], 0);
        GameUtil.drawImageAt(90, 297, iconImages[5], 0);
        // Black area behind the push gauge: phase 2 draws one gauge cell at x 113 + i, y 309, for
        // each i below pushGauge, so a full gauge of 100 spans x 113 to 212, inside the 112-213 by
        // 308-315 area filled here.
        GameUtil.setColor(0);
        GameUtil.fillRect(112, 308, 213, 315);
    }

    /**
     * Rotates the live part of this board's shuffleOrder row left i times; each pass moves entry 0
     * to the last live slot. Example on row 0, which has 8 live entries: one pass turns
     * 12,9,4,0,13,1,5,8 into 9,4,0,13,1,5,8,12. The padding beyond shuffleSizes is not touched, i
     * of 0 leaves the row as it is, and the row stays rotated for later calls.
     */
    public void rotateSequence(int i)
    {
        for(int j = 0; j < i; j++)
        {
            int k = shuffleOrder[GameState.level % 5][0];
            int l;
            for(l = 0; l < shuffleSizes[GameState.level % 5] - 1; l++)
                shuffleOrder[GameState.level % 5][l] = shuffleOrder[GameState.level % 5][l + 1];

            shuffleOrder[GameState.level % 5][l] = k;
        }

    }

    /**
     * Builds the board for GameState.level (0 to 9). Boards n and n+5 share one
     * mask, and every other table here is read with GameState.level % 5. Each mask holds exactly as
     * many 1 cells as shuffleSizes gives for that board (A 8, B 12, C 16, D 20, E 24), so filling
     * the board uses up exactly the live part of its shuffleOrder row.
     */
    public void initBoard()
    {
        // Position in the shuffleOrder row, advanced once per tile cell.
        int nextTile = 0;
        // Rotation only reorders the row, so each deal places the tiles differently while the
        // count of tiles per group stays the same.
        rotateSequence(GameUtil.randomInt(shuffleSizes[GameState.level % 5] - 2));
        for(int i = 0; i < 6; i++)
        {
            for(int j = 0; j < 6; j++)
            {
                visited[i][j] = 0;
                tileIndex[i][j] = 0;
                boardKind[i][j] = 0;
            }

        }

        // Outer k is the column and inner l the row, unlike the row-first loops in drawBoard; the
        // tile fill below follows the same column-first order.
        for(int k = 0; k < 6; k++)
        {
            for(int l = 0; l < 6; l++)
            {
                if(GameState.level == 0 || GameState.level == 5)
                    boardKind[l][k] = maskA[l][k];
                if(GameState.level == 1 || GameState.level == 6)
                    boardKind[l][k] = maskB[l][k];
                if(GameState.level == 2 || GameState.level == 7)
                    boardKind[l][k] = maskC[l][k];
                if(GameState.level == 3 || GameState.level == 8)
                    boardKind[l][k] = maskD[l][k];
                if(GameState.level == 4 || GameState.level == 9)
                    boardKind[l][k] = maskE[l][k];
            }

        }

        // tileIndex 255 both hides these cells from drawBoard's tile loop and keeps them out of
        // the fill below; visited 1 stops the select key from picking them.
        for(int i1 = 0; i1 < 6; i1++)
            for(int j1 = 0; j1 < 6; j1++)
                if(boardKind[j1][i1] == 0 || boardKind[j1][i1] == 2)
                {
                    tileIndex[j1][i1] = 255;
                    visited[j1][i1] = 1;
                }

        // Fills column by column, top to bottom. On maskA column 0 has no tile cells, so shuffle
        // entries 0 and 1 land at rows 2 and 3 of column 1, and entries 2 and 3 at rows 1 and 4 of
        // column 2.
        for(int k1 = 0; k1 < 6; k1++)
        {
            for(int l1 = 0; l1 < 6; l1++)
            {
                if(tileIndex[l1][k1] != 255)
                {
                    tileIndex[l1][k1] = shuffleOrder[GameState.level % 5][nextTile];
                    nextTile++;
                }
            }

        }

        for(int i2 = 0; i2 < 6; i2++)
        {
            for(int j2 = 0; j2 < 6; j2++)
            {
                if(GameState.level == 0 || GameState.level == 5)
                    boardKind[j2][i2] = maskA[j2][i2];
                if(GameState.level == 1 || GameState.level == 6)
                    boardKind[j2][i2] = maskB[j2][i2];
                if(GameState.level == 2 || GameState.level == 7)
                    boardKind[j2][i2] = maskC[j2][i2];
                if(GameState.level == 3 || GameState.level == 8)
                    boardKind[j2][i2] = maskD[j2][i2];
                if(GameState.level == 4 || GameState.level == 9)
                    boardKind[j2][i2] = maskE[j2][i2];
            }

        }

    }

    /**
     * Slide reward: adds smileFunPoints[rankInfo.rankLevel] to flags[0] and funPointsEarned, and
     * restarts the slide delay. slide.frame counts catches in a row, and each one adds frame * 50
     * to score, so the second in a row adds 100. updateSpawn resets the count when an item times
     * out.
     */
    public void paySlideReward()
    {
        if(GameState.options[0] == 1)
            MainCanvas.midiPlayer.onCue(13);
        GameUtil.flags[0] += GameState.smileFunPoints[GameState.rankInfo.rankLevel];
        GameState.funPointsEarned += GameState.smileFunPoints[GameState.rankInfo.rankLevel];
        GameState.slide.timer = GameUtil.randomInt(20) + 50;
        GameState.slide.phase = 1;
        GameState.slide.frame++;
        // The points added above use rankLevel before chooseRankLevel replaces it, so the reward
        // is priced by the item that was just caught.
        SceneRenderer.chooseRankLevel();
        GameState.score += GameState.slide.frame * 50;
    }

    /**
     * Used after a miss and after an item times out: the wait has base 100 instead of the 50 used
     * by paySlideReward and updateSpawn phase 0, and rankLevel goes back to 0 for the next item.
     */
    public void startDelay()
    {
        GameState.slide.timer = GameUtil.randomInt(20) + 100;
        GameState.slide.phase = 1;
        GameState.rankInfo.rankLevel = 0;
    }

    /**
     * Applies a correct attempt. Each match scores 100, plus comboCounter.value * 500 once the run
     * passes 2, so the third match in a row scores 100 + 1500 = 1600. The matched cells keep
     * visited 1, so they stay face up and can't be picked again; only selectCount is cleared.
     * Character state 4 plays the happyImages sequence, after which the turn passes unless the
     * phase is 3.
     */
    void onMatch()
    {
        GameState.score += 100;
        GameState.comboCounter.value++;
        GameState.comboCounter.step = 0;
        if(GameState.comboCounter.value > 2)
            GameState.score += GameState.comboCounter.value * 500;
        if(GameState.options[0] == 1)
            MainCanvas.midiPlayer.onCue(15);
        GameState.character.counter = 0;
        GameState.character.frame = 0;
        selectCount = 0;
        GameState.character.state = 4;
        // A match made while the slide item is showing (slide phase 2) also pays the slide reward
        // in paySlideReward.
        if(GameState.slide.phase == 2)
        {
            GameState.rankInfo.group = GameState.rankInfo.rankLevel;
            SceneRenderer.funPopupOn = 1;
            paySlideReward();
        }
        GameState.princeFigure.frame = 0;
        GameState.princeFigure.counter = 0;
        GameState.princeFigure.state = 1;
        // The match is counted for the current character; the turn changes only later, when state
        // 4 finishes and state 5 calls nextTurn.
        matchTotal++;
        matchCounts[GameState.character.index]++;
        if(matchTotal == matchLimits[GameState.level % 5])
        {
            // hintShown is 1 from the stage reset until onMiss clears it, so GameUtil.setFlag(13,
            // 0) is called only when the last match is reached without a miss.
            if(GameState.hintShown == 1)
            {
                GameUtil.setFlag(13, 0);
            }
            GameState.phase = 3;
        }
    }

    /**
     * Undoes a failed pick: resets the combo, plays the miss princeFigure animation and restarts the
     * slide delay. It also unmarks the selected cells so they can be picked again.
     */
    void onMiss()
    {
        // Marks that this stage had a miss, which onMatch checks when the stage ends.
        GameState.hintShown = 0;
        GameState.comboCounter.value = 0;
        GameState.princeFigure.frame = 0;
        GameState.princeFigure.counter = 0;
        GameState.princeFigure.state = 2;
        // From level 5 on, a miss also ends the turn: state 5 plays smokeImages and then calls
        // nextTurn.
        if(GameState.level >= 5)
            GameState.character.state = 5;
        if(GameState.options[0] == 1)
            MainCanvas.midiPlayer.onCue(6);
        startDelay();
        // Slots 0 and 1 are always filled, since every board needs at least 2 picks; slots 2 and 3
        // are cleared only when the attempt used them.
        visited[selectRow[0]][selectCol[0]] = 0;
        visited[selectRow[1]][selectCol[1]] = 0;
        if(selectCount > 2)
            visited[selectRow[2]][selectCol[2]] = 0;
        if(selectCount > 3)
            visited[selectRow[3]][selectCol[3]] = 0;
        missTimer = 0;
        selectCount = 0;
        if(GameState.options[0] == 2)
            MainCanvas.midiPlayer.onCue(0);
    }

    /**
     * Runs every phase 2 frame while the required number of cells is picked. A failed pick is not
     * reset at once: missTimer must reach 30 consecutive calls, which keeps the wrong pick on
     * screen for 30 frames before onMiss runs.
     */
    public void checkMatch()
    {
        // Boards 0 to 2 and 5 to 7 compare groups, tile / 4, across all picks and need the group
        // to equal character.index: on board 0, tiles 4 and 6 both give group 1 and match for
        // character 1. The final branch covers levels 3, 4, 8 and 9 and needs the identical tile,
        // so 6 and 6 match for character 1 but 5 and 6 don't.
        if(GameState.level == 0 || GameState.level == 5)
        {
            if(tileIndex[selectRow[0]][selectCol[0]] / 4 == tileIndex[selectRow[1]][selectCol[1]] / 4 && tileIndex[selectRow[0]][selectCol[0]] / 4 == GameState.character.index)
                onMatch();
            else
            {
                // The count keeps rising on each call because selectCount stays at the limit,
                // which both blocks further picks and keeps updateState calling checkMatch until
                // onMiss clears the attempt.
                missTimer++;
                if(missTimer == 30)
                    onMiss();
            }
        } else
        if(GameState.level == 1 || GameState.level == 6)
        {
            if(tileIndex[selectRow[0]][selectCol[0]] / 4 == tileIndex[selectRow[1]][selectCol[1]] / 4 && tileIndex[selectRow[2]][selectCol[2]] / 4 == tileIndex[selectRow[1]][selectCol[1]] / 4 && tileIndex[selectRow[0]][selectCol[0]] / 4 == GameState.character.index)
                onMatch();
            else
            {
                missTimer++;
                if(missTimer == 30)
                    onMiss();
            }
        } else
        if(GameState.level == 2 || GameState.level == 7)
        {
            if(tileIndex[selectRow[0]][selectCol[0]] / 4 == tileIndex[selectRow[1]][selectCol[1]] / 4 && tileIndex[selectRow[2]][selectCol[2]] / 4 == tileIndex[selectRow[1]][selectCol[1]] / 4 && tileIndex[selectRow[3]][selectCol[3]] / 4 == tileIndex[selectRow[1]][selectCol[1]] / 4 && tileIndex[selectRow[0]][selectCol[0]] / 4 == GameState.character.index)
                onMatch();
            else
            {
                missTimer++;
                if(missTimer == 30)
                    onMiss();
            }
        } else
        {
            // remaining boards need the same tile twice
            if(tileIndex[selectRow[0]][selectCol[0]] == tileIndex[selectRow[1]][selectCol[1]] && tileIndex[selectRow[0]][selectCol[0]] / 4 == GameState.character.index)
                onMatch();
            else
            {
                missTimer++;
                if(missTimer == 30)
                    onMiss();
            }
        }
    }

    /**
     * Tiles are drawn at x 47 + col * 29, y 46 + row * 29, so row 2, column 1 lands at (76, 104).
     * Every cell with a tile is drawn; in phase 2 nicon covers the unpicked ones, so the phase 1
     * preview shows all faces while play shows only picked and matched tiles.
     */
    void drawBoard()
    {
        for(int i = 0; i < 6; i++)
        {
            for(int j = 0; j < 6; j++)
                if(tileIndex[i][j] != 255)
                    GameUtil.drawImageAnchored(47 + j * 29, 46 + i * 29, LevelPage.pIconsImgs[tileIndex[i][j]], 0, 0, 0, 0, 11, 11);

        }

        if(GameState.phase == 2)
        {
            for(int k = 0; k < 6; k++)
            {
                for(int l = 0; l < 6; l++)
                    if(boardKind[k][l] == 1 && visited[k][l] == 0)
                        GameUtil.drawImageAnchored(47 + l * 29, 46 + k * 29, nicon, pushFlag, 0, 0, 0, 14, 14);

            }

        }
        // The centre picture is drawn once at the middle of the 2x2 block rather than once per 2
        // cell.
        GameUtil.drawImageAnchored(119, 118, hicon, 0, 0, 0, 0, 29, 29);
        GameUtil.drawImageAnchored(119, 118, faceImages[GameState.frame / 2], 0, 0, 0, 0, 14, 22);
    }

    /**
     * Runs the princeFigure state machine for one frame. States 1, 2 and 5 are timed and return to
     * 0 with frame and counter zeroed; state 3 has no exit of its own and is left when onMatch,
     * onMiss or updatePrincess set another state; state 4 ends the round.
     */
    public void updatePrince()
    {
        switch(GameState.princeFigure.state)
        {
        case 0:
            // With picks on the board the text names the last picked tile, slot selectCount - 1;
            // with none it names the current character, but only in phase 2.
            if(selectCount > 0)
            {
                GameUtil.drawImageAnchored(GameState.princeFigure.posX + 20, GameState.princeFigure.posY - 38, simMon, 0, 0, 0, 0, 7, 22);
                GameUtil.setColor(0);
                GameUtil.drawText(GameState.princeFigure.posX + 50, (GameState.princeFigure.posY - 56) - 4, itemNames[tileIndex[selectRow[selectCount - 1]][selectCol[selectCount - 1]]], 1);
            } else
            if(GameState.phase == 2)
            {
                GameUtil.drawImageAnchored(GameState.princeFigure.posX + 20, GameState.princeFigure.posY - 38, simMon, 0, 0, 0, 0, 7, 22);
                GameUtil.setColor(0);
                GameUtil.drawText(GameState.princeFigure.posX + 50, (GameState.princeFigure.posY - 56) - 4, characterNames[GameState.character.index], 1);
            }
            // patImages 11 and 12 alternate every 5 ticks: tick % 10 of 0 to 4 gives 11 and 5 to 9
            // gives 12.
            GameUtil.drawImageAnchored(GameState.princeFigure.posX, GameState.princeFigure.posY, patImages[11 + (GameState.tick % 10) / 5], 0, 0, 0, 0, patImages[11 + (GameState.tick % 10) / 5].getWidth() - 30, patImages[11 + (GameState.tick % 10) / 5].getHeight() - 1);
            // The idle princeFigure changes to state 3 when SceneRenderer.isNear reports the character
            // within 100 of it.
            if(SceneRenderer.isNear(GameState.princeFigure.posX, GameState.character.posX, 100) != 0)
                GameState.princeFigure.state = 3;
            break;

        case 1:
            GameState.princeFigure.counter++;
            GameUtil.drawImageAnchored(GameState.princeFigure.posX, GameState.princeFigure.posY, patImages[matchPatFrames[GameState.princeFigure.frame]], 0, 0, 0, 0, patImages[matchPatFrames[GameState.princeFigure.frame]].getWidth() / 4, patImages[matchPatFrames[GameState.princeFigure.frame]].getHeight() - 1);
            // Frames advance on odd counts, one every 2 frames. State 1 ends when the frame
            // reaches 6, so matchPatFrames entries 0 to 5 are drawn.
            if(GameState.princeFigure.counter % 2 != 0)
                GameState.princeFigure.frame++;
            if(GameState.princeFigure.frame == 6)
            {
                GameState.princeFigure.frame = 0;
                GameState.princeFigure.counter = 0;
                GameState.princeFigure.state = 0;
            }
            break;

        case 2:
            GameState.princeFigure.counter++;
            GameUtil.drawImageAnchored(GameState.princeFigure.posX, GameState.princeFigure.posY, patImages[missPatFrames[GameState.princeFigure.frame]], 0, 0, 0, 0, patImages[missPatFrames[GameState.princeFigure.frame]].getWidth() / 3, patImages[missPatFrames[GameState.princeFigure.frame]].getHeight() - 1);
            // The mark starts 20 right of and 35 above the princeFigure and moves one pixel right
            // and one up per call; markImages[frame / 3] gives 0,0,0,1,1,1,2,2 for frames 0 to 7.
            // After 15 calls frame reaches 8 and the mark has moved 15 pixels.
            GameUtil.drawImageAnchored((GameState.princeFigure.posX + 20) + GameState.princeFigure.counter, (GameState.princeFigure.posY - 35) - GameState.princeFigure.counter, markImages[GameState.princeFigure.frame / 3], 0, 0, 0, 0, 0, markImages[GameState.princeFigure.frame / 3].getHeight() - 1);
            if(GameState.princeFigure.counter % 2 != 0)
                GameState.princeFigure.frame++;
            if(GameState.options[3] == 1 && GameState.hintFlag == 0);
            if(GameState.princeFigure.frame == 8)
            {
                GameState.princeFigure.frame = 0;
                GameState.princeFigure.counter = 0;
                GameState.princeFigure.state = 0;
            }
            break;

        case 3:
            if(selectCount > 0)
            {
                // Same choice of text as state 0, drawn with the awaseImages frames; the break
                // inside this branch stops the character name from being drawn as well.
                GameUtil.drawImageAnchored(GameState.princeFigure.posX, GameState.princeFigure.posY, awaseImages[(GameState.tick % 10) / 5], 0, 0, 0, 0, awaseImages[(GameState.tick % 10) / 5].getWidth() / 2, awaseImages[(GameState.tick % 10) / 5].getHeight() - 1);
                GameUtil.drawImageAnchored(GameState.princeFigure.posX + 20, GameState.princeFigure.posY - 38, simMon, 0, 0, 0, 0, 7, 22);
                GameUtil.setColor(0);
                GameUtil.drawText(GameState.princeFigure.posX + 50, (GameState.princeFigure.posY - 56) - 4, itemNames[tileIndex[selectRow[selectCount - 1]][selectCol[selectCount - 1]]], 1);
                break;
            }
            GameUtil.drawImageAnchored(GameState.princeFigure.posX, GameState.princeFigure.posY, awaseImages[(GameState.tick % 10) / 5], 0, 0, 0, 0, awaseImages[(GameState.tick % 10) / 5].getWidth() / 2, awaseImages[(GameState.tick % 10) / 5].getHeight() - 1);
            GameUtil.drawImageAnchored(GameState.princeFigure.posX + 20, GameState.princeFigure.posY - 38, simMon, 0, 0, 0, 0, 7, 22);
            GameUtil.setColor(0);
            GameUtil.drawText(GameState.princeFigure.posX + 50, (GameState.princeFigure.posY - 56) - 4, characterNames[GameState.character.index], 1);
            break;

        case 4:
            GameState.princeFigure.counter++;
            // hitImages[0] rises 3 pixels every 2 counts (y 266, 263, 260), then from count 6
            // hitImages[1] comes back down (263, 266). At exactly count 18 character state 3
            // begins and phase becomes 4.
            if(GameState.princeFigure.counter < 2)
                GameUtil.drawImageAnchored(24, 266, hitImages[0], 0, 0, 0, 0, 30, 52);
            if(GameState.princeFigure.counter >= 2 && GameState.princeFigure.counter < 4)
                GameUtil.drawImageAnchored(24, 263, hitImages[0], 0, 0, 0, 0, 30, 52);
            if(GameState.princeFigure.counter >= 4 && GameState.princeFigure.counter < 6)
                GameUtil.drawImageAnchored(24, 260, hitImages[0], 0, 0, 0, 0, 30, 52);
            if(GameState.princeFigure.counter >= 6 && GameState.princeFigure.counter < 8)
                GameUtil.drawImageAnchored(24, 263, hitImages[1], 0, 0, 0, 0, 27, 24);
            if(GameState.princeFigure.counter >= 8)
                GameUtil.drawImageAnchored(24, 266, hitImages[1], 0, 0, 0, 0, 27, 24);
            if(GameState.princeFigure.counter == 18)
            {
                GameState.character.counter = 0;
                GameState.character.state = 3;
                GameState.phase = 4;
            }
            break;

        case 5:
            GameState.princeFigure.counter++;
            GameUtil.drawImageAnchored(GameState.princeFigure.posX + 9, GameState.princeFigure.posY, patImages[openingPatFrames[GameState.princeFigure.frame]], 0, 0, flipFlags[GameState.princeFigure.frame], 0, patImages[openingPatFrames[GameState.princeFigure.frame]].getWidth() / 2, patImages[openingPatFrames[GameState.princeFigure.frame]].getHeight() - 1);
            // The toothImages effect jitters by GameUtil.randomInt(1) on x and cycles by tick % 4,
            // matching that array's four entries.
            if(openingPatFrames[GameState.princeFigure.frame] == 4)
                GameUtil.drawImageTransformed((GameState.princeFigure.posX + 13) + GameUtil.randomInt(1), GameState.princeFigure.posY - 29, toothImages[GameState.tick % 4], 0, 0, 0, 0, 3);
            if(GameState.princeFigure.counter % 3 == 0)
                GameState.princeFigure.frame++;
            // openingPatFrames and flipFlags are read with the same frame index, so they must keep the
            // same length. The tooth effect is drawn only on frames whose pattern entry is 4.
            if(GameState.princeFigure.frame == 12)
            {
                GameState.princeFigure.frame = 0;
                GameState.princeFigure.counter = 0;
                GameState.princeFigure.state = 0;
            }
            break;
        }
    }

    /**
     * Advances to the next character in order 0 to 3, then skips characters whose matchCounts
     * reached their matchQuotas. It skips at most three times, so with all four exhausted it still
     * ends on some index.
     */
    public void nextTurn()
    {
        GameState.character.index++;
        if(GameState.character.index > 3)
            GameState.character.index = 0;
        // Example with quotas {3,3,2,2}, counts {1,3,2,0} and index 0: the first step gives 1,
        // which is used up (3 >= 3), so 2, also used up (2 >= 2), so 3, which stays because 0 < 2.
        if(matchCounts[GameState.character.index] >= matchQuotas[GameState.level % 5][GameState.character.index])
        {
            GameState.character.index++;
            if(GameState.character.index > 3)
                GameState.character.index = 0;
        }
        if(matchCounts[GameState.character.index] >= matchQuotas[GameState.level % 5][GameState.character.index])
        {
            GameState.character.index++;
            if(GameState.character.index > 3)
                GameState.character.index = 0;
        }
        if(matchCounts[GameState.character.index] >= matchQuotas[GameState.level % 5][GameState.character.index])
        {
            GameState.character.index++;
            if(GameState.character.index > 3)
                GameState.character.index = 0;
        }
        // posX is left unchanged, so the next character starts its state 0 walk from where the
        // previous one stood.
        GameState.princeFigure.counter = 0;
        GameState.character.counter = 0;
        GameState.princeFigure.frame = 0;
        GameState.character.state = 0;
    }

    /**
     * Ends the '*' swap: character state 6 calls this after smokeImages finish. It takes nextIndex
     * without a quota check of its own and relies on updateSwapPanel having already stepped past
     * characters whose quota is met.
     */
    public void resetTurn()
    {
        GameState.character.index = nextIndex;
        GameState.princeFigure.counter = 0;
        GameState.character.counter = 0;
        GameState.princeFigure.frame = 0;
        GameState.character.state = 0;
    }

    /**
     * Runs the current character's state machine for one frame, inside the +17 layer. States 0 and
     * 3 walk left, 1 plays the princessHitImages frames, 2 is the '#' push-back, 4 plays the
     * happyImages frames after a match, and 5 and 6 play smokeImages before nextTurn or resetTurn.
     */
    public void updatePrincess()
    {
        switch(GameState.character.state)
        {
        case 0:
        case 3:
            // The walk moves 1 pixel every 10 ticks, and 1 more every frame while the miss princeFigure
            // plays.
            if(GameState.tick % 10 == 0)
                GameState.character.posX--;
            if(GameState.princeFigure.state == 2)
                GameState.character.posX--;
            if(GameState.tick % 4 == 0)
                GameState.character.frame++;
            if(GameState.character.frame > 3)
                GameState.character.frame = 0;
            // The run frame is character.index * 3 + frameIndex, 0 to 11 for indexes 0 to 3.
            // Example: index 2 with frame 3 uses runImages[7] and runSizes[7].
            GameUtil.drawImageAnchored(GameState.character.posX, 266, runImages[GameState.character.index * 3 + frameIndex[GameState.character.frame]], 0, 0, 0, 0, runSizes[GameState.character.index * 3 + frameIndex[GameState.character.frame]][0], runSizes[GameState.character.index * 3 + frameIndex[GameState.character.frame]][1]);
            // For index 0 the sleepImages frame p = (tick % 9) / 3 runs 0 to 2, and its anchor
            // moves with it: x offset 0, -5, -10 and y offset 0, 0, 1.
            if(GameState.character.index == 0)
                GameUtil.drawImageAnchored(GameState.character.posX, 216, sleepImages[(GameState.tick % 9) / 3], 0, 0, 0, 0, 0 - (GameState.tick % 9) / 3 * 5, (GameState.tick % 9) / 3 / 2);
            if(GameState.character.index == 1)
                GameUtil.drawImageAnchored(GameState.character.posX + 30, 266, kobitoRunImages[frameIndex[GameState.character.frame]], 0, 0, 0, 0, kobitoRunImages[frameIndex[GameState.character.frame]].getWidth() - 13, 31);
            // Only state 0 starts the hit, when SceneRenderer.isNear(24, posX, 26) is non-zero, 24
            // being the princeFigure's start x. State 3, set when the round ends, walks left an
            // extra pixel per frame and never starts the hit again.
            if(GameState.character.state == 0 && SceneRenderer.isNear(24, GameState.character.posX, 26) != 0)
            {
                GameState.character.counter = 0;
                GameState.character.state = 1;
            }
            if(GameState.character.state == 3)
                GameState.character.posX--;
            break;

        case 1:
            GameState.character.counter++;
            // Example for character 1, slots {3,4,5,6}: princessHitImages[3] for counts 1 to 4,
            // [4] for 5 to 8, [5] for 9 to 11 and [6] from 12 on.
            if(GameState.character.counter < 5)
                GameUtil.drawImageAnchored(GameState.character.posX, 266, princessHitImages[slotTable[GameState.character.index][0]], 0, 0, 0, 0, princessHitSizes[slotTable[GameState.character.index][0]][0], princessHitSizes[slotTable[GameState.character.index][0]][1]);
            if(GameState.character.counter >= 5 && GameState.character.counter < 9)
                GameUtil.drawImageAnchored(GameState.character.posX, 266, princessHitImages[slotTable[GameState.character.index][1]], 0, 0, 0, 0, princessHitSizes[slotTable[GameState.character.index][1]][0], princessHitSizes[slotTable[GameState.character.index][1]][1]);
            // At count 8 the princeFigure switches to state 4, whose own count ends the round by setting
            // phase 4.
            if(GameState.character.counter == 8)
                GameState.princeFigure.state = 4;
            if(GameState.character.index == 1)
                GameUtil.drawImageAnchored(GameState.character.posX + 30, 266, kobitoHitImages[frameIndex[GameState.character.frame]], 0, 0, 0, 0, kobitoHitImages[frameIndex[GameState.character.frame]].getWidth() / 2, kobitoHitImages[frameIndex[GameState.character.frame]].getHeight() - 1);
            // Characters with 255 in slot 3 hold slot 2 from count 9 on. Nothing here leaves state
            // 1; princeFigure state 4 does so by setting state 3.
            if(slotTable[GameState.character.index][3] != 255)
            {
                if(GameState.character.counter >= 9 && GameState.character.counter < 12)
                    GameUtil.drawImageAnchored(GameState.character.posX, 266, princessHitImages[slotTable[GameState.character.index][2]], 0, 0, 0, 0, princessHitSizes[slotTable[GameState.character.index][2]][0], princessHitSizes[slotTable[GameState.character.index][2]][1]);
            } else
            if(GameState.character.counter >= 9)
                GameUtil.drawImageAnchored(GameState.character.posX, 266, princessHitImages[slotTable[GameState.character.index][2]], 0, 0, 0, 0, princessHitSizes[slotTable[GameState.character.index][2]][0], princessHitSizes[slotTable[GameState.character.index][2]][1]);
            if(slotTable[GameState.character.index][3] != 255 && GameState.character.counter >= 12)
                GameUtil.drawImageAnchored(GameState.character.posX, 266, princessHitImages[slotTable[GameState.character.index][3]], 0, 0, 0, 0, princessHitSizes[slotTable[GameState.character.index][3]][0], princessHitSizes[slotTable[GameState.character.index][3]][1]);
            break;

        case 2:
            GameState.character.counter++;
            GameState.swapCharge = 0;
            // Pushed back right one pixel every 10 ticks for the first 89 counts, then held in
            // place until the timer below ends the state.
            if(GameState.character.counter < 90 && GameState.tick % 10 == 0)
                GameState.character.posX++;
            if(GameState.tick % 4 == 0)
                GameState.character.frame++;
            if(GameState.character.frame > 3)
                GameState.character.frame = 0;
            // geneeImages are drawn 60 pixels left of the character and cycle with GameState.frame
            // / 2.
            GameUtil.drawImageAnchored(GameState.character.posX - 60, 266, geneeImages[GameState.frame / 2], 0, 0, 0, 0, 7 - GameState.frame / 2, geneeImages[GameState.frame / 2].getHeight() - 1);
            GameUtil.drawImageAnchored(GameState.character.posX, 266, walkImages[GameState.character.index * 3 + frameIndex[GameState.character.frame]], 0, 0, 0, 0, walkSizes[GameState.character.index * 3 + frameIndex[GameState.character.frame]][0], walkSizes[GameState.character.index * 3 + frameIndex[GameState.character.frame]][1]);
            if(GameState.character.index == 1)
                GameUtil.drawImageAnchored(GameState.character.posX + 30, 266, kobitoBackImages[frameIndex[GameState.character.frame]], 0, 0, 0, 0, 7, 32);
            SceneRenderer.pollSecondsB();
            SceneRenderer.drawTimer(30, 54, 11);
            // State 2 ends when the 11 timer completes. The princeFigure returns to idle only if the
            // character is no longer within isNear range of it.
            if(SceneRenderer.elapsedSecondsB == 11)
            {
                pushFlag = 0;
                GameState.character.counter = 0;
                GameState.character.frame = 0;
                GameState.character.state = 0;
                if(SceneRenderer.isNear(GameState.princeFigure.posX, GameState.character.posX, 100) == 0)
                    GameState.princeFigure.state = 0;
            }
            break;

        case 4:
            GameState.character.counter++;
            // Frame advances every 6 counts, so it reaches 4 on count 24, and that call still
            // draws slot 4 before the reset. In phase 3 the sequence loops in state 4; otherwise
            // state 5 follows and passes the turn.
            if(GameState.character.counter % 6 == 0)
                GameState.character.frame++;
            GameUtil.drawImageAnchored(GameState.character.posX, 266, happyImages[happySlots[GameState.character.index][GameState.character.frame]], 0, 0, 0, 0, happySizes[happySlots[GameState.character.index][GameState.character.frame]][0], happySizes[happySlots[GameState.character.index][GameState.character.frame]][1]);
            if(GameState.character.index == 1)
                GameUtil.drawImageAnchored(GameState.character.posX + 30, 266, kobitoHappyImages[happySlots[0][GameState.character.frame]], 0, 0, 0, 0, kobitoHappySizes[happySlots[0][GameState.character.frame]][0], kobitoHappySizes[happySlots[0][GameState.character.frame]][1]);
            if(GameState.character.frame == 4)
                if(GameState.phase == 3)
                {
                    GameState.character.counter = 0;
                    GameState.character.frame = 0;
                } else
                {
                    GameState.character.counter = 0;
                    GameState.character.frame = 0;
                    GameState.character.state = 5;
                }
            break;

        case 5:
            GameState.character.counter++;
            // (counter % 9) / 3 cycles smokeImages 0, 1, 2; nextTurn runs on count 19 and sets
            // state 0.
            GameUtil.drawImageTransformed(GameState.character.posX, 246, smokeImages[(GameState.character.counter % 9) / 3], 0, 0, 0, 0, 3);
            if(GameState.character.counter > 18)
                nextTurn();
            break;

        // Same smokeImages cycle and count as state 5, but resetTurn brings in nextIndex instead
        // of the next character in order.
        case 6:
            GameState.character.counter++;
            GameUtil.drawImageTransformed(GameState.character.posX, 246, smokeImages[(GameState.character.counter % 9) / 3], 0, 0, 0, 0, 3);
            if(GameState.character.counter > 18)
                resetTurn();
            break;
        }
    }

    /**
     * Every 25 ticks while the swap is ready, nextIndex steps to the next character, passing over
     * the current one and then up to three whose quota is met. The step is frozen during state 6
     * so the value resetTurn reads stays fixed. While recharging, iconImages[4] is drawn over the
     * icon with swapCharge as an argument and cantIcon blinks on top.
     */
    public void updateSwapPanel()
    {
        // Example: current index 1, nextIndex 0 and no quota met: the step gives 1, which equals
        // the current index, so nextIndex becomes 2.
        if(GameState.character.state != 6 && swapReady == 1 && GameState.tick % 25 == 0)
        {
            nextIndex++;
            if(nextIndex > 3)
                nextIndex = 0;
            if(nextIndex == GameState.character.index)
            {
                nextIndex++;
                if(nextIndex > 3)
                    nextIndex = 0;
            }
            if(matchCounts[nextIndex] >= matchQuotas[GameState.level % 5][nextIndex])
            {
                nextIndex++;
                if(nextIndex > 3)
                    nextIndex = 0;
            }
            if(matchCounts[nextIndex] >= matchQuotas[GameState.level % 5][nextIndex])
            {
                nextIndex++;
                if(nextIndex > 3)
                    nextIndex = 0;
            }
            if(matchCounts[nextIndex] >= matchQuotas[GameState.level % 5][nextIndex])
            {
                nextIndex++;
                if(nextIndex > 3)
                    nextIndex = 0;
            }
        }
        GameUtil.drawImageAt(3, 280, iconImages[nextIndex], 0);
        GameUtil.drawImageAt(25, 289, nameImages[nextIndex], 0);
        if(swapReady == 0)
        {
            // Recharges the bonus: swapCharge rises every 50 ticks, and the bonus returns when it
            // passes 3, about 200 ticks after use. Character state 2 zeroes swapCharge every
            // frame, which holds the recharge back.
            if(GameState.tick % 50 == 0)
            {
                GameState.swapCharge++;
                if(GameState.swapCharge > 3)
                {
                    GameState.swapCharge = 0;
                    swapReady = 1;
                }
            }
            GameUtil.drawImageTransformed(3, 280, iconImages[4], GameState.swapCharge, 0, 0, 0, 0);
            if(GameState.frame / 3 != 0)
                GameUtil.drawImageCentered(3, 280, SceneRenderer.cantIcon, 1, 1);
        }
    }

    /**
     * Called at the stage reset. Each cloud gets speed GameUtil.randomInt(2) + 1, the same rule
     * updateFloaters uses when a cloud wraps.
     */
    void initClouds()
    {
        for(int i = 0; i < 9; i++)
        {
            GameState.clouds[i].x = cloudStartX[i];
            GameState.clouds[i].y = cloudStartY[i];
            GameState.clouds[i].kind = cloudKinds[i];
            GameState.clouds[i].speed = GameUtil.randomInt(2) + 1;
        }

    }

    /**
     * Slide item cycle held in GameState.slide: phase 0 arms a delay, phase 1 counts it down,
     * phase 2 shows the item above the character and counts up. A match while it shows pays out
     * through onMatch and paySlideReward; after 201 frames without one, startDelay rearms the
     * delay and the run of catches starts over.
     */
    public void updateSpawn()
    {
        switch(GameState.slide.phase)
        {
        case 0:
            GameState.slide.timer = GameUtil.randomInt(20) + 50;
            GameState.slide.phase = 1;
            GameState.rankInfo.rankLevel = 0;
            break;

        case 1:
            GameState.slide.timer--;
            // The timer is tested only for exactly 0 after the decrement, so phase 1 needs a
            // positive timer; each place that sets it adds 50 or 100 to a random value.
            if(GameState.slide.timer == 0)
            {
                GameState.slide.phase = 2;
                GameState.slide.timer = 0;
            }
            break;

        case 2:
            // The item bobs with GameState.frame (y 210 - frame / 2), and its image is rankLevel *
            // 8 + frame / 2; the offsets use that index % 8, so all rank levels share one offset
            // row per sub-frame. Example: rankLevel 2 and frame / 2 of 3 give funImages[19] and
            // funOffsets[3].
            GameUtil.drawImageAnchored(GameState.character.posX, 210 - GameState.frame / 2, SceneRenderer.funImages[GameState.rankInfo.rankLevel * 8 + GameState.frame / 2], 0, 0, 0, 0, SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.frame / 2) % 8][0], SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.frame / 2) % 8][1]);
            GameState.slide.timer++;
            if(GameState.slide.timer > 200)
            {
                startDelay();
                GameState.slide.frame = 0;
            }
            break;
        }
    }

    /**
     * Per-frame entry point. Phases 1 to 4 draw in the same layered order, background first, then
     * the +17 layer for the characters, then the board and overlays, so later draws sit on top.
     */
    public void updateState()
    {
        switch(GameState.phase)
        {
        case 0:
            // Phase 0 spreads its work over frames: each case runs only on its exact tickCount,
            // and the counts in between only advance the progress drawing.
            MainCanvas.tickCount++;
            MainCanvas.drawProgress(MainCanvas.tickCount);
            System.out.println(((new StringBuffer()).append("MainCanvas.g_loadcnt")).append(MainCanvas.tickCount).toString());
            switch(MainCanvas.tickCount)
            {
            case 1:
                SceneRenderer.helpFromPlay = false;
                if(LevelPage.storyPic01Imgs == null)
                    MainCanvas.levelPage.loadPrincess();
                break;

            case 2:
                // The same handImages test guards all five loads, so once a full load has run the
                // whole image sequence is skipped until releaseImages clears it.
                if(handImages == null)
                    loadTitleImages();
                break;

            case 7:
                if(handImages == null)
                    loadOujiImages();
                break;

            case 12:
                if(handImages == null)
                    loadEffectImages();
                break;

            case 17:
                if(handImages == null)
                    loadKobitoImages();
                break;

            case 23:
                if(handImages == null)
                    loadHappyImages();
                break;

            case 27:
                if(MainCanvas.overlay.optionNameImages == null)
                    MainCanvas.overlay.loadImages();
                break;

            case 32:
                if(MainCanvas.mainMenu.menuIcons == null)
                    MainCanvas.mainMenu.loadMenuImages();
                break;

            // Clears the key repeat (moveDir 100 matches no direction) and
            // SceneRenderer.elapsedSecondsB, which phase 1 counts from.
            case 36:
                MainCanvas.midiPlayer.stop();
                SceneRenderer.resetAll();
                GameState.frameCount = 0;
                GameState.moveRequested = 0;
                GameState.moveDir = 100;
                GameState.comboCounter.value = 0;
                SceneRenderer.elapsedSecondsB = 0;
                break;

            case 40:
                SceneRenderer.resetRoundResult();
                break;

            // Per-stage reset. The character starts at x 230 and walks left toward the princeFigure at x
            // 24. Bubble state 5 plays the opening animation, and the cursor starts on row 2,
            // column 1, a tile cell on every mask.
            case 45:
                initClouds();
                matchCounts[0] = matchCounts[1] = matchCounts[2] = matchCounts[3] = 0;
                selectCol[0] = selectCol[1] = selectCol[2] = selectCol[3] = 0;
                selectRow[0] = selectRow[2] = selectRow[2] = selectRow[3] = 0;
                GameState.hintShown = 1;
                SceneRenderer.funPopupOn = 0;
                GameState.rankInfo.group = 0;
                GameState.character.state = 0;
                matchTotal = 0;
                GameState.score = 0;
                nextIndex = 0;
                GameState.character.posX = 230;
                GameState.character.index = 0;
                GameState.character.frame = 0;
                GameState.character.counter = 0;
                GameState.princeFigure.posX = 24;
                GameState.princeFigure.posY = 266;
                swapReady = 1;
                turnFlag = 1;
                GameState.swapCharge = 0;
                GameState.pushGauge = 100;
                pushFlag = 0;
                GameState.princeFigure.state = 5;
                missTimer = 0;
                cursorCol = 1;
                cursorRow = 2;
                selectCount = 0;
                break;

            // The board is built after the per-stage reset, with GameState.level already set, and
            // before phase 1 shows it.
            case 47:
                initBoard();
                break;

            // helpOnLoad sends the player to help first, and the -6 key leaves that help to phase
            // 1. tickCount is zeroed so the next phase 0 pass runs the sequence from the start.
            case 50:
                if(GameState.helpOnLoad == 1)
                {
                    GameUtil.clearScreen(0);
                    GameState.phase = 5;
                    GameState.helpOnLoad = 0;
                } else
                {
                    GameState.phase = 1;
                }
                MainCanvas.tickCount = 0;
                break;
            }
            break;

        case 1:
            // Preview: everything is drawn but nothing is updated except the clouds, the
            // princeFigure and the timer; the hand, text and score come last so they sit on top of
            // the board.
            drawGameScene();
            updateFloaters();
            GameUtil.drawImageAnchored(11, 198, bgStripImages[GameState.frame / 3], 0, 0, 0, 0, 0, 12);
            GameUtil.drawImageAnchored(227, 198, bgStripImages[GameState.frame / 3], 0, 0, 0, 0, 0, 12);
            // The character, princeFigure and cursor layers are drawn 17 pixels lower.
            // Graphics.translate accumulates, so every +17 must be undone by -17 before the board
            // is drawn.
            MainCanvas.m_g.translate(0, 17);
            updatePrince();
            MainCanvas.m_g.translate(0, -17);
            drawBoard();
            MainCanvas.m_g.translate(0, 17);
            updateSwapPanel();
            MainCanvas.m_g.translate(0, -17);
            // The hint shows while tick % 20 is 6 to 19, 14 of every 20 ticks.
            if(GameState.tick % 20 > 5)
                SceneRenderer.drawOutlinedText(120, 190, 0xffffff, 0, stageHints[GameState.level % 5], 1);
            // Any of the four centre cells puts the hand on the centre picture at (119, 117);
            // other cells put it at 55 + 29 * col, 38 + 29 * row, 8 right of and 8 above the
            // tile's draw point.
            if(boardKind[cursorRow][cursorCol] == 2)
                GameUtil.drawImageAnchored(119, 117, handImages[GameState.tick % 12 / 6], 0, 0, 0, 0, handFrames[GameState.tick%12/6][0], handFrames[GameState.tick%12/6][1]);
            else
                GameUtil.drawImageAnchored(55 + 29 * cursorCol, 38 + 29 * cursorRow, handImages[GameState.tick % 12 / 6], 0, 0, 0, 0, handFrames[GameState.tick%12/6][0], handFrames[GameState.tick%12/6][1]);
            // During the preview the text names the tile under the cursor, drawn 22 pixels lower
            // than the text in updatePrince.
            if(boardKind[cursorRow][cursorCol] != 2)
            {
                GameUtil.drawImageAnchored(GameState.princeFigure.posX + 20, (GameState.princeFigure.posY - 38) + 22, simMon, 0, 0, 0, 0, 7, 22);
                GameUtil.setColor(0);
                GameUtil.drawText(GameState.princeFigure.posX + 50, ((GameState.princeFigure.posY - 56) + 22) - 4, itemNames[tileIndex[cursorRow][cursorCol]], 1);
            }
            SceneRenderer.drawScoreRoll(GameState.score);
            SceneRenderer.pollSecondsB();
            SceneRenderer.drawTimer(30, 35, previewSeconds[GameState.level % 5]);
            // Phase 1 shows the deal until the timer count equals this board's previewSeconds value;
            // the select key can skip it.
            if(SceneRenderer.elapsedSecondsB == previewSeconds[GameState.level % 5])
            {
                // Same handoff as the select key in phase 1: missTimer cleared, phase 2 and music
                // started.
                missTimer = 0;
                GameState.phase = 2;
                MainCanvas.midiPlayer.play(0);
            }
            break;

        case 2:
            // Any exception is printed and dropped: the rest of that frame is skipped, but
            // updateState returns normally and the next frame runs the whole sequence again.
            try
            {
                drawGameScene();
                MainCanvas.m_g.translate(0, 17);
                updateSwapPanel();
                MainCanvas.m_g.translate(0, -17);
                updateFloaters();
                GameUtil.drawImageAnchored(11, 198, bgStripImages[GameState.frame / 3], 0, 0, 0, 0, 0, 12);
                GameUtil.drawImageAnchored(227, 198, bgStripImages[GameState.frame / 3], 0, 0, 0, 0, 0, 12);
                MainCanvas.m_g.translate(0, 17);
                updatePrince();
                updatePrincess();
                MainCanvas.m_g.translate(0, -17);
                drawBoard();
                MainCanvas.m_g.translate(0, 17);
                // The slide item is drawn in the +17 layer after the board, so it appears above
                // the tiles.
                updateSpawn();
                MainCanvas.m_g.translate(0, -17);
                // key repeat while a direction is held
                if(GameState.moveRequested == 1)
                {
                    // A held direction repeats every 10 frames: onKeyEvent steps once on the
                    // press, then frameCount reaches 10 and steps again. resetInput and the tick
                    // 36 reset stop this by setting moveDir to 100.
                    if(GameState.moveDir == 0)
                    {
                        GameState.frameCount++;
                        if(GameState.frameCount > 9)
                        {
                            stepCursorLeft();
                            GameState.frameCount = 0;
                        }
                    }
                    if(GameState.moveDir == 1)
                    {
                        GameState.frameCount++;
                        if(GameState.frameCount > 9)
                        {
                            stepCursorRight();
                            GameState.frameCount = 0;
                        }
                    }
                    if(GameState.moveDir == 2)
                    {
                        GameState.frameCount++;
                        if(GameState.frameCount > 9)
                        {
                            stepCursorUp();
                            GameState.frameCount = 0;
                        }
                    }
                    if(GameState.moveDir == 3)
                    {
                        GameState.frameCount++;
                        if(GameState.frameCount > 9)
                        {
                            stepCursorDown();
                            GameState.frameCount = 0;
                        }
                    }
                }
                // Same pick counts as selectLimits, listed by level.
                if((GameState.level == 0 || GameState.level == 3 || GameState.level == 4 || GameState.level == 5 || GameState.level == 8 || GameState.level == 9) && selectCount == 2)
                    checkMatch();
                if((GameState.level == 1 || GameState.level == 6) && selectCount == 3)
                    checkMatch();
                if((GameState.level == 2 || GameState.level == 7) && selectCount == 4)
                    checkMatch();
                if(boardKind[cursorRow][cursorCol] == 2)
                    GameUtil.drawImageAnchored(119, 117, handImages[GameState.tick % 12 / 6], 0, 0, 0, 0, handFrames[GameState.tick%12/6][0], handFrames[GameState.tick%12/6][1]);
                else
                    GameUtil.drawImageAnchored(55 + 29 * cursorCol, 38 + 29 * cursorRow, handImages[GameState.tick % 12 / 6], 0, 0, 0, 0, handFrames[GameState.tick%12/6][0], handFrames[GameState.tick%12/6][1]);
                // The gauge gains 1 every 8 ticks except during the push-back, so refilling from 0
                // to 100 takes 800 ticks; below 100, cantIcon blinks over the icon at (90, 297).
                if(GameState.character.state != 2 && GameState.tick % 8 == 0)
                    GameState.pushGauge++;
                if(GameState.pushGauge >= 100)
                    GameState.pushGauge = 100;
                else
                if(GameState.frame / 3 != 0)
                    GameUtil.drawImageCentered(90, 297, SceneRenderer.cantIcon, 1, 1);
                for(int i = 0; i < GameState.pushGauge; i++)
                    GameUtil.drawImageTransformed(113 + i, 309, SceneRenderer.gaugeIcon, 0, 0, 0, 0, 0);

                // The spell scroll and fun popup sit in a +22 layer; drawFunPopupLow's result is
                // stored in GameState.roundResult.
                MainCanvas.m_g.translate(0, 22);
                if(SceneRenderer.spellScrollOn == 1)
                    if(SceneRenderer.spellVariant == 0)
                        SceneRenderer.drawScrollBar(40, 130, 18, 5);
                    else
                        SceneRenderer.drawScrollBar(40, 130, 10, 4);
                if(SceneRenderer.funPopupOn == 1)
                    GameState.roundResult = SceneRenderer.drawFunPopupLow();
                MainCanvas.m_g.translate(0, -22);
                SceneRenderer.drawScoreRoll(GameState.score);
                SceneRenderer.drawHelpIcons();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            break;

        // Same layers as phase 2 without the gauge, slide item or input, while both characters
        // keep animating. Once SceneRenderer.updateClearScene returns non-zero, finishStage runs.
        case 3:
            drawGameScene();
            MainCanvas.m_g.translate(0, 17);
            updateSwapPanel();
            MainCanvas.m_g.translate(0, -17);
            updateFloaters();
            GameUtil.drawImageAnchored(11, 198, bgStripImages[GameState.frame / 3], 0, 0, 0, 0, 0, 12);
            GameUtil.drawImageAnchored(227, 198, bgStripImages[GameState.frame / 3], 0, 0, 0, 0, 0, 12);
            MainCanvas.m_g.translate(0, 17);
            updatePrince();
            updatePrincess();
            MainCanvas.m_g.translate(0, -17);
            drawBoard();
            SceneRenderer.drawScoreRoll(GameState.score);
            if(SceneRenderer.updateClearScene() != 0)
                SceneRenderer.finishStage();
            break;

        // The phase that princeFigure state 4 sets; drawn like phase 3, and a non-zero result from
        // updateGameOverScene calls restartRound.
        case 4:
            drawGameScene();
            MainCanvas.m_g.translate(0, 17);
            updateSwapPanel();
            MainCanvas.m_g.translate(0, -17);
            updateFloaters();
            GameUtil.drawImageAnchored(11, 198, bgStripImages[GameState.frame / 3], 0, 0, 0, 0, 0, 12);
            GameUtil.drawImageAnchored(227, 198, bgStripImages[GameState.frame / 3], 0, 0, 0, 0, 0, 12);
            MainCanvas.m_g.translate(0, 17);
            updatePrince();
            updatePrincess();
            MainCanvas.m_g.translate(0, -17);
            drawBoard();
            SceneRenderer.drawScoreRoll(GameState.score);
            if(SceneRenderer.updateGameOverScene() != 0)
                SceneRenderer.restartRound();
            break;

        case 5:
            SceneRenderer.drawHelpScreen();
            break;
        }
    }

    /**
     * Steps cursorCol down by one, which moves the hand left on screen (x =
     * 55 + 29 * cursorCol). The left keys call it. If the cursor sits on the right half of the
     * centre block, it first skips the left half, so one press leaves the block.
     */
    void stepCursorLeft()
    {
        // 2 cells lie only in columns 2-3, so cursorCol - 1 stays in range. Example on row 2: from
        // column 3 this check moves to 2 first, then the step lands on 1, so one press leaves the
        // block.
        if(boardKind[cursorRow][cursorCol] == 2)
            if(boardKind[cursorRow][cursorCol - 1] == 2)
                cursorCol--;
        cursorCol--;
        // After the wrap, a landing on an off-board cell moves to the last live column of that
        // row. Examples: board 0, row 2, column 1 lands on 0 and goes to 4; board 4, row 0, column
        // 5 lands on 4 and goes to 0. Board 3 needs no rule, since the cursor only reaches rows
        // 1-4 there and maskD has no off-board cell in them.
        if(cursorCol < 0)
            cursorCol = 5;
        if(GameState.level == 0 || GameState.level == 5)
        {
            if(boardKind[cursorRow][cursorCol] == 0 && (cursorRow == 2 || cursorRow == 3))
                cursorCol = 4;
            if(boardKind[cursorRow][cursorCol] == 0 && (cursorRow == 1 || cursorRow == 4))
                cursorCol = 3;
        }
        if((GameState.level == 1 || GameState.level == 6) && boardKind[cursorRow][cursorCol] == 0)
            cursorCol = 4;
        if((GameState.level == 2 || GameState.level == 7) && boardKind[cursorRow][cursorCol] == 0 && (cursorRow == 1 || cursorRow == 4))
            cursorCol = 4;
        if((GameState.level == 4 || GameState.level == 9) && boardKind[cursorRow][cursorCol] == 0)
            cursorCol -= 4;
    }

    /**
     * Mirror of stepCursorLeft: steps cursorCol up by one (right on screen) and corrects off-board
     * landings to the first live column of the row.
     */
    void stepCursorRight()
    {
        if(boardKind[cursorRow][cursorCol] == 2)
            if(boardKind[cursorRow][cursorCol + 1] == 2)
                cursorCol++;
        // Examples: board 1, any row from column 4 lands on 5, which is off-board, and goes to 1;
        // board 4, row 5, column 0 lands on 1 and goes to 5.
        cursorCol++;
        if(cursorCol > 5)
            cursorCol = 0;
        if(GameState.level == 0 || GameState.level == 5)
        {
            if(boardKind[cursorRow][cursorCol] == 0 && (cursorRow == 2 || cursorRow == 3))
                cursorCol = 1;
            if(boardKind[cursorRow][cursorCol] == 0 && (cursorRow == 1 || cursorRow == 4))
                cursorCol = 2;
        }
        if((GameState.level == 1 || GameState.level == 6) && boardKind[cursorRow][cursorCol] == 0)
            cursorCol = 1;
        if((GameState.level == 2 || GameState.level == 7) && boardKind[cursorRow][cursorCol] == 0 && (cursorRow == 1 || cursorRow == 4))
            cursorCol = 1;
        if((GameState.level == 4 || GameState.level == 9) && boardKind[cursorRow][cursorCol] == 0)
            cursorCol += 4;
    }

    /**
     * Steps cursorRow down by one (up on screen, y = 38 + 29 * cursorRow).
     * Off-board landings are corrected to the last live row of that column.
     */
    void stepCursorUp()
    {
        if(boardKind[cursorRow][cursorCol] == 2)
            if(boardKind[cursorRow - 1][cursorCol] == 2)
                cursorRow--;
        // Board 2 columns 0 and 5 are live only in rows 2-3, so landing off the top goes to row 3
        // there and to row 4 elsewhere. Board 0 example: from row 1, column 2 the step lands on
        // row 0 and goes to row 4.
        cursorRow--;
        if(cursorRow < 0)
            cursorRow = 5;
        if(GameState.level == 0 || GameState.level == 5)
        {
            if(boardKind[cursorRow][cursorCol] == 0 && (cursorCol == 2 || cursorCol == 3))
                cursorRow = 4;
            if(boardKind[cursorRow][cursorCol] == 0 && (cursorCol == 1 || cursorCol == 4))
                cursorRow = 3;
        }
        if((GameState.level == 1 || GameState.level == 6) && boardKind[cursorRow][cursorCol] == 0)
            cursorRow = 4;
        if((GameState.level == 2 || GameState.level == 7) && boardKind[cursorRow][cursorCol] == 0)
            if(cursorCol == 0 || cursorCol == 5)
                cursorRow = 3;
            else
                cursorRow = 4;
        if((GameState.level == 3 || GameState.level == 8) && boardKind[cursorRow][cursorCol] == 0)
            cursorRow = 4;
        if((GameState.level == 4 || GameState.level == 9) && boardKind[cursorRow][cursorCol] == 0)
            cursorRow = 4;
    }

    /**
     * Mirror of stepCursorUp: steps cursorRow up by one (down on screen) and corrects to the
     * first live row of the column.
     */
    void stepCursorDown()
    {
        if(boardKind[cursorRow][cursorCol] == 2)
            if(boardKind[cursorRow + 1][cursorCol] == 2)
                cursorRow++;
        // Examples: board 0, column 1, from row 3 the step lands on row 4, which is off-board
        // there, and goes to row 2; board 2, column 0, from row 3 it lands on row 4 and goes to
        // row 2.
        cursorRow++;
        if(cursorRow > 5)
            cursorRow = 0;
        if(GameState.level == 0 || GameState.level == 5)
        {
            if(boardKind[cursorRow][cursorCol] == 0 && (cursorCol == 2 || cursorCol == 3))
                cursorRow = 1;
            if(boardKind[cursorRow][cursorCol] == 0 && (cursorCol == 1 || cursorCol == 4))
                cursorRow = 2;
        }
        if((GameState.level == 1 || GameState.level == 6) && boardKind[cursorRow][cursorCol] == 0)
            cursorRow = 1;
        if((GameState.level == 2 || GameState.level == 7) && boardKind[cursorRow][cursorCol] == 0)
            if(cursorCol == 0 || cursorCol == 5)
                cursorRow = 2;
            else
                cursorRow = 1;
        if((GameState.level == 3 || GameState.level == 8) && boardKind[cursorRow][cursorCol] == 0)
            cursorRow = 1;
        if((GameState.level == 4 || GameState.level == 9) && boardKind[cursorRow][cursorCol] == 0)
            cursorRow = 1;
    }

    /**
     * Stops the key repeat in phase 2: moveRequested 0 skips the repeat block, and moveDir 100
     * matches none of 0 to 3.
     */
    public void resetInput(int i)
    {
        GameState.moveRequested = 0;
        GameState.moveDir = 100;
        GameState.frameCount = 0;
    }

    /**
     * Handles one key code. Digit and symbol keys arrive as character codes (48 to 57 for '0' to
     * '9', 35 '#', 42 '*'), and each negative code shares a case with a digit or stands alone.
     * Several cases test phases one after another, so the order of their if blocks decides which
     * one a single press reaches.
     */
    public void onKeyEvent(int i)
    {
        switch(i)
        {
        case -7: 
            System.out.println("2113132132132132132132131312312321321332");
            // phase 5 reached with helpFromPlay set came from the '0' key during play, so this key
            // returns to play. Otherwise it releases the stage images and starts the fade.
            if(GameState.phase == 5)
            {
                System.out.println("11111111111111111111111111111");
                if(!SceneRenderer.helpFromPlay)
                {
                    System.out.println("22222222222222222222222222222222222");
                    releaseImages();
                    GameState.state = 0;
                    GameState.nextScreen = 13;
                } else
                {
                    System.out.println("333333333333333333333333333333333333333333");
                    SceneRenderer.helpFromPlay = false;
                    GameState.phase = 2;
                    MainCanvas.midiPlayer.play(0);
                }
                return;
            }
            // In phase 2 this key toggles SceneRenderer.paused and stops or restarts the music to
            // match.
            if(GameState.phase == 2)
            {
                SceneRenderer.paused = !SceneRenderer.paused;
                if(SceneRenderer.paused)
                {
                    System.out.println("555555555555555555555555555555555555555555555555555");
                    MainCanvas.midiPlayer.stop();
                    break;
                }
                System.out.println("6666666666666666666666666666666666666666666666666666666666");
                MainCanvas.midiPlayer.play(0);
            }
            break;

        case -6: 
            // Leaves the help that was shown at load to the preview. In phase 2 it saves the sound
            // option in GameState.savedSound and sets GameState.subState to 1.
            if(GameState.phase == 5 && !SceneRenderer.helpFromPlay)
                GameState.phase = 1;
            if(GameState.phase == 2)
            {
                System.out.println("mememememem");
                GameState.subState = 1;
                GameState.savedSound = GameState.options[0];
            }
            break;

        case -5: 
        case 53: // '5'
            // The phase 2 pick is tested before the phase 1 handoff, so a press during the preview
            // only starts play and picks nothing.
            if(GameState.phase == 2)
            {
                System.out.println("ininiininininionini");
                // A pick needs the character outside state 2, an unpicked tile cell (visited 0)
                // and a free slot; it records the cell in the next slot and marks it visited.
                if(GameState.character.state != 2 && visited[cursorRow][cursorCol] == 0 && selectCount < selectLimits[GameState.level % 5])
                {
                    visited[cursorRow][cursorCol] = 1;
                    selectCol[selectCount] = cursorCol;
                    selectRow[selectCount] = cursorRow;
                    selectCount++;
                }
            }
            if(GameState.phase == 1)
            {
                System.out.println("outoutoutotutotououtuotout");
                missTimer = 0;
                GameState.phase = 2;
                MainCanvas.midiPlayer.play(0);
            }
            // Phase 3 ends through finishScene; in phase 4 yesNoChoice selects finishScene for 0
            // and handleSceneEnd otherwise.
            if(GameState.phase == 3)
                SceneRenderer.finishScene();
            if(GameState.phase == 4)
                if(SceneRenderer.yesNoChoice == 0)
                    SceneRenderer.finishScene();
                else
                    SceneRenderer.handleSceneEnd();
            break;

        case -4: 
        case 54: // '6'
            if(GameState.phase == 2 || GameState.phase == 1)
            {
                stepCursorRight();
                GameState.moveDir = 1;
                GameState.moveRequested = 1;
                if(GameState.options[0] == 1)
                    MainCanvas.midiPlayer.onCue(5);
            }
            // SceneRenderer.handleDown runs on every press of these keys, whatever the phase, as
            // handleUp does for the left keys.
            SceneRenderer.handleDown();
            break;

        case -3: 
        case 52: // '4'
            if(GameState.phase == 2 || GameState.phase == 1)
            {
                stepCursorLeft();
                GameState.moveDir = 0;
                GameState.moveRequested = 1;
                if(GameState.options[0] == 1)
                    MainCanvas.midiPlayer.onCue(5);
            }
            SceneRenderer.handleUp();
            break;

        case -2: 
        case 56: // '8'
            if(GameState.phase == 2 || GameState.phase == 1)
            {
                System.out.println("kjdsjsdjdssdjsdjsdjsdj");
                stepCursorDown();
                GameState.moveDir = 3;
                GameState.moveRequested = 1;
                if(GameState.options[0] == 1)
                    MainCanvas.midiPlayer.onCue(5);
            }
            break;

        case -1: 
        case 50: // '2'
            if(GameState.phase == 2 || GameState.phase == 1)
            {
                stepCursorUp();
                GameState.moveDir = 2;
                GameState.moveRequested = 1;
                if(GameState.options[0] == 1)
                    MainCanvas.midiPlayer.onCue(5);
            }
            // In phase 4 the up key also calls handleSceneEnd, the same call the select key makes
            // there when yesNoChoice is non-zero.
            if(GameState.phase == 4)
                SceneRenderer.handleSceneEnd();
            break;

        case 35: // '#'
            // Needs a full gauge. It puts the character in state 2 for a timer of 11 from
            // SceneRenderer, during which picks are refused and the gauge does not refill. pushFlag
            // 3 is passed to the nicon draws in drawBoard.
            if(GameState.phase == 2 && GameState.pushGauge == 100)
            {
                pushFlag = 3;
                GameState.pushGauge = 0;
                GameState.character.state = 2;
                SceneRenderer.elapsedSecondsB = 0;
                GameState.character.counter = 0;
                GameState.character.frame = 0;
                SceneRenderer.spellScrollOn = 1;
                SceneRenderer.spellVariant = 1;
            }
            break;

        case 42: // '*'
            // Needs character state 0, so the swap can't start during any other character state.
            // State 6 plays smokeImages before resetTurn brings in nextIndex, and swapReady 0
            // starts the recharge in updateSwapPanel. spellVariant 0 makes phase 2 draw the 18, 5
            // scroll bar; the '#' key's variant 1 draws the 10, 4 one.
            if(GameState.phase == 2 && GameState.character.state == 0 && swapReady == 1)
            {
                GameState.character.state = 6;
                GameState.character.counter = 0;
                GameState.character.frame = 0;
                swapReady = 0;
                SceneRenderer.spellScrollOn = 1;
                SceneRenderer.spellVariant = 0;
            }
            break;

        case 48: // '0'
            // With MainCanvas.m_testMode set, '0' moves to phase 3 in any phase and adds 1000 to
            // the score; otherwise in phase 2 it opens help with helpFromPlay set, so the -7 key
            // later returns to play.
            if(MainCanvas.m_testMode)
            {
                GameState.phase = 3;
                GameState.score += 1000;
                break;
            }
            if(GameState.phase == 2)
            {
                SceneRenderer.helpFromPlay = true;
                GameState.phase = 5;
                MainCanvas.midiPlayer.stop();
            }
            break;

        case 49: // '1'
            // In phase 4 the '1' key ends the scene through finishScene.
            if(GameState.phase == 4)
                SceneRenderer.finishScene();
            break;
        }
    }
}
