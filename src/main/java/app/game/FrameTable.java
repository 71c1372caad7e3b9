package app.game;

import javax.microedition.lcdui.Image;

/**
 * State 6, song 7: the shepherd boy and the wolf. The player is the wolf and steals sheep from
 * the meadow; at each theft the boy gives him away, and a shepherd whose sight shadow he enters
 * chases him. The images are LevelPage's story 6 arrays (loadBoy) plus the entries loadBoy skips.
 */
public class FrameTable {
    /**
     * Direction of a key slot: 0 left, 1 right, 2 up, 3 down. Slots 0 to 3 are the arrow keys and
     * slots 2, 4, 6 and 8 the digit keys (key - 48); slots 5 and 7 are not used.
     */
    public static int[] directions = {0, 1, 2, 3, 0, 0, 1, 0, 3};
    /** Walk cycle over the three frames of a direction. */
    public static int[] frameOffsets = {0, 1, 2, 1};
    /**
     * First frame of each direction's three in wolf_pat and in each nine-frame guard pose: left
     * and right share the side frames, up has 6 to 8 and down 0 to 2.
     */
    public static int[] frameBase = {3, 3, 6, 0};
    /** Mirror flag per direction: right is the left frames mirrored. */
    public static int[] dirMirrors = {0, 1, 0, 0};
    /**
     * Rotation of the atari sight shadow per direction. The picture points down; each quarter turn
     * clockwise turns it to the left, up and right.
     */
    public static int[] shadowRotations = {1, 3, 2, 0};
    /** shat frame per direction: 0 front, 1 side, 2 back. */
    public static int[] shatFrames = {1, 1, 2, 0};
    /** First hand_pat frame per direction: 2 and 3 point sideways, 0 and 1 up or down. */
    public static int[] handFrameBase = {2, 2, 0, 0};
    /** Mirror flag of the hand per direction. */
    public static int[] handMirrors = {0, 1, 0, 0};
    /** Offsets of the seven emoji02 shout bubbles from the boy, fanning out above and right. */
    public static int[] bubbleOffsetX = {-6, 6, 16, 24, 28, 30, 30};
    public static int[] bubbleOffsetY = {-44, -42, -36, -28, -18, -8, 2};

    /** Unit step per direction. */
    public static int[] stepX = {-1, 1, 0, 0};
    public static int[] stepY = {0, 0, -1, 1};
    /**
     * Per level 0 to 9: sheep to steal, shepherds on the meadow, their walking and running speed
     * in pixels per frame, and the uses of each skill. Levels 5 to 9 are the hard ones.
     */
    public static int[] targets = {3, 4, 5, 6, 7, 5, 6, 7, 8, 10};
    public static int[] guardCounts = {1, 2, 2, 3, 3, 2, 3, 3, 4, 4};
    public static int[] walkSpeeds = {1, 1, 1, 1, 1, 2, 2, 2, 2, 2};
    public static int[] runSpeeds = {2, 2, 3, 3, 3, 3, 4, 4, 4, 5};
    public static int[] itemCounts = {3, 3, 3, 3, 3, 2, 2, 2, 2, 2};

    /** The '*' and '#' skill icons; only slots 8 and 9 are loaded. */
    Image[] iconImages;

    // The wolf: position (cell centre), facing, pixels left of the current step, a buffered next
    // direction + 1, walk frame, and the ticks left of the disguise and of the dash.
    int wolfX;
    int wolfY;
    int wolfDir;
    int wolfMove;
    int wolfNext;
    int wolfStep;
    int camoTicks;
    int dashTicks;
    int caughtTicks;
    /** 1 once '*' or '#' was used this round; a clear without it counts for the achievement. */
    int skillUsed;

    // The boy on the hill: 0 watching, 1 pointing, 2 shouting, 3 sheep lost, 4 laughing.
    int boyMode;
    int boyTicks;
    int pointDir;
    int bubbleTick;
    int introTicks;

