/*
 * Opens each main-menu entry from one MIDlet, started in the class setup, and checks its keys.
 * NAME_ASCENDING runs a_ to e_ in order, and each test must start and end on screen 11 because
 * open asserts it. After each key, drawn checks that the frame counter still moves, so a paint
 * that throws fails at that screen.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Each main-menu screen opens, does its job and turns back to 11. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuScreensTest {
    @BeforeClass
    public static void start() {
        // Each speed gets a distinct delay of 20 + index, so a_ can tell which speed was applied:
        // speed 3 must give a frame time of delayTable[3], 23 ms.
        for (int i = 0; i < GameState.delayTable.length; i++) {
            GameState.delayTable[i] = 20 + i;
        }
        GameDriver.startToMainMenu();
    }

    /** Moves the main-menu cursor down to row and opens it. */
    private static void open(int row, int screen) {
        assertEquals(11, GameState.nextScreen);
        for (int i = 0; i < row; i++) {
            GameDriver.key(GameUtil.KEY_DOWN);
        }
        GameDriver.key(GameUtil.KEY_FIRE);
        GameDriver.waitScreen(screen, 5000);
        drawn();
    }

    /** Presses a key; the frames after it must draw (a throwing paint stops the tick). */
    private static void press(int key) {
        GameDriver.key(key);
        drawn();
    }

    private static void drawn() {
        int t = GameState.tick;
        // frames returns on its timeout even if ticks stop (for 2 frames, 200 * 2 + 2000 ms), so
        // the tick comparison is what detects a stalled loop.
        GameDriver.frames(2);
        assertTrue("screen " + GameState.nextScreen + " draws", GameState.tick != t);
    }

    private static void backToMenu() {
        GameDriver.key(GameUtil.SOFT_RIGHT);
        GameDriver.waitScreen(11, 5000);
        drawn();
    }

    @Test
    public void a_optionsChangeMusicVolumeSpeedAndSaveThem() throws Exception {
        open(3, 15);
        press(GameUtil.KEY_RIGHT);
        assertEquals("music on", 0, GameState.options[0]);
        press(GameUtil.KEY_DOWN);
        press(GameUtil.KEY_RIGHT);
        assertEquals(6, GameState.options[1]);
        press(GameUtil.KEY_DOWN);
        press(GameUtil.KEY_LEFT);
        assertEquals(3, GameState.options[2]);
        backToMenu();
        // Leaving the options screen writes record 1 of USER_NV, with the three options as
        // four-byte ints at offsets 0, 4 and 8.
        RecordStore rs = RecordStore.openRecordStore("USER_NV", false);
        byte[] saved = rs.getRecord(1);
        rs.closeRecordStore();
        for (int i = 0; i < 3; i++) {
            assertEquals("saved option " + i, GameState.options[i], GameUtil.readInt(saved, i * 4));
        }
        assertEquals("the new volume", 66, MainCanvas.midiPlayer.volume);
        assertEquals("the new frame delay", GameState.delayTable[3], MainCanvas.instance.m_frameTime);
    }

    @Test
    public void b_aboutTurnsItsThreePages() {
        open(6, 19);
        press(GameUtil.KEY_RIGHT);
        press(GameUtil.KEY_RIGHT);
        assertEquals(2, GameState.page);
        press(GameUtil.KEY_RIGHT);
        // The about pages run from 0 to 2 and wrap both ways.
        assertEquals("wraps to the first page", 0, GameState.page);
        press(GameUtil.KEY_LEFT);
        assertEquals(2, GameState.page);
        backToMenu();
    }

    @Test
    public void c_helpShowsEveryStepOfEveryEntry() {
        open(5, 18);
        for (int entry = 0; entry < 10; entry++) {
            assertEquals(entry, GameState.storyIndex);
            GameDriver.key(GameUtil.KEY_FIRE);
            // key is used rather than press because the steps and the list arrive after a page
            // turn. The wait therefore asks for the new state with pageTurnActive back at 0.
            GameDriver.waitFor("the steps", 5000, new GameDriver.Condition() {
                public boolean holds() {
                    return GameState.state == 2 && GameState.pageTurnActive == 0;
                }
            });
            // Steps run from 0 to lastSteps[entry], and one more RIGHT past the last must wrap to
            // step 0.
            for (int step = 1; step <= LevelPage.lastSteps[entry]; step++) {
                press(GameUtil.KEY_RIGHT);
                assertEquals(step, GameState.stepIndex);
            }
            press(GameUtil.KEY_RIGHT);
            assertEquals("the last step wraps to the first", 0, GameState.stepIndex);
            GameDriver.key(GameUtil.SOFT_RIGHT);
            GameDriver.waitFor("the list", 5000, new GameDriver.Condition() {
                public boolean holds() {
                    return GameState.state == 1 && GameState.pageTurnActive == 0;
                }
            });
            // RIGHT on the list moves to the next entry, and after ten entries it wraps.
            press(GameUtil.KEY_RIGHT);
        }
        assertEquals("the list wraps", 0, GameState.storyIndex);
        backToMenu();
    }

    @Test
    public void d_statsTurnsItsFourPages() {
        open(4, 17);
        for (int i = 0; i < 3; i++) {
            press(GameUtil.KEY_RIGHT);
        }
        assertEquals(3, GameState.pageIndex);
        press(GameUtil.KEY_RIGHT);
        assertEquals(0, GameState.pageIndex);
        assertEquals("the first run's achievement counts", AchievementMenu.points[16], GameState.screenValue);
        backToMenu();
    }

    @Test
    public void e_exitAndMoreGamesDialogsCancelToTheMenu() {
        open(7, 22);
        // The left soft key cancels the exit dialog straight to 11, while the 115 screen backs out
        // with the right soft key.
        GameDriver.key(GameUtil.SOFT_LEFT);
        GameDriver.waitScreen(11, 5000);
        drawn();
        open(2, 115);
        backToMenu();
    }
}
