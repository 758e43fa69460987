package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An animation shown on its own, outside the map.
 */
public class Cursor {

    Animation animation;
    int frameTimer;
    int frameIndex;

    Cursor(int frame) {
        frameIndex = frame;
    }

    void load(String animationName, String imageName, String paletteName) {
    }

    void setFrame(int frame) {
        frameIndex = frame;
    }

    void draw(Graphics g, int x, int y) {
    }
}
