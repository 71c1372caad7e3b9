package app.game;

/**
 * GameState.matchBuyers holds seven of these, all created at class load.
 */
public class CustomerState {
    public int state;
    public int kind;
    public int lane;
    public int y;
    public int frame;
    public int timer;
    public int offset;
}
