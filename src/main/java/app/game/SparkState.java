package app.game;

/**
 * GameState.sparks holds four of these, all created at class load.
 */
public class SparkState {
    public int x;
    public int y;
    public int drop;
    public int count;
    public int speed;
    public int dir;
}
