package unnamed;

import javax.microedition.lcdui.Graphics;

import com.dobetter.client.GameMidlet;

/**
 * A vertical list of text rows with a cursor. Confirming a row hands it to the canvas through
 * onMenuAction; the canvas tells its lists apart by identity. An x or y of 0 centres the list on
 * that axis. A list that is not focused draws no cursor, and with typing set it types its rows
 * out before waitsForOk shows the continue prompt.
 */
public class DetailList {

    String[] items;
    int selectedIndex;
    int scrollOffset;
    int visibleCount;
    int rowHeight;
    int originX;
    int originY;
    int cursorGap;
    int width;
    boolean focused;
    boolean bordered;
    boolean slotStyle;
    boolean needsLayout;
    boolean typing;
    boolean waitsForOk;
    int x;
    int y;
    int minRowHeight;
    int revealed;
    boolean confirmHeld;

    DetailList(Object first, String[] items, int x, int y, int visibleRows, int cols, int width) {
        setItems(first, items, x, y, visibleRows, cols, width, 0);
    }

    /**
     * Replaces the rows and the geometry. minRowHeight is the least row pitch in pixels.
     */
    void setItems(Object first, String[] items, int x, int y, int visibleRows, int cols, int width, int minRowHeight) {
        this.items = items;
        this.x = x;
        this.y = y;
        this.visibleCount = visibleRows;
        this.width = width;
        this.minRowHeight = minRowHeight;
        initialize();
    }

    void initialize() {
        selectedIndex = 0;
        scrollOffset = 0;
        revealed = 0;
        confirmHeld = confirmDown();
        computeLayout();
    }

    void computeLayout() {
        rowHeight = GameCanvas.fontHeight + (slotStyle ? 16 : 6);
        if (rowHeight < minRowHeight) {
            rowHeight = minRowHeight;
        }
        originX = x == 0 ? (320 - width) >> 1 : x;
        originY = y == 0 ? (240 - contentHeight()) >> 1 : y;
        needsLayout = false;
    }

    /**
     * Refreshes the list where it stands: the layout is rebuilt when asked for, and the selection
     * and scroll position are kept inside the rows.
     */
    void reset() {
        if (needsLayout) {
            computeLayout();
        }
        if (items != null && selectedIndex > items.length - 1) {
            selectedIndex = items.length - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        scrollToSelected();
    }

    void scrollToSelected() {
        if (selectedIndex < scrollOffset) {
            scrollOffset = selectedIndex;
        }
        if (selectedIndex > scrollOffset + visibleCount - 1) {
            scrollOffset = selectedIndex - visibleCount + 1;
        }
    }

    int contentHeight() {
        return visibleCount * rowHeight;
    }

    /**
     * The y offset, below the first visible row, of the line under the selected row.
     */
    int getLineOffset() {
        return (selectedIndex - scrollOffset) * rowHeight + GameCanvas.fontHeight;
    }

    static boolean confirmDown() {
        return InputHandler.isPressed(9, false) || InputHandler.isPressed(4, false)
                || InputHandler.isPressed(16, false);
    }

    /**
     * Up and down move the cursor, wrapping at the ends. A confirm press that began while the
     * list was shown goes to the canvas; the key is left for the canvas's own checks.
     */
    void update() {
        if (items == null || items.length == 0) {
            return;
        }
        if (GameCanvas.isUpPressed()) {
            selectedIndex = selectedIndex == 0 ? items.length - 1 : selectedIndex - 1;
            scrollToSelected();
        } else if (GameCanvas.isDownPressed()) {
            selectedIndex = selectedIndex == items.length - 1 ? 0 : selectedIndex + 1;
            scrollToSelected();
        }
        boolean confirm = confirmDown();
        if (confirm && !confirmHeld) {
            confirmHeld = true;
            GameMidlet.instance.canvas.onMenuAction(this, 0, selectedIndex);
        }
        // no update runs between two presses, so a press is over on the frame its key is let go
        confirmHeld = confirm && !GameCanvas.keyWasReleased;
    }

    void draw(Graphics g) {
        if (items == null) {
            return;
        }
        g.setFont(GameCanvas.smallFont);
        if (bordered) {
            GameCanvas.drawBorderFrame(g, originX - 12, originY - 12, width + 24, contentHeight() + 24);
        }
        g.setClip(0, 0, 320, 240);
        int shown = revealed;
        for (int row = 0; row < visibleCount && scrollOffset + row < items.length; row++) {
            int index = scrollOffset + row;
            int top = originY + row * rowHeight;
            String text = items[index];
            boolean selected = index == selectedIndex && (focused || slotStyle);
            if (slotStyle) {
                GameCanvas.drawPanelBox(g, originX, top, width, rowHeight - 2);
            } else if (selected) {
                // see-through, so what the canvas drew in the row (an item's count) still shows
                GraphicsUtil.fillTranslucentRect(g, 0xAA000000 | GameCanvas.borderColor, originX, top + cursorGap,
                        width, rowHeight - 2);
            }
            if (typing) {
                if (shown <= 0) {
                    break;
                }
                if (shown < text.length()) {
                    text = text.substring(0, shown);
                }
                shown -= items[index].length();
            }
            // a row taller than a line keeps its text on the first line (see getLineOffset)
            int lineHeight = slotStyle ? rowHeight : Math.min(rowHeight, GameCanvas.fontHeight + 6);
            int textY = top + ((lineHeight - GameCanvas.fontHeight) >> 1) - 1;
            g.setClip(0, 0, 320, 240);
            GraphicsUtil.drawText(g, text, originX + 8, textY, selected ? GameCanvas.accentColor : 0xFFEC97, 0);
        }
        if (typing) {
            revealed += 2;
            if (shown > 0) {
                typing = false;
            }
        }
    }
}
