/*
 * Two unlock counters; GameState holds three in counters, each built at load.
 */
package app.game;

public class CounterState {
    public int unlockStage;
    public int maxUnlocked;
}
