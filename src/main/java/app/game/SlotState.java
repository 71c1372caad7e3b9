/*
 * Fields of one slot, with no methods; GameState keeps five in slots, each created when GameState
 * loads.
 */
package app.game;

public class SlotState {
    public int id;
    public int timer;
    public int active;
    public int effectTimer;
    public int state;
    public int x;
    public int y;
    public int kind;
    public int hits;
    public int frame;
    public int animTimer;
    public int typeId;
}
