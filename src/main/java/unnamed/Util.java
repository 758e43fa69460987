package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Image files: a .p file holds PNG data; a .pt palette holds an int count and that many pairs of
 * RGB colours, each pixel of the first colour being drawn in the second.
 */
public class Util {

    static Image createImage(String path) throws IOException {
        return Image.createImage(path);
    }

    static Image createImage(String path, String palettePath) throws IOException {
        Image image = createImage(path);
        InputStream in = Util.class.getResourceAsStream(palettePath);
        if (in == null) {
            return image;
        }
        DataInputStream data = new DataInputStream(in);
        int count = data.readInt();
        int[] from = new int[count];
        int[] to = new int[count];
        for (int i = 0; i < count; i++) {
            from[i] = data.readInt() & 0xffffff;
            to[i] = data.readInt() & 0xffffff;
        }
        data.close();
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, 0, 0, width, height);
        for (int p = 0; p < pixels.length; p++) {
            for (int i = 0; i < count; i++) {
                if ((pixels[p] & 0xffffff) == from[i]) {
                    pixels[p] = (pixels[p] & 0xff000000) | to[i];
                    break;
                }
            }
        }
        return Image.createRGBImage(pixels, width, height, true);
    }

    /**
     * Asks the VM to collect what the caller has just released.
     */
    static void freeMemory() {
        System.gc();
    }
}
