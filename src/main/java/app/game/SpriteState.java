package app.game;

/**
 * GameState keeps one in spriteState plus ten in sprites.
 */
public class SpriteState {
    public int x;
    public int y;
    public int typeId;
    public int anim;
    public int rotSpeed;
    public int animSpeed;
    public int count;
    public int totalFrames;
    public int currentFrame;
    public int hit;
    public int col;
    public int row;
    public int near;
    public int frame;
    public int animStep;
}
