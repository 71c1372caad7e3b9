/*
 * Runs a first session in a child JVM whose user.home is a fresh directory, so MicroEmulator's
 * file record store writes there. That session raises the volume, sets joy points, unlocks song 1
 * and opens screen 27, then prints its options and flags after MARK and exits. The test then
 * points its own user.home at that directory, starts the MIDlet again and compares the reloaded
 * options and flags with the printed line. Both runs reach the main menu through startOnFileStore,
 * so both press the same keys on the way.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.microemu.app.Headless;

/**
 * What a first run saves comes back when the MIDlet starts again. The record stores are
 * files under user.home; the first run is a JVM of its own, the restart is this test's JVM.
 */
public class SavedProgressTest {
    /**
     * Marks the state line among the emulator's own output in the first run's log.
     */
    private static final String MARK = "FIRST RUN SAVED ";

    /** The MIDlet at 240 x 320 on MicroEmulator's file record store, through the logo (music off) to the main menu. */
    private static void startOnFileStore() {
        System.setProperty("java.awt.headless", "true");
        // Starts MicroEmulator without a window; "--rms file" selects the file record store that
        // the restart reads back.
        Headless.main(new String[] {"--rms", "file", "--resizableDevice", "240", "320", "--appclassloader", "system",
            "app.game.badtales"});
        GameDriver.waitFor("the canvas", 20000, new GameDriver.Condition() {
            public boolean holds() {
                return MainCanvas.instance != null;
            }
        });
        GameDriver.waitScreen(10, 5000);
        // Soft right on the logo turns the music off in both runs, so options[0] matches either
        // way.
        GameDriver.key(GameUtil.SOFT_RIGHT);
        GameDriver.waitScreen(12, 60000);
        GameDriver.frames(3);
        GameDriver.keyToScreen(GameUtil.KEY_FIRE, 11);
    }

    private static String saved() {
        return MARK + Arrays.toString(GameState.options) + Arrays.toString(GameUtil.flags);
    }

    /** The first run: volume 6, 5600 joy points earned, song 1 unlocked for 500, achievements seen. */
    public static void main(String[] args) {
        startOnFileStore();
        // Sets joy points directly. The 500 unlock then leaves 5100, which is above the 5000
        // needed for achievement 14.
        GameUtil.flags[0] = 5600;
        for (int i = 0; i < 3; i++) {
            GameDriver.key(GameUtil.KEY_DOWN);
        }
        // On screen 15, down to the volume row and right raise options[1] to 6.
        GameDriver.keyToScreen(GameUtil.KEY_FIRE, 15);
        GameDriver.key(GameUtil.KEY_DOWN);
        GameDriver.key(GameUtil.KEY_RIGHT);
        GameDriver.keyToScreen(GameUtil.SOFT_RIGHT, 11);
        GameDriver.keyToScreen(GameUtil.KEY_FIRE, 13);
        // In the song menu, right selects song 1; fire offers the unlock and a second fire answers
        // yes.
        GameDriver.key(GameUtil.KEY_RIGHT);
        GameDriver.key(GameUtil.KEY_FIRE);
        GameDriver.key(GameUtil.KEY_FIRE);
        GameDriver.keyToScreen(GameUtil.SOFT_RIGHT, 11);
        GameDriver.key(GameUtil.KEY_DOWN);
        GameDriver.keyToScreen(GameUtil.KEY_FIRE, 16);
        GameDriver.keyToScreen(GameUtil.KEY_FIRE, 27);
        System.out.println(saved());
        // Ends every emulator thread; the test requires exit code 0.
        System.exit(0);
    }

    @Test
    public void progressOfAFirstRunComesBackAfterARestart() throws Exception {
        File home = Files.createTempDirectory(Paths.get("target"), "rms").toFile().getAbsoluteFile();
        File log = new File(home, "first-run.log");
        // The child runs this class's main with the same class path, and its output and errors go
        // to the log.
        Process first = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
                "-cp", System.getProperty("java.class.path"), SavedProgressTest.class.getName())
                .redirectErrorStream(true).redirectOutput(log).start();
        assertEquals("the first run ended", 0, first.waitFor());
        String firstRun = null;
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.ISO_8859_1);
        for (String line : lines) {
            // Keeps the last line that starts with MARK.
            if (line.startsWith(MARK)) {
                firstRun = line;
            }
        }

        // Set only after the first run has ended, so this JVM's record store reads the files that
        // run wrote.
        System.setProperty("user.home", home.getPath());
        startOnFileStore();
        assertEquals("options, levels, joy points, best scores, unlocks, achievements", firstRun, saved());
        assertEquals(6, GameState.options[1]);
        assertEquals("5600 earned, 500 spent", 5100, GameUtil.flags[0]);
        assertEquals("song 1 unlocked", 1, GameUtil.getFlag(11, 1));
        assertEquals("achievement 14 (5000 joy points) earned", 1, GameUtil.getFlag(13, 14));
    }
}
