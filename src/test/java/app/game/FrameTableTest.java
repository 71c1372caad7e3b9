package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Song 7 (FrameTable, the wolf) from the song menu to a clear and two game overs. */
public class FrameTableTest {
    private static final int[] SX = {-1, 1, 0, 0}, SY = {0, 0, -1, 1}, ARROW = {-3, -4, -1, -2};

    /** The arrow toward (x, y) that keeps out of the shepherds' way (or straight at them if chase). */
    private static int toward(FrameTable f, int x, int y, boolean chase) {
        int best = 0, bestCost = Integer.MAX_VALUE;
        for (int d = 0; d < 4; d++) {
            int nx = f.wolfX + SX[d] * 16, ny = f.wolfY + SY[d] * 16, cost = Math.abs(x - nx) + Math.abs(y - ny);
            for (int g = 0; g < f.guardCount && !chase; g++)
                cost += Math.max(0, 72 - Math.abs(f.guardX[g] - nx) - Math.abs(f.guardY[g] - ny)) * 8;
            if (nx >= 8 && nx <= 232 && ny >= 56 && ny <= 264 && cost < bestCost) { bestCost = cost; best = d; }
        }
        return ARROW[best];
    }

    private static void step(int key) {
        GameDriver.key(key);
        for (int i = 0; i < 20 && MainCanvas.frameTable.wolfMove > 0; i++) GameDriver.frames(1);
    }

    /** Walks into the first shepherd until caught, then answers the yes/no prompt. */
    private static void getCaughtAndAnswer(int answer) {
        GameDriver.waitPhaseFrames(2, 400);
        for (int i = 0; i < 300 && GameState.phase == 2; i++)
            step(toward(MainCanvas.frameTable, MainCanvas.frameTable.guardX[0], MainCanvas.frameTable.guardY[0], true));
        assertEquals("caught", 4, GameState.phase);
        GameDriver.frames(40);
        GameDriver.key(answer);
        GameDriver.frames(40);
    }

    /**
     * Takes the smile bonus whenever it shows; else steals the nearest sheep (to a clear) or keeps
     * to the wolf's corner (until a bonus is taken). A catch retries the level.
     */
    private static void playUntil(boolean clear) {
        GameDriver.waitPhaseFrames(2, 400);
        for (int i = 0; i < 2000 && (clear ? GameState.phase != 3 : GameUtil.flags[0] == 0); i++) {
            if (GameState.phase == 4 || GameState.phase == 3) {
                GameDriver.frames(40);
                GameDriver.key(-5);
                GameDriver.waitPhaseFrames(2, 400);
            }
            FrameTable f = MainCanvas.frameTable;
            int s = -1;
            for (int j = 0; j < 5; j++)
                if (f.sheepTicks[j] == 0 && (s < 0 || Math.abs(f.sheepX[j] - f.wolfX) + Math.abs(f.sheepY[j] - f.wolfY) < Math.abs(f.sheepX[s] - f.wolfX) + Math.abs(f.sheepY[s] - f.wolfY))) s = j;
            if (f.smileState == 2) step(toward(f, f.smileX, f.smileY, false));
            else if (clear && s >= 0) step(toward(f, f.sheepX[s], f.sheepY[s], false));
            else step(toward(f, 24, 264, false));
        }
        assertEquals(clear, GameState.phase == 3);
    }

    @Test
    public void wolfStealsTheFlockThenIsCaughtTwice() {
        GameDriver.startToMainMenu();
        GameDriver.delay(20);
        // The help screen draws story 6's thirteen steps.
        for (int i = 0; i < 5; i++) GameDriver.key(-2);
        GameDriver.key(-5);
        GameDriver.waitScreen(18, 5000);
        for (int i = 0; i < 6; i++) GameDriver.key(-4);
        GameDriver.key(-5);
        GameDriver.frames(20);
        for (int i = 0; i < 13; i++) {
            int tick = GameState.tick;
            GameDriver.key(-4);
            assertTrue("help page " + GameState.stepIndex + " drew", GameState.tick != tick);
        }
        GameDriver.key(-7);
        GameDriver.frames(20);
        GameDriver.key(-7);
        GameDriver.waitScreen(11, 5000);
        GameDriver.frames(20);
        // Unlock song 7 with 500 joy points and start level 0: prologue, loading, intro, play.
        GameDriver.startSong(6, true);
        FrameTable f = MainCanvas.frameTable;
        GameDriver.key(35);
        assertTrue("# dashes", f.dashTicks > 0 && GameState.heartsRight == 2);
        GameDriver.key(42);
        assertTrue("* disguises", f.camoTicks > 0 && GameState.heartsLeft == 2);
        playUntil(true);
        int score = GameState.score;
        GameDriver.frames(30);
        GameDriver.key(-5);
        GameDriver.waitPhaseFrames(0, 400);
        assertEquals("next level", 1, GameState.level);
        assertEquals(1, GameDriver.saved("USER_NV", 12));
        assertEquals(score, GameDriver.saved("prr_save.dat", 7));
        assertEquals("first clear", 1, GameUtil.getFlag(13, 17));
        // Level 1: the smile bonus if not taken yet; caught, yes retries the level; caught again,
        // no returns to the song menu.
        playUntil(false);
        getCaughtAndAnswer(49);
        assertEquals(6, GameState.nextScreen);
        assertEquals(1, GameState.level);
        getCaughtAndAnswer(50);
        assertEquals(13, GameState.nextScreen);
        assertEquals(null, MainCanvas.frameTable);
        assertTrue("smile bonus", GameUtil.flags[0] > 0);
        assertEquals(GameUtil.flags[0], GameDriver.saved("prr_save.dat", 0));
    }
}
