/*
 * One cell's fields; GameState fills cells with twenty of them at class load.
 */
package app.game;

public class CellState {
    public int col;
    public int row;
    public int state;
    public int selected;
    public int row2;
}
