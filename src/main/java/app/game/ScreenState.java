/*
 * Screen fields with no logic of their own; GameState keeps one in screenState, every value
 * starting at zero.
 */
package app.game;

public class ScreenState {
    public int pIdx;
    public int comboCount;
    public int dataLen;
    public int screenId;
    public int offsetX;
    public int offsetY;
    public int timer;
    public int step;
    public int flags;
}
