/*
 * Menu and footer fields grouped in one mutable object; GameState holds a single instance in
 * menuState, every field starting at zero.
 */
package app.game;

public class MenuState {
    public int footerY;
    public int footerH;
    public int focus;
    public int count;
    public int scroll;
    public int visible;
    public int open;
    public int dialogId;
    public int page;
    public int play;
    public int ml;
    public int mlset;
    public int index;
    public int offset;
    public int timer;
}
