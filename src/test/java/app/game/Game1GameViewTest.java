/*
 * Plays game 1 from startSong(1, false). It catches the smile with a match thrown in the cheer
 * item's lane and sells until the level clears. It then tries # and a chained sale of four, and
 * ends with two losses, the first answered with fire alone and the second with right. The helpers
 * read the girl in GameState.matchGirl, the seven customers in matchBuyers, and lane marks in
 * markers and GameView.lanePending. Most inputs wait until matchGirl.state is 0.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Game 1 (GameView, selling matches) unlocked in the song menu, to a clear and a game over. */
public class Game1GameViewTest {
    /**
     * Also returns once the phase leaves 2, so a helper does not sit out the full 10 seconds after
     * a level ends.
     */
    private static void idle() {
        GameDriver.waitFor("the girl idle", 10000, new GameDriver.Condition() {
            public boolean holds() {
                return GameState.matchGirl.state == 0 || GameState.phase != 2;
            }
        });
    }

    /** Walks the girl to a lane with 4/6. */
    private static void lane(int j) {
        // Moves one lane per key, waiting for the girl to be idle before each, for at most 8
        // tries.
        for (int i = 0; i < 8 && GameState.matchGirl.index != j; i++) {
            idle();
            GameDriver.key(GameState.matchGirl.index < j ? GameUtil.KEY_6 : GameUtil.KEY_4);
        }
    }

    /** Throws a match that flies to the given height, then lands it with 5. */
    private static void shoot(final int height) {
        idle();
        GameDriver.key(GameUtil.KEY_5);
        // The second 5 goes out once shotHeight reaches height, or as soon as the girl leaves
        // state 8.
        GameDriver.keyWhen(new GameDriver.Condition() {
            public boolean holds() {
                return GameView.shotHeight >= height || GameState.matchGirl.state != 8;
            }
        }, GameUtil.KEY_5);
    }

    /**
     * Raised in sell when * leaves the girl in state 2; it must be positive after the first clear.
     */
    private static int attacks;

    /**
     * A lane is unsafe only while its customer is in state 1 with y from 140 to 275 inclusive.
     */
    private static boolean safe(int j) {
        CustomerState o = GameState.matchBuyers[j];
        return o.state != 1 || o.y < 140 || o.y > 275;
    }

    /**
     * Four lanes meeting this are needed before the chain is set up.
     */
    private static boolean on(int j) {
        CustomerState m = GameState.matchBuyers[j];
        return m.state == 1 && m.kind == 3 && m.y > 30 && m.y < 130 && GameView.lanePending[j] == 0;
    }

    /**
     * Throws every match away, each in a lane that has none, until the police come, then answers
     * the yes/no prompt. A match left to fly off the top lands by itself and holds its lane.
     */
    private static void gameOver(int answer) {
        // Up to 30 throws, each aimed at the lowest lane with no pending match; if lanes 0 to 5
        // all have one, j ends at 6.
        for (int n = 0; n < 30 && GameState.phase == 2; n++) {
            int j = 0;
            while (j < 6 && GameView.lanePending[j] == 1) {
                j++;
            }
            lane(j);
            idle();
            // Read again because lane can stop short after eight tries.
            j = GameState.matchGirl.index;
            if (GameState.phase == 2) {
                GameDriver.key(GameUtil.KEY_5);
                idle();
            }
            assertTrue("a lane whose match stands is taken",
                    GameView.lanePending[j] == 1 || GameState.markers[j].kind == 0);
        }
        GameDriver.waitPhase(4, 10000);
        GameDriver.frames(30);
        // With answer 0 only fire is pressed; KEY_RIGHT moves to the other choice first.
        if (answer != 0) {
            GameDriver.key(answer);
        }
        GameDriver.key(GameUtil.KEY_FIRE);
    }

