/*
 * Runs one timed two-choice arithmetic quiz screen: update() is called per frame and branches on
 * GameState.phase, where phase 0 spreads image loading and state resets over ticks 1 to 50, phases
 * 2 to 4 draw the play scene, and phase 5 draws help. During play, drawScreen layers the board,
 * scenery tiles, the question panel, the nose bar, the plane and the bonus flyer. The panel is a
 * three-stage machine in updatePanel: stage 0 builds the first question, stage 1 grows and holds
 * the panel while checking timeout, clear and game over, and stage 2 shrinks it and builds the
 * next question. onKey turns keypad codes into answers, item uses, pause and help; an answer
 * counts only while stage is 1 and the panel is fully open, and it hands control back by setting
 * stage 2. State is shared through static fields here, in GameState and in SceneRenderer; the
 * question generators write the operand, slot and text fields that drawQuestion reads.
 */
package app.game;

import javax.microedition.lcdui.Image;

/**
 * Statics hold the per-round quiz, panel and scenery counters, and instance fields hold the images
 * that loadImages fills and unloadImages drops, so images live only between those two calls.
 */
public class QuizScreen {
    public static final byte MODE_NONE = 0;
    public static final byte MODE_PLAY = 1;
    public static final byte MODE_PAUSE = 2;
    /**
     * Panel rectangle: panelX and panelY stay at (10, 50), while panelEndX and panelEndY grow to
     * (230, 200) in stage 1 and shrink back in stage 2, and onKey tests panelEndY == 200 to know
     * the panel is fully open.
     */
    public static int panelX;
    public static int panelY;
    public static int panelEndX;
    public static int panelEndY;
    /**
     * Panel stage for updatePanel: 0 builds the first question, 1 shows the open panel, 2 closes
     * it; onKey and the timeout in stage 1 set it to 2.
     */
    public static int stage;
    public static int timer;
    /**
     * 0 after a right answer or a key-35 item use, 1 after a wrong answer or timeout; it picks the
     * imgMarker image and decides in stage 2 whether progress is credited.
     */
    public static int answerFlag;
    /**
     * Written by the question generators; the two-operand generators leave operandC holding its
     * previous value.
     */
    public static int operandA;
    public static int operandB;
    public static int operandC;
    /**
     * Set to 1 or 2 by each generator when randomInt(2) returns 0 or 1; drawQuestion uses it to
     * order the two rows, and onKey compares it with the key code minus 48.
     */
    public static int answerSlot;
    /**
     * maxProgress is the bar's target length in pixels and progress is the animated length that
     * drawNoseBar moves toward it; updateFlyer reads both to place and hit the flyer.
     */
    public static int maxProgress;
    public static int progress;
    /**
     * Answers credited in the current scene; reaching 6 in stage 2 advances the scenery and resets
     * it to 0.
     */
    public static int correctInScene;
    /**
     * Rank index 0..2 that selects the face image, facePos, startX and flyerYs; it only rises
     * within a round and is reset to 0 on load tick 30.
     */
    public static int faceIndex;
    /**
     * Scenery layout 0..4 used by drawTiles and as the imgFlags index.
     */
    public static int scenerySet;
    /**
     * Plane x position: reset to -50 on load and on each scene advance, then moved 3 px per frame
     * by drawScreen until it reaches 300.
     */
    public static int planeX;
    /**
     * startX and flyerYs are indexed by faceIndex (0..2): where the bar starts and where the flyer
     * appears for each rank.
     */
    public static int[] startX = new int[] { 68, 53, 40 };
    public static int[] flyerYs = new int[] { 243, 256, 260 };
    /**
     * Indexed by level % 5, so levels n and n+5 share a target (16..20 correct answers to clear
     * mode 0).
     */
    public static int[] clearTargets = new int[] { 16, 17, 18, 19, 20 };
    /**
     * The four texts that drawQuestion shows; every generator overwrites all four.
     */
    String wrongAnswer = new String();
    String questionText = new String();
    String titleText = new String();
    String correctAnswer = new String();
    /**
     * imgMarker holds two images indexed by answerFlag, imgBackground seven tiles used by
     * drawTiles, imgFlags five images indexed by scenerySet.
     */
    Image[] imgUi;
    Image[] imgMarker;
    Image[] imgBackground;
    Image[] imgFlags;
    Image imgPlane;
    /**
     * The anchor offsets for each rank image, also indexed by faceIndex.
     */
    int[][] facePos = new int[][] { { 26, 63 }, { 15, 36 }, { 4, 10 } };

    /**
     * GameState.loading stays true while the five image fields are filled. update() calls this on
     * load tick 1 only when imgBackground is null, so a round restarted while the images are still
     * held reuses them.
     */
    public void loadImages() {
        GameState.loading = true;
        imgUi = new Image[2];
        GameUtil.loadImageSequence(imgUi, 0, "img/ui/spe_icon", 13, 14);
        imgMarker = new Image[2];
        GameUtil.loadImageSequence(imgMarker, 0, "img/pinocio01/marubatu", 0, 1);
        imgBackground = new Image[7];
        GameUtil.loadImageSequence(imgBackground, 0, "img/pinocio01/g9_haikei", 0, 6);
        imgFlags = new Image[5];
        GameUtil.loadImageSequence(imgFlags, 0, "img/pinocio01/wflags", 0, 4);
        imgPlane = GameUtil.loadImage("img/pinocio01/plane");
        GameState.loading = false;
    }

    /**
     * Drops every image reference and asks for garbage collection. onKey calls it when leaving
     * from the help shown after loading, and the null imgBackground then makes the next phase 0
     * reload the images.
     */
    public void unloadImages() {
        imgUi = null;
        imgMarker = null;
        imgBackground = null;
        imgFlags = null;
        imgPlane = null;
        GameUtil.runGc();
    }

    /**
     * Advances markerTimer once per call and picks the marker image by answerFlag. Its sixth
     * argument is 1 on the first two calls and 0 after that. Trace from markerTimer 0: calls 1 and
     * 2 take the first branch, calls 3 to 11 the second, and on call 11 the count exceeds 10, so
     * showMarker clears and the marker stops after 11 frames.
     */
    void drawMarker() {
        GameState.markerTimer++;
        if (GameState.markerTimer <= 2) {
            GameUtil.drawImageAnchored(120, 170, imgMarker[answerFlag], 0, 1, 0, 0, 28, 33);
        } else {
            GameUtil.drawImageAnchored(120, 170, imgMarker[answerFlag], 0, 0, 0, 0, 28, 33);
        }
        if (GameState.markerTimer > 10) {
            GameState.markerTimer = 0;
            GameState.showMarker = 0;
        }
    }

