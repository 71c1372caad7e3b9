package app.game;

/**
 * Single shared instance is GameState.cheer, with every field starting at zero.
 */
public class CheerState {
    public int phase;
    public int kind;
    public int y;
    public int timer;
    public int count;
}
