package app.game;

/**
 * Single shared instance is GameState.bonusItem: GameScreen's smile bonus on a keypad cell, with
 * every field starting at zero.
 */
public class BonusItemState {
    public int state;
    public int cell;
    public int x;
    public int y;
    public int timer;
    public int hits;
}