    /**
     * Every generator follows the same pattern: pick operands and answerSlot, format questionText,
     * compute correctAnswer, use a coin flip to move wrongAnswer up or down from it, and build
     * titleText as a fixed prefix plus questionNumber. Here, with operands 4, 5 and 6, the
     * question is "4 + 5 + 6 = ?" and the answer is "15". The wrong answer is 16 or 17 when
     * randomInt(2) returns 0 or 1, otherwise 14 or 13.
     */
    void makeAddQuestion() {
        operandA = GameUtil.randomInt(7) + 2;
        operandB = GameUtil.randomInt(6) + 3;
        operandC = GameUtil.randomInt(4) + 5;
        answerSlot = GameUtil.randomInt(2) + 1;
        questionText = new StringBuffer().append("").append(operandA).append(" + ").append(operandB).append(" + ").append(operandC).append(" = ?").toString();
        correctAnswer = new StringBuffer().append("").append(operandA + operandB + operandC).toString();
        if (GameUtil.randomInt(2) == 0) {
            // The trailing +1 or -1 keeps the offset from the correct sum nonzero whenever
            // randomInt returns 0 or more.
            wrongAnswer = new StringBuffer().append("").append(operandA + operandB + operandC + GameUtil.randomInt(2) + 1).toString();
        } else {
            wrongAnswer = new StringBuffer().append("").append(operandA + operandB + operandC - GameUtil.randomInt(2) - 1).toString();
        }
        titleText = new StringBuffer().append("\u975e\u5e38\u5bb9\u6613\u7684\u95ee\u9898 ").append(GameState.questionNumber).toString();
    }

    /**
     * The offsets are uneven: a wrong answer can sit 1 to 9 above the product but only 1 to 4
     * below it, for randomInt results from 0 up to 8 and 3. Example: 3, 2 and 5 give "3 X 2 X 5 =
     * ?" with answer 30, so the wrong answer lies in 31..39 or in 26..29.
     */
    void makeMultiplyQuestion() {
        operandA = GameUtil.randomInt(7) + 2;
        operandB = GameUtil.randomInt(3) + 2;
        operandC = GameUtil.randomInt(2) + 5;
        answerSlot = GameUtil.randomInt(2) + 1;
        questionText = new StringBuffer().append("").append(operandA).append(" X ").append(operandB).append(" X ").append(operandC).append(" = ?").toString();
        correctAnswer = new StringBuffer().append("").append(operandA * operandB * operandC).toString();
        if (GameUtil.randomInt(2) == 0) {
            wrongAnswer = new StringBuffer().append("").append(operandA * operandB * operandC + GameUtil.randomInt(9) + 1).toString();
        } else {
            wrongAnswer = new StringBuffer().append("").append(operandA * operandB * operandC - GameUtil.randomInt(4) - 1).toString();
        }
        titleText = new StringBuffer().append("\u52A8\u8111\u7B4B\u5C31\u80FD\u7B54\u51FA\u7684\u95EE\u9898 ").append(GameState.questionNumber).toString();
    }

    /**
     * Java evaluates operandB * operandC before the addition, which matches the usual reading of
     * the printed text. Example: 4, 3 and 5 give "4 + 3 X 5 = ?" with answer 4 + 15 = 19.
     */
    void makeMixedQuestion() {
        operandA = GameUtil.randomInt(8) + 1;
        operandB = GameUtil.randomInt(3) + 2;
        operandC = GameUtil.randomInt(2) + 5;
        answerSlot = GameUtil.randomInt(2) + 1;
        questionText = new StringBuffer().append("").append(operandA).append(" + ").append(operandB).append(" X ").append(operandC).append(" = ?").toString();
        correctAnswer = new StringBuffer().append("").append(operandA + operandB * operandC).toString();
        if (GameUtil.randomInt(2) == 0) {
            wrongAnswer = new StringBuffer().append("").append(operandA + operandB * operandC + GameUtil.randomInt(4) + 1).toString();
        } else {
            wrongAnswer = new StringBuffer().append("").append(operandA + operandB * operandC - GameUtil.randomInt(4) - 1).toString();
        }
        titleText = new StringBuffer().append("\u8D39\u70B9\u52B2\u8FD8\u80FD\u7B54\u51FA\u7684\u95EE\u9898 ").append(GameState.questionNumber).toString();
    }

    /**
     * A two-operand question that leaves operandC unchanged. An upward wrong answer moves by whole
     * tens, while a downward one moves by 1 to 4. Example: 7 X 12 = 84, so the wrong answer is 94,
     * 104, 114 or 124, or else 83 down to 80, depending on the randomInt result.
     */
    void makeLargeMulQuestion() {
        operandA = GameUtil.randomInt(6) + 5;
        operandB = GameUtil.randomInt(24) + 5;
        answerSlot = GameUtil.randomInt(2) + 1;
        questionText = new StringBuffer().append("").append(operandA).append(" X ").append(operandB).append(" = ?").toString();
        correctAnswer = new StringBuffer().append("").append(operandA * operandB).toString();
        if (GameUtil.randomInt(2) == 0) {
            wrongAnswer = new StringBuffer().append("").append(operandA * operandB + (GameUtil.randomInt(4) + 1) * 10).toString();
        } else {
            wrongAnswer = new StringBuffer().append("").append(operandA * operandB - GameUtil.randomInt(4) - 1).toString();
        }
        titleText = new StringBuffer().append("\u60F3\u653E\u5F03\u7684\u95EE\u9898 ").append(GameState.questionNumber).toString();
    }

    /**
     * Operands start at 101. Wrong answers differ by a multiple of ten, so the last digit matches
     * the correct one and the player has to check the tens. Example: 250 + 130 = 380, so the wrong
     * answer is 390..470 or 370..290 in steps of 10.
     */
    void makeLargeAddQuestion() {
        operandA = GameUtil.randomInt(399) + 101;
        operandB = GameUtil.randomInt(399) + 101;
        answerSlot = GameUtil.randomInt(2) + 1;
        questionText = new StringBuffer().append("").append(operandA).append(" + ").append(operandB).append(" = ?").toString();
        correctAnswer = new StringBuffer().append("").append(operandA + operandB).toString();
        if (GameUtil.randomInt(2) == 0) {
            wrongAnswer = new StringBuffer().append("").append(operandA + operandB + (GameUtil.randomInt(9) + 1) * 10).toString();
        } else {
            wrongAnswer = new StringBuffer().append("").append(operandA + operandB - (GameUtil.randomInt(9) + 1) * 10).toString();
        }
        titleText = new StringBuffer().append("\u5934\u75BC\u7684\u95EE\u9898 ").append(GameState.questionNumber).toString();
    }

