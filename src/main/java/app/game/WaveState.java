/*
 * Wave spawn fields; GameState's waves array holds three, each created at class load.
 */
package app.game;

public class WaveState {
    public int duration;
    public int spawnedCount;
    public int spawnRate;
    public int spawnTimer;
    public int completed;
}
