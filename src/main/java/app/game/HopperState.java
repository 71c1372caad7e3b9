package app.game;

/**
 * Single shared instance is GameState.hopper (the grasshopper), with every field starting at zero.
 */
public class HopperState {
    public int state;
    public int x;
    public int y;
    public int counter;
    public int step;
}