    /**
     * Example: 75 - 20 gives "55". The wrong answer is 56..59 or 54..51, for randomInt(4) results
     * 0 to 3.
     */
    void makeSubtractQuestion() {
        operandA = GameUtil.randomInt(50) + 50;
        operandB = GameUtil.randomInt(30) + 10;
        answerSlot = GameUtil.randomInt(2) + 1;
        questionText = new StringBuffer().append("").append(operandA).append(" - ").append(operandB).append(" = ?").toString();
        correctAnswer = new StringBuffer().append("").append(operandA - operandB).toString();
        if (GameUtil.randomInt(2) == 0) {
            wrongAnswer = new StringBuffer().append("").append(operandA - operandB + GameUtil.randomInt(4) + 1).toString();
        } else {
            wrongAnswer = new StringBuffer().append("").append(operandA - operandB - GameUtil.randomInt(4) - 1).toString();
        }
        titleText = new StringBuffer().append("\u6709\u70B9\u7B80\u5355\u7684\u95EE\u9898 ").append(GameState.questionNumber).toString();
    }

    /**
     * Example: 25, 7 and 3 give "25 + 7 - 3 = ?" with answer 29. The wrong answer lies in 30..37
     * or 28..21, for randomInt(8) results 0 to 7.
     */
    void makeAddSubQuestion() {
        operandA = GameUtil.randomInt(10) + 20;
        operandB = GameUtil.randomInt(9) + 1;
        operandC = GameUtil.randomInt(9) + 1;
        answerSlot = GameUtil.randomInt(2) + 1;
        questionText = new StringBuffer().append("").append(operandA).append(" + ").append(operandB).append(" - ").append(operandC).append(" = ?").toString();
        correctAnswer = new StringBuffer().append("").append(operandA + operandB - operandC).toString();
        if (GameUtil.randomInt(2) == 0) {
            wrongAnswer = new StringBuffer().append("").append(operandA + operandB - operandC + GameUtil.randomInt(8) + 1).toString();
        } else {
            wrongAnswer = new StringBuffer().append("").append(operandA + operandB - operandC - GameUtil.randomInt(8) - 1).toString();
        }
        titleText = new StringBuffer().append("\u52A8\u8111\u7B4B\u4E5F\u5F88\u96BE\u7684\u95EE\u9898 ").append(GameState.questionNumber).toString();
    }

    /**
     * Example: 40, 9 and 8 give "40 - 9 - 8 = ?" with answer 23. The wrong answer lies within 1 to
     * 8 of it on either side.
     */
    void makeDoubleSubQuestion() {
        operandA = GameUtil.randomInt(70) + 30;
        operandB = GameUtil.randomInt(9) + 1;
        operandC = GameUtil.randomInt(9) + 1;
        answerSlot = GameUtil.randomInt(2) + 1;
        questionText = new StringBuffer().append("").append(operandA).append(" - ").append(operandB).append(" - ").append(operandC).append(" = ?").toString();
        correctAnswer = new StringBuffer().append("").append(operandA - operandB - operandC).toString();
        if (GameUtil.randomInt(2) == 0) {
            wrongAnswer = new StringBuffer().append("").append(operandA - operandB - operandC + GameUtil.randomInt(8) + 1).toString();
        } else {
            wrongAnswer = new StringBuffer().append("").append(operandA - operandB - operandC - GameUtil.randomInt(8) - 1).toString();
        }
        titleText = new StringBuffer().append("\u6709\u963B\u788D\u7684\u95EE\u9898 ").append(GameState.questionNumber).toString();
    }

    /**
     * The multiplication binds first, as in the printed text. Example: 12, 7 and 4 give "12 X 7 -
     * 4 = ?" with answer 84 - 4 = 80.
     */
    void makeMulSubQuestion() {
        operandA = GameUtil.randomInt(10) + 5;
        operandB = GameUtil.randomInt(10) + 5;
        operandC = GameUtil.randomInt(9) + 1;
        answerSlot = GameUtil.randomInt(2) + 1;
        questionText = new StringBuffer().append("").append(operandA).append(" X ").append(operandB).append(" - ").append(operandC).append(" = ?").toString();
        correctAnswer = new StringBuffer().append("").append(operandA * operandB - operandC).toString();
        if (GameUtil.randomInt(2) == 0) {
            wrongAnswer = new StringBuffer().append("").append(operandA * operandB - operandC + GameUtil.randomInt(8) + 1).toString();
        } else {
            wrongAnswer = new StringBuffer().append("").append(operandA * operandB - operandC - GameUtil.randomInt(8) - 1).toString();
        }
        titleText = new StringBuffer().append("\u8BA9\u4EBA\u53F9\u6C14\u7684\u95EE\u9898 ").append(GameState.questionNumber).toString();
    }

    /**
     * Like makeLargeAddQuestion, wrong answers move by whole tens. Example: 15 + 25 + 35 = 75, so
     * the wrong answer is 85..115 or 65..35 in steps of 10.
     */
    void makeTripleAddQuestion() {
        operandA = GameUtil.randomInt(10) + 10;
        operandB = GameUtil.randomInt(10) + 20;
        operandC = GameUtil.randomInt(10) + 30;
        answerSlot = GameUtil.randomInt(2) + 1;
        questionText = new StringBuffer().append("").append(operandA).append(" + ").append(operandB).append(" + ").append(operandC).append(" = ?").toString();
        correctAnswer = new StringBuffer().append("").append(operandA + operandB + operandC).toString();
        if (GameUtil.randomInt(2) == 0) {
            wrongAnswer = new StringBuffer().append("").append(operandA + operandB + operandC + (GameUtil.randomInt(4) + 1) * 10).toString();
        } else {
            wrongAnswer = new StringBuffer().append("").append(operandA + operandB + operandC - (GameUtil.randomInt(4) + 1) * 10).toString();
        }
        titleText = new StringBuffer().append("\u653E\u5F03\u7684\u95EE\u9898 ").append(GameState.questionNumber).toString();
    }

