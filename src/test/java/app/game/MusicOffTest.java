/*
 * Starts with music switched off on the logo, then works the options screen. Raising the volume
 * leaves the player silent, switching music on plays track 9, and switching it off stops it. The
 * requested track and the player are separate fields, so the menu can hold track 9 while nothing
 * plays.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** With music off nothing plays; turning it on in the options plays the current track. */
public class MusicOffTest {
    @Test
    public void musicOffKeepsThePlayerSilentUntilTheOptionsTurnItOn() {
        GameDriver.startToMainMenu(); // -7 on the logo: music off
        assertEquals("the menu asked for its track", 9, MainCanvas.midiPlayer.currentTrack);
        assertNull("but nothing plays", MainCanvas.midiPlayer.player);

        // Three rows down and fire reach screen 15, where the second row sets the volume and the
        // first sets the music.
        GameDriver.key(GameUtil.KEY_DOWN);
        GameDriver.key(GameUtil.KEY_DOWN);
        GameDriver.key(GameUtil.KEY_DOWN);
        GameDriver.keyToScreen(GameUtil.KEY_FIRE, 15);
        GameDriver.key(GameUtil.KEY_DOWN);
        GameDriver.key(GameUtil.KEY_RIGHT);
        assertEquals("volume up", 6, GameState.options[1]);
        assertNull("still silent", MainCanvas.midiPlayer.player);

        GameDriver.key(GameUtil.KEY_UP);
        GameDriver.key(GameUtil.KEY_RIGHT);
        // options[0] reads 0 for music on and 1 for off.
        assertEquals("music on", 0, GameState.options[0]);
        assertNotNull("the current track plays again", MainCanvas.midiPlayer.player);
        assertFalse(MainCanvas.midiPlayer.stopped);
        assertEquals(9, MainCanvas.midiPlayer.currentTrack);

        GameDriver.key(GameUtil.KEY_LEFT);
        assertEquals("music off", 1, GameState.options[0]);
        assertTrue("stops it", MainCanvas.midiPlayer.stopped);
        assertNull(MainCanvas.midiPlayer.player);
    }
}
