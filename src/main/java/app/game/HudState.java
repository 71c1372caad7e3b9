/*
 * Per-slot HUD counters; GameState builds ten of them in huds when it loads.
 */
package app.game;

public class HudState {
    public int collected;
    public int total;
    public int shield;
    public int defeated;
    public int difficulty;
    public int bonus;
}
