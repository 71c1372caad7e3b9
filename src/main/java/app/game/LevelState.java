/*
 * Level counters; GameState keeps one, levelState, with every field starting at zero.
 */
package app.game;

public class LevelState {
    public int index;
    public int timer;
    public int bonus;
    public int combo;
    public int lives;
    public int score;
    public int stage;
}
