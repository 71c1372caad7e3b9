package app.game;

/**
 * GameState keeps one in playerState and one in player, with every field starting at zero.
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
    public int col;
    public int row;
    public int dir;
    public int lastDir;
    public int stateTicks;
    public int spin;
    public int health;
    public int timer;
    public int ticks;
    public int frame;
    public int index;
    public int[] inputs = new int[51];
}
