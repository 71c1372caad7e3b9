/*
 * Plays a call interrupt twice, once on the main menu and once in game 0. call shows a Form over
 * the canvas until the canvas sets m_ohphone, then gives the display back. The test checks that
 * the music stops, that only 5 is taken while the flag is set, and that a game comes back paused.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** A call (another screen over the canvas) stops the music and asks for 5; 5 resumes. */
public class InterruptTest {
    /** The host shows its call screen over the game, then gives the display back to the canvas. */
    private static void call() {
        show(new Form("call"));
        GameDriver.waitFor("hideNotify", 5000, new GameDriver.Condition() {
            public boolean holds() {
                // Waiting for m_ohphone makes sure the canvas has seen it was hidden before it is
                // shown again.
                return MainCanvas.instance.m_ohphone;
            }
        });
        show(MainCanvas.instance);
    }

    private static void show(Displayable d) {
        Display.getDisplay(MainCanvas.midlet).setCurrent(d);
        // Three frames let the display switch take effect before the next check.
        GameDriver.frames(3);
    }

    @Test
    public void callStopsTheMusicAndFiveResumesAGameThatComesBackPaused() {
        // The delay is set before start because this test starts the MIDlet itself rather than
        // through startToMainMenu.
        GameDriver.delay(20);
        GameDriver.start();
        GameDriver.waitScreen(10, 5000);
        GameDriver.key(GameUtil.SOFT_LEFT); // sound on
        GameDriver.waitScreen(12, 60000);
        GameDriver.frames(3);
        GameDriver.keyToScreen(GameUtil.KEY_FIRE, 11);
        assertFalse("menu music plays", MainCanvas.midiPlayer.stopped);

        call();
        assertTrue("the call stops the music", MainCanvas.midiPlayer.stopped);
        GameDriver.key(GameUtil.KEY_FIRE);
        assertTrue("keys but 5 are ignored", MainCanvas.instance.m_ohphone);
        assertEquals(11, GameState.nextScreen);
        GameDriver.key(GameUtil.KEY_5);
        assertFalse(MainCanvas.instance.m_ohphone);
        assertFalse("5 brings the menu music back", MainCanvas.midiPlayer.stopped);

        GameDriver.key(GameUtil.KEY_FIRE);
        GameDriver.waitScreen(13, 5000);
        GameDriver.key(GameUtil.KEY_FIRE);
        // Picks game 0 from the song menu and goes through its prologue and loading. It presses #
        // on prologue screen 25 and fire in phase 1, until screen 0 is in phase 2 or 100 rounds
        // pass.
        for (int i = 0; i < 100 && !(GameState.nextScreen == 0 && GameState.phase == 2); i++) {
            if (GameState.nextScreen == 25) {
                GameDriver.key(GameUtil.KEY_POUND);
            } else if (GameState.phase == 1) {
                GameDriver.key(GameUtil.KEY_FIRE);
            }
            GameDriver.frames(5);
        }
        assertEquals("game 0 in play", 2, GameState.phase);
        call();
        assertTrue(MainCanvas.midiPlayer.stopped);
        GameDriver.key(GameUtil.SOFT_RIGHT);
        assertTrue("-7 is ignored too", MainCanvas.instance.m_ohphone);
        GameDriver.key(GameUtil.KEY_5);
        // Unlike the menu, which resumes its music on 5, the game stays paused and silent until
        // -7.
        assertTrue("the game comes back paused", SceneRenderer.paused);
        assertTrue("and silent", MainCanvas.midiPlayer.stopped);
        GameDriver.key(GameUtil.SOFT_RIGHT);
        assertFalse("-7 resumes it", SceneRenderer.paused);
        assertFalse(MainCanvas.midiPlayer.stopped);
        assertEquals(0, MainCanvas.midiPlayer.currentTrack);
    }
}