    // Shepherds: state 0 wanders, 1 hurries to the pointed place, 2 patrols back and forth ('?'),
    // 3 chases the wolf ('!').
    int guardCount;
    int[] guardX = new int[4];
    int[] guardY = new int[4];
    int[] guardDir = new int[4];
    int[] guardState = new int[4];
    int[] guardTicks = new int[4];
    int[] targetX = new int[4];
    int[] targetY = new int[4];

    // Sheep: a sheep whose ticks are above 0 has been stolen and comes back when they run out.
    int[] sheepX = new int[5];
    int[] sheepY = new int[5];
    int[] sheepDir = new int[5];
    int[] sheepTicks = new int[5];

    // The smile bonus: 0 picks its tier, 1 waits, 2 shows it until the wolf takes it.
    int smileState;
    int smileX;
    int smileY;
    int smileTicks;

    void loadImages() {
        GameState.loading = true;
        iconImages = new Image[10];
        GameUtil.loadImageSequence(iconImages, 8, "img/ui/spe_icon", 8, 9);
        // loadBoy fills only what the help pages draw. The rest goes into the same LevelPage
        // arrays, which release leaves alone.
        GameUtil.loadImageSequence(LevelPage.boyPatImgs, 8, "img/boy01/boy_pat", 8, 12);
        GameUtil.loadImageSequence(LevelPage.wolfPatImgs, 3, "img/boy01/wolf_pat", 3, 13);
        GameUtil.loadImageSequence(LevelPage.shatImgs, 1, "img/boy01/shat", 1, 2);
        GameUtil.loadImageSequence(LevelPage.handPatImgs, 0, "img/boy01/hand_pat", 0, 1);
        GameUtil.loadImageSequence(LevelPage.emoji03Imgs, 2, "img/boy02/emoji03", 2, 2);
        GameState.loading = false;
    }

    /**
     * Drops this screen's own images; LevelPage's arrays stay. Nulling iconImages makes the next
     * load reload them, and a second call does nothing more.
     */
    public void release() {
        iconImages = null;
        GameUtil.runGc();
    }

    void resetRound() {
        wolfX = 24; wolfY = 264; wolfDir = 1;
        wolfMove = 0; wolfNext = 0; wolfStep = 0;
        camoTicks = 0; dashTicks = 0; caughtTicks = 0; skillUsed = 0;
        boyMode = 0; boyTicks = 0; pointDir = 1; bubbleTick = 0; introTicks = 0;
        smileState = 0; smileTicks = 0;
        guardCount = guardCounts[GameState.level];
        for (int i = 0; i < guardCount; i++) {
            // Shepherds start among the sheep, on the right half, far from the wolf's corner.
            guardX[i] = 120 + 16 * (GameUtil.randomInt(7) % 7);
            guardY[i] = 56 + 16 * (GameUtil.randomInt(9) % 9);
            guardDir[i] = GameUtil.randomInt(4) % 4;
            guardState[i] = 0;
            guardTicks[i] = 30 + GameUtil.randomInt(60);
        }
        for (int i = 0; i < 5; i++) placeSheep(i);
    }

    void placeSheep(int i) {
        // The flock grazes on grid cells of the right half, x 136..216 and y 104..232.
        sheepX[i] = 136 + 16 * (GameUtil.randomInt(6) % 6);
        sheepY[i] = 104 + 16 * (GameUtil.randomInt(9) % 9);
        sheepDir[i] = GameUtil.randomInt(2) % 2;
        sheepTicks[i] = 0;
    }

    /**
     * One key press is one step: 16 pixels, or 32 while dashing. A press during a step is kept
     * and starts when the step ends. A step off the meadow only turns the wolf.
     */
    void moveWolf(int dir) {
        if (wolfMove > 0) {
            wolfNext = dir + 1;
            return;
        }
        wolfDir = dir;
        int len = dashTicks > 0 ? 32 : 16;
        int nx = wolfX + stepX[dir] * len;
        int ny = wolfY + stepY[dir] * len;
        if (nx < 8 || nx > 232 || ny < 56 || ny > 264) {
            len = 16;
            nx = wolfX + stepX[dir] * len;
            ny = wolfY + stepY[dir] * len;
            if (nx < 8 || nx > 232 || ny < 56 || ny > 264) return;
        }
        wolfMove = len;
    }

