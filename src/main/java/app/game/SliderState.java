package app.game;

/**
 * Single shared instance is GameState.slider: StageCanvas's moving landing mark, with every field
 * starting at zero.
 */
public class SliderState {
    public int x;
    public int limitX;
    public int dir;
    public int speed;
    public int moved;
}
