/*
 * Layer fields; GameState's layers array holds ten, all created at class load.
 */
package app.game;

public class LayerState {
    public int z;
    public int layer;
    public int width;
    public int height;
    public int tint;
    public int scroll;
}
