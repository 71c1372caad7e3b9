/*
 * Spawn and count fields; GameState holds two, timerState and timerB, zero at start.
 */
package app.game;

public class TimerState {
    public int cnt;
    public int moveCount;
    public int rotCount;
    public int spawnTimer;
    public int spawnInterval;
    public int isActive;
    public int spawnIdx;
}
