/*
 * Goes from story select into the gallery, where screenValue names the open notice: 1 for a locked
 * story, 2 for an unreached ending of story 0, 0 for none. Skipping story 0's prologue with #
 * returns to the gallery. The same prologue started from the song menu leads into the game
 * instead, so where # goes depends on how the prologue was entered.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Story select (16) opens the gallery (28); a locked story shows its notice, an open one plays and returns to 28. */
public class StoryGalleryTest {
    @Test
    public void galleryPlaysAnOpenStoryAndReturnsThenTheSongMenuPlaysOutOfStoryMode() {
        GameDriver.startToMainMenu();
        GameDriver.key(GameUtil.KEY_DOWN);
        GameDriver.keyToScreen(GameUtil.KEY_FIRE, 16);
        GameDriver.key(GameUtil.KEY_DOWN);
        GameDriver.keyToScreen(GameUtil.KEY_FIRE, 28);
        GameDriver.key(GameUtil.KEY_RIGHT);
        GameDriver.key(GameUtil.KEY_FIRE);
        assertEquals("story 1 is locked: its notice shows", 1, GameState.screenValue);
        GameDriver.key(GameUtil.SOFT_RIGHT);
        assertEquals("back closes the notice", 0, GameState.screenValue);
        GameDriver.key(GameUtil.KEY_LEFT);
        // Left returns to story 0 and down moves to its ending, which has not been reached yet.
        GameDriver.key(GameUtil.KEY_DOWN);
        GameDriver.key(GameUtil.KEY_FIRE);
        assertEquals("no ending of story 0 yet: its notice shows", 2, GameState.screenValue);
        GameDriver.key(GameUtil.SOFT_RIGHT);
        GameDriver.key(GameUtil.KEY_UP);
        GameDriver.key(GameUtil.KEY_FIRE);
        GameDriver.waitScreen(25, 5000);
        GameDriver.frames(20);
        // # ends the prologue and returns to the gallery, 28, then back steps out through 16 to
        // 11.
        GameDriver.keyToScreen(GameUtil.KEY_POUND, 28);
        GameDriver.keyToScreen(GameUtil.SOFT_RIGHT, 16);
        GameDriver.keyToScreen(GameUtil.SOFT_RIGHT, 11);
        GameDriver.keyToScreen(GameUtil.KEY_FIRE, 13);
        GameDriver.key(GameUtil.KEY_FIRE);
        GameDriver.waitScreen(25, 5000);
        GameDriver.frames(20);
        GameDriver.key(GameUtil.KEY_POUND);
        assertEquals("from the song menu the prologue leads into its game, not the gallery", 0, GameState.nextScreen);
    }
}
