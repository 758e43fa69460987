package unnamed;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that draws one screen per value of the static gameState. All layout assumes a
 * 320x240 display.
 */
public class GameCanvas extends FullCanvas implements Runnable {
    public static int level;
    public static int scrollY;
    public static boolean hasSnapshot;
    public Image backgroundImage = null;
    Image backgroundImage2;
    int frameDelay = 200;
    public boolean dirty = false;
    public int cursorY = 47;
    int frameTick;
    int fadeLevel = 0;
    static byte previousState;
    /**
     * -1 matches no case, so until a state is set nothing is drawn and no soft key label is set.
     */
    public static byte gameState = -1;
    int frameCounter = 0;
    boolean blinkOn = false;
    int tickCounter = 0;
    public static final Font smallFont = Font.getFont(0, 0, 8);
    /**
     * The field is static, so Java resolves it through the declared type and never dereferences
     * the null cast. Static initializers run in text order, so smallFont is already set when this
     * runs.
     */
    static final int fontHeight = ((GameCanvas) null).smallFont.getHeight();
    Hud combatPanel;
    byte direction;
    static byte dialogStep;
    static int animTick;
    static int overlayColor = -2013265920;
    int charIndex;
    int pageIndex;
    int lineIndex;
    static boolean debugFlag;
    String hintText;
    static String[] npcNames;
    /**
     * The text is wrapped once at class load, to width 290. Case 25 types it out line by line.
     */
    static String[] storyLines = wrapText("asdsadsadasdsadasdsadsadsadsadsadsadasdsadsadasdsadsadsadsadsadasdsadsadsadsadsa", 290);
    static final String[] soundLabels = {"\u97f3\u6548\uff1a"};
    static final String[] onOffLabels = {"\u5173", "\u5f00"};
    boolean hasPendingPurchase;
    static boolean inMenuFlag = false;
    String promptText;
    static int frameCount;
    Image arrowLeftImage;
    OverlayRenderer collisionMap;
    static Actor player;
    static Vector actors = new Vector();
    static int cameraX2;
    static int cameraY2;
    boolean flashScreen;
    int flashTimer;
    static String[] itemNames;
    static String[] itemDescriptions;
    static int borderColor = 16748838;
    static int highlightColor = 16777215;
    static int blackColor = 0;
    static int accentColor = 16776960;
    static int red = 16711680;
    int gold;
    static byte[] goodsTypeIndex;
    static int[] goodsPrices;
    Image bgImage;
    DetailList helpMenu;
    DetailList battleScreen;
    DetailList infoMenu;
    DetailList activeMenu;
    DetailList mapScreen;
    DetailList loadSlotMenu;
    DetailList confirmMenu;
    DetailList battleMenu;
    DetailList confirmMenu2;
    DetailList mapMenu;
    GameData messageBox;
    Hud2 hud;
    Resources gachaScreen;
    boolean isGameOver;
    static Image cImg;
    static int boxX = 58;
    static int boxY = 0;
    static int boxWidth = 203;
    static int boxHeight = 238;
    public static boolean isSaveComplete = false;
    public static Hud shopMenu;
    public static int fadeOutTimer = 30;
    public static int holdTimer = 30;
    public static boolean hideSprites = false;
    public static boolean hideScene = false;
    public static boolean divineSkillLearned = false;
    /**
     * The starting value places the first hint off the right edge; render scrolls it in from
     * there.
     */
    public static int hintX = -60;
    public static int hintScrolled = 0;
    public static boolean showHitBoxes = false;
    public static String actionText = " ";
    public static int hitBoxWidth = 30;
    public static int hitBoxHeight = 30;
    public boolean menu6Alt;
    public boolean altDialogOpen;
    public DetailList altMenu;
    public DetailList altDialog;
    int blinkTick;
    public static int introPhase = 0;
    public static boolean gachaActive = false;
    public static int buyQuantity = 0;
    String leftSoftKeyText;
    String rightSoftKeyText;
    String centerSoftKeyText;
    public int titleStep;
    public Cursor confirmBox;

