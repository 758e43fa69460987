/*
 * Choosing title entry 2 must end the MIDlet. The test polls for up to about 2 seconds until
 * MicroEmulator's MIDletBridge has no context for GameMidlet.instance.
 */
package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dobetter.client.GameMidlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameCentreTest {

    @Test
    public void theGameCentreOptionLeavesTheMidlet() {
        Phone.title();
        TitleTest.choose(Phone.canvas, 2);
        for (int i = 0; i < 40 && MIDletBridge.getMIDletContext(GameMidlet.instance) != null; i++) {
            Phone.sleep(50);
        }
        assertNull(MIDletBridge.getMIDletContext(GameMidlet.instance));
    }
}