    void updateWolf() {
        if (camoTicks > 0) camoTicks--;
        if (dashTicks > 0) dashTicks--;
        if (wolfMove > 0) {
            // 4 pixels a frame, 8 while dashing; both divide the 16 and 32 pixel steps.
            int speed = wolfMove >= 8 && dashTicks > 0 ? 8 : 4;
            wolfX += stepX[wolfDir] * speed;
            wolfY += stepY[wolfDir] * speed;
            wolfMove -= speed;
            wolfStep++;
            if (wolfMove == 0 && wolfNext != 0) {
                int dir = wolfNext - 1;
                wolfNext = 0;
                moveWolf(dir);
            }
        }
        for (int i = 0; i < 5; i++) {
            if (sheepTicks[i] == 0 && GameUtil.abs(sheepX[i] - wolfX) < 12 && GameUtil.abs(sheepY[i] - wolfY) < 12) {
                stealSheep(i);
                return;
            }
        }
    }

    void stealSheep(int i) {
        // The sheep is gone for 80 frames and then another one grazes somewhere in the flock.
        sheepTicks[i] = 80;
        GameState.progressNow++;
        GameState.comboCounter.value++;
        GameState.comboCounter.step = 0;
        // A theft scores 300, and each theft since the wolf was last seen adds 200 more.
        GameState.score += 300 + GameState.comboCounter.value * 200;
        // The disguise does not survive a theft.
        camoTicks = 0;
        if (GameState.options[0] == 1) MainCanvas.midiPlayer.onCue(24);
        if (GameState.progressNow >= GameState.progressMax) {
            GameState.phase = 3;
            boyMode = 3;
            boyTicks = 0;
            if (skillUsed == 0) {
                GameState.sheepCleanClears++;
                if (GameState.sheepCleanClears >= 5) GameUtil.setFlag(13, 9);
            }
            return;
        }
        boyTicks = 60;
        if (GameUtil.randomInt(2) % 2 == 0) {
            // "That way!": the boy points at the wolf and the shepherds run to where he stands.
            boyMode = 1;
            int dx = wolfX - 28;
            int dy = wolfY - 64;
            if (GameUtil.abs(dx) > GameUtil.abs(dy)) pointDir = dx < 0 ? 0 : 1;
            else pointDir = dy < 0 ? 2 : 3;
            for (int g = 0; g < guardCount; g++) {
                if (guardState[g] != 3) {
                    guardState[g] = 1;
                    targetX[g] = wolfX;
                    targetY[g] = wolfY;
                }
            }
        } else {
            // "The wolf is coming!": the shepherds patrol back and forth for a while.
            boyMode = 2;
            bubbleTick = 0;
            for (int g = 0; g < guardCount; g++) {
                if (guardState[g] != 3) {
                    guardState[g] = 2;
                    guardTicks[g] = 90;
                }
            }
        }
    }

    /**
     * Moves a shepherd by speed in his direction and keeps him on the meadow. Returns 0 when the
     * edge stopped him.
     */
    int stepGuard(int i, int speed) {
        int nx = guardX[i] + stepX[guardDir[i]] * speed;
        int ny = guardY[i] + stepY[guardDir[i]] * speed;
        if (nx < 16 || nx > 224 || ny < 56 || ny > 264) return 0;
        guardX[i] = nx;
        guardY[i] = ny;
        return 1;
    }

    /** Turns a shepherd along the longer axis toward (x, y). */
    void steerGuard(int i, int x, int y) {
        int dx = x - guardX[i];
        int dy = y - guardY[i];
        if (GameUtil.abs(dx) > GameUtil.abs(dy)) guardDir[i] = dx < 0 ? 0 : 1;
        else guardDir[i] = dy < 0 ? 2 : 3;
    }

