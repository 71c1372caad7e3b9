package app.game;

/**
 * Single shared instance is GameState.chase: GameScreen's dog-and-chick background scene, with
 * every field starting at zero.
 */
public class ChaseState {
    public int state;
    public int frame;
    public int timer;
    public int dogX;
    public int dogY;
    public int chickX;
    public int chickY;
}
