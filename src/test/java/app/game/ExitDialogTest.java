/*
 * Starts the MIDlet and answers screen 10 with the left soft key, checking that option 0 stays 0
 * and track 12 plays. After screen 12 it reaches menu 11, presses up and fire to reach screen 22,
 * presses the right soft key twice, and then polls for up to 5 seconds until MIDletBridge no
 * longer reports this MIDlet as current.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Sound on at the logo; confirming the exit dialog ends the MIDlet (own class). */
public class ExitDialogTest {
    @Test
    public void soundOnThenConfirmingExitEndsTheMidlet() {
        GameDriver.start();
        GameDriver.waitScreen(10, 5000);
        GameDriver.key(GameUtil.SOFT_LEFT);
        assertEquals("-6 on the logo keeps the music on", 0, GameState.options[0]);
        assertEquals("and plays track 12", 12, MainCanvas.midiPlayer.currentTrack);
        GameDriver.waitScreen(12, 60000);
        GameDriver.frames(3);
        GameDriver.keyToScreen(GameUtil.KEY_FIRE, 11);
        // Before the dialog is answered, the MIDlet is still the current one.
        assertSame(MainCanvas.midlet, MIDletBridge.getCurrentMIDlet());
        GameDriver.key(GameUtil.KEY_UP);
        GameDriver.key(GameUtil.KEY_FIRE);
        GameDriver.waitScreen(22, 5000);
        GameDriver.key(GameUtil.SOFT_RIGHT);
        GameDriver.key(GameUtil.SOFT_RIGHT);
        GameDriver.waitFor("the MIDlet to end", 5000, new GameDriver.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != MainCanvas.midlet;
            }
        });
        assertNotSame(MainCanvas.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
