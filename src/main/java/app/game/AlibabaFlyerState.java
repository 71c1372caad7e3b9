package app.game;

/**
 * Single shared instance is GameState.alibabaFlyer, with every field starting at zero.
 */
public class AlibabaFlyerState {
    public int x;
    public int y;
    public int state;
    public int delay;
    public int combo;
}
