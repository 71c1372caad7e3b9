package app.game;

/**
 * GameState.ants holds three of these, one per AntClimbScreen lane, all created at class load.
 */
public class AntState {
    public int x;
    public int y;
    public int state;
    public int counter;
    public int step;
    public int phase;
    public int value;
    public int climbed;
    public int base;
}
