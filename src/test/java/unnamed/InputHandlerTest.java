/*
 * Checks the InputHandler mapping from device key codes to indices and its rule that a key acts
 * once per press, calling press, update, release and isPressed directly.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputHandlerTest {

    /**
     * Clearing first stops a key from an earlier check from answering. The check peeks without
     * consuming.
     */
    static boolean maps(int keyCode, int index) {
        InputHandler.clear();
        InputHandler.press(keyCode);
        InputHandler.update();
        return InputHandler.isPressed(index, false);
    }

    @Test
    public void deviceKeysMapToTheGamesKeyIndices() {
        assertTrue(maps(-1, 0));
        assertTrue(maps(-2, 1));
        assertTrue(maps(-3, 2));
        assertTrue(maps(-4, 3));
        assertTrue(maps(-5, 4));
        assertTrue(maps(-6, 9));
        assertTrue(maps(-7, 10));
        assertTrue(maps('0', 11));
        assertTrue(maps('5', 16));
        assertTrue(maps('9', 20));
        // The '*' key has no index, so press ignores it and no key is down afterwards.
        assertFalse(maps('*', 4));
        assertFalse(InputHandler.isKeyPressed());
    }

    @Test
    public void aKeyActsOncePerPressAndIsDownUntilReleased() {
        InputHandler.clear();
        InputHandler.press(-5);
        InputHandler.update();
        assertTrue(InputHandler.isPressed(4, true));
        assertFalse(InputHandler.isPressed(4, true));
        assertTrue("still down", InputHandler.isKeyPressed());
        // release calls update itself, so anyDown drops without a separate call. The next press
        // resets consumed, so the key acts again.
        InputHandler.release(-5);
        assertFalse(InputHandler.isKeyPressed());
        InputHandler.press(-5);
        assertTrue("a new press acts again", InputHandler.isPressed(4, true));
    }
}
