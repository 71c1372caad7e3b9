package app.game;

/**
 * GameState.alibabaClouds holds ten of these, all created at class load.
 */
public class AlibabaCloudState {
    public int x;
    public int y;
    public int imageIndex;
    public int speed;
}
