package app.game;

/**
 * Single shared instance is GameState.hero, with every field starting at zero.
 */
public class HeroState {
    public int x;
    public int y;
    public int dir;
    public int state;
    public int frame;
    public int targetSlot;
    public int timer;
    public int savedX;
}
