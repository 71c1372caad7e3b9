/*
 * Plays song 8's maze to two clears through the running MIDlet. playToClear asks firstStep for the
 * first move of a breadth-first shortest walk to a live mouse, or to the smile once it shows, and
 * presses arrows until phase 3. The test then checks the saved level, best score and joy points.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayDeque;
import java.util.Arrays;

import org.junit.Test;

/** Song 8 (GameScene, the dark maze) from the song menu through two clears. */
public class GameSceneTest {
    /**
     * Index d is 0 left, 1 right, 2 up or 3 down, and ARROW[d] is the key code pressed for it.
     */
    private static final int[] DX = {-1, 1, 0, 0}, DY = {0, 0, -1, 1}, ARROW = {-3, -4, -1, -2};

    private static boolean goal(int x, int y) {
        // While the marker is in phase 2 only its cell is a goal, so the walk heads for the smile
        // before any mouse.
        if (GameState.marker.phase == 2) return x == GameState.marker.cellX && y == GameState.marker.cellY;
        for (int i = 0; i < GameScene.spriteCounts[GameState.level % 5]; i++)
            if (GameState.sprites[i].hit == 0 && GameState.sprites[i].col == x && GameState.sprites[i].row == y) return true;
        return false;
    }

    /** First direction of a shortest walk over the maze (tiles 1..11) to a mouse or the smile. */
    private static int firstStep() {
        int[][] m = GameState.level % 5 == 0 ? GameScene.mapLayout : GameState.level % 5 < 3 ? GameScene.mapLayout2 : GameScene.mapLayout3;
        int[][] from = new int[m.length][m[0].length];
        for (int[] row : from) Arrays.fill(row, -1);
        int px = GameState.player.col, py = GameState.player.row;
        ArrayDeque<int[]> queue = new ArrayDeque<int[]>();
        queue.add(new int[] {px, py});
        // from holds the direction each cell was entered by: -1 means unvisited and 4 marks the
        // start, so the goal test never stops on the player's own cell.
        from[py][px] = 4;
        while (!queue.isEmpty()) {
            int[] c = queue.poll();
            if (from[c[1]][c[0]] < 4 && goal(c[0], c[1])) {
                int x = c[0], y = c[1], d = from[y][x];
                // Walks back until the previous cell is the player's. Example: the player is at
                // (2,2) and a mouse at (4,2), and both cells were entered by 1. (4,2) steps back
                // to (3,2), whose previous cell is (2,2), so 1 (right) is returned.
                while (x - DX[d] != px || y - DY[d] != py) { x -= DX[d]; y -= DY[d]; d = from[y][x]; }
                return d;
            }
            for (int d = 0; d < 4; d++) {
                int x = c[0] + DX[d], y = c[1] + DY[d];
                // Neighbours are taken without a bounds check, so every reachable cell must be
                // ringed by tiles above 11.
                if (from[y][x] < 0 && m[y][x] <= 11) { from[y][x] = d; queue.add(new int[] {x, y}); }
            }
        }
        return -1;
    }

    /** A new direction turns the player; the same one again steps one cell. */
    private static void playToClear() {
        GameDriver.waitPhaseFrames(2, 400);
        for (int i = 0; i < 300 && GameState.phase == 2; i++) {
            for (int j = 0; j < 40 && (GameScene.moving != 0 || GameState.player.state == 2); j++) GameDriver.frames(1);
            int d = firstStep();
            if (d < 0) GameDriver.frames(5);
            else {
                // Facing another way, the first press only turns the player; the second one steps.
                if (GameState.player.lastDir != d) GameDriver.key(ARROW[d]);
                GameDriver.key(ARROW[d]);
            }
        }
        assertEquals("all the level's mice found", 3, GameState.phase);
    }

    @Test
    public void mazeIsClearedTwiceWithTheSmileBonus() {
        GameDriver.startToMainMenu();
        GameDriver.delay(20);
        GameDriver.startSong(7, false);
        // '#' shows the map once a round; OK closes it.
        GameDriver.key(35);
        assertEquals(1, GameState.drawFlag);
        GameDriver.key(35);
        assertEquals(0, GameState.heartsRight);
        GameDriver.key(-5);
        assertEquals(0, GameState.drawFlag);
        playToClear();
        GameDriver.frames(40);
        GameDriver.key(-5);
        GameDriver.waitPhaseFrames(0, 400);
        assertEquals(1, GameState.level);
        // For song index 7, USER_NV int 6 + song holds the level reached and save-file int 1 +
        // song holds the best score.
        assertEquals(1, GameDriver.saved("USER_NV", 13));
        assertTrue(GameDriver.saved("prr_save.dat", 8) > 0);
        // Level 1 has the smile bonus; the walk takes it when it shows.
        playToClear();
        assertTrue("smile bonus", GameState.marker.hits > 0 && GameUtil.flags[0] > 0);
        int score = GameState.score;
        GameDriver.frames(40);
        GameDriver.key(-5);
        GameDriver.waitPhaseFrames(0, 400);
        assertEquals(2, GameDriver.saved("USER_NV", 13));
        assertEquals(GameUtil.flags[0], GameDriver.saved("prr_save.dat", 0));
        assertTrue(GameDriver.saved("prr_save.dat", 8) >= score);
    }
}
