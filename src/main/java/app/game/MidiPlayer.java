/*
 * Plays one MIDI resource at a time through an MMAPI Player, picked by an index into midiPaths.
 * play skips a repeat request for the track already playing and records the new track before
 * checking the mute option in GameState.options[0]. It then releases the previous player through
 * stop before creating, realizing, setting the volume on and starting a new one. setVolume only
 * stores a level, which is applied when play next creates a player.
 */
package app.game;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MidiPlayer {
    /**
     * Values 0 to 12 are the indexes of midiPaths and the only ones play starts; any other value
     * just stops the current player.
     */
    public static final byte trackId0 = ((byte) 0);
    public static final byte trackId1 = ((byte) 1);
    public static final byte trackId2 = ((byte) 2);
    public static final byte trackId3 = ((byte) 3);
    public static final byte trackId4 = ((byte) 4);
    public static final byte trackId5 = ((byte) 5);
    public static final byte trackId6 = ((byte) 6);
    public static final byte trackId7 = ((byte) 7);
    public static final byte trackId8 = ((byte) 8);
    public static final byte trackId9 = ((byte) 9);
    public static final byte trackId10 = ((byte) 10);
    public static final byte trackId11 = ((byte) 11);
    public static final byte trackId12 = ((byte) 12);
    public static final byte slot0 = ((byte) 0);
    public static final byte slot1 = ((byte) 1);
    public static final byte slot2 = ((byte) 2);
    public static final byte slot3 = ((byte) 3);
    public static final byte slot4 = ((byte) 4);
    public static final byte slot5 = ((byte) 5);
    public static final byte slot6 = ((byte) 6);
    public static final byte slot7 = ((byte) 7);
    public static final byte slot8 = ((byte) 8);
    public static final byte slot9 = ((byte) 9);
    public static final byte slot10 = ((byte) 10);
    public static final byte slot11 = ((byte) 11);
    public static final byte slot12 = ((byte) 12);
    public static final byte slot13 = ((byte) 13);
    public static final byte slot14 = ((byte) 14);
    public static final byte slot15 = ((byte) 15);
    public static final byte slot16 = ((byte) 16);
    public static final byte slot17 = ((byte) 17);
    public static final byte slot18 = ((byte) 18);
    public static final byte slot19 = ((byte) 19);
    public static final byte slot20 = ((byte) 20);
    public static final byte slot21 = ((byte) 21);
    public static final byte slot22 = ((byte) 22);
    public static final byte slot23 = ((byte) 23);
    public static final byte slot24 = ((byte) 24);
    public static final byte slot25 = ((byte) 25);
    public static final byte slot26 = ((byte) 26);

    /**
     * Passed to VolumeControl.setLevel, whose range is 0 to 100.
     */
    int volume = 0; 
    /**
     * Paths repeat: indexes 0 and 5, 1 and 3, 2 and 4, and 6 to 8 share files, so different ids
     * play the same music.
     */
    public static String[] midiPaths = {
        "/snd/1_6.mid",
        "/snd/2_4.mid",
        "/snd/3_5.mid",
        "/snd/2_4.mid",
        "/snd/3_5.mid",
        "/snd/1_6.mid",
        "/snd/7_8.mid",
        "/snd/7_8.mid",
        "/snd/7_8.mid",
        "/snd/menu.mid",
        "/snd/story_start.mid",
        "/snd/story_end.mid",
        "/snd/2.mid"
    };
    Player player;

    /**
     * Starting at 9 with stopped true means a first play(9) is not dropped as a repeat.
     */
    public int currentTrack = 9;
    public boolean stopped = true;
    public void onCue(int cue) {
    }

    public MidiPlayer() {
    }
	
	/**
     * 设置MIDI音乐播放的音量
     * @param level 音量等级
     */
	public void setVolume(int level) {
		// Scales the level by 11, e.g. level 5 gives 55 and level 9 gives 99; a player already
		// running keeps its old level.
		volume = 11 * level;
	}
    
    /**
     * 播放MIDI音乐
     * @param track 指定播放的MIDI音乐ID 
     */
    public void play(int track) {
        // A request for the track already playing is ignored unless nextScreen is 15 or
        // forceMusicRestart is non-zero.
        if (track == this.currentTrack && this.stopped == false && GameState.nextScreen != 15 && GameState.forceMusicRestart == 0) {
            return;
        }
        // The track is recorded before the mute check, so currentTrack stays current even while
        // options[0] is 1.
        this.currentTrack = track;
        if (GameState.options[0] == 1) {
            return;
        }
        stop();
        if (track >= 0 && track <= 12) {
            System.out.println("21333332132133123213213213213");
            try {
                player = Manager.createPlayer(getClass().getResourceAsStream(midiPaths[track]), "audio/midi");
                // Realized first because a player's controls can only be fetched once it is
                // realized.
                player.realize();
				((VolumeControl) player.getControl("VolumeControl")).setLevel(volume);
                // Track 12 plays once; the rest use a loop count of -1, which repeats
                // indefinitely.
                if (track == 12) {
                    player.setLoopCount(1);
                } else {
                    player.setLoopCount(-1);
                }
                player.start();
                this.stopped = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public void stop() {
        try {
            // With no player this does nothing and leaves stopped as it was.
            if (this.player != null) {
                this.player.stop();
                this.stopped = true;
                this.player.deallocate();
                this.player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
