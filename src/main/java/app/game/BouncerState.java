package app.game;

/**
 * GameState.bouncers holds three of these, the figures SceneRenderer.updateBouncers walks across
 * the screen, all created at class load.
 */
public class BouncerState {
    public int posX;
    public int posY;
    public int dir;
    public int kind;
    public int speed;
}
