package app.game;

/**
 * Single shared instance is GameState.playerState, with every field starting at zero.
 */
public class PlayerState {
    public int x;
    public int y;
    public int vx;
    public int vy;
    public int speed;
    public int lives;
    public int invul;
    public int state;
    public int health;
    public int timer;
    public int ticks;
    public int frame;
    public int index;
    public int[] inputs = new int[51];
}
