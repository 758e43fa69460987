package com.dobetter.client;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * The MIDlet the phone starts. It builds the one GameCanvas and shows it; the canvas runs the
 * game on its own thread.
 */
public class GameMidlet extends MIDlet {

    /**
     * Set before the canvas is built, because the canvas constructor reads it.
     */
    public static GameMidlet instance;
    public GameCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            instance = this;
            canvas = new GameCanvas();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.stopAudio();
        }
    }

    /**
     * A JAD or manifest property, or null when it is not set.
     */
    public static String getProperty(String name) {
        return instance.getAppProperty(name);
    }

    /**
     * Releases what the game holds before the MIDlet leaves.
     */
    public void prepareExit() {
        destroyApp(true);
    }

    /**
     * Ends the MIDlet at once.
     */
    public static void exit() {
        instance.notifyDestroyed();
    }

    /**
     * Ends the MIDlet once the game loop has stopped.
     */
    public static void quit() {
        instance.prepareExit();
        exit();
    }
}
