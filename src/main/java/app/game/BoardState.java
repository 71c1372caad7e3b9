/*
 * Board fields plus a 50-slot grid; GameState keeps one in boardState, every value starting at
 * zero.
 */
package app.game;

public class BoardState {
    public int width;
    public int height;
    public int gap;
    public int x;
    public int y;
    public int cellW;
    public int[] grid = new int[50];
    public int cursorX;
    public int cursorY;
    public int selected;
}
