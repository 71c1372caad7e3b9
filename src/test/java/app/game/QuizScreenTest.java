package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/** Song 9 (QuizScreen, Pinocchio) from the song menu to a clear and two game overs. */
public class QuizScreenTest {

    /** Waits for the question panel to open, then presses 1 or 2: the line drawn with the wrong sum if right is set (the help page's play). */
    private static void answer(boolean right) {
        for (int i = 0; i < 100 && !(QuizScreen.stage == 1 && QuizScreen.panelEndY == 200); i++) GameDriver.frames(1);
        final int[] wrongSumY = {0};
        GameDriver.onEventThread(null, new Runnable() {
            public void run() {
                Graphics screen = MainCanvas.m_g;
                MainCanvas.m_g = new Graphics() {
                    public void drawString(String s, int x, int y, int anchor) {
                        if (s.equals(MainCanvas.quizScreen.wrongAnswer)) wrongSumY[0] = y;
                    }
                };
                MainCanvas.quizScreen.drawQuestion();
                MainCanvas.m_g = screen;
            }
        });
        int rightKey = wrongSumY[0] < 120 ? 49 : 50;
        if (GameState.phase == 2) GameDriver.key(right ? rightKey : 99 - rightKey);
    }

    private static void missAndAnswer(int answer) {
        GameDriver.waitPhaseFrames(2, 400);
        for (int i = 0; i < 20 && GameState.phase == 2; i++) answer(false);
        assertEquals("too many misses", 4, GameState.phase);
        GameDriver.frames(40);
        GameDriver.key(answer);
        GameDriver.frames(40);
    }

    @Test
    public void answersToAClearThenMissesToGameOverTwice() {
        GameDriver.startToMainMenu();
        GameDriver.delay(20);
        GameDriver.startSong(8, false);
        answer(true);
        // '*' stops the clock until the answer; '#' passes a question as answered right.
        answer(false);
        for (int i = 0; i < 100 && !(QuizScreen.stage == 1 && QuizScreen.panelEndY == 200); i++) GameDriver.frames(1);
        GameDriver.key(42);
        assertEquals(0, GameState.timerActive);
        int passed = GameState.progressNow;
        GameDriver.key(35);
        assertEquals(0, GameState.heartsRight);
        for (int i = 0; i < 30 && QuizScreen.stage != 1; i++) GameDriver.frames(1);
        assertEquals(passed + 1, GameState.progressNow);
        for (int i = 0; i < 40 && GameState.phase == 2; i++) answer(true);
        assertEquals("16 right answers clear level 0", 3, GameState.phase);
        assertEquals(1, GameState.missedCount);
        int score = GameState.score;
        GameDriver.frames(30);
        GameDriver.key(-5);
        GameDriver.waitPhaseFrames(0, 400);
        assertEquals(1, GameState.level);
        assertEquals(1, GameDriver.saved("USER_NV", 14));
        assertEquals(score, GameDriver.saved("prr_save.dat", 9));
        assertTrue("smile bonus", GameDriver.saved("prr_save.dat", 0) > 0);
        // Level 1: four misses end it; yes retries, no returns to the song menu.
        missAndAnswer(49);
        assertEquals(8, GameState.nextScreen);
        missAndAnswer(50);
        assertEquals(13, GameState.nextScreen);
        assertEquals(null, MainCanvas.quizScreen);
        assertEquals("three misses in a row", 1, (GameDriver.saved("prr_save.dat", 13) >> 13) & 1);
    }
}
