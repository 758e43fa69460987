package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A tile map.
 */
public class MapView {

    int tileWidth = 16;
    int tileHeight = 16;
    int columns;
    int pixelWidth;
    int pixelHeight;
    int fadeFrames;

    MapView(String path, int viewWidth, int viewHeight, boolean first) {
        load(path, first);
    }

    void load(String path, boolean first) {
    }

    void setOffset(int x, int y) {
    }

    void drawBack(Graphics g, int x, int y) {
    }

    void drawFront(Graphics g, int x, int y) {
    }

    boolean isWalkable(int column, int row) {
        return true;
    }

    boolean hitTest(int x, int y) {
        return true;
    }
}
