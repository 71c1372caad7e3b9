/*
 * Starts the MIDlet to the main menu and checks the music and loaded-save options set on the way.
 * Up from row 0 wraps to the last row, 7, and row 1 opens story select 16.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The MIDlet starts, loads, shows the title, and the main menu opens its rows. */
public class StartTest {
    @Test
    public void startsThroughLoadingAndTitleToTheMainMenuWhoseRowsWrap() {
        GameDriver.startToMainMenu();
        assertEquals(11, GameState.nextScreen);
        assertEquals("-7 on the logo turns the music off", 1, GameState.options[0]);
        assertTrue("the loading bar ran loadSave", GameState.options[4] == 1);
        GameDriver.key(GameUtil.KEY_UP);
        assertEquals("up from the first row wraps to the last", 7, GameState.menuSel);
        // Two downs from row 7 wrap through row 0 to row 1.
        GameDriver.key(GameUtil.KEY_DOWN);
        GameDriver.key(GameUtil.KEY_DOWN);
        assertEquals(1, GameState.menuSel);
        GameDriver.key(GameUtil.KEY_FIRE);
        GameDriver.waitScreen(16, 5000);
    }
}
