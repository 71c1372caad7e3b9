/*
 * One point's fields; GameState keeps four arrays of nine each, pointsA to pointsD.
 */
package app.game;

public class PointState {
    public int column;
    public int visible;
    public int x;
    public int typeIndex;
}
