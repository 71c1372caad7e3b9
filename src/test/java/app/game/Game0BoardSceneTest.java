/*
 * Plays game 0 from the main menu through screens 13 and 25 into screen 0, checking pause, phase
 * 5, the * swap and the # push. It then clears five boards and loses level 5 twice. pick steers
 * BoardScene's cursor and turns a card. clearBoard picks, for each princess, unvisited cards whose
 * tile value divided by 4 equals her index. miss turns two different cards on level 3. The helpers
 * read BoardScene's static grids and GameState between key presses, and the saved flag bits are
 * checked at the end.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Game 0 (BoardScene, cards) from the song menu through five clears and a game over. */
public class Game0BoardSceneTest {
    /**
     * Polls GameState.character.state for up to 20 seconds; clearBoard and miss pick only after
     * state 0 is reached.
     */
    private static void princess(final int state) {
        GameDriver.waitFor("princess state " + state, 20000, new GameDriver.Condition() {
            public boolean holds() {
                return GameState.character.state == state;
            }
        });
    }

    /** Moves the hand to (row, col) with 8 and 6 and turns that card with 5. */
    private static void pick(int row, int col) {
        // While the row is wrong, even tries press 8 and odd tries press 6; once the row matches,
        // only 6 is pressed. The loop stops after 40 tries, and the assert below catches a cursor
        // that never arrives.
        for (int i = 0; i < 40 && (BoardScene.cursorRow != row || BoardScene.cursorCol != col); i++) {
            GameDriver.key(i % 2 == 0 && BoardScene.cursorRow != row ? GameUtil.KEY_8 : GameUtil.KEY_6);
        }
        // Comparing row * 6 + col checks both coordinates in one assert, e.g. (2, 3) gives 15.
        assertEquals(row * 6 + col, BoardScene.cursorRow * 6 + BoardScene.cursorCol);
        GameDriver.key(GameUtil.KEY_5);
    }

    /** Plays a board to its clear: for each princess, her cards (the same card twice on 4 and 5). */
    private static void clearBoard(boolean smile) {
        // The table is indexed by level modulo 5, so level 5 uses the same pick count as level 0.
        int need = BoardScene.selectLimits[GameState.level % 5];
        while (GameState.phase == 2) {
            princess(0);
            int first = -1;
            int found = 0;
            // Scans the 36 cells in row-major order, with i / 6 the row and i % 6 the column, and
            // stops once need cards are found.
            for (int i = 0; i < 36 && found < need; i++) {
                int t = BoardScene.tileIndex[i / 6][i % 6];
                // With need at most 2 on levels whose level % 5 is 3 or 4, every card after the
                // first must have the same tile value: if first is 9, only another 9 qualifies.
                // Otherwise any of her cards will do.
                if (BoardScene.visited[i / 6][i % 6] == 0 && t / 4 == GameState.character.index
                        && (need > 2 || GameState.level % 5 < 3 || first < 0 || t == first)) {
                    // With smile set, the last pick waits until slide.phase is 2, so the clearing
                    // turn is made while the smile item shows.
                    if (found == need - 1 && smile) {
                        GameDriver.waitFor("a smile", 20000, new GameDriver.Condition() {
                            public boolean holds() {
                                return GameState.slide.phase == 2;
                            }
                        });
                    }
                    first = t;
                    pick(i / 6, i % 6);
                    found++;
                }
            }
            // Gives the game a few frames before the phase is read again; a board still in phase 2
            // repeats the loop for the next princess.
            GameDriver.frames(3);
        }
        GameDriver.waitPhase(3, 5000);
        GameDriver.frames(30);
        GameDriver.key(GameUtil.KEY_5);
    }

    /** On a two-pick board, two different cards are a miss: they are covered again, and nothing else. */
    private static void miss() {
        princess(0);
        int a = -1;
        int b = -1;
        for (int i = 0; i < 36 && b < 0; i++) {
            if (BoardScene.visited[i / 6][i % 6] == 0) {
                if (a < 0) {
                    a = i;
                } else if (BoardScene.tileIndex[i / 6][i % 6] != BoardScene.tileIndex[a / 6][a % 6]) {
                    b = i;
                }
            }
        }
        pick(a / 6, a % 6);
        pick(b / 6, b % 6);
        GameDriver.frames(40);
        assertEquals("the first card is covered again", 0, BoardScene.visited[a / 6][a % 6]);
        // Cell (0, 0) must still read visited 1 after the miss, unlike the card that was covered
        // again.
        assertEquals("the off-board corner stays out of play", 1, BoardScene.visited[0][0]);
    }

