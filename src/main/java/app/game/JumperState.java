package app.game;

/**
 * GameState.jumpers holds three of these, all created at class load.
 */
public class JumperState {
    public int y;
    public int state;
}
