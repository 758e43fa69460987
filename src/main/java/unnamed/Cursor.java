package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An animation drawn on its own, off the map: the title card of the map transition and the
 * marker at the end of the loading bar. frameIndex is the frame shown.
 */
public class Cursor {

    Animation animation;
    int frameTimer;
    int frameIndex;

    Cursor(int frame) {
        frameIndex = frame;
    }

    /**
     * Loads /action/animationName.an with the frame image imageName.
     */
    void load(String animationName, String imageName, String paletteName) {
        animation = GameCanvas.loadAnimation(animationName, new String[]{imageName},
                paletteName == null ? null : new String[]{paletteName});
    }

    void setFrame(int frame) {
        frameIndex = frame;
    }

    void draw(Graphics g, int x, int y) {
        animation.draw(g, frameIndex, x, y);
    }
}
