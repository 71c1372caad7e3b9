package app.game;

/**
 * blockX and blockY are fixed at 30 entries each. GameState.stacks holds three, one per lane.
 */
public class AntStackState {
    public int[] blockX = new int[30];
    public int[] blockY = new int[30];
    public int height;
    public int count;
    public int drop;
    public int sliding;
    public int shakeX;
    public int shakeY;
}