    /**
     * Draws the title, the question and two rows labeled "1." at y 110 and "2." at y 130.
     * answerSlot 1 puts wrongAnswer on the first row and correctAnswer on the second, and
     * answerSlot 2 swaps them. Any other slot value draws the labels only.
     */
    void drawQuestion() {
        SceneRenderer.drawOutlinedText(20, 60, 16777215, 0, titleText, 0);
        SceneRenderer.drawOutlinedText(20, 80, 16711680, 0, questionText, 0);
        SceneRenderer.drawOutlinedText(25, 110, 16711680, 0, "1.", 0);
        SceneRenderer.drawOutlinedText(25, 130, 16711680, 0, "2.", 0);
        if (answerSlot == 1) {
            SceneRenderer.drawOutlinedText(40, 110, 16711680, 0, wrongAnswer, 0);
            SceneRenderer.drawOutlinedText(40, 130, 16711680, 0, correctAnswer, 0);
        } else if (answerSlot == 2) {
            SceneRenderer.drawOutlinedText(40, 110, 16711680, 0, correctAnswer, 0);
            SceneRenderer.drawOutlinedText(40, 130, 16711680, 0, wrongAnswer, 0);
        }
    }

    /**
     * Called once per frame from drawScreen, so both the panel animation and the per-question
     * checks advance one step per frame.
     */
    void updatePanel() {
        switch (stage) {
            case 0:
                // Stage 0 resets the panel to its closed size. The level picks the generator: each
                // of levels 0..9 builds one type, and any other level builds none and keeps the
                // previous texts.
                panelX = 10;
                panelY = 50;
                panelEndX = 30;
                panelEndY = 50;
                timer = 30;
                if (GameState.level == 0) makeAddQuestion();
                if (GameState.level == 1) makeMultiplyQuestion();
                if (GameState.level == 2) makeMixedQuestion();
                if (GameState.level == 3) makeLargeMulQuestion();
                if (GameState.level == 4) makeLargeAddQuestion();
                if (GameState.level == 5) makeSubtractQuestion();
                if (GameState.level == 6) makeAddSubQuestion();
                if (GameState.level == 7) makeDoubleSubQuestion();
                if (GameState.level == 8) makeMulSubQuestion();
                if (GameState.level == 9) makeTripleAddQuestion();
                // The first grow step happens on the next frame.
                stage++;
                break;
            case 1:
                // Growth takes 8 frames: x goes 30 + 8*25 = 230, and y goes 50 + 7*20 = 190 and
                // then 210, clamped to 200. Only at that point does onKey accept answers.
                panelEndX += 25;
                if (panelEndX > 230) panelEndX = 230;
                panelEndY += 20;
                if (panelEndY > 200) panelEndY = 200;
                // pollSecondsA is called only while timerActive is 1. Key 42 clears timerActive
                // and any answer sets it back, so the countdown step is skipped while the item
                // holds it.
                if (GameState.phase == 2 && GameState.timerActive == 1) SceneRenderer.pollSecondsA();
                // Clip width and height are panelEndX + 2 - panelX and panelEndY + 2 - panelY.
                // Fully open this gives 222 by 152 from (9, 49), which covers the frame drawn one
                // pixel outside the panel.
                GameUtil.setClip(panelX - 1, panelY - 1, panelEndX + 2 - panelX, panelEndY + 2 - panelY);
                GameUtil.setColor(0);
                GameUtil.fillRgb(2130706432, panelX, panelY, panelEndX, panelEndY);
                GameUtil.drawRect(panelX - 1, panelY - 1, panelEndX + 1, panelEndY + 1);
                // Only phase 2 draws the question, so during the clear and game-over phases the
                // open panel stays empty.
                if (GameState.phase == 2) drawQuestion();
                // In mode 0, play ends either from misses or from reaching the target. In any
                // other mode it ends only on the third miss, and nothing here checks for a clear.
                if (GameState.mode == 0) {
                    // In mode 0 the allowed misses are derived from the target count. Example:
                    // Level 2 or 7 gives a target of 18, so the game ends on the third wrong
                    // answer (missedCount > 2). This matches markCount = 21 - target set while
                    // loading.
                    if (GameState.missedCount > 20 - clearTargets[GameState.level % 5]) GameState.phase = 4;
                } else if (GameState.missedCount >= 3) GameState.phase = 4;
                // Clear is checked while the next question's panel is open, because progressNow
                // only rises when the panel finishes closing in stage 2.
                if (GameState.mode == 0 && GameState.progressNow >= clearTargets[GameState.level % 5]) GameState.phase = 3;
                // The countdown image is index 8 - elapsedSecondsA. It is shown only in the last
                // five steps, that is when elapsedSecondsA is at least 3.
                if (8 - SceneRenderer.elapsedSecondsA <= 5)
                    if (GameState.timerActive == 0) {
                        // With the timer held, the countdown blinks: tick % 10 / 5 is nonzero for
                        // tick % 10 in 5..9, so it is drawn for five ticks and hidden for five.
                        // Its last-but-one argument is -2 only when the shown index is 1.
                        if (GameState.tick % 10 / 5 != 0) GameUtil.drawImageAnchored(110, 155, SceneRenderer.numberImages[8 - SceneRenderer.elapsedSecondsA], 0, 1, 0, 0, 8 - SceneRenderer.elapsedSecondsA == 1 ? -2 : 0, 0);
                    } else GameUtil.drawImageAnchored(110, 155, SceneRenderer.numberImages[8 - SceneRenderer.elapsedSecondsA], 0, 1, 0, 0, 8 - SceneRenderer.elapsedSecondsA == 1 ? -2 : 0, 0);
                // time ran out: counts as a wrong answer
                if (SceneRenderer.elapsedSecondsA == 8) {
                    if (GameState.options[3] == 1) {
                    }
                    // A timeout counts the same as a wrong key answer: the combo resets,
                    // missedCount rises and the miss marker is shown.
                    GameState.comboCounter.value = 0;
                    // The timeout path repeats the wrong-key path in onKey, but leaves timerActive
                    // as it was.
                    if (GameState.options[0] == 2) MainCanvas.midiPlayer.onCue(0);
                    GameState.missedCount++;
                    answerFlag = 1;
                    GameState.showMarker = 1;
                    GameState.markerTimer = 0;
                    // Moving to stage 2 stops this check from repeating. Stage 2 resets
                    // elapsedSecondsA in modes 0 and 1 before stage 1 runs again.
                    stage = 2;
                    // wrongStreak counts misses, timeouts included, until a right key answer
                    // resets it. Flag (13, 13) is set again on every miss from the third on.
                    GameState.wrongStreak++;
                    if (GameState.wrongStreak >= 3) GameUtil.setFlag(13, 13);
                }
                GameUtil.resetClip();
                break;
            case 2:
                // Shrinking takes 8 frames: y goes 200 - 7*20 = 60 and then 40, clamped to 50. At
                // that moment x is 230 - 8*25 = 30, so the next grow starts from 30 as stage 0
                // left it.
                panelEndX -= 25;
                if (panelEndX < 10) panelEndX = 10;
                panelEndY -= 20;
                if (panelEndY < 50) panelEndY = 50;
                // Once the panel is closed, the next question is built, questionNumber advances
                // and stage returns to 1, all in the same frame. The code credits the previous
                // answer after the new question is built.
                if (panelEndY == 50) {
                    stage = 1;
                    GameState.questionNumber++;
                    if (GameState.level == 0) makeAddQuestion();
                    if (GameState.level == 1) makeMultiplyQuestion();
                    if (GameState.level == 2) makeMixedQuestion();
                    if (GameState.level == 3) makeLargeMulQuestion();
                    if (GameState.level == 4) makeLargeAddQuestion();
                    if (GameState.level == 5) makeSubtractQuestion();
                    if (GameState.level == 6) makeAddSubQuestion();
                    if (GameState.level == 7) makeDoubleSubQuestion();
                    if (GameState.level == 8) makeMulSubQuestion();
                    if (GameState.level == 9) makeTripleAddQuestion();
                    if (GameState.mode == 0) {
                        // The starting elapsedSecondsA sets how much of the 8-tick countdown is
                        // left. In mode 0, types 5..9 start at 2. In mode 1, the start moves up at
                        // question 50 and again at question 100.
                        if (GameState.level < 5) SceneRenderer.elapsedSecondsA = 0; else SceneRenderer.elapsedSecondsA = 2;
                    } else if (GameState.mode == 1) {
                        if (GameState.questionNumber < 50) SceneRenderer.elapsedSecondsA = 0;
                        if (GameState.questionNumber >= 50 && GameState.questionNumber < 100) SceneRenderer.elapsedSecondsA = 1;
                        if (GameState.questionNumber >= 100) SceneRenderer.elapsedSecondsA = 2;
                    }
                    // Every answerFlag 0 counts here, and that includes the skip item (key 35). A
                    // skip therefore adds to progressNow and correctInScene but gives no score and
                    // no combo.
                    if (answerFlag == 0) {
                        GameState.progressNow++;
                        correctInScene++;
                    }
                    // correctInScene rises only on answerFlag 0 and restarts at 0 here. The sixth such
                    // answer advances the scene: the plane restarts off-screen, the tile set
                    // changes, and the rank image moves up, capped at index 2.
                    if (correctInScene > 5) {
                        planeX = -50;
                        correctInScene = 0;
                        scenerySet++;
                        // scenerySet runs 0..4 and wraps. Each wrap counts one cycle, and the third
                        // wrap sets flag (13, 11).
                        if (scenerySet > 4) {
                            scenerySet = 0;
                            GameState.cycleCount++;
                            if (GameState.cycleCount >= 3) GameUtil.setFlag(13, 11);
                        }
                        // faceIndex also moves the bar's start and the flyer row, through startX
                        // and flyerYs.
                        faceIndex++;
                        if (faceIndex > 2) faceIndex = 2;
                    }
                }
                // Unlike stage 1, this draws the question in every phase, so the closing panel
                // keeps its text, and on the last closing frame it shows the new question.
                GameUtil.setClip(panelX - 1, panelY - 1, panelEndX + 2 - panelX, panelEndY + 2 - panelY);
                GameUtil.setColor(0);
                GameUtil.fillRgb(2130706432, panelX, panelY, panelEndX, panelEndY);
                GameUtil.drawRect(panelX - 1, panelY - 1, panelEndX + 1, panelEndY + 1);
                drawQuestion();
                GameUtil.resetClip();
        }
    }

