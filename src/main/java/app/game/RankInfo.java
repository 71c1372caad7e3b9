package app.game;

/**
 * Single shared instance is GameState.rankInfo: the smile tier picked for the bonus item and the
 * tier caught, with every field starting at zero.
 */
public class RankInfo {
    public int rankLevel;
    public int group;
}
