/*
 * Plain holder for one ball's integer fields; GameState keeps three of them in balls, all created
 * when GameState loads.
 */
package app.game;

public class BallState {
    public int x;
    public int y;
    public int vx;
    public int vy;
    public int speed;
    public int angle;
    public int size;
    public int type;
    public int hp;
    public int alive;
    public int timer;
    public int anim;
    public int target;
    public int state;
}
