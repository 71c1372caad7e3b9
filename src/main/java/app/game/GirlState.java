package app.game;

/**
 * Single shared instance is GameState.matchGirl, with every field starting at zero.
 */
public class GirlState {
    public int state;
    public int index;
    public int posY;
    public int shift;
    public int step;
    public int timer;
}
