/*
 * Opens the song menu, shows that song selection wraps, and then tries to unlock locked song 1.
 * Without 500 joy points, yes only shows a notice; with 600 points, no leaves them untouched, and
 * yes takes 500 and opens the song. It then reads the save record directly to show that the points
 * and the unlock were written straight away, and goes back to the main menu.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The song menu (13) changes songs, unlocks a locked one for 500 joy points, goes back to 11. */
public class SongMenuTest {
    @Test
    public void unlocksALockedSongForFiveHundredPointsAndSavesIt() {
        GameDriver.startToMainMenu();
        GameDriver.keyToScreen(GameUtil.KEY_FIRE, 13);
        GameDriver.key(GameUtil.KEY_LEFT);
        assertEquals("left from the first song wraps to the ninth", 8, MainMenu2.selectedSong);
        GameDriver.key(GameUtil.KEY_RIGHT);
        GameDriver.key(GameUtil.KEY_RIGHT);
        assertEquals(1, MainMenu2.selectedSong);
        GameDriver.key(GameUtil.KEY_DOWN);
        assertEquals("no level reached yet", 0, GameState.level);
        GameDriver.key(GameUtil.KEY_FIRE);
        assertEquals("a locked song offers to unlock", 1, GameState.menuMode);
        GameDriver.key(GameUtil.KEY_FIRE);
        assertEquals("yes without 500 points shows the not-enough message", 2, GameState.menuMode);
        GameDriver.key(GameUtil.KEY_FIRE);
        assertEquals(0, GameState.menuMode);
        // Joy points are held in flags[0]; 600 covers one unlock with 100 left over.
        GameUtil.flags[0] = 600;
        GameDriver.key(GameUtil.KEY_FIRE);
        // Fire reopens the prompt and right moves the choice to no.
        GameDriver.key(GameUtil.KEY_RIGHT);
        GameDriver.key(GameUtil.KEY_FIRE);
        assertEquals("no closes the prompt", 0, GameState.menuMode);
        assertEquals(600, GameUtil.flags[0]);
        // Fire reopens the prompt with yes selected, and the second fire accepts it.
        GameDriver.key(GameUtil.KEY_FIRE);
        GameDriver.key(GameUtil.KEY_FIRE);
        assertEquals("yes takes 500 points", 100, GameUtil.flags[0]);
        assertEquals("and opens song 1", 1, GameUtil.getFlag(11, 1));
        byte[] saved = GameUtil.loadRecord(GameUtil.SAVE_FILE);
        assertEquals("the points are saved", 100, GameUtil.readInt(saved, 0));
        // Flag 11 is the int at byte 44 (11 * 4) of the record. Song 1 is its bit 1, value 2,
        // which matches getFlag(11, 1).
        assertEquals("the unlocked song is saved", 2, GameUtil.readInt(saved, 11 * 4) & 2);
        GameDriver.frames(3);
        GameDriver.key(GameUtil.SOFT_RIGHT);
        GameDriver.waitScreen(11, 5000);
    }
}
