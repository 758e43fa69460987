package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sprite definition read from a .an file, a UTF-8 text file of lines:
 * <pre>
 * size width height offsetY   the body used for collisions, and the depth key below its top
 * module image x y w h dx dy  a region of a frame image, drawn at (dx, dy) from the position
 * frame duration module...    a frame: how many ticks it lasts and the modules it draws
 * </pre>
 * Frame n is the pose for facing n (0 up, 1 down, 2 left, 3 right, higher ones for scenes).
 * A module's bounds are its place and size relative to the actor.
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
        int image;
        int srcX;
        int srcY;
        Bounds bounds = new Bounds();
    }

    static class Bounds {
        int x;
        int y;
        int width;
        int height;
    }

    /**
     * Reads the definition and loads its frame images through GameCanvas.loadImage, with a
     * palette per image when paletteNames is given.
     */
    static Animation load(String path, String[] frameImageNames, String[] paletteNames) {
        Animation animation = new Animation();
        Vector frames = new Vector();
        Vector modules = new Vector();
        String[] lines = GameData.readLines(path);
        for (int i = 0; i < lines.length; i++) {
            String[] words = GameData.split(lines[i], ' ');
            if (words.length == 0) {
                continue;
            }
            if (words[0].equals("size")) {
                animation.width = Integer.parseInt(words[1]);
                animation.height = Integer.parseInt(words[2]);
                animation.offsetY = Integer.parseInt(words[3]);
            } else if (words[0].equals("module")) {
                Module module = new Module();
                module.image = Integer.parseInt(words[1]);
                module.srcX = Integer.parseInt(words[2]);
                module.srcY = Integer.parseInt(words[3]);
                module.bounds.width = Integer.parseInt(words[4]);
                module.bounds.height = Integer.parseInt(words[5]);
                module.bounds.x = Integer.parseInt(words[6]);
                module.bounds.y = Integer.parseInt(words[7]);
                modules.addElement(module);
            } else if (words[0].equals("frame")) {
                Frame frame = new Frame();
                frame.duration = Short.parseShort(words[1]);
                frame.moduleIds = new short[words.length - 2];
                for (int m = 0; m < frame.moduleIds.length; m++) {
                    frame.moduleIds[m] = Short.parseShort(words[m + 2]);
                }
                frames.addElement(frame);
            }
        }
        animation.frames = new Frame[frames.size()];
        frames.copyInto(animation.frames);
        animation.modules = new Module[modules.size()];
        modules.copyInto(animation.modules);
        animation.images = new Image[frameImageNames.length];
        for (int i = 0; i < frameImageNames.length; i++) {
            animation.images[i] = GameCanvas.loadImage(frameImageNames[i], 3,
                    paletteNames == null ? null : paletteNames[i]);
        }
        return animation;
    }

    /**
     * Draws the frame's modules with the position at (x, y).
     */
    void draw(Graphics g, int frame, int x, int y) {
        short[] ids = frames[frame].moduleIds;
        for (int i = 0; i < ids.length; i++) {
            Module module = modules[ids[i]];
            GraphicsUtil.draw(g, images[module.image], module.srcX, module.srcY, module.bounds.width,
                    module.bounds.height, Sprite.TRANS_NONE, x + module.bounds.x, y + module.bounds.y);
        }
    }
}
