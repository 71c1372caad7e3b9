/*
 * Path point fields; GameState fills paths with seven of them in its static block.
 */
package app.game;

public class PathState {
    public int type;
    public int offset;
    public int x;
    public int y;
    public int radius;
    public int dir;
    public int phase;
}
