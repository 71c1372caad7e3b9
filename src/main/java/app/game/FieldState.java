/*
 * Position and size fields; GameState keeps one in fieldState, every field starting at zero.
 */
package app.game;

public class FieldState {
    public int secParam;
    public int secY;
    public int secLen;
    public int dialogBase;
    public int secX;
    public int secWidth;
    public int secHeight;
    public int dialogX;
    public int dialogY;
}
