package app.game;

/**
 * GameState.sceneActors holds seventeen of these, the pieces SceneRenderer's intro, game-over and
 * clear scenes move, all created at class load.
 */
public class SceneActorState {
    public int posX;
    public int posY;
    public int index;
    public int speed;
    public int flag;
}
