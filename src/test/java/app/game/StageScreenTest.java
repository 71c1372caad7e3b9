package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 16: game 3 (StageScreen, the thief and the rocks) from the song menu to its results. */
public class StageScreenTest {
    @Test
    public void playsFromTheSongMenuThroughAClearToAGameOver() {
        startSong(3);
        GameDriver.key(-7);
        assertTrue("-7 pauses", SceneRenderer.paused);
        GameDriver.key(-7);
        assertFalse(SceneRenderer.paused);
        GameDriver.key(48);
        assertEquals("0 opens the help pages", 5, GameState.phase);
        GameDriver.key(-7);
        assertEquals(2, GameState.phase);
        GameDriver.key(54);
        assertEquals("6 dashes for a life", 0, GameState.lives);
        // 5 breaks the rocks that push; while a smile falls to the left the thief lets them push
        for (int i = 0; i < 9000 && GameState.phase == 2; i++) {
            AlibabaFlyerState f = GameState.alibabaFlyer;
            boolean hold = f.state == 2 && f.y > 100 && GameState.hero.x > f.x + 20 && GameState.hero.x > 45;
            if (GameState.hero.state == 4 && !hold) {
                GameDriver.key(53);
            } else {
                GameDriver.frames(1);
            }
        }
        assertEquals("the progress passed the target", 3, GameState.phase);
        int score = GameState.score;
        assertTrue("a smile was caught", GameState.stockCount > 0);
        assertEquals("the smiles are joy points", GameState.stockCount, GameUtil.flags[0]);
        GameDriver.key(-5);
        waitPhase(1);
        assertEquals("the next level loads", 1, GameState.itemCursor);
        assertEquals("level reached", 1, saved("USER_NV", 9));
        assertEquals("best score", score, saved("prr_save.dat", 4));
        assertEquals("joy points", GameUtil.flags[0], saved("prr_save.dat", 0));
        // level 1 without a key: the rocks push the thief off the left edge
        waitPrompt();
        GameDriver.key(-5);
        waitPhase(1);
        assertEquals("yes retries the level", 1, GameState.itemCursor);
        waitPrompt();
        GameDriver.key(-4);
        GameDriver.key(-5);
        GameDriver.waitScreen(13, 10000);
        assertEquals("no returns to the song menu", null, MainCanvas.dialogScreen);
    }

    /** From the main menu: the song menu, unlock the song with 500 joy points, level 0's story, the game. */
    static void startSong(int song) {
        GameDriver.startToMainMenu();
        for (int i = 0; i < 5; i++) {
            GameState.delayTable[i] = 20;
        }
        GameUtil.flags[0] = 500;
        GameDriver.key(-5);
        GameDriver.waitScreen(13, 5000);
        for (int i = 0; i < song; i++) {
            GameDriver.key(-4);
        }
        GameDriver.key(-5);
        GameDriver.key(-5);
        assertEquals("unlocked for 500 joy points", 1, GameUtil.getFlag(11, song));
        assertEquals(0, GameUtil.flags[0]);
        GameDriver.key(-5);
        GameDriver.waitScreen(25, 5000);
        for (int i = 0; i < 50 && GameState.nextScreen == 25; i++) {
            GameDriver.frames(3);
            GameDriver.key(35);
        }
        assertEquals(song, GameState.nextScreen);
        waitPhase(1);
        waitPhase(2);
    }

    static void waitPhase(final int phase) {
        GameDriver.waitFor("phase " + phase, 60000, new GameDriver.Condition() {
            public boolean holds() {
                return GameState.phase == phase;
            }
        });
    }

    /** Game over: the results drop in and offer yes and no. */
    static void waitPrompt() {
        GameDriver.waitFor("the yes/no prompt", 60000, new GameDriver.Condition() {
            public boolean holds() {
                return GameState.phase == 4 && GameState.stage == 1 && GameState.actors[12].posY == 110;
            }
        });
    }

    static int saved(String store, int i) {
        return GameUtil.readInt(GameUtil.loadRecord(store), i * 4);
    }
}
