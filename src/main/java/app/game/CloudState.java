package app.game;

/**
 * GameState keeps ten in clouds, each with every field starting at zero.
 */
public class CloudState {
    public int x;
    public int y;
    public int kind;
    public int speed;
}
