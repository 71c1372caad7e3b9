/*
 * Animation frame fields; GameState's frames holds four, each created in its static block.
 */
package app.game;

public class FrameState {
    public int animFrame;
    public int animTimer;
    public int animCount;
    public int animLoop;
    public int animStart;
    public int animEnd;
}
