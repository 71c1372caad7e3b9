/*
 * Tile target fields; GameState fills tiles with sixteen of them in its static block.
 */
package app.game;

public class TileState {
    public int targetX;
    public int targetY;
    public int targetIdx;
}
