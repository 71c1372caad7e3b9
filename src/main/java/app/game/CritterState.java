package app.game;

/**
 * GameState.critters holds five of these, all created at class load.
 */
public class CritterState {
    public int active;
    public int x;
    public int y;
    public int frame;
}
