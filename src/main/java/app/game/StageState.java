/*
 * Per-stage fields; GameState's stages array holds ten, created in its static initializer.
 */
package app.game;

public class StageState {
    public int moveTimer;
    public int animDone;
    public int combo;
}
