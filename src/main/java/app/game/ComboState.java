package app.game;

/**
 * Single shared instance is GameState.comboCounter: the combo count a mini-game builds and the
 * ticks it has been held, with every field starting at zero.
 */
public class ComboState {
    public int value;
    public int step;
    public int idleTicks;
}
