package app.game;

/**
 * Single shared instance is GameState.scroll: the trail length of LevelPage's story 3 help, with
 * every field starting at zero.
 */
public class ScrollState {
    public int offset;
}
