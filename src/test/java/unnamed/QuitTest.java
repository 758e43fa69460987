package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dobetter.client.GameMidlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {

    @Test
    public void quitStopsTheGameAndEndsTheMidlet() throws Exception {
        Phone.title();
        Phone.key(Phone.LEFT);
        Phone.key(Phone.OK);
        Phone.canvas.gameThread.join(3000);
        assertFalse(Phone.canvas.gameThread.isAlive());
        assertNull(MIDletBridge.getMIDletContext(GameMidlet.instance));
    }
}
