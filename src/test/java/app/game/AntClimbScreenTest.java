package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 18: game 5 (AntClimbScreen, the grasshopper and the ants) from the song menu to its results. */
public class AntClimbScreenTest {
    @Test
    public void playsFromTheSongMenuThroughAClearToAGameOver() {
        StageScreenTest.startSong(5);
        GameDriver.key(-7);
        assertTrue("-7 pauses", SceneRenderer.paused);
        GameDriver.key(-7);
        assertFalse(SceneRenderer.paused);
        GameDriver.key(48);
        assertEquals("0 opens the help pages", 5, GameState.phase);
        GameDriver.key(-7);
        assertEquals(2, GameState.phase);
        // the smile shows under the middle ant: kicks drop the ant onto it
        for (int i = 0; i < 3000 && GameState.stockCount == 0; i++) {
            if (GameState.item.phase == 2 && GameState.item.y - GameState.ants[1].y >= 10) {
                kick();
            } else {
                GameDriver.frames(1);
            }
        }
        assertTrue("a smile was caught", GameState.stockCount > 0);
        assertEquals("the smiles are joy points", GameState.stockCount, GameUtil.flags[0]);
        GameDriver.key(52);
        assertEquals("4 moves left", 0, GameState.hopper.x);
        for (int i = 0; i < 100 && GameState.phase == 2; i++) {
            kick();
        }
        assertEquals("the left ant knocked to the ground", 3, GameState.phase);
        assertEquals("a win with no item", 1, GameUtil.getFlag(13, 8));
        int score = GameState.score;
        GameDriver.key(-5);
        StageScreenTest.waitPhase(1);
        assertEquals("the next level loads", 1, GameState.itemCursor);
        assertEquals("level reached", 1, StageScreenTest.saved("USER_NV", 11));
        assertEquals("best score", score, StageScreenTest.saved("prr_save.dat", 6));
        assertEquals("joy points and achievement", GameUtil.flags[0], StageScreenTest.saved("prr_save.dat", 0));
        assertEquals(1, StageScreenTest.saved("prr_save.dat", 13) >> 8 & 1);
        StageScreenTest.waitPhase(2);
        GameDriver.key(42);
        assertEquals("* stuns the lane's ant", 0, GameState.heartsLeft);
        GameDriver.frames(8);
        assertEquals(5, GameState.ants[1].state);
        GameDriver.key(35);
        assertEquals("# kicks three times", 0, GameState.heartsRight);
        assertEquals(7, GameState.hopper.state);
        // without more kicks an ant climbs to its house
        StageScreenTest.waitPrompt();
        GameDriver.key(-5);
        StageScreenTest.waitPhase(1);
        assertEquals("yes retries the level", 1, GameState.itemCursor);
        StageScreenTest.waitPrompt();
        GameDriver.key(-4);
        GameDriver.key(-5);
        GameDriver.waitScreen(13, 10000);
        assertEquals("no returns to the song menu", null, MainCanvas.bagScreen);
    }

    /** Presses the key of the bottom log in the grasshopper's lane once it may kick again. */
    private static void kick() {
        final int lane = GameState.hopper.x;
        GameDriver.waitFor("the grasshopper", 5000, new GameDriver.Condition() {
            public boolean holds() {
                return GameState.hopper.state == 0 && GameState.stacks[lane].sliding == 0 || GameState.phase != 2;
            }
        });
        GameDriver.key(48 + AntClimbScreen.moveSequences[lane][0]);
    }
}
