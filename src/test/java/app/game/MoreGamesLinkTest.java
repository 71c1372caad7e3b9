/*
 * Drives the game from the main menu to the more-games entry and checks that confirming it ends
 * the MIDlet and makes the emulator report the game's link through its message listeners. Both
 * outcomes are polled with a time limit, because the test does not wait for them on its own
 * thread.
 */
package app.game;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** The more-games link asks the phone to open the game's link and ends the MIDlet. */
public class MoreGamesLinkTest {
    @Test
    public void theLinkIsRequestedAndTheMidletEnds() {
        final StringBuffer asked = new StringBuffer();
        // Collects the text of every message the emulator shows, since the link request arrives
        // this way; it is added before the first key, so no message is missed.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                asked.append(text);
            }
        });
        GameDriver.startToMainMenu();
        GameDriver.key(GameUtil.KEY_DOWN);
        GameDriver.key(GameUtil.KEY_DOWN);
        GameDriver.key(GameUtil.KEY_FIRE);
        GameDriver.waitScreen(115, 5000);
        GameDriver.key(GameUtil.SOFT_LEFT);
        // The current MIDlet in MIDletBridge no longer being MainCanvas.midlet means the game's
        // MIDlet is gone.
        GameDriver.waitFor("the MIDlet to end", 5000, new GameDriver.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != MainCanvas.midlet;
            }
        });
        GameDriver.waitFor("the link request", 5000, new GameDriver.Condition() {
            public boolean holds() {
                return asked.toString().indexOf("http://portal.example/go/link") >= 0;
            }
        });
        // Repeats the check with the collected text as the failure message, so a failure shows
        // what was actually reported.
        assertTrue(asked.toString(), asked.toString().indexOf("http://portal.example/go/link") >= 0);
    }
}
