package app.game;

/**
 * GameState keeps two: character (the princess walking in) and princeFigure (the prince), with every
 * field starting at zero.
 */
public class FigureState {
    public int index;
    public int posX;
    public int posY;
    public int state;
    public int frame;
    public int counter;
}
