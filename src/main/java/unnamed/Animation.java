package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A sprite definition read from a .an file.
 */
public class Animation {

    int width;
    int height;
    int offsetY;
    Frame[] frames;
    Module[] modules;
    Image[] images;

    static class Frame {
        short duration;
        short[] moduleIds;
    }

    static class Module {
        Bounds bounds = new Bounds();
    }

    static class Bounds {
        int x;
        int y;
        int width;
        int height;
    }

    static Animation load(String path, String[] frameImageNames, String[] paletteNames) {
        return new Animation();
    }
}
