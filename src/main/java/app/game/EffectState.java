/*
 * One effect's fields; GameState fills effects with five of them at class load.
 */
package app.game;

public class EffectState {
    public int energy;
    public int scale;
    public int alpha;
    public int glow;
    public int pulsePhase;
    public int pulseSpeed;
    public int twinklePhase;
    public int color;
}
