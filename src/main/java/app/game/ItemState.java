/*
 * Item fields, all starting at zero; GameState keeps one in itemState and three in items.
 */
package app.game;

public class ItemState {
    public int id;
    public int price;
    public int effectX;
    public int effectY;
    public int duration;
    public int timer;
    public int cost;
    public int active;
    public int max;
    public int count;
}