    /**
     * The sight is the shadow at the shepherd's feet, reaching 20 pixels ahead of him. A wolf in
     * it is seen, and so is one that comes within 20 pixels; the sheep disguise hides him from
     * everything but that.
     */
    int seesWolf(int i) {
        int near = GameUtil.abs(wolfX - guardX[i]) < 20 && GameUtil.abs(wolfY - guardY[i]) < 20 ? 1 : 0;
        if (camoTicks > 0) return near;
        int cx = guardX[i] + stepX[guardDir[i]] * 20;
        int cy = guardY[i] + 6 + stepY[guardDir[i]] * 20;
        int hx = stepX[guardDir[i]] != 0 ? 24 : 14;
        int hy = stepX[guardDir[i]] != 0 ? 14 : 24;
        if (GameUtil.abs(wolfX - cx) < hx && GameUtil.abs(wolfY - cy) < hy) return 1;
        return near;
    }

    void updateGuards() {
        int walk = walkSpeeds[GameState.level];
        int run = runSpeeds[GameState.level];
        for (int i = 0; i < guardCount; i++) {
            switch (guardState[i]) {
                case 0:
                    guardTicks[i]--;
                    if (stepGuard(i, walk) == 0 || guardTicks[i] <= 0) {
                        guardDir[i] = GameUtil.randomInt(4) % 4;
                        guardTicks[i] = 30 + GameUtil.randomInt(60);
                    }
                    break;
                case 1:
                    // There, or stopped by the edge short of it, he starts to patrol.
                    steerGuard(i, targetX[i], targetY[i]);
                    if (stepGuard(i, run) == 0 || (GameUtil.abs(targetX[i] - guardX[i]) <= run && GameUtil.abs(targetY[i] - guardY[i]) <= run)) {
                        guardState[i] = 2;
                        guardTicks[i] = 60;
                    }
                    break;
                case 2:
                    // Back and forth, turning every 20 frames or at the edge.
                    guardTicks[i]--;
                    if (stepGuard(i, walk + 1) == 0 || guardTicks[i] % 20 == 0) guardDir[i] ^= 1;
                    if (guardTicks[i] <= 0) {
                        guardState[i] = 0;
                        guardTicks[i] = 30 + GameUtil.randomInt(60);
                    }
                    break;
                case 3:
                    guardTicks[i]--;
                    steerGuard(i, wolfX, wolfY);
                    stepGuard(i, run);
                    if (GameUtil.abs(wolfX - guardX[i]) < 12 && GameUtil.abs(wolfY - guardY[i]) < 12) {
                        // Caught: the round is lost.
                        GameState.phase = 4;
                        boyMode = 4;
                        boyTicks = 0;
                        caughtTicks = 0;
                        wolfMove = 0;
                        return;
                    }
                    // A disguised wolf out of reach, or a long chase, loses him.
                    if ((camoTicks > 0 && seesWolf(i) == 0) || guardTicks[i] <= 0) {
                        guardState[i] = 2;
                        guardTicks[i] = 60;
                    }
                    break;
            }
            if (guardState[i] != 3 && seesWolf(i) != 0) {
                guardState[i] = 3;
                guardTicks[i] = 150;
                GameState.comboCounter.value = 0;
            }
        }
    }

    void updateSheep() {
        for (int i = 0; i < 5; i++) {
            if (sheepTicks[i] > 0) {
                sheepTicks[i]--;
                if (sheepTicks[i] == 0) {
                    placeSheep(i);
                    // A sheep never comes back right under the wolf.
                    if (GameUtil.abs(sheepX[i] - wolfX) < 12 && GameUtil.abs(sheepY[i] - wolfY) < 12) sheepTicks[i] = 20;
                }
            } else if (GameUtil.randomInt(60) == 0) {
                sheepDir[i] ^= 1;
            }
        }
    }

