/*
 * Round, charge and cooldown fields; GameState holds one in round, all zero at start.
 */
package app.game;

public class RoundState {
    public int round;
    public int type;
    public int charge;
    public int limit;
    public int direction;
    public int cooldown;
    public int maxCharge;
    public int chargeSpeed;
}
