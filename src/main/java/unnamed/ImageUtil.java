package unnamed;

import javax.microedition.lcdui.Image;

public class ImageUtil {

    /**
     * A copy of the image whose opacity is level out of 255 (values above 255 give the original
     * opacity). Fully transparent pixels stay transparent.
     */
    static Image blend(Image src, int level) {
        if (level > 255) {
            level = 255;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getRGB(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int alpha = (pixels[i] >>> 24) * level / 255;
            pixels[i] = (alpha << 24) | (pixels[i] & 0xffffff);
        }
        return Image.createRGBImage(pixels, width, height, true);
    }
}
