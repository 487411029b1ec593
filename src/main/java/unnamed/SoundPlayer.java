package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * One MIDI track at a time over the MIDP media API. currentFile names the track that turning the
 * sound on plays again; the volume is kept and given to each track that loads after it is set.
 */
public final class SoundPlayer {

    public static String currentFile;
    private static Player player;
    private static int volumeLevel = 100;

    /**
     * Releases the track before, then prepares path to play loops times (-1 is forever).
     */
    public static void load(String path, int loops) {
        close();
        try {
            InputStream in = SoundPlayer.class.getResourceAsStream(path);
            player = Manager.createPlayer(in, "audio/midi");
            player.realize();
            player.setLoopCount(loops);
            setVolume(volumeLevel);
        } catch (Exception e) {
            e.printStackTrace();
            player = null;
        }
    }

    public static void play() {
        try {
            if (player != null) {
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * level runs 0..100.
     */
    public static void setVolume(int level) {
        volumeLevel = level;
        if (player != null) {
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(level);
            }
        }
    }

    public static void close() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