    void updateSmile() {
        switch (smileState) {
            case 0:
                smileTicks = 100 + GameUtil.randomInt(100);
                smileState = 1;
                SceneRenderer.chooseRankLevel();
                break;
            case 1:
                smileTicks--;
                if (smileTicks <= 0) {
                    smileX = 24 + 16 * (GameUtil.randomInt(13) % 13);
                    smileY = 72 + 16 * (GameUtil.randomInt(12) % 12);
                    smileTicks = 0;
                    smileState = 2;
                }
                break;
            case 2:
                GameUtil.drawImageAnchored(smileX, smileY, SceneRenderer.funImages[GameState.rankInfo.rankLevel * 8 + GameState.fadeInOutFrame], 0, 0, 0, 0, SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.fadeInOutFrame) % 8][0], SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.fadeInOutFrame) % 8][1]);
                smileTicks++;
                if (smileTicks > 150) smileState = 0;
                if (GameUtil.abs(smileX - wolfX) < 12 && GameUtil.abs(smileY - wolfY) < 12) {
                    GameState.rankInfo.group = GameState.rankInfo.rankLevel;
                    GameState.score += 100;
                    if (GameState.options[0] == 1) MainCanvas.midiPlayer.onCue(13);
                    GameUtil.flags[0] += GameState.smileFunPoints[GameState.rankInfo.rankLevel];
                    GameState.funPointsEarned += GameState.smileFunPoints[GameState.rankInfo.rankLevel];
                    SceneRenderer.funPopupOn = 1;
                    smileState = 0;
                }
                break;
        }
    }

    void drawField() {
        MainCanvas.boardScene.drawFrame();
        GameUtil.setColor(0x7ccf5a);
        GameUtil.fillRect(0, 40, 240, 284);
        // Grass tufts on a staggered 32 x 16 pattern.
        GameUtil.setColor(0x5aa83e);
        for (int r = 0; r < 15; r++) {
            for (int c = 0; c < 8; c++) {
                GameUtil.fillRect(c * 32 + r % 2 * 16 + 6, 46 + r * 16, c * 32 + r % 2 * 16 + 10, 49 + r * 16);
            }
        }
    }

    void drawSheep() {
        for (int i = 0; i < 5; i++) {
            if (sheepTicks[i] == 0) GameUtil.drawImageTransformed(sheepX[i], sheepY[i] + 10, LevelPage.wolfCamoImg, 0, 0, sheepDir[i], 0, 33);
        }
    }

    void drawGuards() {
        int walking = GameState.phase == 2 ? 1 : 0;
        for (int i = 0; i < guardCount; i++) {
            int pose = i % 3;
            // The shadow first, so the shepherd stands on it.
            GameUtil.drawImageTransformed(guardX[i] + stepX[guardDir[i]] * 20, guardY[i] + 6 + stepY[guardDir[i]] * 20, LevelPage.atariImgs[pose], 1 + GameState.frameToggle, 0, 0, shadowRotations[guardDir[i]], 3);
        }
        for (int i = 0; i < guardCount; i++) {
            int pose = i % 3;
            int step = walking == 1 ? frameOffsets[GameState.tick / 2 % 4] : 1;
            GameUtil.drawImageTransformed(guardX[i], guardY[i], LevelPage.guardPatImgs[pose * 9 + frameBase[guardDir[i]] + step], 0, 0, dirMirrors[guardDir[i]], 0, 3);
            if (guardState[i] == 2) GameUtil.drawImageTransformed(guardX[i], guardY[i] - 20, LevelPage.questImgs[GameState.frame / 3], 0, 0, 0, 0, 33);
            if (guardState[i] == 3) GameUtil.drawImageTransformed(guardX[i], guardY[i] - 20, LevelPage.bikuriImgs[GameState.frame / 3], 0, 0, 0, 0, 33);
        }
    }

    void drawWolf() {
        if (GameState.phase == 3) {
            // Cheering over the stolen flock.
            GameUtil.drawImageTransformed(wolfX, wolfY, LevelPage.wolfPatImgs[9 + GameState.frameToggle], 0, 0, 0, 0, 3);
            return;
        }
        if (GameState.phase == 4) {
            // Caught: frames 11 to 13, holding on 13.
            caughtTicks++;
            GameUtil.drawImageTransformed(wolfX, wolfY, LevelPage.wolfPatImgs[11 + (caughtTicks / 4 > 2 ? 2 : caughtTicks / 4)], 0, 0, 0, 0, 3);
            return;
        }
        // The disguise blinks through its last 20 frames.
        if (camoTicks > 20 || (camoTicks > 0 && GameState.frameToggle == 0)) {
            GameUtil.drawImageTransformed(wolfX, wolfY + 10, LevelPage.wolfCamoImg, 0, 0, dirMirrors[wolfDir], 0, 33);
            if (GameUtil.randomInt(30) > 15) GameUtil.drawImageTransformed(wolfX - 4, wolfY - 4, LevelPage.wolfCamo2Img, 0, 0, 0, 0, 6);
        } else {
            int step = wolfMove > 0 ? frameOffsets[wolfStep % 4] : 1;
            GameUtil.drawImageTransformed(wolfX, wolfY, LevelPage.wolfPatImgs[frameBase[wolfDir] + step], 0, 0, dirMirrors[wolfDir], 0, 3);
            GameUtil.drawImageTransformed(wolfX, wolfY - 28, LevelPage.shatImgs[shatFrames[wolfDir]], 0, 0, dirMirrors[wolfDir], 0, 17);
        }
        if (dashTicks > 0) GameUtil.drawImageTransformed(wolfX, wolfY, LevelPage.smokeImgs[GameState.frameToggle], 0, 0, 0, 0, 3);
    }

    void drawBoy() {
        int x = 28;
        int y = 78;
        if (boyTicks > 0) {
            boyTicks--;
            if (boyTicks == 0) boyMode = 0;
        }
        switch (boyMode) {
            case 0:
                GameUtil.drawImageTransformed(x, y, LevelPage.boyPatImgs[2 + frameOffsets[GameState.tick / 4 % 4]], 0, 0, 0, 0, 33);
                break;
            case 1:
                // "That way!": frames 5 to 7, the hand toward the wolf and the shout under him.
                GameUtil.drawImageTransformed(x, y, LevelPage.boyPatImgs[5 + frameOffsets[GameState.tick / 3 % 4]], 0, 0, 0, 0, 33);
                GameUtil.drawImageTransformed(pointDir == 0 ? x - 23 : x - 3, y - 12, LevelPage.handPatImgs[handFrameBase[pointDir] + GameState.tick % 4 / 2], 0, 0, handMirrors[pointDir], 0, 0);
                GameUtil.drawImageTransformed(x - 15, y + 10 + GameUtil.randomSign(2), LevelPage.emoji03Imgs[0], 0, 0, 0, 0, 0);
                GameUtil.drawImageTransformed(x, y + 12 + GameUtil.randomSign(2), LevelPage.emoji03Imgs[1], 0, 0, 0, 0, 0);
                break;
            case 2:
                // "The wolf is coming!": frames 0 and 1, the bubbles flying out one by one.
                GameUtil.drawImageTransformed(x, y, LevelPage.boyPatImgs[GameState.frame / 3], 0, 0, 0, 0, 33);
                bubbleTick++;
                if (bubbleTick > 50) bubbleTick = 0;
                for (int i = 0; i < 7; i++) {
                    if (bubbleTick / 2 < i) {
                        if (bubbleTick > i) GameUtil.drawImageTransformed(x, y, LevelPage.emoji02Imgs[i], 0, 0, 0, 0, 0);
                    } else {
                        GameUtil.drawImageTransformed(x + bubbleOffsetX[i] + GameState.frameToggle, y + bubbleOffsetY[i] + GameState.frameToggle, LevelPage.emoji02Imgs[i], 0, 0, 0, 0, 0);
                    }
                }
                break;
            case 3:
                GameUtil.drawImageTransformed(x, y, LevelPage.boyPatImgs[8 + GameState.frameToggle], 0, 0, 0, 0, 33);
                break;
            case 4:
                GameUtil.drawImageTransformed(x, y, LevelPage.boyPatImgs[10 + frameOffsets[GameState.tick / 3 % 4]], 0, 0, 0, 0, 33);
                GameUtil.drawImageTransformed(x + 10, y - 40 + GameUtil.randomSign(2), LevelPage.emoji03Imgs[2], 0, 0, 0, 0, 0);
                break;
        }
    }

    void drawScene() {
        drawField();
        drawSheep();
        drawGuards();
        drawWolf();
        drawBoy();
    }

    void drawHud() {
        SceneRenderer.drawBottomBar();
        GameUtil.drawImageAt(3, 297, iconImages[8], 0);
        GameUtil.drawImageAt(131, 297, iconImages[9], 0);
        GameUtil.drawImageAt(23, 292, SceneRenderer.spellNameImages[2], 0);
        GameUtil.drawImageAt(152, 292, SceneRenderer.spellNameImages[3], 0);
        // Empty hearts for the round's uses; drawHeartsLeft and drawHeartsRight fill those left.
        for (int i = 0; i < itemCounts[GameState.level]; i++) {
            GameUtil.drawImageAt(23 + i * 10, 307, SceneRenderer.heartImages[0], 0);
            GameUtil.drawImageAt(152 + i * 10, 307, SceneRenderer.heartImages[0], 0);
        }
        SceneRenderer.drawScoreBoard();
        SceneRenderer.drawHeartsLeft();
        SceneRenderer.drawHeartsRight();
    }

    /**
     * Game loop update, dispatched by GameState.phase.
     * 0: loading in steps
     * 1: intro
     * 2: play
     * 3: all the level's sheep stolen
     * 4: caught
     * 5: help pages
     */
    public void update() {
        switch (GameState.phase) {
            case 0:
                MainCanvas.tickCount++;
                MainCanvas.drawProgress(MainCanvas.tickCount);
                switch (MainCanvas.tickCount) {
                    case 1:
                        SceneRenderer.helpFromPlay = false;
                        if (LevelPage.wolfPatImgs == null || LevelPage.bikuriImgs == null)
                            MainCanvas.levelPage.loadBoy();
                        // A later loadBoy makes new arrays without the extra entries, so they are
                        // checked as well as this screen's own images.
                        if (iconImages == null || LevelPage.wolfPatImgs[3] == null) loadImages();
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
                        GameState.heartsLeft = itemCounts[GameState.level];
                        GameState.heartsRight = itemCounts[GameState.level];
                        SceneRenderer.funPopupOn = 0;
                        SceneRenderer.clearState();
                        break;
                    case 30:
                        GameState.progressMax = targets[GameState.level];
                        GameState.progressNow = 0;
                        GameState.score = 0;
                        break;
                    case 35:
                        resetRound();
                        break;
                    case 50:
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
            case 1:
                drawScene();
                drawHud();
                introTicks++;
                if (introTicks > 10 && SceneRenderer.updateIntroScene() != 0) {
                    introTicks = 0;
                    GameState.phase = 2;
                    MainCanvas.midiPlayer.play(6);
                }
                break;
            case 2:
                updateWolf();
                if (GameState.phase == 2) updateGuards();
                updateSheep();
                drawScene();
                if (GameState.phase == 2) updateSmile();
                drawHud();
                if (SceneRenderer.funPopupOn == 1) SceneRenderer.drawFunPopup();
                // cantIcon blinks over a skill icon once its uses are gone.
                if (GameState.heartsLeft <= 0 && GameState.frame / 3 != 0) GameUtil.drawImageCentered(3, 297, SceneRenderer.cantIcon, 1, 1);
                if (GameState.heartsRight <= 0 && GameState.frame / 3 != 0) GameUtil.drawImageCentered(131, 297, SceneRenderer.cantIcon, 1, 1);
                if (SceneRenderer.spellScrollOn == 1) {
                    if (SceneRenderer.spellVariant == 0) SceneRenderer.drawScrollBar(40, 130, 30, 2);
                    else SceneRenderer.drawScrollBar(40, 130, 30, 3);
                }
                SceneRenderer.drawHelpIcons();
                break;
            case 3:
                drawScene();
                drawHud();
                if (SceneRenderer.updateClearScene() != 0) SceneRenderer.finishStage();
                break;
            case 4:
                drawScene();
                drawHud();
                if (SceneRenderer.updateGameOverScene() != 0) SceneRenderer.restartRound();
                break;
            case 5:
                SceneRenderer.drawHelpScreen();
                break;
        }
    }

    /**
     * Key handler: soft keys, fire, the arrows and 2/4/6/8 (one step per press), '*' (the sheep
     * disguise), '#' (the dash), '0' (help) and 1/2/4/6 in the yes/no prompt.
     */
    public void onKey(int key) {
        int slot = 0;
        switch (key) {
            case -7:
                // In the help, helpFromPlay tells its two origins apart: '0' during play sets it, and
                // then this key resumes play; otherwise it leaves for the song menu.
                if (GameState.phase == 5) {
                    if (!SceneRenderer.helpFromPlay) {
                        release();
                        GameState.subState = 0;
                        GameState.nextScreen = 13;
                    } else {
                        SceneRenderer.helpFromPlay = false;
                        MainCanvas.midiPlayer.play(6);
                        GameState.phase = 2;
                    }
                    return;
                }
                if (GameState.phase == 2) {
                    SceneRenderer.paused = !SceneRenderer.paused;
                    if (SceneRenderer.paused) MainCanvas.midiPlayer.stop();
                    else MainCanvas.midiPlayer.play(6);
                }
                break;
            case -6:
                if (GameState.phase == 5 && !SceneRenderer.helpFromPlay) GameState.phase = 1;
                if (GameState.phase == 2) {
                    GameState.subState = 1;
                    GameState.savedSound = GameState.options[0];
                }
                break;
            case -5:
                if (GameState.phase == 3) SceneRenderer.finishScene();
                if (GameState.phase == 4) {
                    if (SceneRenderer.yesNoChoice == 0) SceneRenderer.finishScene();
                    else SceneRenderer.handleSceneEnd();
                }
                break;
            case -4: case -3: case -2: case -1:
                if (key == -3) slot = 0;
                else if (key == -4) slot = 1;
                else if (key == -1) slot = 2;
                else slot = 3;
                if (GameState.phase == 2) moveWolf(directions[slot]);
                if (key == -3) SceneRenderer.handleUp();
                if (key == -4) SceneRenderer.handleDown();
                break;
            case 42:
                // '*': a sheep for 120 frames.
                if (GameState.phase == 2 && GameState.heartsLeft > 0 && camoTicks == 0) {
                    GameState.heartsLeft--;
                    camoTicks = 120;
                    skillUsed = 1;
                    SceneRenderer.spellScrollOn = 1;
                    SceneRenderer.spellVariant = 0;
                }
                break;
            case 35:
                // '#': double steps for 90 frames.
                if (GameState.phase == 2 && GameState.heartsRight > 0 && dashTicks == 0) {
                    GameState.heartsRight--;
                    dashTicks = 90;
                    skillUsed = 1;
                    SceneRenderer.spellScrollOn = 1;
                    SceneRenderer.spellVariant = 1;
                }
                break;
            case 48:
                // In MainCanvas.m_testMode, '0' jumps straight to the cleared level with 1000
                // points added.
                if (MainCanvas.m_testMode) { GameState.phase = 3; boyMode = 3; boyTicks = 0; GameState.score += 1000; }
                else if (GameState.phase == 2) { SceneRenderer.helpFromPlay = true; MainCanvas.midiPlayer.stop(); GameState.phase = 5; }
                break;
            case 49: case 50: case 51: case 52: case 53:
            case 54: case 55: case 56: case 57:
                if (GameState.phase == 5) {
                    if (key == 52) SceneRenderer.handleUp();
                    else if (key == 54) SceneRenderer.handleDown();
                }
                if (GameState.phase == 2) {
                    if (key == 50 || key == 52 || key == 54 || key == 56) moveWolf(directions[key - 48]);
                } else if (key == 53) {
                    if (GameState.phase == 3) SceneRenderer.finishScene();
                    if (GameState.phase == 4) {
                        if (SceneRenderer.yesNoChoice == 0) SceneRenderer.finishScene();
                        else SceneRenderer.handleSceneEnd();
                    }
                }
                // In the yes/no prompt '1' and '2' pick an answer, '4' and '6' move the hand.
                if (key == 49 && GameState.phase == 4) SceneRenderer.finishScene();
                if (key == 50 && GameState.phase == 4) SceneRenderer.handleSceneEnd();
                if (key == 52 && GameState.phase == 4) SceneRenderer.handleUp();
                if (key == 54 && GameState.phase == 4) SceneRenderer.handleDown();
                break;
        }
    }
}
