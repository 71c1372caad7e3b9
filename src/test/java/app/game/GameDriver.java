package app.game;

import javax.microedition.lcdui.Display;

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
    }

    /** Presses and releases a key between two frames. */
    static void key(final int code) {
        final boolean[] done = {false};
        Display.getDisplay(MainCanvas.midlet).callSerially(new Runnable() {
            public void run() {
                MainCanvas.instance.keyPressed(code);
                MainCanvas.instance.keyReleased(code);
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 5000;
            while (!done[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(50);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        frames(2);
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

    /** From the start: sound off on the logo, the loading bar, the title, then fire. */
    static void startToMainMenu() {
        start();
        waitScreen(10, 5000);
        key(-7);
        waitScreen(12, 60000);
        frames(3);
        key(-5);
        waitScreen(11, 5000);
        frames(3);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