    /**
     * Called from drawItemBar. drawScreen also calls boardScene.drawFrame directly, so a play
     * frame draws the board twice.
     */
    void updateBackground() {
        MainCanvas.boardScene.drawFrame();
    }

    /**
     * scenerySet picks one of five layouts, all anchored at y 283. Within a layout, repeated tiles
     * switch the seventh argument between 0 and 1. A value outside 0..4 draws no tiles.
     */
    void drawTiles() {
        if (scenerySet == 0) {
            GameUtil.drawImageAnchored(71, 283, imgBackground[0], 0, 0, 0, 0, 71, 33);
            GameUtil.drawImageAnchored(143, 283, imgBackground[0], 0, 0, 1, 0, 71, 33);
            GameUtil.drawImageAnchored(215, 283, imgBackground[0], 0, 0, 0, 0, 71, 33);
            GameUtil.drawImageAnchored(287, 283, imgBackground[0], 0, 0, 1, 0, 71, 33);
        }
        if (scenerySet == 1) {
            GameUtil.drawImageAnchored(120, 283, imgBackground[1], 0, 0, 0, 0, 66, 76);
            GameUtil.drawImageAnchored(187, 283, imgBackground[1], 0, 0, 1, 0, 66, 76);
        }
        if (scenerySet == 2) {
            GameUtil.drawImageAnchored(30, 283, imgBackground[2], 0, 0, 0, 0, 30, 37);
            GameUtil.drawImageAnchored(200, 283, imgBackground[3], 0, 0, 0, 0, 28, 28);
            GameUtil.drawImageAnchored(229, 283, imgBackground[3], 0, 0, 1, 0, 28, 28);
            GameUtil.drawImageAnchored(110, 283, imgBackground[3], 0, 0, 0, 0, 28, 28);
            GameUtil.drawImageAnchored(139, 283, imgBackground[3], 0, 0, 1, 0, 28, 28);
        }
        if (scenerySet == 3) {
            GameUtil.drawImageAnchored(100, 283, imgBackground[4], 0, 0, 0, 0, 25, 61);
            GameUtil.drawImageAnchored(240, 283, imgBackground[6], 0, 0, 0, 0, 30, 34);
        }
        if (scenerySet == 4) {
            GameUtil.drawImageAnchored(80, 283, imgBackground[6], 0, 0, 0, 0, 30, 34);
            GameUtil.drawImageAnchored(180, 283, imgBackground[5], 0, 0, 0, 0, 26, 58);
            GameUtil.drawImageAnchored(207, 283, imgBackground[5], 0, 0, 1, 0, 26, 58);
        }
    }

