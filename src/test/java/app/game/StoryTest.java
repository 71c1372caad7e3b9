/*
 * Opens song 0, which on level 0 starts with its prologue on screen 25. The first OK finishes the
 * line being typed, and only a second OK moves lineIndex on. # then leaves for game screen 0.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Level 0 of an open song plays its prologue (25); OK types and advances, # goes on into the game. */
public class StoryTest {
    @Test
    public void prologueAdvancesOnOkAndSkipsIntoItsGame() {
        GameDriver.startToMainMenu();
        GameDriver.keyToScreen(GameUtil.KEY_FIRE, 13);
        GameDriver.key(GameUtil.KEY_FIRE);
        GameDriver.waitScreen(25, 5000);
        assertEquals("song 0 starts on its prologue", 0, StoryScene.lineIndex);
        GameDriver.frames(20);
        GameDriver.key(GameUtil.KEY_FIRE);
        GameDriver.frames(2);
        assertEquals("OK finishes the line", 0, StoryScene.typing);
        GameDriver.key(GameUtil.KEY_FIRE);
        assertEquals("OK goes on to the next line", 1, StoryScene.lineIndex);
        GameDriver.key(GameUtil.KEY_POUND);
        GameDriver.waitScreen(0, 5000);
        GameDriver.frames(5);
    }
}
