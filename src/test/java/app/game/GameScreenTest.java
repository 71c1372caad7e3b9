package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 17: game 4 (GameScreen, the keypad memory game) from the song menu to its results. */
public class GameScreenTest {
    @Test
    public void playsFromTheSongMenuThroughAClearToAGameOver() {
        StageScreenTest.startSong(4);
        GameDriver.key(-7);
        assertTrue("-7 pauses", SceneRenderer.paused);
        GameDriver.key(-7);
        assertFalse(SceneRenderer.paused);
        GameDriver.key(48);
        assertEquals("0 opens the help pages", 5, GameState.phase);
        GameDriver.key(-7);
        assertEquals(2, GameState.phase);
        waitInput();
        GameDriver.key(35);
        assertEquals("# answers one cell", 1, GameState.inputIndex);
        assertEquals(2, GameState.heartsRight);
        GameDriver.key(42);
        assertEquals("* shows the spoons again", 0, GameScreen.phase);
        assertEquals(0, GameState.heartsLeft);
        play(false);
        assertEquals("the level's count answered", 3, GameState.phase);
        int score = GameState.score;
        GameDriver.key(-5);
        StageScreenTest.waitPhase(1);
        assertEquals("the next level loads", 1, GameState.itemCursor);
        assertEquals("level reached", 1, StageScreenTest.saved("USER_NV", 10));
        assertEquals("best score", score, StageScreenTest.saved("prr_save.dat", 5));
        int joy = GameUtil.flags[0];
        StageScreenTest.waitPhase(2);
        play(true);
        assertTrue("a smile was caught", GameState.stockCount > 0);
        wrongKey();
        assertEquals("the smiles are joy points", joy + GameState.stockCount, GameUtil.flags[0]);
        GameDriver.key(-5);
        StageScreenTest.waitPhase(1);
        assertEquals("yes retries the level", 1, GameState.itemCursor);
        assertEquals("joy points saved", GameUtil.flags[0], StageScreenTest.saved("prr_save.dat", 0));
        wrongKey();
        GameDriver.key(-4);
        GameDriver.key(-5);
        GameDriver.waitScreen(13, 10000);
        assertEquals("no returns to the song menu", null, MainCanvas.vipScreen);
    }

    /** Repeats the spoons; for a smile, waits for one on the spoon to hit and stops before the clear. */
    private static void play(boolean smile) {
        int[] s = GameScreen.sequence;
        BonusItemState b = GameState.bonusItem;
        for (int i = 0; i < 300 && GameState.phase == 2 && !(smile && GameState.stockCount > 0); i++) {
            waitInput();
            int k = GameState.inputIndex;
            int cell = s[k];
            if (smile && k + 1 == GameScreen.maxCounts[1]) {
                GameDriver.frames(1);
                continue;
            }
            boolean hope = smile && cell < 10 && (cell == s[1] || cell == s[2] || cell == s[3] || cell < 5 && (s[1] > 9 || s[2] > 9 || s[3] > 9));
            for (int t = 0; hope && t < 400 && !(b.state == 2 && b.cell == cell && b.timer < 30); t++) {
                GameDriver.frames(1);
            }
            GameDriver.key(cell < 10 ? 48 + cell : 53);
        }
    }

    private static void wrongKey() {
        StageScreenTest.waitPhase(2);
        waitInput();
        int cell = GameScreen.sequence[GameState.inputIndex];
        GameDriver.key(cell == 1 ? 50 : 49);
        assertEquals("a wrong key is game over", 4, GameState.phase);
        StageScreenTest.waitPrompt();
    }

    private static void waitInput() {
        GameDriver.waitFor("the player's turn", 60000, new GameDriver.Condition() {
            public boolean holds() {
                return GameState.phase != 2 || GameScreen.phase == 1 && GameState.inputIndex < GameScreen.count;
            }
        });
    }
}
