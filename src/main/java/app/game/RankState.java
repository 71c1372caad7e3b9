/*
 * Rank message fields; GameState keeps one in rankState, starting at zero.
 */
package app.game;

public class RankState {
    public int msgX;
    public int msgY;
    public int msgLen;
    public int mapSize;
    public int rank;
}
