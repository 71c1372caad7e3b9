package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Games 3, 4 and 5 from the song menu (unlocked for 500 joy points, level 0 after its
 * prologue) through loading, intro, pause, help, their keys and items to a clear, the next level
 * and a game over (yes retries, no returns to 13); each method starts and ends on the main menu.
 */
public class Games345Test {
    @BeforeClass
    public static void start() {
        GameDriver.startToMainMenu();
        GameDriver.delay(20);
    }

    @Test
    public void game3TheThiefBreaksTheRocks() {
        GameDriver.startSong(3, true);
        GameDriver.key(54);
        assertEquals("6 dashes for a life", 0, GameState.lives);
        // 5 breaks the rocks that push, chained within each attack's window; until a smile is caught the
        // thief lets them push while one falls to his left late in its fall
        for (int i = 0; i < 3000 && GameState.phase == 2; i++) {
            GameDriver.keyWhen(new GameDriver.Condition() {
                public boolean holds() {
                    AlibabaFlyerState f = GameState.alibabaFlyer;
                    boolean hold = GameState.funPointsEarned == 0 && f.state == 2 && f.y > 150 && GameState.hero.x > f.x + 20 && GameState.hero.x > 45;
                    int st = GameState.hero.state;
                    int fr = GameState.hero.frame;
                    return (st == 4 || st == 1 && fr >= 2 && fr <= 6 || st == 2 && fr >= 2 && fr <= 4) && !hold;
                }
            }, 53);
        }
        assertEquals("the progress passed the target", 3, GameState.phase);
        GameDriver.frames(12);
        for (int i = 0; i < 5; i++) {
            assertTrue("every rock breaks and another takes its place", GameState.slots[i].state != 3);
        }
        assertTrue("a smile was caught", GameState.funPointsEarned > 0);
        assertEquals("the smiles are joy points", GameState.funPointsEarned, GameUtil.flags[0]);
        nextLevel(3);
        chainThenAttack();
        // then without a key: the rocks push the thief off the left edge
        retryThenLeave(null);
        assertEquals(null, MainCanvas.stageScreen);
    }

    @Test
    public void game4TheSpoonsAreRepeatedOnTheKeypad() {
        GameDriver.startSong(4, true);
        waitInput();
        GameDriver.key(35);
        assertEquals("# answers one cell", 1, GameState.inputIndex);
        assertEquals(2, GameState.heartsRight);
        GameDriver.key(42);
        assertEquals("* shows the spoons again", 0, GameScreen.phase);
        assertEquals(0, GameState.heartsLeft);
        repeat(false);
        assertEquals("the level's count answered", 3, GameState.phase);
        nextLevel(4);
        int joy = GameUtil.flags[0];
        GameDriver.waitPhase(2, 60000);
        repeat(true);
        assertTrue("a smile was caught", GameState.funPointsEarned > 0);
        assertEquals("the smiles are joy points", joy + GameState.funPointsEarned, GameUtil.flags[0]);
        retryThenLeave(Boolean.TRUE);
        assertEquals(GameUtil.flags[0], GameDriver.saved("prr_save.dat", 0));
        assertEquals(null, MainCanvas.gameScreen);
    }

    @Test
    public void game5TheGrasshopperKnocksTheAntsDown() {
        GameDriver.startSong(5, true);
        // the smile shows under the middle ant: kicks drop the ant onto it
        for (int i = 0; i < 3000 && GameState.funPointsEarned == 0; i++) {
            if (GameState.item.phase == 2 && GameState.item.y - GameState.ants[1].y >= 10) {
                kick();
            } else {
                GameDriver.frames(1);
            }
        }
        assertTrue("a smile was caught", GameState.funPointsEarned > 0);
        assertEquals("the smiles are joy points", GameState.funPointsEarned, GameUtil.flags[0]);
        GameDriver.key(52);
        assertEquals("4 moves left", 0, GameState.hopper.x);
        for (int i = 0; i < 100 && GameState.phase == 2; i++) {
            kick();
        }
        assertEquals("the left ant knocked to the ground", 3, GameState.phase);
        assertEquals("a win with no item", 1, GameUtil.getFlag(13, 8));
        nextLevel(5);
        assertEquals("achievement saved", 1, GameDriver.saved("prr_save.dat", 13) >> 8 & 1);
        GameDriver.waitPhase(2, 60000);
        GameDriver.key(42);
        assertEquals("* stuns the lane's ant", 0, GameState.heartsLeft);
        GameDriver.frames(8);
        assertEquals(5, GameState.ants[1].state);
        GameDriver.key(35);
        assertEquals("# kicks three times", 0, GameState.heartsRight);
        assertEquals(7, GameState.hopper.state);
        // without more kicks an ant climbs to its house
        retry(null);
        stunMissesTheDownedAnt();
        leave(null);
        assertEquals(null, MainCanvas.antClimbScreen);
    }

    /** From a clear: the results, the next level loads, the level reached and best score are saved. */
    private static void nextLevel(int song) {
        int score = GameState.score;
        waitPanel(3);
        GameDriver.key(-5);
        GameDriver.waitPhase(1, 60000);
        assertEquals("the next level loads", 1, GameState.level);
        assertEquals("level reached", 1, GameDriver.saved("USER_NV", 6 + song));
        assertEquals("best score", score, GameDriver.saved("prr_save.dat", 1 + song));
    }

