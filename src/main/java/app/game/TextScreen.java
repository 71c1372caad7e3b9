/*
 * Text screen fields; GameState keeps four in textScreens, each built at class load.
 */
package app.game;

public class TextScreen {
    public int id;
    public int type;
    public int visible;
    public int duration;
}
