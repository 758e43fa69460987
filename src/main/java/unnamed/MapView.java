package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A tile map read from /map&lt;id&gt;, a UTF-8 text file:
 * <pre>
 * name 青石村                 shown for a while after the map opens
 * size 16 16                  tile width and height
 * tile . 0 - walk             a map character: its tile below the actors, its tile above them
 * tile # 1 - block              (- for none), and whether it can be walked on
 * trigger 29 9 map2.s         a tile that runs the script /map2.s when stepped on
 * rows                        then one line of characters per row of the map
 * </pre>
 * Tile n is the n-th 16x16 cell, left to right, of the tile sheet /map&lt;id&gt;.p.
 */
public class MapView {

    String name;
    int tileWidth;
    int tileHeight;
    int columns;
    int rows;
    int pixelWidth;
    int pixelHeight;
    int fadeFrames;
    int viewWidth;
    int viewHeight;
    int offsetX;
    int offsetY;
    short[] below;
    short[] above;
    boolean[] walkable;
    Hashtable triggers = new Hashtable();
    Image tiles;

    MapView(String path, int viewWidth, int viewHeight, boolean fresh) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        load(path, fresh);
    }

    /**
     * Reads the map at path in place of the one held. fresh tells that the view is new.
     */
    void load(String path, boolean fresh) {
        String[] lines = GameData.readLines(path);
        short[] belowOf = new short[128];
        short[] aboveOf = new short[128];
        boolean[] walkOf = new boolean[128];
        triggers.clear();
        int first = 0;
        for (int i = 0; i < lines.length; i++) {
            String[] words = GameData.split(lines[i], ' ');
            if (words.length == 0) {
                continue;
            }
            if (words[0].equals("name")) {
                name = words[1];
            } else if (words[0].equals("size")) {
                tileWidth = Integer.parseInt(words[1]);
                tileHeight = Integer.parseInt(words[2]);
            } else if (words[0].equals("tile")) {
                char c = words[1].charAt(0);
                belowOf[c] = Short.parseShort(words[2]);
                aboveOf[c] = words[3].equals("-") ? -1 : Short.parseShort(words[3]);
                walkOf[c] = words[4].equals("walk");
            } else if (words[0].equals("trigger")) {
                triggers.put(words[1] + "," + words[2], words[3]);
            } else if (words[0].equals("rows")) {
                first = i + 1;
                break;
            }
        }
        rows = lines.length - first;
        columns = lines[first].length();
        below = new short[columns * rows];
        above = new short[columns * rows];
        walkable = new boolean[columns * rows];
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                char c = lines[first + row].charAt(column);
                below[row * columns + column] = belowOf[c];
                above[row * columns + column] = aboveOf[c];
                walkable[row * columns + column] = walkOf[c];
            }
        }
        pixelWidth = columns * tileWidth;
        pixelHeight = rows * tileHeight;
        tiles = GameCanvas.loadImage(path.substring(4) + ".p", 2, null);
    }

    /**
     * The map's scroll position in pixels.
     */
    void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    void drawBack(Graphics g, int x, int y) {
        drawLayer(g, below, x, y);
    }

    /**
     * The layer over the actors, and the map's name while fadeFrames lasts.
     */
    void drawFront(Graphics g, int x, int y) {
        drawLayer(g, above, x, y);
        if (fadeFrames > 0) {
            g.setFont(GameCanvas.smallFont);
            GraphicsUtil.drawText(g, name, (viewWidth - GameCanvas.smallFont.stringWidth(name)) >> 1, 60,
                    GameCanvas.accentColor, 0);
        }
    }

    void drawLayer(Graphics g, short[] layer, int x, int y) {
        int perRow = tiles.getWidth() / tileWidth;
        int firstColumn = offsetX / tileWidth;
        int firstRow = offsetY / tileHeight;
        for (int row = firstRow; row < rows && row <= firstRow + viewHeight / tileHeight; row++) {
            for (int column = firstColumn; column < columns && column <= firstColumn + viewWidth / tileWidth; column++) {
                int tile = layer[row * columns + column];
                if (tile >= 0) {
                    GraphicsUtil.draw(g, tiles, (tile % perRow) * tileWidth, (tile / perRow) * tileHeight,
                            tileWidth, tileHeight, Sprite.TRANS_NONE, x + column * tileWidth - offsetX, y + row * tileHeight - offsetY);
                }
            }
        }
    }

    boolean isWalkable(int column, int row) {
        return column >= 0 && row >= 0 && column < columns && row < rows && walkable[row * columns + column];
    }

    /**
     * True when the point lies on a tile that can be walked on.
     */
    boolean hitTest(int x, int y) {
        return x >= 0 && y >= 0 && isWalkable(x / tileWidth, y / tileHeight);
    }
}
