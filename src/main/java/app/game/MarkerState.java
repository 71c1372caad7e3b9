package app.game;

/**
 * Single shared instance is GameState.marker, with every field starting at zero.
 */
public class MarkerState {
    public int phase;
    public int timer;
    public int cellX;
    public int cellY;
    public int hits;
}
