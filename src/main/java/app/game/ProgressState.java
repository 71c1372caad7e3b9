/*
 * Bar fields; GameState's progressBars holds ten, each built when GameState loads.
 */
package app.game;

public class ProgressState {
    public int percent;
    public int bonus;
    public int current;
    public int max;
}
