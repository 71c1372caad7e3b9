package app.game;

/**
 * GameState.actors holds seventeen of these, the pieces SceneRenderer's intro, game-over and
 * clear scenes move, all created at class load. The help for story 6 draws its shepherd in the
 * pose of actors[0].
 */
public class SceneActorState {
    public int posX;
    public int posY;
    public int index;
    public int speed;
    public int flag;
    public int pose;
}
