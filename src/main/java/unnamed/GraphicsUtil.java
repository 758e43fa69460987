package unnamed;

import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers shared by the canvas and its panels. Transforms are the MIDP Sprite codes.
 */
public class GraphicsUtil {

    /**
     * Graphics.TOP | Graphics.LEFT.
     */
    static int anchor = Graphics.TOP | Graphics.LEFT;
    static Random random = new Random();
    /**
     * Translucent fill images, built once per colour and size.
     */
    static Hashtable translucentImages = new Hashtable();

    /**
     * Draws the whole image with its top-left corner at (x, y).
     */
    static void draw(Graphics g, Image image, int x, int y, int transform) {
        draw(g, image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y);
    }

    /**
     * Draws a region of the image, transformed, with its top-left corner at (x, y). The clip is
     * set to the drawn area, whatever an earlier call left.
     */
    static void draw(Graphics g, Image image, int srcX, int srcY, int width, int height,
            int transform, int x, int y) {
        // transforms 4 to 7 turn the region a quarter, so width and height swap
        if (transform >= 4) {
            g.setClip(x, y, height, width);
        } else {
            g.setClip(x, y, width, height);
        }
        g.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
    }

    /**
     * Text in fillColor with a one-pixel outline in outlineColor, in the current font.
     */
    static void drawText(Graphics g, String text, int x, int y, int fillColor, int outlineColor) {
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(fillColor);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Fills the rectangle with an ARGB colour, alpha included.
     */
    static void fillTranslucentRect(Graphics g, int argb, int x, int y, int width, int height) {
        String key = argb + ":" + width + "x" + height;
        Image image = (Image) translucentImages.get(key);
        if (image == null) {
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = argb;
            }
            image = Image.createRGBImage(pixels, width, height, true);
            translucentImages.put(key, image);
        }
        g.drawImage(image, x, y, anchor);
    }

    /**
     * A random int from lo up to, but not including, hi.
     */
    static int random(int lo, int hi) {
        return lo + Math.abs(random.nextInt() % (hi - lo));
    }

    /**
     * Drops the cached translucent fills and restores the default anchor between screens.
     */
    static void reset() {
        clearCache();
        anchor = Graphics.TOP | Graphics.LEFT;
    }

    /**
     * Called once per frame after the keys. MIDP draws straight to the screen buffer, so there is
     * nothing queued to hand on here.
     */
    static void flush() {
    }

    static void clearCache() {
        translucentImages.clear();
    }

    static void logError(Exception ex) {
        ex.printStackTrace();
    }
}
