/*
 * Colour and port fields with an eight-slot portBase array; GameState keeps one in colorState.
 */
package app.game;

public class ColorState {
    public int colorStart;
    public int color;
    public int shadow;
    public int dark;
    public int portCount;
    public int portX;
    public int portY;
    public int[] portBase = new int[8];
    public int portIndex;
}
