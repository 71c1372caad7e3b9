package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless launcher and plays it as a player would:
 * every key goes through MainCanvas.keyPressed/keyReleased on the display's event thread.
 */
final class GameDriver {
    interface Condition {
        boolean holds();
    }

    private GameDriver() {
    }

    /** Starts the MIDlet at 240 x 320; the record stores live in memory for this JVM. */
    static void start() {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "240", "320", "--appclassloader", "system",
            "app.game.badtales"});
        waitFor("the canvas", 20000, new Condition() {
            public boolean holds() {
                return MainCanvas.instance != null;
            }
        });
        // The game paints only after the host has painted the shown canvas once; a headless host
        // sometimes drops that first paint request, so it is asked again until frames run.
        for (int i = 0; i < 20 && GameState.tick == 0; i++) {
            MainCanvas.instance.repaint();
            sleep(500);
        }
    }

    /** Presses a key, lets a frame pass as a real press lasts, then releases it. */
    static void key(int code) {
        keyWhen(null, code);
    }

    /**
     * Presses a key in the first frame in which c holds (null: at once), then releases it as key
     * does. A key waiting for c is not pressed once the mini-game phase has changed.
     */
    static void keyWhen(Condition c, final int code) {
        if (!onEventThread(c, new Runnable() {
            public void run() {
                MainCanvas.instance.keyPressed(code);
            }
        })) {
            return;
        }
        frames(1);
        onEventThread(null, new Runnable() {
            public void run() {
                MainCanvas.instance.keyReleased(code);
            }
        });
        frames(2);
    }

    /**
     * Runs r between two frames, as MicroEmulator delivers keys, and waits for it. While when does
     * not hold, the check is put back on the event thread, so it is made again after each frame;
     * r is dropped if the mini-game phase changes first. Tells whether r ran.
     */
    static boolean onEventThread(final Condition when, final Runnable r) {
        if (MIDletBridge.getCurrentMIDlet() != MainCanvas.midlet) {
            return false; // an ended MIDlet takes no more keys
        }
        final int phase = GameState.phase;
        final boolean[] done = {false, false};
        final Display display = Display.getDisplay(MainCanvas.midlet);
        display.callSerially(new Runnable() {
            public void run() {
                boolean ran = when == null || GameState.phase == phase && when.holds();
                if (!ran && GameState.phase == phase) {
                    display.callSerially(this);
                    return;
                }
                if (ran) {
                    r.run();
                }
                synchronized (done) {
                    done[0] = true;
                    done[1] = ran;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + (when == null ? 5000 : 30000);
            while (!done[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(50);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        if (!done[0] && when != null) {
            throw new AssertionError("timed out waiting for the frame to press a key in (screen " + GameState.nextScreen + ")");
        }
        return done[1];
    }

    /** Sets the frame delay of every speed; a long one leaves time for keys that must fall inside a few frames. */
    static void delay(int ms) {
        for (int i = 0; i < GameState.delayTable.length; i++) {
            GameState.delayTable[i] = ms;
        }
    }

    /** Lets the game run for about n frames. */
    static void frames(int n) {
        int start = GameState.tick;
        long end = System.currentTimeMillis() + 200L * n + 2000;
        while ((GameState.tick - start + 5040) % 5040 < n && System.currentTimeMillis() < end) {
            sleep(10);
        }
    }

    static void waitFor(String what, long millis, Condition c) {
        long end = System.currentTimeMillis() + millis;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (screen " + GameState.nextScreen + ")");
            }
            sleep(10);
        }
    }

    static void waitScreen(final int screen, long millis) {
        waitFor("screen " + screen, millis, new Condition() {
            public boolean holds() {
                return GameState.nextScreen == screen;
            }
        });
    }

    static void waitPhase(final int phase, long millis) {
        waitFor("phase " + phase, millis, new Condition() {
            public boolean holds() {
                return GameState.phase == phase;
            }
        });
    }

    /** Waits at most the given number of frames for the mini-game phase. */
    static void waitPhaseFrames(int phase, int frames) {
        for (int i = 0; i < frames && GameState.phase != phase; i++) {
            frames(1);
        }
        assertEquals(phase, GameState.phase);
    }

    /** Saved int i of a record store ("USER_NV" or GameUtil.SAVE_FILE), four bytes each. */
    static int saved(String store, int i) {
        return GameUtil.readInt(GameUtil.loadRecord(store), i * 4);
    }

    /** The record stores hold the joy points, the song's best score, the level reached and the achievement word. */
    static void assertSaved(int song, int level, int word, int bit) {
        assertEquals(GameUtil.flags[0], saved(GameUtil.SAVE_FILE, 0));
        assertTrue(GameUtil.flags[song + 1] > 0);
        assertEquals(GameUtil.flags[song + 1], saved(GameUtil.SAVE_FILE, song + 1));
        assertEquals(1, saved(GameUtil.SAVE_FILE, word) >> bit & 1);
        assertEquals(level, saved("USER_NV", 6 + song));
    }

    /** From the start: sound off on the logo, the loading bar, the title, then fire. */
    static void startToMainMenu() {
        start();
        waitScreen(10, 5000);
        key(-7);
        waitScreen(12, 60000);
        frames(3);
        keyToScreen(-5, 11);
    }

    /** Presses a key that leads to another screen, waits for that screen and lets it draw. */
    static void keyToScreen(int code, int screen) {
        key(code);
        waitScreen(screen, 5000);
        frames(3);
    }

    /**
     * From the main menu to a locked song: the song menu, the song unlocked for 500 joy points,
     * level 0's prologue passed (# leaves a skippable one, else # and OK go through it), its intro
     * if it has one, then in the game -7 pauses and resumes, 0 opens the help, a page is turned and
     * -7 closes it.
     */
    static void startSong(int song, boolean intro) {
        GameUtil.flags[0] = 500;
        keyToScreen(-5, 13);
        for (int i = 0; i < 9 && MainMenu2.selectedSong != song; i++) {
            key(-4);
        }
        key(-5);
        assertEquals("a locked song offers to unlock", 1, GameState.menuMode);
        key(-5);
        assertEquals("unlocked for 500 joy points", 1, GameUtil.getFlag(11, song));
        assertEquals(0, GameUtil.flags[0]);
        assertEquals(0, saved(GameUtil.SAVE_FILE, 0));
        keyToScreen(-5, 25);
        for (int i = 0; i < 40 && GameState.nextScreen == 25; i++) {
            key(35);
            frames(10);
            if (GameState.nextScreen == 25) {
                key(-5);
            }
        }
        assertEquals(song, GameState.nextScreen);
        if (intro) {
            waitPhaseFrames(1, 400);
        }
        waitPhaseFrames(2, 400);
        key(-7);
        assertTrue("-7 pauses", SceneRenderer.paused);
        key(-7);
        assertTrue(!SceneRenderer.paused);
        key(48);
        assertEquals("0 opens the help pages", 5, GameState.phase);
        key(-4);
        key(-7);
        assertEquals(2, GameState.phase);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
