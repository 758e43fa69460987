package unnamed;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {

    public static final Font smallFont = Font.getFont(0, 0, 8);
    /**
     * Static initializers run in textual order, so smallFont must stay declared above this line or
     * the height would be read from a null font.
     */
    static final int fontHeight = smallFont.getHeight();
    static boolean inMenuFlag = false;
    static boolean inGameFlag = true;
    static boolean firstRun = true;
    /**
     * One row per hero, indexed by a party member's heroIndex. The panel reads column 0 against 6
     * as current/max life and column 1 against 7 as current/max magic.
     */
    static int[][] heroStats = new int[4][11];
    /**
     * Indexed by item id; paintSkillPanel shows the entry as the item's count.
     */
    static int[] cells;
    static final byte STATE_TALK = 110;
    static final byte STATE_MENU = 119;
    static Vector party = new Vector();
    static int actionIndex = 0;
    static boolean detailOpen = false;
    static boolean heroPanelOpen = false;
    static int blackColor = 0;
    static String[] itemDescriptions;
    static Image levelDigits;
    static int boxHeight = 238;
    static int boxX = 58;
    static int boxY = 0;
    public static byte gameState = -1;
    /**
     * Holds the 15x15 corner piece at x 0 and the edge strips from x 16 that drawFrame2 tiles.
     */
    public static Image borderFrames = loadImage("border", 5, null);
    public static String[] activeQuestSummaries;
    public static String[] activeQuestTitles;
    public static int level;
    public static int scrollY;
    Image backgroundImage2;
    GameData messageBox;
    String[] menuItems2;
    byte requestType;
    int listIndex;
    int listSize;
    int firstVisibleLine;
    int cooldownTimer;
    int tickCounter = 0;
    int fadeTimer;
    int doubleGoldFlag;
    int fadeLevel = 0;
    int frameDelay = 200;
    int frameTick;
    boolean drawEnabled;
    static int animTick;
    static Hud descriptionText;
    Hud combatPanel;
    byte battlerIndex;
    static DetailList emptyMenuA;
    static DetailList emptyMenuB;
    boolean isMenuOpen;
    String[] menuLabels;
    Image armIconImg;
    static int checksumA = -1996496005;
    static int checksumB = -1996496004;
    private PlayerProfile netClient;

    // 菜单界面
    public void paintMenu(Graphics g) {
        // There are six menu rows 30 px apart. Text rows use the same pitch, so boxes and labels
        // stay aligned.
        for (int i = 0; i < 6; i++) {
            drawPanelBox(g, boxX + 39, boxY + 20 + i * 30, 125, 28);
        }
        g.setClip(0, 0, 320, 240);
        g.setFont(Font.getFont(0, 1, 8));
        for (int i = 0; i < 6; i++) {
            Painter.drawText(g, menuLabels[i], boxX + 62, boxY + 25 + i * 30, 12139289, 0);
        }
        // Redraws the selected label in the highlight color on top of the normal one.
        if (detailOpen) {
            Painter.drawText(g, menuLabels[actionIndex], boxX + 62, boxY + 25 + actionIndex * 30, 16772247, 0);
        }
    }

    // 列表界面：图标、数量、说明及队员状态
    public void paintSkillPanel(Graphics g) {
        int iconSize = 16;
        int iconHeight = 16;
        int iconX = boxX + 39;
        int listBottom = boxY + boxHeight - 100 - 14;
        int listY = boxY + 96;
        int iconsPerRow = this.armIconImg.getWidth() / iconSize;
        drawPanelBox(g, boxX + 29, boxY + 20, 145, 65);
        drawPanelBox(g, boxX + 29, boxY + 87, 145, 110);
        if (detailOpen) {
            emptyMenuA.isMenuOpen = true;
        } else {
            emptyMenuA.isMenuOpen = false;
        }
        byte[] items = listAvailableItems();
        // Draws at most 5 rows from the list's scroll offset and stops at the last item. Nothing
        // is drawn when there are no items.
        for (int row = 0; row < 5 && items != null && emptyMenuA.scrollOffset + row <= items.length - 1; ++row) {
            // Icons sit in a grid of 16 px cells, and item id + 1 picks the cell. With a 160 px
            // wide image (10 per row), item 12 maps to cell 13: column 3, row 1, source (48, 16).
            drawImageClipped(g, this.armIconImg, iconX, listY + row * 18, ((items[emptyMenuA.scrollOffset + row] + 1) % iconsPerRow) * iconSize, ((items[emptyMenuA.scrollOffset + row] + 1) / iconsPerRow) * iconSize, iconSize, iconSize);
            int count = cells[items[emptyMenuA.scrollOffset + row]];
            // levelDigits is read as a strip of 10 glyphs. A single-digit count moves right by one
            // glyph width so it lines up with two-digit counts.
            drawNumber(g, levelDigits, count, boxX + 132 + (count < 10 ? levelDigits.getWidth() / 10 : 0), boxY + 100 + 18 * row, 3);
            if (items[emptyMenuA.scrollOffset + row] < 47) {
                g.fillRect(boxX + 15, boxY + 3 + 80 + 8 + 17 * row, 20, 20);
            }
        }
        emptyMenuA.needsLayout = true;
        emptyMenuA.reset();
        if (items != null) {
            // Visible rows are capped at 5, matching the drawing loop above.
            emptyMenuA.visibleCount = items.length > 5 ? 5 : items.length;
        }
        emptyMenuA.rowHeight = 20;
        emptyMenuA.originX = boxX + 57;
        emptyMenuA.originY = boxY + 95;
        emptyMenuA.cursorGap = -2;
        emptyMenuA.width = 90;
        emptyMenuA.draw(g);
        if (items != null && detailOpen) {
            descriptionText.setText(itemDescriptions[items[emptyMenuA.selectedIndex]], 120, 50, smallFont.getHeight(), 1, smallFont);
            g.setColor(15592619);
            descriptionText.layout();
            descriptionText.draw(g, boxX + 40, boxY + 26, 15592619, blackColor, false);
        }
        if (heroPanelOpen) {
            drawFrame2(g, boxX + 22, boxY + 72, 160, 125);
            emptyMenuB.isMenuOpen = true;
            // Captures the chosen hero before reset() is called on the list.
            this.battlerIndex = (byte) emptyMenuB.selectedIndex;
            emptyMenuB.reset();
            emptyMenuB.visibleCount = 3;
            emptyMenuB.originX = boxX + 57;
            emptyMenuB.originY = boxY + 77;
            emptyMenuB.cursorGap = -2;
            emptyMenuB.width = 90;
            emptyMenuB.draw(g);
            int heroIndex = ((Cell) party.elementAt(emptyMenuB.selectedIndex)).heroIndex;
            drawOutlinedText(g, "生命：" + heroStats[heroIndex][0] + "/" + heroStats[heroIndex][6], boxX + 35, boxY + 70 + 7 + emptyMenuB.getLineOffset(), 0, 16776960, smallFont);
            drawOutlinedText(g, "魔法：" + heroStats[heroIndex][1] + "/" + heroStats[heroIndex][7], boxX + 35, boxY + 70 + 5 + emptyMenuB.getLineOffset() + smallFont.getHeight(), 0, 16776960, smallFont);
        }
    }

    // 任务界面
    public void paintQuestPanel(Graphics g) {
        drawPanelBox(g, boxX + 16, boxY + 25, 84, 30);
        drawPanelBox(g, boxX + 102, boxY + 25, 84, 30);
        drawPanelBox(g, boxX + 16, boxY + 57, 170, 140);
        g.setClip(0, 0, 320, 240);
        g.setColor(252, 153, 0);
        g.fillRect(boxX + 98, boxY + 62, 5, 130);
        g.setColor(86, 18, 8);
        g.drawLine(boxX + 100, boxY + 62, boxX + 100, boxY + 192);
        g.setColor(252, 153, 0);
        g.drawString("主线任务", boxX + 24, boxY + 30, 20);
        g.drawString("支线任务", boxX + 106, boxY + 30, 20);
        if (detailOpen) {
            g.setColor(255, 236, 151);
            // firstRun picks the main-quest tab; otherwise the side-quest tab is highlighted and
            // listed.
            if (firstRun) {
                g.drawString("主线任务", boxX + 24, boxY + 30, 20);
            } else {
                g.drawString("支线任务", boxX + 106, boxY + 30, 20);
            }
            emptyMenuA.isMenuOpen = true;
            if (firstRun) {
                if (activeQuestSummaries != null) {
                    descriptionText.setText(activeQuestSummaries[emptyMenuA.selectedIndex], 160, 97, smallFont.getHeight(), 1, smallFont,false);
                } else {
                    descriptionText.setText("没有任务", 160, 97, smallFont.getHeight(), 1, smallFont);
                }
            } else if (activeQuestTitles != null) {
                descriptionText.setText(activeQuestTitles[emptyMenuA.selectedIndex], 160, 97, smallFont.getHeight(), 1, smallFont,false);
            } else {
                descriptionText.setText("没有任务", 160, 102, smallFont.getHeight(), 1, smallFont);
            }
            emptyMenuA.rowHeight = 20;
            emptyMenuA.needsLayout = true;
            emptyMenuA.reset();
            emptyMenuA.visibleCount = 7;
            emptyMenuA.originX = boxX + 18;
            emptyMenuA.originY = boxY + 65;
            emptyMenuA.cursorGap = -2;
            emptyMenuA.width = 80;
            emptyMenuA.draw(g);
            g.setColor(255, 236, 151);
            // Re-wraps the chosen text to the narrower right-hand pane (60 px wide, 126 px tall)
            // before it is drawn there.
            descriptionText.setText(descriptionText.text, 60, 126, smallFont.getHeight(), 1, smallFont);
            descriptionText.layout();
            descriptionText.draw(g, boxX + 110, boxY + 63, 15592619, blackColor, true);
        } else {
            emptyMenuA.isMenuOpen = false;
        }
    }

    // 绘制方框
    public static void drawFrame2(Graphics g, int x, int y, int width, int height) {
        // State 10 skips the clip and the black fill, so only the border is painted over whatever
        // is already there.
        if (gameState != 10) {
            g.setClip(x, y, width, height);
            g.setColor(0);
            g.fillRect(x + 2, y + 2, width - 4, height - 4);
        }
        // The corners take 15 px at each end, and the edge between is tiled in 9 px pieces. The
        // last piece is cut down to the remainder. For a height of 125, 95/9 gives 10 tiles with 5
        // px left over, so 11 tiles are drawn and the last is 5 px tall.
        int vTiles = (height - 30) / 9;
        int vRest = 0;
        if (vTiles * 9 < height - 30) {
            vRest = height - 30 - vTiles * 9;
            vTiles++;
        }
        // The same split runs across the width. For a width of 160, 130/9 gives 14 tiles plus 4
        // px, so there are 15 tiles.
        int hTiles = (width - 30) / 9;
        int hRest = 0;
        if (hTiles * 9 < width - 30) {
            hRest = width - 30 - hTiles * 9;
            hTiles++;
        }

        int seg;
        for (seg = 0; seg < vTiles; ++seg) {
            if (seg == vTiles - 1 && vRest > 0) {
                Painter.drawRegion(g, borderFrames, 16, 7, 7, vRest, 2, x, y + 15 + 9 * seg);
                Painter.drawRegion(g, borderFrames, 16, 7, 7, vRest, 0, x + width - 7, y + 15 + 9 * seg);
            } else {
                Painter.drawRegion(g, borderFrames, 16, 7, 7, 9, 2, x, y + 15 + 9 * seg);
                Painter.drawRegion(g, borderFrames, 16, 7, 7, 9, 0, x + width - 7, y + 15 + 9 * seg);
            }
        }

        for (seg = 0; seg < hTiles; ++seg) {
            if (seg == hTiles - 1 && hRest > 0) {
                Painter.drawRegion(g, borderFrames, 16, 0, hRest, 7, 0, x + 15 + 9 * seg, y);
                Painter.drawRegion(g, borderFrames, 16, 0, hRest, 7, 3, x + 15 + 9 * seg, y + height - 7);
            } else {
                Painter.drawRegion(g, borderFrames, 16, 0, 9, 7, 0, x + 15 + 9 * seg, y);
                Painter.drawRegion(g, borderFrames, 16, 0, 9, 7, 3, x + 15 + 9 * seg, y + height - 7);
            }
        }

        Painter.drawRegion(g, borderFrames, 0, 0, 15, 15, 0, x, y);
        Painter.drawRegion(g, borderFrames, 0, 0, 15, 15, 6, x, y + height - 15);
        Painter.drawRegion(g, borderFrames, 0, 0, 15, 15, 5, x + width - 15, y);
        Painter.drawRegion(g, borderFrames, 0, 0, 15, 15, 3, x + width - 15, y + height - 15);
    }

    void showTip(int status) {
        // Switches to the talk state and resets the cursor, so the tip always opens at its first
        // line.
        gameState = STATE_TALK;
        requestType = (byte) status;
        String message = "";
        isMenuOpen = false;
        listIndex = 0;
        // A status outside 0–7 adds nothing here, and the message holds only the fee line appended
        // below.
        switch (requestType) {
            case 0: {
                message += "正所谓一分钱难倒英雄汉。空有一身武功是不够的。盘缠用光了，别忘了还可以兑换货币呦！兑换20000金钱。";
                break;
            }
            case 1: {
                if (netClient.getStatus() == 0) {
                    message += "怪太多，路太远,是否耽误了英雄的时间？只要购买此功能就可以避开地图中的小怪，提高游戏速度。获得不遇敌功能(剧情遇怪除外)";
                    break;
                } else {
                    message += "怪太多，路太远,是否耽误了英雄的时间？只要购买此功能就可以避开地图中的小怪，提高游戏速度。获得不遇敌功能(剧情遇怪除外)";
                    break;
                }
            }
            case 2: {
                message += "幻境之旅就在脚下，激活游戏继续体验纯情妖精的疯狂杀戮吧（只此一次剧情收费）。激活游戏,";
                break;
            }
            case 3: {
                message += "只差一点点就可以胜利！回到原点再重新来过吗？还是唤醒你的队员站起来！胜利就在眼前，继续再战！";
                break;
            }
            case 4: {
                if (netClient.getStatus() == 0) {
                    message += "通往胜利的路途太艰辛吗？学习终极技能吧，能够让你对付讨厌的拦路虎，激活终极技能。";
                    break;
                } else {
                    message += "通往胜利的路途太艰辛吗？学习终极技能吧，能够让你对付讨厌的拦路虎，激活终极技能。";
                    break;
                }
            }
            case 5: {
                if (netClient.getStatus() == 0) {
                    message += "激发潜能，让您的升级、成长事半功倍!激发潜能";
                    break;
                } else {
                    message += "激发潜能，让您的升级、成长事半功倍!激发潜能";
                    break;
                }
            }
            case 6: {
                if (netClient.getStatus() == 0) {
                    message += "怪物很难打吗？别担心，使用本功能，队伍内所有人物等级连升3级！！提高练功成果！";
                    break;
                } else {
                    message += "怪物很难打吗？别担心，使用本功能，队伍内所有人物等级连升3级！！提高练功成果！";
                    break;
                }
            }
            case 7: {
                message += "正所谓一分钱难倒英雄汉。空有一身武功是不够的。金钱用光了，别忘了还可以双倍金钱呦！购买双倍金钱";
                break;
            }
        }
        message += "只需信息费2元,需发送1条短信，2元/条(不含通信费)";
        this.menuItems2 = wrapText(message, 280);
        // Despite the name, this is the number of lines per screen. The 240 px height loses one
        // line and 23 px of margin. With a 15 px font, that gives 202/15 = 13 lines.
        this.firstVisibleLine = (240 - fontHeight - 23) / fontHeight;
        if (this.menuItems2.length > this.firstVisibleLine) {
            // Integer division. For example, 30 wrapped lines at 13 per screen give 2. Text that
            // fits on one screen gives 0.
            this.listSize = this.menuItems2.length / this.firstVisibleLine;
        } else {
            this.listSize = 0;
        }
    }

    public void goToMenu() {
        // The two flags are always flipped together with the state change, so menu and game mode
        // never both read as active.
        inMenuFlag = true;
        inGameFlag = false;
        gameState = STATE_MENU;
        messageBox.show(4);
    }

}
