/*
 * Plays game 2. Dives from lane 0, timed so the diver lands on the moving lotus, reach a clear; on
 * level 1 a dive passes through the flying smile and 5 is pressed at the target; then two lost
 * levels end in a retry and a return to screen 13. The helpers predict positions by stepping
 * copies of GameState.slider and GameState.target forward one frame at a time.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Game 2 (StageCanvas, diving) unlocked in the song menu, to a clear and a game over. */
public class Game2StageCanvasTest {
    private static void ready() {
        GameDriver.waitFor("the diver on the boat", 20000, new GameDriver.Condition() {
            public boolean holds() {
                return GameState.runner.state == 0 || GameState.phase != 2;
            }
        });
    }

    /** Where the lotus is after n more frames. */
    private static int lotus(int n) {
        // Moves 4 pixels a frame, turning left once x passes 200 and right once it drops below 40;
        // x 198 moving right becomes 202 and then 198.
        int x = GameState.slider.x;
        int dir = GameState.slider.dir;
        for (int i = 0; i < n; i++) {
            x += dir == 1 ? 4 : -4;
            dir = x > 200 ? 0 : x < 40 ? 1 : dir;
        }
        return x;
    }

    /** Dives from lane 0 so that the diver lands (41 frames on) on the lotus. */
    private static void diveOnLotus() {
        ready();
        GameDriver.keyWhen(new GameDriver.Condition() {
            public boolean holds() {
                // Presses 5 when the lotus will be within 3 pixels of x 143 after 41 frames.
                return Math.abs(lotus(41) - 143) < 4;
            }
        }, GameUtil.KEY_5);
        GameDriver.waitFor("the splash", 20000, new GameDriver.Condition() {
            public boolean holds() {
                return GameState.runner.state == 100;
            }
        });
    }

    /** Whether a dive from lane 0 started now meets the flying smile. */
    private static boolean smileOnPath() {
        // xs and ys give the diver's path in two-frame steps for the first 12 frames; after that y
        // falls 7 a frame at x 143. The smile's x moves 2 a frame and turns left past 230, and a
        // hit needs both gaps under 12 within 39 frames.
        int[] xs = {168, 169, 164, 156, 147, 143, 143};
        int[] ys = {75, 59, 50, 43, 36, 46, 57};
        int x = GameState.target.x;
        int dir = GameState.target.dir;
        int y = 57;
        for (int n = 1; n < 40 && GameState.target.state == 2; n++) {
            y = n <= 12 ? ys[n / 2] : y + 7;
            x += dir == 1 ? 2 : -2;
            dir = x > 230 ? 0 : dir;
            if (Math.abs(x - xs[Math.min(n / 2, 6)]) < 12 && Math.abs(y - GameState.target.y) < 12) {
                return true;
            }
        }
        return false;
    }

    /** Dives without a press at the target: no score even on the lotus; the level is lost. */
    private static void loseLevel() {
        while (GameState.phase == 2) {
            diveOnLotus();
            // A dive without the target press scores 0 in the newest row.
            assertEquals(0, StageCanvas.rowScores[StageCanvas.rowCount - 1]);
            ready();
        }
        GameDriver.waitPhase(4, 1000);
        GameDriver.frames(30);
    }

    @Test
    public void unlocksAndDivesToAClearAndAGameOver() {
        GameDriver.delay(10);
        GameDriver.startToMainMenu();
        GameDriver.startSong(2, true);
        for (int d = 0; d < 5 && GameState.phase == 2; d++) {
            diveOnLotus();
            ready();
        }
        GameDriver.waitPhase(3, 1000);
        // A clear needs at least 30 points in fewer than five rows.
        assertTrue(StageCanvas.totalScore >= 30);
        assertTrue("the target is reached before the fifth row", StageCanvas.rowCount < 5);
        assertEquals("the win pose", 9, GameState.runner.state);
        GameDriver.frames(30);
        GameDriver.key(GameUtil.KEY_5);
        GameDriver.waitPhase(1, 20000);
        assertEquals(1, GameState.level);
        assertEquals(1, GameState.options[8]);
        assertTrue(GameUtil.flags[3] > 0);
        GameDriver.key(GameUtil.KEY_5);
        GameDriver.waitPhase(2, 1000);
        // level 1: a dive through the flying smile, 5 as the diver passes the target
        ready();
        GameDriver.keyWhen(new GameDriver.Condition() {
            public boolean holds() {
                return smileOnPath();
            }
        }, GameUtil.KEY_5);
        GameDriver.keyWhen(new GameDriver.Condition() {
            public boolean holds() {
                // 5 is sent when the diver, in state 4, is within 18 pixels above jumpers[0].y;
                // state 1 on that jumper confirms the hit.
                return GameState.runner.posY >= GameState.jumpers[0].y - 18 && GameState.runner.state == 4;
            }
        }, GameUtil.KEY_5);
        assertEquals(1, GameState.jumpers[0].state);
        ready();
        assertTrue("the smile adds joy points", GameUtil.flags[0] > 0);
        loseLevel();
        GameDriver.key(GameUtil.KEY_FIRE);
        GameDriver.waitPhase(1, 20000);
        assertEquals("yes retries the level", 1, GameState.level);
        GameDriver.key(GameUtil.KEY_5);
        GameDriver.waitPhase(2, 1000);
        loseLevel();
        GameDriver.key(GameUtil.KEY_RIGHT);
        GameDriver.key(GameUtil.KEY_FIRE);
        GameDriver.waitScreen(13, 5000);
        GameDriver.assertSaved(2, 1, 11, 2);
    }
}
