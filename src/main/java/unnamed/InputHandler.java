package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Key state for the canvas. Device key codes are mapped to the key indices the game tests:
 * 0-3 up, down, left, right; 4 select; 9 left soft key; 10 right soft key; 11-20 the digits 0-9.
 * A key stays down from its press until the frame after its release; asking for it with
 * consume set reports it once per press.
 */
public class InputHandler {

    static final int KEY_COUNT = 21;
    static boolean[] down = new boolean[KEY_COUNT];
    static boolean[] consumed = new boolean[KEY_COUNT];
    static boolean anyDown;

    static int indexOf(int keyCode) {
        switch (keyCode) {
            case -1:
                return 0;
            case -2:
                return 1;
            case -3:
                return 2;
            case -4:
                return 3;
            case -5:
                return 4;
            case -6:
                return 9;
            case -7:
                return 10;
            default:
                if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
                    return 11 + keyCode - Canvas.KEY_NUM0;
                }
                return -1;
        }
    }

    static void press(int keyCode) {
        int index = indexOf(keyCode);
        if (index >= 0) {
            down[index] = true;
            consumed[index] = false;
        }
    }

    static void update() {
        anyDown = false;
        for (int i = 0; i < KEY_COUNT; i++) {
            if (down[i]) {
                anyDown = true;
            }
        }
    }

    static void release(int keyCode) {
        int index = indexOf(keyCode);
        if (index >= 0) {
            down[index] = false;
        }
        update();
    }

    static void clear() {
        for (int i = 0; i < KEY_COUNT; i++) {
            down[i] = false;
            consumed[i] = false;
        }
        anyDown = false;
    }

    /**
     * True while the key is down and not yet consumed; consume marks it used for this press.
     */
    static boolean isPressed(int index, boolean consume) {
        if (!down[index] || consumed[index]) {
            return false;
        }
        if (consume) {
            consumed[index] = true;
        }
        return true;
    }

    /**
     * True while any key is down. Nothing is consumed.
     */
    static boolean isKeyPressed() {
        return anyDown;
    }
}
