package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text box: the text is wrapped to the box width, and text taller than the box scrolls up
 * slowly, pausing at both ends. advance() types the text out one character per call; a box that
 * is never advanced shows all of it.
 */
public class Hud {

    static final int PAUSE = 30;

    String text;
    String[] lines;
    int width;
    int height;
    int lineHeight;
    int spacing;
    Font font;
    int scroll;
    int pause;
    int typed = -1;

    Hud(String text, int width, int height, int lineHeight, int spacing, Font font) {
        setText(text, width, height, lineHeight, spacing, font);
    }

    void setText(String text, int width, int height, int lineHeight, int spacing, Font font) {
        setText(text, width, height, lineHeight, spacing, font, true);
    }

    /**
     * Keeps the text by reference. A new text restarts the scroll; layoutNow false leaves the
     * wrapping to a later layout().
     */
    void setText(String text, int width, int height, int lineHeight, int spacing, Font font, boolean layoutNow) {
        if (text != this.text) {
            scroll = 0;
            pause = 0;
        }
        this.text = text;
        this.width = width;
        this.height = height;
        this.lineHeight = lineHeight;
        this.spacing = spacing;
        this.font = font;
        if (layoutNow) {
            layout();
        }
    }

    void layout() {
        lines = GameCanvas.wrapText(text, width);
    }

    int getWidth() {
        return width;
    }

    void advance() {
        if (typed < text.length()) {
            typed++;
        }
    }

    void update() {
        int overflow = lines.length * (lineHeight + spacing) - height;
        if (overflow <= 0) {
            scroll = 0;
            return;
        }
        if (pause < PAUSE) {
            pause++;
        } else if (scroll < overflow) {
            scroll++;
        } else if (pause < PAUSE * 2) {
            pause++;
        } else {
            scroll = 0;
            pause = 0;
        }
    }

    /**
     * Draws the visible lines in color; outlined draws them with an outline in outlineColor.
     */
    void draw(Graphics g, int x, int y, int color, int outlineColor, boolean outlined) {
        g.setFont(font);
        int left = typed < 0 ? text.length() : typed;
        for (int i = 0; i < lines.length && left > 0; i++) {
            String line = lines[i].length() > left ? lines[i].substring(0, left) : lines[i];
            left -= lines[i].length();
            int lineY = y + i * (lineHeight + spacing) - scroll;
            if (lineY + lineHeight < y || lineY > y + height) {
                continue;
            }
            g.setClip(x - 1, y - 1, width + 2, height + 2);
            if (outlined) {
                GraphicsUtil.drawText(g, line, x, lineY, color, outlineColor);
            } else {
                g.setColor(color);
                g.drawString(line, x, lineY, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(0, 0, 320, 240);
    }
}
