/*
 * Track fields plus thirty-slot notes and durations arrays; GameState keeps three of them in
 * tracks.
 */
package app.game;

public class TrackState {
    public int[] notes = new int[30];
    public int[] durations = new int[30];
    public int channel;
    public int program;
    public int volume;
    public int pan;
    public int time;
    public int len;
    public int cur;
}