    /**
     * Draws the rank face at (34, 283) with the facePos anchor for faceIndex, then the bar for
     * that rank.
     */
    void drawNoseBar() {
        int i;
        GameUtil.drawImageAnchored(34, 283, LevelPage.pinoFaceImgs[faceIndex], 0, 0, 0, 0, facePos[faceIndex][0], facePos[faceIndex][1]);
        if (faceIndex == 0) {
            // The bar target is 35 px for each answer counted in correctInScene. progress climbs toward
            // it by 3 or 4 px per frame. Example: correctInScene 4 gives a target of 140 px, reached in
            // 47 frames at 3 px per frame. When correctInScene resets to 0, the bar snaps back to 0.
            maxProgress = correctInScene * 35;
            progress += 3;
            if (progress > maxProgress) progress = maxProgress;
            // The bar is drawn one segment image per pixel of progress, followed by a tip image at
            // startX + progress (at startX when progress is 0). correctInScene is at most 5 here,
            // so the target is at most 175 px, which for rank 0 puts the tip at x 243.
            for (i = 0; i < progress; i++) GameUtil.drawImageAnchored(startX[faceIndex] + i, 260, LevelPage.noseImgs[0], 0, 0, 0, 0, 0, 3);
            GameUtil.drawImageAnchored(startX[faceIndex] + i, 260, LevelPage.noseImgs[1], 0, 0, 0, 0, 0, 2);
        }
        // Ranks 1 and 2 differ from rank 0 in row y, in the segment and tip images (noseImgs 2/3
        // and 4/5) and in anchor values. Rank 2 grows 4 px per frame and uses
        // drawImageTransformed.
        if (faceIndex == 1) {
            maxProgress = correctInScene * 35;
            progress += 3;
            if (progress > maxProgress) progress = maxProgress;
            for (i = 0; i < progress; i++) GameUtil.drawImageAnchored(startX[faceIndex] + i, 270, LevelPage.noseImgs[2], 0, 0, 0, 0, 0, 2);
            GameUtil.drawImageAnchored(startX[faceIndex] + i, 270, LevelPage.noseImgs[3], 0, 0, 0, 0, 0, 1);
        }
        if (faceIndex == 2) {
            maxProgress = correctInScene * 35;
            progress += 4;
            if (progress > maxProgress) progress = maxProgress;
            for (i = 0; i < progress; i++) GameUtil.drawImageTransformed(startX[faceIndex] + i, 277, LevelPage.noseImgs[4], 0, 0, 0, 0, 0);
            GameUtil.drawImageTransformed(startX[faceIndex] + i, 277, LevelPage.noseImgs[5], 0, 0, 0, 0, 0);
        }
    }

    /**
     * Draw order sets layering, with each later call drawn over the earlier ones: board, tiles,
     * bouncers, panel, bar, score, marks, plane and flag, marker, flyer, popup and hearts. The
     * plane needs 117 frames to go from -50 to 301 at 3 px per frame.
     */
    void drawScreen() {
        MainCanvas.boardScene.drawFrame();
        drawTiles();
        SceneRenderer.updateBouncers();
        updatePanel();
        drawNoseBar();
        SceneRenderer.drawScoreBoard();
        SceneRenderer.drawMarkRow(169, 28);
        if (planeX < 300) {
            planeX += 3;
        }
        GameUtil.drawImageAnchored(planeX, 196, imgPlane, 0, 0, 0, 0, -3, 5);
        // The flag follows the plane, drawn frame / 2 pixels lower, and scenerySet picks its
        // image.
        GameUtil.drawImageAnchored(planeX, 196 + GameState.frame / 2, imgFlags[scenerySet], 0, 0, 0, 0, 27, 9);
        if (GameState.showMarker == 1) drawMarker();
        if (GameState.phase == 2) updateFlyer();
        if (SceneRenderer.funPopupOn == 1) {
            // drawFunPopup is called only while funPopupOn is 1, which updateFlyer sets after a
            // paid catch. Its return value goes into GameState.rowOffset.
            GameState.rowOffset = SceneRenderer.drawFunPopup();
        }
        SceneRenderer.drawHeartsLeft();
        SceneRenderer.drawHeartsRight();
    }