    @Test
    public void playsFromTheSongMenuThroughFiveClearsAndAGameOver() {
        GameDriver.delay(10);
        GameDriver.startToMainMenu();
        GameDriver.key(GameUtil.KEY_FIRE);
        GameDriver.waitScreen(13, 5000);
        GameDriver.frames(10);
        GameDriver.key(GameUtil.KEY_FIRE);
        GameDriver.waitScreen(25, 5000);
        GameDriver.frames(10);
        // # on screen 25 leads to screen 0; phase 1 is awaited before 5 moves play into phase 2.
        GameDriver.key(GameUtil.KEY_POUND);
        GameDriver.waitScreen(0, 5000);
        GameDriver.waitPhase(1, 20000);
        GameDriver.key(GameUtil.KEY_5);
        assertEquals(2, GameState.phase);
        // The right soft key toggles SceneRenderer.paused; 0 then enters phase 5, and the right
        // soft key leaves it.
        GameDriver.key(GameUtil.SOFT_RIGHT);
        assertTrue(SceneRenderer.paused);
        GameDriver.key(GameUtil.SOFT_RIGHT);
        assertTrue(!SceneRenderer.paused);
        GameDriver.key(GameUtil.KEY_0);
        assertEquals(5, GameState.phase);
        GameDriver.key(GameUtil.SOFT_RIGHT);
        assertEquals(2, GameState.phase);
        // Read before * so the swap can be checked against the princess that was previewed.
        int next = BoardScene.nextIndex;
        GameDriver.key(GameUtil.KEY_STAR);
        princess(0);
        assertEquals("* swaps to the previewed princess", next, GameState.character.index);
        int x = GameState.character.posX;
        GameDriver.key(GameUtil.KEY_POUND);
        assertEquals(2, GameState.character.state);
        princess(0);
        assertTrue("# pushed her back", GameState.character.posX > x);
        int joy = GameUtil.flags[0];
        // Level 0 is cleared with the smile so that flags[0] rises above its earlier value.
        clearBoard(true);
        GameDriver.waitPhase(1, 20000);
        assertEquals(1, GameState.level);
        assertEquals("level reached saved", 1, GameState.options[6]);
        assertTrue("smile bonus", GameUtil.flags[0] > joy);
        assertTrue("best score", GameUtil.flags[1] >= 400);
        assertEquals(1, GameUtil.getFlag(13, 17));
        assertEquals(1, GameUtil.getFlag(13, 0));
        // Levels 1 to 4, with a miss first on level 3 only; after level 4 no phase 1 follows, and
        // screen 25 is awaited instead.
        for (int level = 1; level < 5; level++) {
            GameDriver.key(GameUtil.KEY_5);
            if (level == 3) {
                miss();
            }
            clearBoard(false);
            if (level < 4) {
                GameDriver.waitPhase(1, 20000);
            }
        }
        GameDriver.waitScreen(25, 5000);
        assertEquals(1, GameUtil.getFlag(14, 0));
        assertEquals(5, GameState.options[6]);
        GameDriver.frames(10);
        GameDriver.key(GameUtil.KEY_POUND);
        GameDriver.waitScreen(13, 5000);
        GameDriver.frames(10);
        assertEquals(5, GameState.level);
        GameDriver.key(GameUtil.KEY_FIRE);
        GameDriver.waitScreen(0, 5000);
        GameDriver.waitPhase(1, 20000);
        // Level 5 is started and left to run for up to 120 seconds until phase 4; fire restarts
        // level 5, and on the second loss right then fire returns to screen 13.
        GameDriver.key(GameUtil.KEY_5);
        GameDriver.waitPhase(4, 120000);
        GameDriver.frames(30);
        GameDriver.key(GameUtil.KEY_FIRE);
        GameDriver.waitPhase(1, 20000);
        assertEquals(5, GameState.level);
        GameDriver.key(GameUtil.KEY_5);
        GameDriver.waitPhase(4, 120000);
        GameDriver.frames(30);
        GameDriver.key(GameUtil.KEY_RIGHT);
        GameDriver.key(GameUtil.KEY_FIRE);
        GameDriver.waitScreen(13, 5000);
        // The last two arguments match the word and bit pairs checked with getFlag earlier.
        GameDriver.assertSaved(0, 5, 13, 0);
        GameDriver.assertSaved(0, 5, 13, 17);
        GameDriver.assertSaved(0, 5, 14, 0);
    }
}
