package app.game;

/**
 * GameState.animSlots holds four of these, all created at class load.
 */
public class AnimSlotState {
    public int mode;
    public int timer;
    public int dist;
    public int flag;
}
