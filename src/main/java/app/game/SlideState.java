package app.game;

/**
 * Single shared instance is GameState.slide: game 0's smile item cycle (phase, timer) and its
 * catch streak (frame), with every field starting at zero.
 */
public class SlideState {
    public int phase;
    public int timer;
    public int frame;
}