    /** Sells to customers walking toward the girl until the level ends. */
    private static void sell(long ms) {
        // Bounded by wall-clock time, so 120000 gives the level two minutes.
        long end = System.currentTimeMillis() + ms;
        while (GameState.phase == 2 && System.currentTimeMillis() < end) {
            int i = GameState.matchGirl.index;
            CustomerState m = GameState.matchBuyers[i];
            LaneMarkState k = GameState.markers[i];
            // The checks run in order. It waits while the girl is busy, or while a waiting
            // customer meets a full gauge. 8 sells to a waiting customer that is not kind 1 while
            // the gauge is below 100. * forces a sale when the gauge is full and a kind-3 customer
            // has passed the lane mark. Otherwise it waits, dodges, throws or moves.
            if (GameState.matchGirl.state != 0 || m.state == 2 && m.kind != 1 && GameState.attackGauge == 100) {
                GameDriver.frames(1);
            } else if (m.state == 2 && m.kind != 1 && GameState.attackGauge < 100) {
                GameDriver.key(GameUtil.KEY_8);
            } else if (GameView.lanePending[i] == 1 && k.kind == 3 && m.state == 1 && m.y - 3 > k.y
                    && GameState.attackGauge == 100) {
                GameDriver.key(GameUtil.KEY_STAR);
                attacks += GameState.matchGirl.state == 2 ? 1 : 0;
            } else if (GameView.lanePending[i] == 1 && m.state == 1 && m.y < k.y) {
                GameDriver.frames(1);
            } else if (m.state == 1 && m.y > 160 && m.y < 275) {
                // Dodges a customer whose y is strictly between 160 and 275. Lane 6 always steps
                // to lane 5, and lane 0 always steps to lane 1. Other lanes step left when the
                // left lane is safe and right otherwise.
                int n = i == 6 || i > 0 && safe(i - 1) ? i - 1 : i + 1;
                GameDriver.key(n < i ? GameUtil.KEY_4 : GameUtil.KEY_6);
            } else if (GameView.lanePending[i] == 0 && m.state == 1 && m.kind % 2 == 0 && m.y > 0 && m.y < 130) {
                // The throw height is 152 - y, so a customer at y 100 gets a match flown to height
                // 52.
                shoot(152 - m.y);
            } else {
                // Finds the nearest lane with no pending match whose even-kind customer is safe
                // with y from 1 to 119. It moves only if the next lane in that direction is safe.
                int best = -1;
                for (int j = 0; j < 7; j++) {
                    CustomerState o = GameState.matchBuyers[j];
                    if (GameView.lanePending[j] == 0 && o.state == 1 && o.kind % 2 == 0 && o.y > 0 && o.y < 120 && safe(j)
                            && (best < 0 || Math.abs(j - i) < Math.abs(best - i))) {
                        best = j;
                    }
                }
                if (best >= 0 && best != i && safe(best < i ? i - 1 : i + 1)) {
                    GameDriver.key(best < i ? GameUtil.KEY_4 : GameUtil.KEY_6);
                } else {
                    GameDriver.frames(1);
                }
            }
        }
    }

    @Test
    public void unlocksAndPlaysToAClearAndAGameOver() {
        GameDriver.delay(10);
        GameDriver.startToMainMenu();
        GameDriver.startSong(1, false);
        // the smile: a match thrown up through it in its lane
        GameDriver.waitFor("a smile", 20000, new GameDriver.Condition() {
            public boolean holds() {
                return GameState.cheer.phase == 2;
            }
        });
        lane(GameState.cheer.kind);
        // The height is 232 - y + 24, so a smile at y 100 needs a throw to 156.
        shoot(232 - GameState.cheer.y + 24);
        GameDriver.waitFor("the smile caught", 10000, new GameDriver.Condition() {
            public boolean holds() {
                return GameUtil.flags[0] > 0;
            }
        });
        sell(120000);
        GameDriver.waitPhase(3, 1000);
        GameDriver.frames(30);
        GameDriver.key(GameUtil.KEY_5);
        GameDriver.waitPhase(2, 20000);
        assertEquals(1, GameState.level);
        assertEquals(1, GameState.options[7]);
        assertTrue(GameUtil.flags[2] > 0);
        assertTrue("* sold by force", attacks > 0);
        // # turns every customer to smoke and slow; matches under four of them, one sale chains
        GameDriver.frames(5);
        idle();
        // # is pressed from idle; customer 0 must then be in state 8 and cheerGauge at 1.
        GameDriver.key(GameUtil.KEY_POUND);
        assertEquals(8, GameState.matchBuyers[0].state);
        assertEquals(1, GameState.cheerGauge);
        GameDriver.waitFor("four customers on their way", 30000, new GameDriver.Condition() {
            public boolean holds() {
                int n = 0;
                for (int j = 0; j < 7; j++) {
                    n += on(j) ? 1 : 0;
                }
                return n >= 4;
            }
        });
        int placed = 0;
        for (int j = 0; j < 7 && placed < 4; j++) {
            CustomerState m = GameState.matchBuyers[j];
            if (on(j)) {
                lane(j);
                // Heights drop by 11 for each later customer. With m.y 80, the first gets 232 - 80
                // - 42 - 33 = 77 and the fourth gets 110.
                shoot(232 - m.y - 42 - 11 * (3 - placed));
                placed++;
            }
        }
        GameDriver.waitFor("four customers waiting", 10000, new GameDriver.Condition() {
            public boolean holds() {
                int n = 0;
                for (int j = 0; j < 7; j++) {
                    // Counts customers waiting more than 12 pixels above their lane mark.
                    n += GameState.matchBuyers[j].state == 2 && GameState.markers[j].y - GameState.matchBuyers[j].y > 12 ? 1 : 0;
                }
                return n >= 4 && GameState.matchGirl.state == 0 && GameState.matchBuyers[GameState.matchGirl.index].state == 2;
            }
        });
        // One 8 to the girl's waiting customer must chain through all four, which sets bit 1 of
        // word 13.
        GameDriver.key(GameUtil.KEY_8);
        GameDriver.waitFor("the chained sale", 10000, new GameDriver.Condition() {
            public boolean holds() {
                return GameState.matchGirl.state == 0;
            }
        });
        assertEquals("a chain of four sales", 1, GameUtil.getFlag(13, 1));
        // Fire alone answers yes, so level 1 restarts.
        gameOver(0);
        GameDriver.waitPhase(2, 20000);
        assertEquals("yes retries the level", 1, GameState.level);
        gameOver(GameUtil.KEY_RIGHT);
        GameDriver.waitScreen(13, 5000);
        GameDriver.assertSaved(1, 1, 13, 1);
    }
}