    /**
     * Bonus flyer state machine, run only in phase 2. State 0 arms it, 1 counts down, 2 shows it
     * near the bar until caught or timed out, and 3 flies it off and pays.
     */
    void updateFlyer() {
        switch (GameState.quizFlyer.state) {
            case 0:
                // The wait is randomInt(100) + 30 frames. chooseRankLevel sets the rankLevel that
                // picks the flyer images in states 2 and 3.
                GameState.quizFlyer.timer = GameUtil.randomInt(100) + 30;
                GameState.quizFlyer.state = 1;
                SceneRenderer.chooseRankLevel();
                break;
            case 1:
                GameState.quizFlyer.timer--;
                if (GameState.quizFlyer.timer == 0) {
                    GameState.quizFlyer.state = 2;
                    GameState.quizFlyer.timer = 0;
                    // The flyer appears 20 px past the bar's target while that point is left of x
                    // 210, otherwise 20 px past the bar's start. Example: rank 0 with maxProgress
                    // 70 gives 68 + 70 = 138, so x is 158 and y is 243.
                    if (startX[faceIndex] + maxProgress < 210) {
                        GameState.quizFlyer.x = startX[faceIndex] + maxProgress + 20;
                        GameState.quizFlyer.y = flyerYs[faceIndex];
                    } else {
                        GameState.quizFlyer.x = startX[faceIndex] + 20;
                        GameState.quizFlyer.y = flyerYs[faceIndex];
                    }
                }
                break;
            case 2:
                // Drawing is clipped to 239 by 284 from the origin, which stays above the bottom
                // bar rows that start at y 292.
                GameUtil.setClip(0, 0, 239, 284);
                // For its first 50 frames the flyer is drawn every frame. From then until frame 80
                // it is drawn only when frameToggle is nonzero, so it blinks before it leaves.
                if (GameState.quizFlyer.timer < 50) {
                    // The image index is rankLevel * 8 + frame / 2, and the offset table is
                    // indexed by that value % 8, so each rank level shares the same eight frame
                    // offsets.
                    GameUtil.drawImageAnchored(GameState.quizFlyer.x, GameState.quizFlyer.y, SceneRenderer.funImages[GameState.rankInfo.rankLevel * 8 + GameState.frame / 2], 0, 0, 0, 0, SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.frame / 2) % 8][0], SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.frame / 2) % 8][1]);
                } else if (GameState.frameToggle != 0) {
                    GameUtil.drawImageAnchored(GameState.quizFlyer.x, GameState.quizFlyer.y, SceneRenderer.funImages[GameState.rankInfo.rankLevel * 8 + GameState.frame / 2], 0, 0, 0, 0, SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.frame / 2) % 8][0], SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.frame / 2) % 8][1]);
                }
                // A catch needs the bar tip to come within 5 px of the flyer. The flyer sits 20 px
                // past the current target and progress stops at the target, so in the first
                // placement a catch happens only when a new credited answer raises maxProgress by
                // 35 while the flyer is shown.
                if (SceneRenderer.isNear(startX[faceIndex] + progress, GameState.quizFlyer.x, 5) != 0) GameState.quizFlyer.state = 3;
                GameState.quizFlyer.timer++;
                // After 81 frames without a catch the flyer is re-armed and hitCount resets, so
                // only catches without a timeout in between build the chain.
                if (GameState.quizFlyer.timer > 80) {
                    GameState.quizFlyer.state = 0;
                    GameState.quizFlyer.hitCount = 0;
                }
                GameUtil.resetClip();
                break;
            case 3:
                // The flyer moves 12 px per frame with GameState.flyerTransform applied, and pays
                // out once x passes 240.
                GameState.quizFlyer.x += 12;
                GameUtil.drawImageAnchored(GameState.quizFlyer.x, GameState.quizFlyer.y, SceneRenderer.funImages[GameState.rankInfo.rankLevel * 8 + GameState.frameToggle], 0, 0, 0, GameState.flyerTransform, SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.frameToggle) % 8][0], SceneRenderer.funOffsets[(GameState.rankInfo.rankLevel * 8 + GameState.frameToggle) % 8][1]);
                if (GameState.quizFlyer.x > 240) {
                    GameState.rankInfo.group = GameState.rankInfo.rankLevel;
                    GameState.quizFlyer.state = 0;
                    GameState.quizFlyer.hitCount++;
                    // Payout grows with the chain: the third catch in a row adds 3 * 50 = 150. The
                    // smile points for rankLevel go both to flags[0] and to funPointsEarned.
                    GameState.score += GameState.quizFlyer.hitCount * 50;
                    SceneRenderer.funPopupOn = 1;
                    GameUtil.flags[0] += GameState.smileFunPoints[GameState.rankInfo.rankLevel];
                    GameState.funPointsEarned += GameState.smileFunPoints[GameState.rankInfo.rankLevel];
                }
        }
    }

    /**
     * The icons at x 3 and 131 sit where update draws cantIcon when heartsLeft or heartsRight runs
     * out, which ties the left slot to key 42 and the right slot to key 35.
     */
    void drawItemBar() {
        updateBackground();
        SceneRenderer.drawBottomBar();
        GameUtil.drawImageAt(3, 297, imgUi[0], 0);
        GameUtil.drawImageAt(131, 297, imgUi[1], 0);
        GameUtil.drawImageAt(23, 292, SceneRenderer.spellNameImages[10], 0);
        GameUtil.drawImageAt(152, 292, SceneRenderer.spellNameImages[15], 0);
        GameUtil.drawImageAt(23, 307, SceneRenderer.heartImages[0], 0);
        GameUtil.drawImageAt(152, 307, SceneRenderer.heartImages[0], 0);
    }

    /**
     * Called once per frame. Phase 0 steps tickCount and does work only on the exact ticks listed,
     * and tick 50 leaves loading and resets tickCount for the next load.
     */
    public void update() {
        switch (GameState.phase) {
            case 0:
                MainCanvas.tickCount++;
                MainCanvas.drawProgress(MainCanvas.tickCount);
                switch (MainCanvas.tickCount) {
                    case 1:
                        // Clearing helpFromPlay marks any help shown after loading as the loading
                        // kind, which onKey -7 and -6 treat differently.
                        SceneRenderer.helpFromPlay = false;
                        // Images load only when missing, so a restart that still holds them goes
                        // straight on.
                        if (LevelPage.noseImgs == null) MainCanvas.levelPage.loadPinocio();
                        if (imgBackground == null) loadImages();
                        break;
                    case 10:
                        if (MainCanvas.overlay.optionNameImages == null) MainCanvas.overlay.loadImages();
                        break;
                    case 15:
                        if (MainCanvas.mainMenu.menuIcons == null) MainCanvas.mainMenu.loadMenuImages();
                        break;
                    case 20:
                        MainCanvas.midiPlayer.stop();
                        SceneRenderer.resetAll();
                        break;
                    case 25:
                        // Round-level resets: score, combo, hearts (one use of each item), streaks
                        // and counters. questionNumber starts at 1.
                        GameState.rankInfo.group = 0;
                        GameState.quizFlyer.state = 0;
                        SceneRenderer.funPopupOn = 0;
                        GameState.heartsLeft = 1;
                        GameState.heartsRight = 1;
                        GameState.timerActive = 1;
                        GameState.score = 0;
                        GameState.comboCounter.value = 0;
                        GameState.markerTimer = 0;
                        GameState.showMarker = 0;
                        GameState.questionNumber = 1;
                        GameState.wrongStreak = 0;
                        GameState.cycleCount = 0;
                        GameState.fastStreak = 0;
                        break;
                    case 30:
                        SceneRenderer.initBouncers();
                        stage = 0;
                        answerFlag = 0;
                        GameState.missedCount = 0;
                        SceneRenderer.elapsedSecondsA = 0;
                        // The target and the mark count both come from the level. Example: level 3
                        // or 8 gives a target of 19, so markCount is 2 and mode 0 ends on the
                        // second miss, when missedCount > 1.
                        GameState.progressMax = clearTargets[GameState.level % 5];
                        SceneRenderer.markCount = 21 - clearTargets[GameState.level % 5];
                        GameState.progressNow = 0;
                        maxProgress = 0;
                        progress = 0;
                        correctInScene = 0;
                        faceIndex = 0;
                        scenerySet = 0;
                        // planeX -50 starts the plane off-screen to the left. stage 0 makes the
                        // first drawScreen build a question.
                        planeX = -50;
                        break;
                    case 35:
                        MainCanvas.boardScene.initClouds();
                        break;
                    case 50:
                        // With helpOnLoad set, the round opens on the help screen, and helpOnLoad
                        // is cleared so this happens once. Otherwise play starts and the music
                        // plays.
                        if (GameState.helpOnLoad == 1) {
                            GameUtil.clearScreen(0);
                            GameState.phase = 5;
                            GameState.helpOnLoad = 0;
                        } else {
                            GameState.phase = 2;
                            MainCanvas.midiPlayer.play(8);
                        }
                        MainCanvas.tickCount = 0;
                }
                break;
            case 2:
                drawItemBar();
                drawScreen();
                // The cant icon blinks over a used-up item: it is hidden while frame / 3 is 0.
                if (GameState.heartsLeft <= 0 && GameState.frame / 3 != 0) GameUtil.drawImageCentered(3, 297, SceneRenderer.cantIcon, 1, 1);
                if (GameState.heartsRight <= 0 && GameState.frame / 3 != 0) GameUtil.drawImageCentered(131, 297, SceneRenderer.cantIcon, 1, 1);
                // spellVariant 0 comes from key 42 and 1 from key 35. The scroll bar's last
                // argument is 10 or 15 to match.
                if (SceneRenderer.spellScrollOn == 1) if (SceneRenderer.spellVariant == 0) SceneRenderer.drawScrollBar(40, 130, 30, 10); else SceneRenderer.drawScrollBar(40, 130, 30, 15);
                SceneRenderer.drawHelpIcons();
                break;
            case 3:
                // Prints on every frame of this phase, not once.
                System.out.println("game clear");
                drawItemBar();
                drawScreen();
                // Clear and game over keep drawing the scene each frame until their scene routine
                // returns nonzero.
                if (SceneRenderer.updateClearScene() != 0) SceneRenderer.finishStage();
                break;
            case 4:
                System.out.println("game over");
                drawItemBar();
                drawScreen();
                if (SceneRenderer.updateGameOverScene() != 0) SceneRenderer.restartRound();
                break;
            case 5:
                SceneRenderer.drawHelpScreen();
        }
    }

    /**
     * Handles one key code. 48 to 57, 42 and 35 are the standard MIDP codes for the digit keys,
     * star and pound; the negative codes are device keys. Answers and items act only in phase 2,
     * with stage 1 and a fully open panel.
     */
    public void onKey(int i) {
        switch (i) {
            // In phase 5, helpFromPlay tells the two pauses apart. It is true when key 48 paused play
            // and false when loading ended paused. From the key-48 pause this key resumes play.
            // From the pause after loading it unloads images and leaves for screen 13.
            case -7:
                if (GameState.phase == 5) {
                    if (!SceneRenderer.helpFromPlay) {
                        unloadImages();
                        GameState.subState = 0;
                        GameState.nextScreen = 13;
                    } else {
                        SceneRenderer.helpFromPlay = false;
                        GameState.phase = 2;
                        MainCanvas.midiPlayer.play(8);
                    }
                    return;
                }
                if (GameState.phase == 2) {
                    // Pause only toggles the flag and the music here.
                    SceneRenderer.paused = !SceneRenderer.paused;
                    if (SceneRenderer.paused) MainCanvas.midiPlayer.stop(); else MainCanvas.midiPlayer.play(8);
                }
                break;
            case -6:
                // In the help after loading, this key starts play instead of leaving. During play
                // it sets subState 1 and saves the sound option into savedSound.
                if (GameState.phase == 5 && !SceneRenderer.helpFromPlay) {
                    GameState.phase = 2;
                    MainCanvas.midiPlayer.play(8);
                    return;
                }
                if (GameState.phase == 2) {
                    GameState.subState = 1;
                    GameState.savedSound = GameState.options[0];
                }
                break;
            case -5:
            // Key 5 matches -5: it ends the clear scene, or on game over takes the branch chosen
            // by yesNoChoice.
            case 53:
                if (GameState.phase == 3) SceneRenderer.finishScene();
                if (GameState.phase == 4) if (SceneRenderer.yesNoChoice == 0) SceneRenderer.finishScene(); else SceneRenderer.handleSceneEnd();
                break;
            case -4:
            case 54:
                SceneRenderer.handleDown();
                break;
            case -3:
            case 52:
                SceneRenderer.handleUp();
                break;
            case 35:
                // Pound spends one right-side heart. It closes the panel as a credited answer
                // without score or combo, restarts the timer, and shows the scroll in variant 1.
                if (GameState.phase == 2) if (stage == 1 && panelEndY == 200) if (GameState.heartsRight >= 1) {
                    GameState.heartsRight--;
                    answerFlag = 0;
                    GameState.showMarker = 1;
                    GameState.timerActive = 1;
                    GameState.markerTimer = 0;
                    stage = 2;
                    SceneRenderer.spellScrollOn = 1;
                    SceneRenderer.spellVariant = 1;
                }
                break;
            case 42:
                // Star spends one left-side heart to hold the countdown. The panel stays open, and
                // the next answer or pound use sets timerActive back to 1.
                if (GameState.phase == 2) if (stage == 1 && panelEndY == 200) if (GameState.heartsLeft >= 1) {
                    GameState.heartsLeft--;
                    GameState.timerActive = 0;
                    SceneRenderer.spellScrollOn = 1;
                    SceneRenderer.spellVariant = 0;
                }
                break;
            case 48:
                // In test mode, key 0 jumps to clear with a 1000 bonus from any phase. Otherwise
                // it opens help from play and stops the music.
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
            case 50:
                // Key 1 gives i - 48 = 1 and key 2 gives 2, and the key counts as right when that
                // matches answerSlot.
                if (GameState.phase == 2) if (stage == 1 && panelEndY == 200)
                    if (i - 48 == answerSlot) {
                        GameState.comboCounter.value++;
                        GameState.timerActive = 1;
                        // Score for a correct answer grows with the combo and with the time left.
                        // Example: combo going from 2 to 3 with elapsedSecondsA 2 gives 3*100 + 100
                        // + 6*50 = 700.
                        GameState.score += GameState.comboCounter.value * 100 + 100 + (8 - SceneRenderer.elapsedSecondsA) * 50;
                        answerFlag = 0;
                        GameState.showMarker = 1;
                        GameState.markerTimer = 0;
                        stage = 2;
                        // fastStreak counts consecutive right answers made with elapsedSecondsA at
                        // 6 or more. Any other right answer resets it, and exactly five in a row
                        // sets flag (13, 12).
                        if (SceneRenderer.elapsedSecondsA >= 6) GameState.fastStreak++; else GameState.fastStreak = 0;
                        if (GameState.fastStreak == 5) GameUtil.setFlag(13, 12);
                        GameState.wrongStreak = 0;
                    } else {
                        if (GameState.options[3] == 1) {
                        }
                        // A wrong key does what a timeout does, and also restarts the timer, so an
                        // answer while the timer is held releases it.
                        GameState.wrongStreak++;
                        if (GameState.wrongStreak >= 3) GameUtil.setFlag(13, 13);
                        GameState.comboCounter.value = 0;
                        GameState.timerActive = 1;
                        GameState.missedCount++;
                        answerFlag = 1;
                        GameState.showMarker = 1;
                        GameState.markerTimer = 0;
                        stage = 2;
                        if (GameState.options[0] == 2) MainCanvas.midiPlayer.onCue(0);
                    }
                // Keys 1 and 2 also close the game-over scene, in the same way as the select key
                // does with yesNoChoice 0 or 1.
                if (i == 49) {
                    if (GameState.phase == 4) SceneRenderer.finishScene();
                } else if (i == 50 && GameState.phase == 4) SceneRenderer.handleSceneEnd();
                break;
            default:
                break;
        }
    }
}
