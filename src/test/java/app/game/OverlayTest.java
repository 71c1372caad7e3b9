/*
 * Plays song 0 from the song select and then works the pause overlay: continue, the settings page,
 * the help pages that wrap, and the return-to-menu dialog. In that dialog, back returns to the
 * paused game and confirm rebuilds the main menu. A second game from the song select then shows
 * that the way into play still works. GameState is read straight after each key, so every
 * assertion relies on GameDriver.key letting the game handle that key first.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The pause overlay in a game, its return-to-menu dialog (55), and a new game after it. */
public class OverlayTest {
    /** From the song select on song 0, level 0: the prologue is skipped with #, then the preview with fire. */
    private static void playFromSongSelect() {
        GameDriver.key(GameUtil.KEY_FIRE);
        // Runs at most 100 rounds of five frames until screen 0 reaches phase 2. Inside the loop,
        // # skips the prologue on screen 25 and fire leaves the preview in phase 1, so the loop
        // works whether or not a prologue appears.
        for (int i = 0; i < 100 && !(GameState.nextScreen == 0 && GameState.phase == 2); i++) {
            if (GameState.nextScreen == 25) {
                GameDriver.key(GameUtil.KEY_POUND);
            } else if (GameState.nextScreen == 0 && GameState.phase == 1) {
                GameDriver.key(GameUtil.KEY_FIRE);
            }
            GameDriver.frames(5);
        }
        assertEquals("game 0 in play", 0, GameState.nextScreen);
        assertEquals("game 0 in play", 2, GameState.phase);
    }

    @Test
    public void overlayPagesThenDialogToTheMainMenuThenANewGame() {
        GameDriver.delay(20);
        GameDriver.startToMainMenu();
        GameDriver.key(GameUtil.KEY_FIRE);
        GameDriver.waitScreen(13, 5000);
        playFromSongSelect();

        GameDriver.key(GameUtil.SOFT_LEFT);
        assertEquals("-6 in play opens the overlay", 1, GameState.subState);
        GameDriver.key(GameUtil.KEY_FIRE);
        assertEquals("continue closes it", 0, GameState.subState);
        assertEquals("and asks for the game's track", 0, MainCanvas.midiPlayer.currentTrack);
        // Reopens the overlay so the following rows are counted from its first entry.
        GameDriver.key(GameUtil.SOFT_LEFT);

        GameDriver.key(GameUtil.KEY_DOWN);
        GameDriver.key(GameUtil.KEY_DOWN);
        GameDriver.key(GameUtil.KEY_FIRE);
        assertEquals("the settings page", 1, GameState.subMode);
        GameDriver.key(GameUtil.SOFT_RIGHT);
        assertEquals("back to the list", 0, GameState.subMode);
        // The game must keep state 0 while paused, because its own exits to 13 depend on it.
        assertEquals("the game keeps menu phase 0 for its exits to 13", 0, GameState.state);

        GameDriver.key(GameUtil.KEY_DOWN);
        GameDriver.key(GameUtil.KEY_FIRE);
        GameDriver.key(GameUtil.KEY_LEFT);
        // From help page 0, left wraps to LevelPage.lastSteps[0], and right then wraps back to 0.
        assertEquals("help pages wrap to the last", LevelPage.lastSteps[0], GameState.stepIndex);
        GameDriver.key(GameUtil.KEY_RIGHT);
        assertEquals(0, GameState.stepIndex);
        GameDriver.key(GameUtil.SOFT_RIGHT);

        GameDriver.key(GameUtil.KEY_DOWN);
        GameDriver.key(GameUtil.KEY_FIRE);
        assertEquals("return to menu asks first", 55, GameState.nextScreen);
        GameDriver.key(GameUtil.SOFT_RIGHT);
        assertEquals("-7 goes back to the game", 0, GameState.nextScreen);
        assertEquals("with the overlay open", 1, GameState.subState);
        // The overlay cursor is still on return-to-menu, so fire opens dialog 55 again and -6 then
        // confirms it, which leads to the main menu.
        GameDriver.key(GameUtil.KEY_FIRE);
        GameDriver.keyToScreen(GameUtil.SOFT_LEFT, 11);
        assertEquals("the menu set itself up again", 1, GameState.state);
        assertEquals(0, GameState.phase);
        assertEquals(0, GameState.subState);
        assertEquals("menu music", 9, MainCanvas.midiPlayer.currentTrack);

        // A second game from the song select must reach play the same way the first did.
        GameDriver.keyToScreen(GameUtil.KEY_FIRE, 13);
        playFromSongSelect();
    }
}
