/*
 * Boots the game, turns sound on at the sound setting screen (state 33) and waits for the music
 * player. It then quits from the title and checks that the game thread ends, the MIDlet loses its
 * context and display, the player is closed and the stored setting still says sound on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dobetter.client.GameMidlet;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class QuitTest {

    @Test
    public void quitWithTheSoundOnStopsTheMusicEndsTheMidletAndKeepsTheSetting() throws Exception {
        Phone.boot();
        assertTrue(Phone.waitState(33));
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.OK);
        assertTrue(Phone.waitMusic());
        Listener music = GameCanvas.musicPlayer;
        Phone.title();
        // The access object is taken before quitting, because afterwards the MIDlet's context must
        // be null.
        MIDletAccess access = MIDletBridge.getMIDletAccess(GameMidlet.instance);
        // LEFT then OK picks the quit option on the title menu.
        Phone.key(Phone.LEFT);
        Phone.key(Phone.OK);
        Phone.canvas.gameThread.join(3000);
        assertFalse(Phone.canvas.gameThread.isAlive());
        assertNull(MIDletBridge.getMIDletContext(GameMidlet.instance));
        assertNull("the canvas was hidden without an exception", access.getDisplayAccess());
        assertNull("the music player is closed", music.player);
        assertEquals("sound on stays saved", 1,
                RecordStore.openRecordStore("GameSet_huanjing01", false).getRecord(1)[0]);
    }
}
