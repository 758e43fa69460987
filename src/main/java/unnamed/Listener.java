/*
 * Plays a MIDI resource through a MIDP Player. The constructor creates and realizes the player and
 * sets its loop count, play rewinds it and then calls start, and stop and close act on the same
 * player. Errors from the media calls go to GraphicsUtil.logError, and when createPlayer fails or
 * close has run, player is null and the other methods do nothing.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays one MIDI resource, looping loopCount times (-1 for ever).
 */
public class Listener {

    Player player;

    Listener(String resourcePath, int loopCount) {
        try {
            InputStream in = getClass().getResourceAsStream(resourcePath);
            player = Manager.createPlayer(in, "audio/midi");
            player.realize();
            player.setLoopCount(loopCount);
        } catch (Exception ex) {
            GraphicsUtil.logError(ex);
        }
    }

    /**
     * Starts the track from the beginning.
     */
    void play() {
        try {
            if (player != null) {
                // The player is prefetched before setMediaTime(0), so a replay starts from the
                // beginning and not from where stop left it.
                player.prefetch();
                player.setMediaTime(0);
            }
        } catch (Exception ex) {
            GraphicsUtil.logError(ex);
        }
        start();
    }

    void start() {
        try {
            if (player != null) {
                player.start();
            }
        } catch (Exception ex) {
            GraphicsUtil.logError(ex);
        }
    }

    void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception ex) {
            GraphicsUtil.logError(ex);
        }
    }

    void close() {
        if (player != null) {
            player.close();
            // Clearing the field turns later play, start and stop calls into no-ops instead of
            // calls on a closed player.
            player = null;
        }
    }
}
