/*
 * Enters screen 16 from the main menu, sets the joy-point counter GameUtil.flags[0] to 5000 and
 * then enters screen 27. It checks that bit 14 of flag word 13 is set in memory and in the saved
 * record, and that achieveScore is 6. It then steers the page and row cursor, opens and closes the
 * detail box, and backs out to screen 11.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Story select (16) opens the achievements (27); those earned on entry are awarded and saved; back to 16 and 11. */
public class AchievementTest {
    @Test
    public void fiveThousandPointsEarnAchievementFifteenShownInItsDetailBoxAndSaved() {
        GameDriver.startToMainMenu();
        GameDriver.key(GameUtil.KEY_DOWN);
        GameDriver.keyToScreen(GameUtil.KEY_FIRE, 16);
        GameUtil.flags[0] = 5000;
        GameDriver.keyToScreen(GameUtil.KEY_FIRE, 27);
        assertEquals("5000 joy points earn achievement 15", 1, GameUtil.getFlag(13, 14));
        // Word 13 sits at byte offset 13 * 4 = 52 of the record; masking with 1 << 14 keeps only
        // the achievement bit.
        assertEquals("and it is saved", 1 << 14, GameUtil.readInt(GameUtil.loadRecord(GameUtil.SAVE_FILE), 13 * 4) & (1 << 14));
        assertEquals("its 5 points and the starter's 1", 6, GameState.achieveScore);
        GameDriver.key(GameUtil.KEY_LEFT);
        assertEquals("left from the first page wraps to the fourth", 3, GameState.page);
        GameDriver.key(GameUtil.KEY_RIGHT);
        GameDriver.key(GameUtil.KEY_RIGHT);
        GameDriver.key(GameUtil.KEY_RIGHT);
        GameDriver.key(GameUtil.KEY_UP);
        // Three rights from page 3 reach page 2 (3, 0, 1, 2) and up from the top row wraps to row
        // 4, giving 2 * 5 + 4 = 14, the index of the bit checked above.
        assertEquals(2 * 5 + 4, GameState.page * 5 + GameState.row);
        GameDriver.key(GameUtil.KEY_FIRE);
        assertEquals("OK opens the detail box", 1, GameState.detailMode);
        GameDriver.frames(2);
        GameDriver.key(GameUtil.SOFT_RIGHT);
        assertEquals("back closes it", 0, GameState.detailMode);
        GameDriver.keyToScreen(GameUtil.SOFT_RIGHT, 16);
        GameDriver.key(GameUtil.SOFT_RIGHT);
        GameDriver.waitScreen(11, 5000);
    }
}