    void drawSoftKeys(Graphics graphics) {
        int y;
        // All three labels are reset on every call, so a label from an earlier state never carries
        // over. A state with no case draws no labels.
        this.leftSoftKeyText = null;
        this.rightSoftKeyText = null;
        this.centerSoftKeyText = null;
        graphics.setClip(0, 0, 320, 240);
        switch (gameState) {
            case 1:
                this.leftSoftKeyText = "\u9009\u62e9";
                break;
            case 3:
                this.rightSoftKeyText = "\u8fd4\u56de";
                break;
            case 5:
                this.rightSoftKeyText = "\u8fd4\u56de";
                break;
            case 6:
                this.rightSoftKeyText = "\u8fd4\u56de";
                break;
            case 7:
                this.rightSoftKeyText = "\u8fd4\u56de";
                break;
            case 15:
                // In state 15 the right label appears only for Hud2 modes 2, 6 and 18.
                if (Hud2.mode == 2 || Hud2.mode == 6 || Hud2.mode == 18) {
                    this.rightSoftKeyText = "\u8fd4\u56de";
                    break;
                }
                break;
            case 18:
                this.leftSoftKeyText = "\u83dc\u5355";
                this.rightSoftKeyText = inMenuFlag ? "\u5546\u57ce" : "";
                if (divineSkillLearned) {
                    this.centerSoftKeyText = isSaveComplete ? "\u795e\u884c\u5df2\u5f00\u542f" : "\u795e\u884c\u5df2\u5173\u95ed";
                    break;
                }
                break;
            case 24:
                this.rightSoftKeyText = "\u7ee7\u7eed";
                break;
            case 25:
                this.rightSoftKeyText = "\u7ee7\u7eed";
                break;
            case 33:
                this.rightSoftKeyText = "\u8fd4\u56de";
                break;
            case 34:
                this.rightSoftKeyText = "\u8fd4\u56de";
                this.leftSoftKeyText = "\u786e\u5b9a";
                break;
            case 35:
                this.rightSoftKeyText = "\u9000\u51fa";
                this.leftSoftKeyText = "\u786e\u5b9a";
                break;
            case 36:
                this.rightSoftKeyText = "\u8fd4\u56de";
                this.leftSoftKeyText = "\u786e\u5b9a";
                break;
            case 39:
                this.rightSoftKeyText = "\u5426";
                this.leftSoftKeyText = "\u662f";
                break;
            case 101:
                this.rightSoftKeyText = "\u8fd4\u56de";
                break;
            case 108:
                this.rightSoftKeyText = "\u8fd4\u56de";
                break;
            case 109:
                this.rightSoftKeyText = "\u8fd4\u56de";
                break;
            case 110:
                this.leftSoftKeyText = "\u786e\u5b9a";
                this.rightSoftKeyText = "\u8fd4\u56de";
                break;
            case 111:
            case 112:
                this.rightSoftKeyText = "\u8fd4\u56de";
                break;
            case 114:
                this.leftSoftKeyText = "\u786e\u5b9a";
                this.rightSoftKeyText = "\u8fd4\u56de";
                break;
            case 115:
                this.leftSoftKeyText = "\u786e\u5b9a";
                this.rightSoftKeyText = "\u8fd4\u56de";
                break;
            case 118:
                this.leftSoftKeyText = "\u6fc0\u6d3b";
                this.rightSoftKeyText = "\u53d6\u6d88";
                break;
            case 119:
                this.rightSoftKeyText = "\u7ee7\u7eed";
                break;
            case 126:
                this.rightSoftKeyText = "\u8fd4\u56de";
                break;
        }
        if (debugFlag) {
            // In debug mode the labels are raised 35 px above the bottom edge.
            y = (240 - fontHeight) - 35;
        } else {
            y = 240 - fontHeight;
        }
        graphics.setColor(blackColor);
        if (this.leftSoftKeyText != null) {
            // Each label is drawn twice: first in black, one pixel up-left, as a shadow, then in
            // the highlight colour. 4 | 16 is the LEFT | TOP anchor.
            graphics.drawString(this.leftSoftKeyText, 2, y - 2, 4 | 16);
        }
        // A right label equal to the case 3 label is drawn as text only in states 110, 114 and
        // 115.
        if (this.rightSoftKeyText != null && (!this.rightSoftKeyText.equals("\u8fd4\u56de") || gameState == 110 || gameState == 114 || gameState == 115)) {
            graphics.drawString(this.rightSoftKeyText, (320 - smallFont.stringWidth(this.rightSoftKeyText)) - 2, y - 2, 4 | 16);
        }
        graphics.setColor(red);
        if (this.centerSoftKeyText != null) {
            // The centre label gets a single red pass with no shadow, centred on the 320 px width.
            graphics.drawString(this.centerSoftKeyText, ((320 - smallFont.stringWidth(this.centerSoftKeyText)) >> 1) - 2, y - 2, 4 | 16);
        }
        graphics.setColor(highlightColor);
        if (this.leftSoftKeyText != null) {
            graphics.drawString(this.leftSoftKeyText, 3, y - 1, 4 | 16);
        }
        if (this.rightSoftKeyText == null) {
            return;
        }
        // In every other state, that label is shown through drawBottomBar instead of text.
        if (this.rightSoftKeyText.equals("\u8fd4\u56de") && gameState != 110 && gameState != 114 && gameState != 115) {
            drawBottomBar(graphics);
            return;
        }
        graphics.drawString(this.rightSoftKeyText, (320 - smallFont.stringWidth(this.rightSoftKeyText)) - 1, y - 1, 4 | 16);
    }

