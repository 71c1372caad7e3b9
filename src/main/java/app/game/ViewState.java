/*
 * View fields; GameState keeps one in viewState, every field starting at zero.
 */
package app.game;

public class ViewState {
    public int offsetX;
    public int visible;
    public int alpha;
    public int blockSize;
    public int infoVisible;
}
