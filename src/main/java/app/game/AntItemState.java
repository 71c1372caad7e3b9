package app.game;

/**
 * Single shared instance is GameState.item (the smile item), with every field starting at zero.
 */
public class AntItemState {
    public int phase;
    public int value;
    public int base;
    public int y;
    public int step;
    public int lane;
}
