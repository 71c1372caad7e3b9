package app.game;

/**
 * Single shared instance is GameState.target: StageCanvas's flying bonus item, with every field
 * starting at zero.
 */
public class DropState {
    public int x;
    public int y;
    public int dir;
    public int timer;
    public int state;
    public int hitCount;
}