    /** A game over (by a wrong key, or by waiting): yes retries the level, no returns to 13, then 11. */
    private static void retryThenLeave(Boolean wrongKey) {
        retry(wrongKey);
        leave(wrongKey);
    }

    private static void retry(Boolean wrongKey) {
        gameOver(wrongKey);
        GameDriver.key(-5);
        GameDriver.waitPhase(1, 60000);
        assertEquals("yes retries the level", 1, GameState.level);
    }

    private static void leave(Boolean wrongKey) {
        gameOver(wrongKey);
        GameDriver.key(-4);
        GameDriver.key(-5);
        GameDriver.waitScreen(13, 10000);
        GameDriver.key(-7);
        GameDriver.waitScreen(11, 5000);
    }

    private static void gameOver(Boolean wrongKey) {
        if (wrongKey != null) {
            GameDriver.waitPhase(2, 60000);
            waitInput();
            GameDriver.key(GameScreen.sequence[GameState.inputIndex] == 1 ? 50 : 49);
            assertEquals("a wrong key is game over", 4, GameState.phase);
        }
        waitPanel(4);
    }

    /** The results of a clear (3) show their prompt, those of a game over (4) yes and no. */
    private static void waitPanel(final int phase) {
        GameDriver.waitFor("the results of phase " + phase, 60000, new GameDriver.Condition() {
            public boolean holds() {
                return GameState.phase == phase && GameState.stage == 1 && (phase == 3 ? SceneRenderer.slideCount >= 3 : GameState.actors[12].posY == 110);
            }
        });
    }

    /** Game 4: repeats the spoons; for a smile, waits for one on the spoon to hit and stops before the clear. */
    private static void repeat(boolean smile) {
        int[] s = GameScreen.sequence;
        BonusItemState b = GameState.bonusItem;
        for (int i = 0; i < 300 && GameState.phase == 2 && !(smile && GameState.funPointsEarned > 0); i++) {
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

    private static void waitInput() {
        GameDriver.waitFor("the player's turn", 60000, new GameDriver.Condition() {
            public boolean holds() {
                return GameState.phase != 2 || GameScreen.phase == 1 && GameState.inputIndex < GameScreen.count;
            }
        });
    }

    /** Game 3: waits for the thief to leave the given state and tells the state he goes to. */
    private static int after(final int state) {
        GameDriver.waitFor("the thief leaving state " + state, 20000, new GameDriver.Condition() {
            public boolean holds() {
                return GameState.hero.state != state;
            }
        });
        return GameState.hero.state;
    }

    /**
     * Game 3 in play: breaks the rocks that push until one of four hits or more does, then 5 in the
     * first attack's window chains the second attack, which ends with the thief pushed back; the
     * next attack, with no press in its window, does not chain.
     */
    private static void chainThenAttack() {
        GameDriver.Condition pushed = new GameDriver.Condition() {
            public boolean holds() {
                return GameState.hero.state == 4;
            }
        };
        GameDriver.waitPhase(2, 60000);
        GameDriver.delay(80);
        for (int i = 0; i < 500 && GameState.phase == 2; i++) {
            GameDriver.waitFor("a push", 60000, new GameDriver.Condition() {
                public boolean holds() {
                    return GameState.hero.state == 4 || GameState.phase != 2;
                }
            });
            boolean hard = GameState.slots[GameState.hero.targetSlot].hits >= 4;
            GameDriver.keyWhen(pushed, 53);
            if (hard) {
                GameDriver.keyWhen(new GameDriver.Condition() {
                    public boolean holds() {
                        return GameState.hero.state == 1 && GameState.hero.frame >= 2 && GameState.hero.frame <= 5;
                    }
                }, 53);
                assertEquals("5 in the window chains the second attack", 2, after(1));
                assertEquals("the rock still pushes", 4, after(2));
                GameDriver.keyWhen(pushed, 53);
                assertEquals("no press in its window: no chain", 4, after(1));
                GameDriver.delay(20);
                return;
            }
        }
        throw new AssertionError("no rock of four hits came");
    }

    /**
     * Game 5 in play: the left ant kicked down, * in the middle lane and 4 back before the push
     * ends: the push stuns no ant, so the downed one stays down and counts once.
     */
    private static void stunMissesTheDownedAnt() {
        GameDriver.waitPhase(2, 60000);
        GameDriver.key(52);
        for (int i = 0; i < 100 && GameState.ants[0].state != 4 && GameState.phase == 2; i++) {
            kick();
        }
        assertEquals("the left ant is down", 4, GameState.ants[0].state);
        GameDriver.waitFor("the grasshopper", 5000, new GameDriver.Condition() {
            public boolean holds() {
                return GameState.hopper.state == 0;
            }
        });
        GameDriver.delay(80);
        GameDriver.key(54);
        GameDriver.key(42);
        assertEquals(4, GameState.hopper.state);
        GameDriver.key(52);
        GameDriver.frames(8);
        GameDriver.delay(20);
        assertEquals("the downed ant stays down", 4, GameState.ants[0].state);
        assertEquals("the downed ant counts once", 1, GameState.progressNow);
    }

    /** Game 5: presses the key of the bottom log in the grasshopper's lane once it may kick again. */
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
