package app.game;

/**
 * Single shared instance is GameState.runner: StageCanvas's diver, with every field starting at
 * zero.
 */
public class RunnerState {
    public int lane;
    public int posX;
    public int posY;
    public int speedY;
    public int state;
    public int tick;
    public int frame;
}