    void drawBackground(Graphics graphics) {
        // For the first 21 counted frames the fill is a fixed colour, then the highlight colour.
        // The image is centred on the 320x240 screen.
        if (frameCount < 21) {
            graphics.setColor(255, 144, 0);
        } else {
            graphics.setColor(highlightColor);
        }
        graphics.fillRect(0, 0, 320, 240);
        if (this.backgroundImage2 != null) {
            graphics.drawImage(this.backgroundImage2, (320 - this.backgroundImage2.getWidth()) / 2, (240 - this.backgroundImage2.getHeight()) / 2, 4 | 16);
        }
    }

    void drawActors(Graphics graphics) {
        int[] key = new int[actors.size()];
        int[] sortedIdx = new int[actors.size()];
        for (int i = 0; i < key.length; i++) {
            // The depth key is the feet position (posY plus the sprite offset), so actors lower on
            // screen sort later and are drawn on top.
            key[i] = ((Actor) actors.elementAt(i)).posY + ((Actor) actors.elementAt(i)).sprite.offsetY;
            if (((Actor) actors.elementAt(i)).kind == 7) {
                // Kind 7 is pinned to -50 so it sorts ahead of normal actors and is drawn beneath
                // them.
                key[i] = -50;
            }
            sortedIdx[i] = i;
        }
        // selection sort by depth key, so actors further down are drawn later
        for (int i = 0; i < actors.size() - 1; i++) {
            int curMin = key[i];
            int curIdx = sortedIdx[i];
            int minIndex = i;
            for (int j = i + 1; j < actors.size(); j++) {
                if (key[j] < curMin) {
                    curMin = key[j];
                    curIdx = sortedIdx[j];
                    minIndex = j;
                }
            }
            int temp = key[minIndex];
            key[minIndex] = key[i];
            key[i] = temp;
            int temp2 = sortedIdx[minIndex];
            sortedIdx[minIndex] = sortedIdx[i];
            sortedIdx[i] = temp2;
        }
        for (int j = 0; j < sortedIdx.length; j++) {
            Actor actor = (Actor) actors.elementAt(sortedIdx[j]);
            // Kinds 4, 9 and 11 are never drawn here, and neither are actors that isOnScreen
            // rejects.
            if (actor.kind != 4 && actor.kind != 9 && actor.kind != 11) {
                if (isOnScreen(actor)) {
                    actor.draw(graphics, actor.posX + cameraX2, actor.posY + cameraY2);
                    if (showHitBoxes && actor.hasHitBox) {
                        graphics.setClip(0, 0, 240, 320);
                        graphics.setColor(16711680);
                        // The box is hitBoxWidth x hitBoxHeight, centred on the actor's centre, in
                        // screen coordinates (camera added).
                        graphics.drawRect(((actor.posX + (actor.width / 2)) + cameraX2) - (hitBoxWidth / 2), ((actor.posY + (actor.height / 2)) + cameraY2) - (hitBoxHeight / 2), hitBoxWidth, hitBoxHeight);
                        // The overlap test uses world coordinates (no camera offset). The hint
                        // only fires in GameData.mode 5, and only while hit boxes are shown.
                        if (GameData.mode == 5 && player.intersects(((actor.posX + (actor.width / 2)) - (hitBoxWidth / 2)), ((actor.posY + (actor.height / 2)) - (hitBoxHeight / 2)), hitBoxWidth, hitBoxHeight)) {
                            this.messageBox.showHint(actionText);
                        }
                    }
                }
            }
        }
    }
    /**
     * All drawing goes through render.
     */
    public void paint(Graphics graphics) {
        render(graphics);
    }
    private void drawTitle(Graphics graphics, int step) {
        // The Cursor is created once. Later calls only change its frame, so the step passed here
        // matters only on first use.
        if (this.confirmBox == null) {
            this.confirmBox = new Cursor(step);
            this.confirmBox.load("title", "title", null);
        }
        this.confirmBox.setFrame(step);
        graphics.setClip(0, 0, 320, 240);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 320, 240);
        this.confirmBox.draw(graphics, 150, 130);
    }
    public void render(Graphics graphics) {
        // With state 18 and dirty set, only the transition strips or the title frame are drawn,
        // and the method returns early. The font, the world layer and the soft keys are all
        // skipped.
        if (gameState == 18 && this.dirty) {
            if (this.cursorY < 19) {
                if (hasSnapshot) {
                    // Below cursorY 19 the strips are drawn only when a snapshot exists; otherwise
                    // nothing is drawn this frame.
                    drawTransitionStrips(graphics, 10);
                }
            } else {
                drawTitle(graphics, this.titleStep);
            }
            return;
        }
        graphics.setFont(smallFont);
        if (this.collisionMap != null) {
            // The overlay is shifted opposite to the camera offset so that map and actors stay
            // aligned.
            this.collisionMap.setOffset(-cameraX2, -cameraY2);
        }
        switch (gameState) {
            case 1:
                drawTitleScreen(graphics);
                break;
            case 7:
            case 10:
            case 11:
            case 12:
            case 18:
            case 23:
            case 33:
            case 101:
            case 109:
            case 111:
            case 112:
            case 114:
            case 115:
            case 116:
            case 125:
            case 126:
                // When state 11 is entered from state 15, the world layer is neither cleared nor
                // redrawn this frame. Every other listed state gets a black fill, then the scene
                // and actors.
                if (previousState != 15 || gameState != 11) {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 320, 240);
                    if (!hideSprites) {
                        // Layer order is map below, then actors, then map above. That lets scenery
                        // overlap sprites.
                        if (!hideScene && this.collisionMap != null) {
                            this.collisionMap.drawBelow(graphics, 0, 0);
                        }
                        drawActors(graphics);
                        if (!hideScene && this.collisionMap != null) {
                            this.collisionMap.drawAbove(graphics, 0, 0);
                        }
                    }
                    if (this.hintText != null && !this.dirty) {
                        // The hint scroll comes from hintX, which starts at -60 and grows by 2 per
                        // frame. While hintX < 3 the text sits hintX pixels left of right-aligned,
                        // so -60 puts it 60 px past the right edge. It then holds at a 3 px inset.
                        // Past 100 it rises: hintX 120 gives y = 2 - 20 = -18.
                        drawOutlinedText(graphics, this.hintText, (320 - smallFont.stringWidth(this.hintText)) - (hintX < 3 ? hintX : 3), 2 - (hintX < 100 ? 0 : hintX - 100), 0, 16776960, smallFont);
                        if (hintX < 500) {
                            hintX += 2;
                            // Once hintScrolled passes 50, hintX is held at 80, so the hint never
                            // starts its upward exit. Without that, hintX stops growing at 500.
                            if (hintScrolled > 50 && hintX > 80) {
                                hintX = 80;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        if (debugFlag) {
            graphics.setClip(0, 0, 320, 240);
            this.hud.draw(graphics);
        }
        switch (gameState) {
            case 0:
                drawBackground(graphics);
                break;
            case 2:
                drawHud(graphics);
                break;
            case 3:
                drawCredits(graphics);
                break;
            case 4:
                drawLevelPanel(graphics);
                break;
            case 5:
                if (!this.altDialogOpen) {
                    this.loadSlotMenu.draw(graphics);
                    break;
                } else {
                    this.altDialog.draw(graphics);
                    break;
                }
            case 6:
                if (!this.menu6Alt) {
                    this.mapScreen.draw(graphics);
                    break;
                } else {
                    this.altMenu.draw(graphics);
                    break;
                }
            case 7:
                drawHeroPanel(graphics);
                break;
            case 10:
                drawDialogBox(graphics, 180, 60);
                break;
            case 11:
            case 12:
                if (previousState == 7) {
                    drawHeroPanel(graphics);
                }
                // The menu is drawn only while npcNames is non-empty.
                if (this.activeMenu != null && npcNames.length > 0) {
                    this.activeMenu.draw(graphics);
                }
                graphics.setClip(0, 0, 320, 240);
                if (this.activeMenu != null && !this.activeMenu.scrolling) {
                    this.blinkTick++;
                    // The continue prompt shows for 8 of every 15 frames, and only once the menu
                    // has stopped scrolling and finished. It sits 20 px below the menu content.
                    if (this.blinkTick % 15 < 8 && this.activeMenu.finished) {
                        GraphicsUtil.drawText(graphics, "\u6309\u786e\u5b9a\u952e\u7ee7\u7eed", (320 - smallFont.stringWidth("\u6309\u786e\u5b9a\u952e\u7ee7\u7eed")) / 2, this.activeMenu.top + this.activeMenu.contentHeight() + 20, 16776960, 0);
                    }
                }
                break;
            case 24:
                graphics.setColor(0);
                graphics.setClip(0, 0, 320, 240);
                graphics.fillRect(0, 0, 320, 240);
                if (introPhase == 0) {
                    // The fade runs 2 per frame and is clamped at 0, so from the initial 30 it
                    // takes 15 frames. Both timers are static and are not reset here.
                    fadeOutTimer -= 2;
                    if (fadeOutTimer < 0) {
                        fadeOutTimer = 0;
                    }
                    if (fadeOutTimer == 0) {
                        GraphicsUtil.fillTranslucentRect(graphics, 1711276032, 0, 40, 320, 220);
                        graphics.setClip(0, 40, 320, 220);
                        holdTimer++;
                        // holdTimer counts up from wherever it stands. From the initial 30 it
                        // reaches 601, and so restores the previous state, after 571 frames.
                        if (holdTimer > 600) {
                            restorePreviousState();
                        }
                    }
                } else if (introPhase == 5) {
                    // The text is laid out again on every frame before update and draw.
                    shopMenu.layout(shopMenu.text, shopMenu.getWidth(), 180, smallFont.getHeight(), 1, smallFont);
                    shopMenu.update();
                    shopMenu.draw(graphics, 20, 70, 15592619, blackColor, true);
                }
                graphics.setClip(0, 0, 240, 320);
                GraphicsUtil.drawText(graphics, "\u6309\u53f3\u8f6f\u952e\u8df3\u8fc7", 90, 10, 16776960, 0);
                break;
            case 25:
                // The first two frames of this state only clear the screen to black.
                if (this.frameCounter >= 2) {
                    int py = 80;
                    int boxH = 30;
                    int lineH = fontHeight + 2;
                    int totalH = lineH << 1;
                    // The two-line box is centred in a 30 px band at y 80. With fontHeight 12:
                    // lineH 14, totalH 28, startY 81, textY 84.
                    int startY = py + ((boxH - totalH) >> 1);
                    int textX = 25;
                    int textY = startY + 3;
                    graphics.setClip(textX - 1, textY - 1, 320, 180);
                    graphics.setColor(-1);
                    // Only the current line is drawn each frame, offset by lineIndex * fontHeight.
                    graphics.drawString(storyLines[this.lineIndex].substring(0, this.charIndex), textX, textY + (this.lineIndex * fontHeight), 4 | 16);
                    int len = storyLines[this.lineIndex].length();
                    // typewriter effect: one more character per frame, then the next line
                    if (this.charIndex <= len - 1) {
                        this.charIndex++;
                    } else if (this.lineIndex < storyLines.length - 1) {
                        this.lineIndex++;
                        this.charIndex = 0;
                    }
                    graphics.setClip(0, 0, 240, 320);
                    GraphicsUtil.drawText(graphics, "\u6309\u53f3\u8f6f\u952e\u8df3\u8fc7", 90, 10, 16776960, 0);
                    break;
                } else {
                    graphics.setColor(0);
                    graphics.setClip(0, 0, 320, 240);
                    graphics.fillRect(0, 0, 320, 240);
                    break;
                }
            case 33:
                if (!this.isGameOver) {
                    this.infoMenu.draw(graphics);
                    frameCount++;
                    int my = 70;
                    int x1 = this.infoMenu.left - 30;
                    int x2 = this.infoMenu.left + this.infoMenu.width + 20;
                    // The arrows swing 3 px in and out every 5 frames. frameCount is the same
                    // static counter that drawBackground checks against 21.
                    if (frameCount % 10 < 5) {
                        x1 -= 3;
                        x2 += 3;
                    } else {
                        x1 += 3;
                        x2 -= 3;
                    }
                    // Both arrows use one image with different transforms, vertically centred in a
                    // 100 px band that starts at y 70.
                    GraphicsUtil.drawImageRegion(graphics, this.arrowLeftImage, 0, 0, this.arrowLeftImage.getWidth(), this.arrowLeftImage.getHeight(), 2, x1, my + ((100 - this.arrowLeftImage.getHeight()) >> 1));
                    GraphicsUtil.drawImageRegion(graphics, this.arrowLeftImage, 0, 0, this.arrowLeftImage.getWidth(), this.arrowLeftImage.getHeight(), 0, x2, my + ((100 - this.arrowLeftImage.getHeight()) >> 1));
                    break;
                } else {
                    drawFrame(graphics, boxX, boxY, boxWidth, boxHeight);
                    drawTabs(graphics, boxX + 10, boxY + 215);
                    drawPanelBox(graphics, boxX + 27, boxY + 35, 150, 150);
                    graphics.setClip(0, 0, 320, 240);
                    // dialogStep indexes onOffLabels, so it must be 0 or 1.
                    String sb = new StringBuffer().append("").append(onOffLabels[dialogStep]).toString();
                    // The shared static label array is overwritten on every frame that draws this
                    // panel.
                    soundLabels[0] = "\u58f0\u97f3\uff1a";
                    GraphicsUtil.drawText(graphics, new StringBuffer().append(soundLabels[0]).append(sb).toString(), boxX + 68, boxY + 100, borderColor, blackColor);
                    GraphicsUtil.drawImageTransformed(graphics, cImg, boxX + 42, boxY + 104, 0);
                    GraphicsUtil.drawImageTransformed(graphics, cImg, boxX + 152, boxY + 104, 2);
                    break;
                }
            case 34:
                graphics.setClip(0, 0, 320, 240);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 320, 240);
                graphics.setColor(-1);
                graphics.drawString("\u786e\u8ba4\u9000\u51fa", (320 - smallFont.stringWidth("\u786e\u8ba4\u9000\u51fa")) >> 1, 120, 0);
                drawSoftKeys(graphics);
                break;
            case 35:
                if (this.bgImage == null) {
                    // The image is loaded on first draw and kept.
                    this.bgImage = loadImage("last", 0, null);
                }
                graphics.setClip(0, 0, 320, 240);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 320, 240);
                graphics.drawImage(this.bgImage, (320 - this.bgImage.getWidth()) >> 1, (240 - this.bgImage.getHeight()) >> 1, 0);
                graphics.setColor(-1);
                graphics.drawString("\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", (320 - smallFont.stringWidth("\u66f4\u591a\u7cbe\u5f69\u6e38\u620f")) >> 1, 90, 0);
                graphics.drawString("\u5c3d\u5728\u6e38\u620f\u9891\u9053", (320 - smallFont.stringWidth("\u66f4\u591a\u7cbe\u5f69\u6e38\u620f")) >> 1, 120, 0);
                graphics.drawString("wap.gameportal.example", (320 - smallFont.stringWidth("wap.gameportal.example")) >> 1, 150, 0);
                drawSoftKeys(graphics);
                break;
            case 36:
                graphics.setClip(0, 0, 320, 240);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 320, 240);
                graphics.setColor(-1);
                graphics.drawString("\u8fde\u63a5\u7f51\u7edc", (320 - smallFont.stringWidth("\u8fde\u63a5\u7f51\u7edc")) >> 1, 90, 0);
                graphics.drawString("\u5e76\u9000\u51fa\u6e38\u620f", (320 - smallFont.stringWidth("\u5e76\u9000\u51fa\u6e38\u620f")) >> 1, 120, 0);
                drawSoftKeys(graphics);
                break;
            case 39:
                graphics.setClip(0, 0, 320, 240);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 320, 240);
                graphics.setColor(-1);
                graphics.drawString("\u786e\u8ba4\u8fd4\u56de\u4e3b\u83dc\u5355", (320 - smallFont.stringWidth("\u786e\u8ba4\u8fd4\u56de\u4e3b\u83dc\u5355")) >> 1, 120, 0);
                drawSoftKeys(graphics);
                break;
            case 101:
                if (this.battleScreen != null) {
                    this.battleScreen.draw(graphics);
                    break;
                }
                break;
            case 109:
                this.gachaScreen.mainList.draw(graphics);
                break;
            case 110:
                drawTextList(graphics);
                break;
            case 111:
            case 112:
                this.gachaScreen.goodsList.draw(graphics);
                graphics.setClip(0, 0, 320, 240);
                graphics.setColor(accentColor);
                String goldText = new StringBuffer().append("\u5f53\u524d\u6301\u6709\u91d1\u94b1\uff1a").append(this.gold).toString();
                drawFrame2(graphics, 70, 155, 180, 80);
                // Descriptions are compared with != (by reference), so the panel is rebuilt only
                // when the selected item's description object changes.
                if (this.combatPanel == null || itemDescriptions[goodsTypeIndex[this.gachaScreen.goodsList.selectedIndex]] != this.combatPanel.text) {
                    // goodsTypeIndex maps a list position to an index into itemNames and
                    // itemDescriptions.
                    this.combatPanel = new Hud(itemDescriptions[goodsTypeIndex[this.gachaScreen.goodsList.selectedIndex]], 150, 60, smallFont.getHeight(), 1, smallFont);
                }
                this.combatPanel.advance();
                this.combatPanel.update();
                this.combatPanel.draw(graphics, 80, 164, 16776960, 0, false);
                // The quantity dialog is drawn over the goods list and description only while
                // gachaActive.
                if (gachaActive) {
                    drawFrame2(graphics, 67, 5, 183, 144);
                    graphics.setClip(67, 5, 183, 184);
                    GraphicsUtil.drawText(graphics, itemNames[goodsTypeIndex[this.gachaScreen.selectedGoods]], 130, 20, accentColor, 0);
                    GraphicsUtil.drawText(graphics, new StringBuffer().append("\u6570\u91cf\uff1a").append(buyQuantity).toString(), 79, 40, accentColor, 0);
                    // The price is quantity times the price at the list position, for example 3 x
                    // 50 = 150.
                    GraphicsUtil.drawText(graphics, new StringBuffer().append("\u4ef7\u94b1\uff1a").append(buyQuantity * goodsPrices[this.gachaScreen.selectedGoods]).toString(), 79, 56, accentColor, 0);
                    GraphicsUtil.drawText(graphics, "\u6309\u5de6\u53f3\u952e\u9009\u62e9\u6570\u91cf", 79, 86, 5043455, 0);
                    if (this.gachaScreen.tradeMode == 0) {
                        GraphicsUtil.drawText(graphics, "\u6309\u786e\u5b9a\u952e\u8d2d\u4e70", 79, 102, 5043455, 0);
                    } else {
                        GraphicsUtil.drawText(graphics, "\u6309\u786e\u5b9a\u952e\u5356\u51fa", 79, 102, 5043455, 0);
                    }
                    GraphicsUtil.drawText(graphics, goldText, 79, 120, accentColor, 0);
                    if (this.hasPendingPurchase) {
                        this.messageBox.showMessage("\u771f\u9057\u61be\uff0c\u94b1\u4e0d\u591f", 0, true, false);
                        break;
                    }
                }
                break;
            case 114:
                if (this.confirmMenu != null) {
                    this.confirmMenu.draw(graphics);
                    break;
                }
                break;
            case 115:
                if (!this.battleMenu.items[0].equals("\u5173\u95ed\u9047\u654c\u5f00\u5173") && !this.battleMenu.items[0].equals("\u5f00\u542f\u9047\u654c\u5f00\u5173")) {
                    // The centred prompt is hidden when the first menu item is either of the two
                    // toggle labels.
                    drawOutlinedText(graphics, this.promptText, (320 - smallFont.stringWidth(this.promptText)) >> 1, (240 - (fontHeight << 1)) - 5, 0, 16776960, smallFont);
                }
                if (this.battleMenu != null) {
                    this.battleMenu.draw(graphics);
                    break;
                }
                break;
            case 116:
                if (this.confirmMenu2 != null) {
                    this.confirmMenu2.draw(graphics);
                    break;
                }
                break;
            case 117:
                if (this.helpMenu != null) {
                    this.helpMenu.draw(graphics);
                    break;
                }
                break;
            case 118:
                graphics.setClip(0, 0, 320, 240);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 320, 240);
                graphics.setColor(-1);
                graphics.drawString("\u6e38\u620f\u8bd5\u73a9\u7ed3\u675f", (320 - smallFont.stringWidth("\u6e38\u620f\u8bd5\u73a9\u7ed3\u675f")) >> 1, 80, 0);
                graphics.drawString("\u5f00\u542f\u5168\u90e8\u5173\u5361", (320 - smallFont.stringWidth("\u5f00\u542f\u5168\u90e8\u5173\u5361")) >> 1, 100, 0);
                graphics.drawString("\u7ee7\u7eed\u4f53\u9a8c\u6e38\u620f", (320 - smallFont.stringWidth("\u7ee7\u7eed\u4f53\u9a8c\u6e38\u620f")) >> 1, 120, 0);
                graphics.drawString("\u4e50\u8da3\uff0c\u8bf7\u6fc0\u6d3b\uff01", (320 - smallFont.stringWidth("\u4e50\u8da3\uff0c\u8bf7\u6fc0\u6d3b\uff01")) >> 1, 140, 0);
                drawSoftKeys(graphics);
                break;
            case 119:
                graphics.setClip(0, 0, 320, 240);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 320, 240);
                graphics.setColor(-1);
                graphics.drawString("\u6fc0\u6d3b\u6210\u529f\uff0c\u8bf7\u7ee7\u7eed\u6e38\u620f\uff01", (320 - smallFont.stringWidth("\u6fc0\u6d3b\u6210\u529f\uff0c\u8bf7\u7ee7\u7eed\u6e38\u620f\uff01")) >> 1, 120, 0);
                drawSoftKeys(graphics);
                break;
            case 124:
                drawSendingScreen(graphics);
                break;
            case 125:
                if (this.mapMenu != null) {
                    this.mapMenu.draw(graphics);
                    break;
                }
                break;
            case 126:
                graphics.setClip(0, 0, 320, 240);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 320, 240);
                GraphicsUtil.drawText(graphics, "\u6682\u505c\u4e2d", (320 - smallFont.stringWidth("\u6682\u505c\u4e2d")) / 2, 120, blackColor, highlightColor);
                GraphicsUtil.drawText(graphics, "\u6309\u53f3\u8f6f\u952e\u8fd4\u56de", (320 - smallFont.stringWidth("\u6309\u53f3\u8f6f\u952e\u8fd4\u56de")) / 2, 120 + smallFont.getHeight() + 5, blackColor, highlightColor);
                break;
            default:
                break;
        }
        // Soft key labels are skipped while dirty is set.
        if (!this.dirty) {
            drawSoftKeys(graphics);
        }
        // The flash is drawn last so it covers everything, and it shows on even flashTimer values
        // only.
        if (this.flashScreen && this.flashTimer % 2 == 0) {
            graphics.setColor(-1);
            graphics.setClip(0, 0, 320, 240);
            graphics.fillRect(0, 0, 320, 240);
        }
    }
}
