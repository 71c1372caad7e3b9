/*
 * Score totals; GameState keeps a single scoreBoard whose fields all start at zero.
 */
package app.game;

public class ScoreBoard {
    public int total;
    public int high;
    public int combo;
    public int bestCombo;
    public int bonus;
}
