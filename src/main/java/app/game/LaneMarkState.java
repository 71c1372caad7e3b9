package app.game;

/**
 * GameState.markers holds seven of these, all created at class load.
 */
public class LaneMarkState {
    public int kind;
    public int x;
    public int y;
    public int limit;
    public int progress;
    public int wait;
    public int baseY;
}
