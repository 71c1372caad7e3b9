package app.game;

/**
 * Single shared instance is GameState.quizFlyer: QuizScreen's smile item, its phase, timer,
 * position and run of catches, with every field starting at zero.
 */
public class QuizFlyerState {
    public int state;
    public int timer;
    public int x;
    public int y;
    public int hitCount;
}
