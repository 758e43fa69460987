package unnamed;

import com.dobetter.client.GameMidlet;

import org.junit.Assert;
import org.microemu.app.Headless;

/**
 * Boots the game once per test JVM in MicroEmulator's headless 320x240 device, with record stores
 * in memory, and plays it through the canvas's own key handlers while its thread runs.
 */
class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5, LSOFT = -6, RSOFT = -7;

    static GameCanvas canvas;

    static synchronized GameCanvas boot() {
        if (canvas == null) {
            Headless.main(new String[]{"--rms", "memory", "--resizableDevice", "320", "240",
                "--appclassloader", "system", "--propertiesjad", "huanjing.jad", "com.dobetter.client.GameMidlet"});
            canvas = GameMidlet.instance.canvas;
        }
        return canvas;
    }

    /**
     * Holds the key for a few frames, so the game loop sees it once, then lets it go.
     */
    static void key(int code) {
        canvas.keyPressed(code);
        sleep(160);
        canvas.keyReleased(code);
        sleep(110);
    }

    static void keys(int code, int times) {
        for (int i = 0; i < times; i++) {
            key(code);
        }
    }

    static boolean waitState(int state) {
        for (int i = 0; i < 200 && GameCanvas.gameState != state; i++) {
            sleep(50);
        }
        return GameCanvas.gameState == state;
    }

    /**
     * Building a MIDI player takes a while where the machine has no sound device.
     */
    static boolean waitMusic() {
        for (int i = 0; i < 200 && GameCanvas.musicPlayer == null; i++) {
            sleep(50);
        }
        return GameCanvas.musicPlayer != null;
    }

    /**
     * From the splash, the sound setting, a text page or the pause screen to the title menu,
     * with its intro finished.
     */
    static void title() {
        boot();
        for (int i = 0; i < 100 && GameCanvas.gameState != 1; i++) {
            if (GameCanvas.gameState == 0) {
                sleep(100);
            } else if (GameCanvas.gameState == 18 && GameData.mode == 5) {
                // the menu's system tab, 回主菜单, 是
                key(LSOFT);
                key(LEFT);
                key(OK);
                key(UP);
                key(OK);
                key(OK);
                waitState(1);
            } else {
                key(RSOFT);
            }
        }
        for (int i = 0; i < 200 && canvas.introFrame <= 96; i++) {
            sleep(50);
        }
        Assert.assertTrue("the title's intro ends", canvas.introFrame > 96);
    }

    /**
     * Holds a key down for ms (walking keeps on while a key is held).
     */
    static void hold(int code, long ms) {
        canvas.keyPressed(code);
        sleep(ms);
        canvas.keyReleased(code);
        sleep(110);
    }

    /**
     * Plays on through scenes, dialogs and messages until the player walks freely.
     */
    static void play() {
        for (int i = 0; i < 600 && !(GameCanvas.gameState == 18 && GameData.mode == 5 && !canvas.inTransition); i++) {
            switch (GameCanvas.gameState) {
                case 10:
                case 11:
                    key(OK);
                    break;
                case 25:
                    key(RSOFT);
                    break;
                default:
                    sleep(50);
                    break;
            }
        }
    }

    /**
     * A new game from the title, played on to free walking in the village.
     */
    static void newGame() {
        title();
        cursorTo(0);
        key(OK);
        waitState(2);
        play();
    }

    /**
     * Moves the title menu's cursor to the option, or fails.
     */
    static void cursorTo(int option) {
        for (int i = 0; i < 7 && canvas.titleOption != option; i++) {
            key(RIGHT);
        }
        Assert.assertEquals("the title cursor", option, canvas.titleOption);
    }

    /**
     * Presses OK until the state comes, or fails.
     */
    static void confirmUntil(int state) {
        for (int i = 0; i < 20 && GameCanvas.gameState != state; i++) {
            key(OK);
        }
        Assert.assertEquals("the state after confirming", state, GameCanvas.gameState);
    }

    /**
     * Puts the player at a spot of the map (pixels), facing dir, with the camera on it.
     */
    static void place(int x, int y, int dir) {
        GameCanvas.player.posX = x;
        GameCanvas.player.posY = y;
        GameCanvas.player.setDirection(dir);
        canvas.centerCamera();
        sleep(100);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }
}
