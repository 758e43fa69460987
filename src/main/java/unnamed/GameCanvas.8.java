package unnamed;
import com.nokia.mid.ui.FullCanvas;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas
extends FullCanvas
implements Runnable {
    public static int stripWidth;
    public static int scrollY;
    public static boolean transitionActive;
    public Image backgroundImage = null;
    public Image armorIcon = null;
    Image backgroundImage2;
    public boolean dirty = false;
    int frameTick;
    int fadeLevel = 0;
    static byte previousState;
    int frameCounter = 0;
    int tickCounter = 0;
    public static final Font smallFont = Font.getFont(0, 0, 8);
    static final int fontHeight = GameCanvas.smallFont.getHeight();
    Hud combatPanel;
    Thread gameThread;
    public static Listener activeDialog;
    byte menuPhase;
    static byte dialogStep;
    static int lastTick;
    static int overlayColor = -2013265920;
    int charIndex;
    int animFrame2;
    int fadeTimer;
    int hintIndex;
    int lineIndex;
    int chosenDirection;
    boolean forcedStop;
    boolean blockedByActor;
    boolean blockedByTrigger;
    boolean chaseActive;
    boolean confirmPending;
    static boolean isFrozen;
    static boolean isAltMode;
    static boolean isWaiting;
    static boolean isWarning;
    String hintText;
    String statusText;
    int lineTotal;
    static String[] dialogLines2;
    static final String[] soundLabels = {"\u97f3\u6548\uff1a"};
    static final String[] onOffLabels = {"\u5173", "\u5f00"};
    Image panelImage;
    static Image arrowDownImage;
    Image imageA;
    Image imageB;
    Image imageC;
    Image imageD;
    static int[][] enemyStats;
    static short[][] itemStats;
    OverlayRenderer collisionMap;
    static int pendingMapId = 0;
    static Actor player;
    static Vector actors = new Vector();
    static int cameraX2;
    static int cameraY;
    String blockingName;
    String pendingTrigger;
    boolean collisionChecked;
    int lastTileIndex;
    static Random random = new Random();
    static int highlightColor = 16777215;
    static int[][] heroStats = new int[4][11];
    static int[] cells;
    DetailList battleScreen;
    DetailList subMenu;
    DetailList infoMenu;
    GameData messageBox;
    Resources gachaScreen;
    public static Hashtable imageCache = new Hashtable();
    boolean encounterOn;
    int phase;
    int wanderJitter;
    int wanderBase;
    int wanderRange;
    static boolean topPanelVisible = false;
    static boolean bottomPanelVisible = false;
    public static Hud infoPanel;
    public Cursor cursor;

    // Reveals the stored background image strip by strip while scrollY grows.
    private void drawTransitionStrips(Graphics graphics, int stripCount) {
        for (int i = 0; i < stripCount; ++i) {
            graphics.setClip(0, i * 240 / stripCount, stripWidth, scrollY);
            graphics.drawImage(this.backgroundImage, 0, 0, 20);
        }
        scrollY += 2;
        // With stripCount 8, each strip is 30 px tall and grows 2 px per call, so the transition
        // ends on the 16th call, when scrollY reaches 32.
        if (scrollY > 240 / stripCount) {
            this.backgroundImage = null;
            scrollY = 0;
            transitionActive = false;
        }
    }

    void drawHud(Graphics graphics) {
        graphics.setColor(0);
        // The screen is cleared before the pause check, so a paused game shows black.
        graphics.fillRect(0, 0, 320, 240);
        if (GameData.paused) {
            return;
        }
        if (infoPanel != null) {
            int panelX = 20;
            int panelY = 40;
            int panelColor = 16753679;
            GameCanvas.infoPanel.draw(graphics, panelX, panelY, panelColor, 0, false);
        }
        // This clip stays set after return and also limits the cursor. Icons drawn at y 165 lose
        // their top 6 px.
        graphics.setClip(44, 171, 196, 40);
        // progressMax must be non-zero. At full progress there are (196 - 14) / 20 = 9 segments,
        // and at half there are (98 - 14) / 20 = 4.
        int segments = (196 * GameData.progressValue / GameData.progressMax - 14) / 20;
        if (this.armorIcon != null) {
            for (int i = 0; i < segments; ++i) {
                int segmentX = 44 + i * 20;
                int segmentY = 165;
                int anchor = 0;
                GraphicsUtil.drawAnchored(graphics, this.armorIcon, segmentX, segmentY, anchor);
            }
        }
        if (this.cursor != null) {
            // At half progress the cursor sits at 44 + 98 = 142.
            int barEnd = 44 + 196 * GameData.progressValue / GameData.progressMax;
            this.cursor.draw(graphics, barEnd, 171);
            ++this.cursor.frameTimer;
            short duration = this.cursor.animation.frames[this.cursor.frameIndex].duration;
            // Only the timer wraps here, at the current frame's duration. frameIndex is not
            // advanced.
            if (this.cursor.frameTimer > duration - 1) {
                this.cursor.frameTimer = 0;
            }
        }
    }

    void drawDialogBox(Graphics graphics, int boxY, int boxHeight) {
        if (this.imageA != null) {
            if (bottomPanelVisible) {
                if (this.lineTotal == 0) {
                    GraphicsUtil.drawAnchored(graphics, this.imageD, 320 - this.imageD.getWidth(), 240 - this.imageD.getHeight(), 0);
                    GraphicsUtil.drawAnchored(graphics, this.imageA, 0, 240 - this.imageA.getHeight(), 2);
                } else {
                    GraphicsUtil.drawAnchored(graphics, this.imageC, 0, 240 - this.imageC.getHeight(), 2);
                    GraphicsUtil.drawAnchored(graphics, this.imageB, 320 - this.imageB.getWidth(), 240 - this.imageB.getHeight(), 0);
                }
                if (this.lineTotal == 0) {
                    GameCanvas.drawText(graphics, this.statusText, 10 + this.imageA.getWidth(), boxY - 2 - fontHeight, highlightColor, 0, smallFont);
                } else {
                    GameCanvas.drawText(graphics, this.statusText, 320 - this.imageB.getWidth() - smallFont.stringWidth(this.statusText), boxY - 2 - fontHeight, highlightColor, 0, smallFont);
                }
            } else if (topPanelVisible) {
                GraphicsUtil.drawAnchored(graphics, this.imageA, 0, 240 - this.imageA.getHeight(), 2);
                if (this.statusText.length() > 2) {
                    GameCanvas.drawText(graphics, this.statusText, this.imageA.getWidth() - 25, boxY - 2 - fontHeight, highlightColor, 0, smallFont);
                } else {
                    GameCanvas.drawText(graphics, this.statusText, 10 + this.imageA.getWidth(), boxY - 2 - fontHeight, highlightColor, 0, smallFont);
                }
            } else {
                GraphicsUtil.drawAnchored(graphics, this.imageA, 320 - this.imageA.getWidth(), 240 - this.imageA.getHeight(), 0);
                if (this.statusText.length() > 2) {
                    GameCanvas.drawText(graphics, this.statusText, 0, boxY - 2 - fontHeight, highlightColor, 0, smallFont);
                } else {
                    GameCanvas.drawText(graphics, this.statusText, 320 - this.imageA.getWidth() - smallFont.stringWidth(this.statusText), boxY - 2 - fontHeight, highlightColor, 0, smallFont);
                }
            }
        } else {
            GameCanvas.drawText(graphics, this.statusText, 10, boxY - 2 - fontHeight, highlightColor, 0, smallFont);
        }
        graphics.setClip(7, boxY, 306, boxHeight);
        graphics.setColor(0);
        graphics.fillRect(7, boxY, 306, boxHeight);
        GameCanvas.drawFrame2(graphics, 0, boxY, 320, boxHeight);
        if (this.confirmPending) {
            graphics.setClip(305, 220 + this.animFrame2, arrowDownImage.getWidth(), arrowDownImage.getHeight());
            graphics.drawImage(arrowDownImage, 305, 220 + this.animFrame2, 20);
        }
        int textX = 10;
        // Centres two lines of fontHeight+2, then shifts down by 3. With boxHeight 50 and
        // fontHeight 14, (50 - 32) >> 1 = 9, so textY = boxY + 12.
        int textY = boxY + (boxHeight - (fontHeight + 2 << 1) >> 1) + 3;
        graphics.setClip(textX, textY, 320, 50);
        graphics.setColor(-1);
        // Typewriter effect: the first line is revealed, then the second, then both stay shown.
        if (this.menuPhase == 0) {
            // One more character is revealed per call, so reveal speed follows the frame rate.
            int length = dialogLines2[this.lineIndex].length();
            if (this.charIndex <= length - 1) {
                ++this.charIndex;
                graphics.drawString(dialogLines2[this.lineIndex].substring(0, this.charIndex), textX, textY + (this.lineIndex - this.lineIndex) * fontHeight, 20);
            } else {
                ++this.menuPhase;
                this.charIndex = 0;
            }
        }
        if (this.menuPhase == 1) {
            graphics.drawString(dialogLines2[this.lineIndex], textX, textY + (this.lineIndex - this.lineIndex) * fontHeight, 20);
            // When fewer than two lines remain from lineIndex, only one line is shown. The phase
            // stays at 1 with confirmPending set.
            if (dialogLines2.length - this.lineIndex < 2) {
                this.confirmPending = true;
                return;
            }
            int length = dialogLines2[this.lineIndex + 1].length();
            if (this.charIndex <= length - 1) {
                ++this.charIndex;
                graphics.drawString(dialogLines2[this.lineIndex + 1].substring(0, this.charIndex), textX, textY + (this.lineIndex + 1 - this.lineIndex) * fontHeight, 20);
            } else {
                ++this.menuPhase;
                this.charIndex = 0;
            }
        }
        if (this.menuPhase == 2) {
            this.confirmPending = true;
            for (int i = 0; i < 2; ++i) {
                graphics.drawString(dialogLines2[this.lineIndex + i], textX, textY + (this.lineIndex + i - this.lineIndex) * fontHeight, 20);
            }
        }
    }

    void movePlayer(int direction) {
        GameCanvas.player.face(direction);
        int centerX = GameCanvas.player.posX + GameCanvas.player.sprite.width / 2;
        int centerY = GameCanvas.player.posY + GameCanvas.player.sprite.height / 2;
        String trigger = this.messageBox.findTriggerAt(centerX / this.collisionMap.tileWidth, centerY / this.collisionMap.tileHeight);
        int tileIndex = this.tileIndexAt(centerX, centerY);
        // The trigger message is queued only when the centre tile changes, so standing on a
        // trigger tile fires it once.
        if (this.lastTileIndex != tileIndex && GameData.gameState == 5 && trigger != null) {
            this.messageBox.queueMessage(new StringBuffer().append("/").append(trigger).toString());
        }
        this.lastTileIndex = tileIndex;
        // The requested direction is parked in player.tileIndex so facing can be restored after a
        // side-step probe changes it.
        GameCanvas.player.tileIndex = direction;
        byte newDirection = -1;
        if (this.canMoveTo(GameCanvas.player)) {
            this.forcedStop = false;
            newDirection = GameCanvas.player.direction;
            GameCanvas.player.face(GameCanvas.player.tileIndex);
        } else {
            // A side step is tried only for a tile block. When blocked by an actor or during a
            // chase, the original facing is restored.
            if (!this.blockedByActor && !this.chaseActive) {
                this.chosenDirection = this.checkCollisionSides();
                this.forcedStop = true;
            } else {
                this.chosenDirection = -1;
            }
            if (this.chosenDirection == -1) {
                GameCanvas.player.face(GameCanvas.player.tileIndex);
            } else {
                GameCanvas.player.face(this.chosenDirection);
                if (this.canMoveTo(GameCanvas.player)) {
                    newDirection = GameCanvas.player.direction;
                }
            }
        }
        if (!this.encounterOn && GameData.gameState == 5) {
            ++this.phase;
            // The % of a signed nextInt can be negative, so the jitter lies between
            // -(wanderRange-1) and wanderRange-1. wanderRange must be non-zero.
            this.wanderJitter = random.nextInt() % this.wanderRange;
            if (this.phase > this.wanderBase + this.wanderJitter) {
                this.phase = 0;
            }
        }
        if (newDirection != -1) {
            this.setPlayerDirection(newDirection);
        }
    }

    void handleMoveInput() {
        if (isFrozen) {
            // The first flag set wins, and only one step is taken per call. Direction codes follow
            // canMoveTo: 0 y-, 1 y+, 2 x-, 3 x+.
            this.movePlayer(0);
        } else if (isWarning) {
            this.movePlayer(3);
        } else if (isWaiting) {
            this.movePlayer(2);
        } else if (isAltMode) {
            this.movePlayer(1);
        }
    }

    boolean canMoveTo(Actor actor) {
        if (actor == GameCanvas.player && this.chaseActive) {
            return false;
        }
        this.collisionChecked = false;
        int nextX = actor.posX;
        int nextY = actor.posY;
        switch (actor.direction) {
            case 0:
                nextY -= actor.speed;
                break;
            case 1:
                nextY += actor.speed;
                break;
            case 2:
                nextX -= actor.speed;
                break;
            case 3:
                nextX += actor.speed;
                break;
            default:
                break;
        }
        int width = actor.sprite.width;
        int height = actor.sprite.height;
        // The map edge test is asymmetric. The top needs nextY greater than the sprite height,
        // while the left edge only needs nextX greater than 0.
        if (nextX > 0 && nextY - height > 0 && nextX + width < this.collisionMap.pixelWidth && nextY + height < this.collisionMap.pixelHeight) {
            int startColumn = nextX / this.collisionMap.tileWidth;
            int startRow = nextY / this.collisionMap.tileHeight;
            // End cells are inclusive. With nextX 30, width 16 and tileWidth 16, columns 1 and 2
            // are tested (46 / 16 = 2).
            int endColumn = (nextX + actor.sprite.width) / this.collisionMap.tileWidth;
            int endRow = (nextY + actor.sprite.height) / this.collisionMap.tileHeight;
            for (int column = startColumn; column <= endColumn; ++column) {
                for (int row = startRow; row <= endRow; ++row) {
                    if (!this.collisionMap.isWalkable(column, row)) {
                        if (actor == GameCanvas.player) {
                            this.blockedByActor = false;
                            this.blockedByTrigger = false;
                        }
                        return false;
                    }
                }
            }
            for (int i = 0; i < actors.size(); ++i) {
                Actor other = (Actor) actors.elementAt(i);
                // Actors of type 4, 5, 7, 9 and 11 never block, and type 0 blocks only if it is
                // the player. While encounterOn is set, type 1 is ignored on either side.
                if (!other.equals(actor) && (other.type != 0 || other.equals(GameCanvas.player)) && other.type != 4 && other.type != 5 && other.type != 9
                        && other.type != 11 && other.type != 7 && (other.type != 1 || !this.encounterOn) && (actor.type != 1 || !this.encounterOn)) {
                    if (other.overlaps(nextX, nextY, actor.sprite.width, actor.sprite.height)) {
                        if (actor.equals(GameCanvas.player)) {
                            // The chase starts once. chaseActive then makes canMoveTo reject every
                            // player move until it is cleared.
                            if (other.type == 1 && !this.chaseActive && GameData.gameState == 5 && !this.encounterOn) {
                                this.chaseActive = true;
                                other.triggered = true;
                                this.pendingTrigger = other.name;
                                this.messageBox.queueMessage(other.messageText);
                            }
                            if (other.type == 2 || other.type == 3) {
                                this.blockedByActor = true;
                                this.blockingName = other.name;
                            }
                            return false;
                        }
                        // A mover of any type not listed here does not stop at an overlap and
                        // keeps scanning, so it can pass through other actors.
                        if (actor.type == 1 || actor.type == 3 || actor.type == 6 || actor.type == 2) {
                            if (other.equals(GameCanvas.player)) {
                                // Only a type 1 mover bumping the player starts a chase. Any other
                                // listed type marks blockedByTrigger instead.
                                if (actor.type == 1 && !this.chaseActive && GameData.gameState == 5 && !this.encounterOn) {
                                    this.chaseActive = true;
                                    actor.triggered = true;
                                    this.pendingTrigger = actor.name;
                                    this.messageBox.queueMessage(actor.messageText);
                                } else {
                                    this.blockedByTrigger = true;
                                    this.blockingName = actor.name;
                                }
                            }
                            return false;
                        }
                    }
                }
            }
            if (actor == GameCanvas.player) {
                this.blockedByActor = false;
            } else if (this.blockingName == actor.name) {
                this.blockedByTrigger = false;
                this.blockedByActor = false;
            }
            return true;
        }
        return false;
    }

    void updateSoundLabel() {
        // dialogStep must be 0 or 1 to index onOffLabels.
        String state = new StringBuffer().append("").append(onOffLabels[dialogStep]).toString();
        // The final array's contents stay mutable, and the label is overwritten on every call.
        soundLabels[0] = "\u58f0\u97f3\uff1a";
        if (this.infoMenu != null) {
            this.infoMenu.labels[0] = new StringBuffer().append(soundLabels[0]).append(state).toString();
        }
    }

    // With a 1 in chance probability, picks a random direction different from the current one.
    void randomizeDirection(Actor actor, int chance) {
        int direction = actor.direction;
        if (random.nextInt() % chance == 0) {
            // Math.abs(Integer.MIN_VALUE) stays negative, but that value is a multiple of 4, so
            // the result is still 0 to 3. The loop repeats until the pick differs from the current
            // direction.
            for (; direction == actor.direction; direction = Math.abs(random.nextInt()) % 4) {}
        }
        actor.face(direction);
    }

    int tileIndexAt(int x, int y) {
        // Row-major index. With 16x16 tiles and 20 columns, point (40, 35) is row 2, column 2,
        // giving index 42.
        return y / this.collisionMap.tileHeight * this.collisionMap.columns + x / this.collisionMap.tileWidth;
    }

    void updateBounds(Actor actor) {
        // The collision box comes from the first module of the current frame only.
        short module = actor.sprite.frames[actor.frameIndex].moduleIds[0];
        actor.boxWidth = actor.sprite.modules[module].bounds.width;
        actor.boxHeight = actor.sprite.modules[module].bounds.height;
        actor.boxX = actor.posX + actor.sprite.modules[module].bounds.x;
        actor.boxY = actor.posY + actor.sprite.modules[module].bounds.y;
    }

    boolean isOnScreen(Actor actor) {
        this.updateBounds(actor);
        // The comparisons are strict, so a box that only touches a screen edge counts as off
        // screen.
        if (actor.boxX + actor.boxWidth > Math.abs(cameraX2) && actor.boxY + actor.boxHeight > Math.abs(cameraY) && actor.boxX < Math.abs(cameraX2) + 320
                && actor.boxY < Math.abs(cameraY) + 240) {
            return true;
        }
        return false;
    }

    void centerCamera() {
        int left = GameCanvas.player.posX + GameCanvas.player.sprite.width / 2 - 160;
        int top = GameCanvas.player.posY + GameCanvas.player.sprite.height / 2 - 120;
        // The max clamp runs before the min clamp, so a map narrower than 320 pins the camera at
        // 0. With pixelWidth 200, left becomes -120, then 0.
        if (left > this.collisionMap.pixelWidth - 320) {
            left = this.collisionMap.pixelWidth - 320;
        }
        if (left < 0) {
            left = 0;
        }
        if (top > this.collisionMap.pixelHeight - 240) {
            top = this.collisionMap.pixelHeight - 240;
        }
        if (top < 0) {
            top = 0;
        }
        // Camera offsets are stored negated, and isOnScreen undoes this with Math.abs.
        cameraX2 = -left;
        cameraY = -top;
    }

    void setPlayerDirection(int direction) {
        GameCanvas.player.step(direction);
        // The camera recentres after every step.
        this.centerCamera();
    }

    void releaseLevel(int mode) {
        // Only modes 0 and 1 release anything. Mode 0 also stops the dialog and audio. gachaScreen
        // must be non-null.
        if (mode == 0 || mode == 1) {
            this.battleScreen = null;
            this.subMenu = null;
            this.gachaScreen.primaryData = null;
            this.gachaScreen.secondaryData = null;
            this.gachaScreen.extraData = null;
            this.panelImage = null;
            this.hintText = null;
            this.collisionMap = null;
            // References are dropped before the cache is cleared.
            GraphicsUtil.clearCache();
            if (mode == 0) {
                if (activeDialog != null) {
                    activeDialog.stop();
                }
                this.stopAudio();
            }
            this.clearMapData();
            this.clearActors();
            GameData.eventQueue.removeAllElements();
            this.messageBox.messageIndex = 0;
            pendingMapId = 0;
            this.messageBox.lastMessage = " ";
            imageCache.clear();
        }
    }

    static void addStatBonus(int hero, int item, int count) {
        // Only item is range-checked, against cells.length. hero must be 0 to 3, and itemStats
        // needs at least cells.length rows.
        if (item >= 0 && item < cells.length) {
            if (GameCanvas.getTileFlag(item, 7) > 0) {
                // Item columns 7 to 13 feed hero stats 6, 7, 2, 3, 4, 9 and 10. Only positive
                // table values apply, scaled by count, so a negative count removes them. An item
                // value of 50 with count 2 adds 100.
                heroStats[hero][6] += count * GameCanvas.getTileFlag(item, 7);
            }
            if (GameCanvas.getTileFlag(item, 8) > 0) {
                heroStats[hero][7] += count * GameCanvas.getTileFlag(item, 8);
            }
            if (GameCanvas.getTileFlag(item, 9) > 0) {
                heroStats[hero][2] += count * GameCanvas.getTileFlag(item, 9);
            }
            if (GameCanvas.getTileFlag(item, 10) > 0) {
                heroStats[hero][3] += count * GameCanvas.getTileFlag(item, 10);
            }
            if (GameCanvas.getTileFlag(item, 11) > 0) {
                heroStats[hero][4] += count * GameCanvas.getTileFlag(item, 11);
            }
            if (GameCanvas.getTileFlag(item, 12) > 0) {
                heroStats[hero][9] += count * GameCanvas.getTileFlag(item, 12);
            }
            if (GameCanvas.getTileFlag(item, 13) > 0) {
                heroStats[hero][10] += count * GameCanvas.getTileFlag(item, 13);
            }
            // Stats 0 and 1 are capped by stats 6 and 7 after the bonus changes those limits.
            if (heroStats[hero][0] > heroStats[hero][6]) {
                heroStats[hero][0] = heroStats[hero][6];
            }
            if (heroStats[hero][1] > heroStats[hero][7]) {
                heroStats[hero][1] = heroStats[hero][7];
            }
        }
    }

    static int getTileFlag(int row, int column) {
        return itemStats[row][column];
    }

    static int getTileCategory(int row, int column) {
        return enemyStats[row][column];
    }

    public static byte[] listAvailableItems() {
        int count = 0;
        byte[] byArray = new byte[cells.length];
        for (int i = 0; i < cells.length; ++i) {
            if (GameCanvas.getTileFlag(i, 2) > 3 && cells[i] > 0) {
                // Indices above 127 wrap negative in the byte cast.
                byArray[count] = (byte) i;
                ++count;
            }
        }
        byte[] byArray2;
        if (count > 0) {
            byArray2 = new byte[count];
            for (int i = 0; i < count; ++i) {
                byArray2[i] = byArray[i];
            }
        } else {
            // Callers get null, not an empty array, when no item qualifies.
            byArray2 = null;
        }
        return byArray2;
    }

    public static int drawNumber(Graphics graphics, Image image, long value, int x, int y, int anchor) {
        if (value < 0L) {
            value = 0L;
        }
        int offset = 0;
        // The strip must hold ten equal-width glyphs for 0 to 9. For 305 the digits are 3, then
        // 305 / 10 % 10 = 0, then 305 / 1 % 10 = 5.
        int digitWidth = image.getWidth() / 10;
        int height = image.getHeight();
        int digits = 1;
        long[] lArray = new long[2];
        lArray[0] = value;
        lArray[1] = 1L;
        while (lArray[0] > 9L) {
            ++digits;
            lArray[0] /= 10L;
            lArray[1] *= 10L;
        }
        for (int i = 0; i < digits; ++i) {
            if (i == 0) {
                GameCanvas.drawImageRegion(graphics, image, x, y, (int) lArray[0] * digitWidth, 0, digitWidth, height);
            } else {
                lArray[1] /= 10L;
                GameCanvas.drawImageRegion(graphics, image, x + digitWidth * i, y, (int) (value / lArray[1] % 10L * digitWidth), 0, digitWidth, height);
            }
        }
        return digits * digitWidth;
    }

    public static int drawNumber(Graphics graphics, Image image, int value, int x, int y, int anchor) {
        if (value < 0) {
            value = 0;
        }
        // Per-digit source offsets and widths in the digit strip.
        int[] nArray = new int[]{0, 8, 15, 23, 31, 39, 47, 55, 63, 71};
        // This table has 11 widths, but only indices 0 to 9 are reached. Glyphs are placed
        // digitWidth apart whatever their source width.
        int[] nArray2 = new int[]{8, 7, 8, 8, 8, 8, 8, 8, 8, 8, 7};
        int offset = 0;
        int digitWidth = image.getWidth() / 10;
        int height = image.getHeight();
        int digits = 1;
        int[] nArray3 = new int[2];
        nArray3[0] = value;
        nArray3[1] = 1;
        while (nArray3[0] > 9) {
            ++digits;
            nArray3[0] /= 10;
            nArray3[1] *= 10;
        }
        for (int i = 0; i < digits; ++i) {
            if (i == 0) {
                GameCanvas.drawImageRegion(graphics, image, x, y, nArray[nArray3[0]], 0, nArray2[nArray3[0]], height);
            } else {
                nArray3[1] /= 10;
                // For 47 this draws source x 31 (width 8), then source x 55 (width 8), at x and x
                // + digitWidth.
                GameCanvas.drawImageRegion(graphics, image, x + digitWidth * i, y, nArray[value / nArray3[1] % 10], 0, nArray2[value / nArray3[1] % 10], height);
            }
        }
        return digits * digitWidth;
    }

    public static int drawSmallNumber(Graphics graphics, Image image, int value, int x, int y, int anchor) {
        if (value < 0) {
            value = 0;
        }
        // Per-digit source offsets and widths in the small digit strip.
        int[] nArray = new int[]{53, 0, 5, 11, 17, 23, 29, 35, 41, 47};
        // The zero glyph sits at offset 53, after the nine, so this strip runs 1 to 9 and then 0.
        int[] nArray2 = new int[]{5, 5, 6, 6, 6, 6, 6, 6, 6, 6};
        int offset = 0;
        int digitWidth = image.getWidth() / 10;
        int height = image.getHeight();
        int digits = 1;
        int[] nArray3 = new int[2];
        nArray3[0] = value;
        nArray3[1] = 1;
        while (nArray3[0] > 9) {
            ++digits;
            nArray3[0] /= 10;
            nArray3[1] *= 10;
        }
        for (int i = 0; i < digits; ++i) {
            if (i == 0) {
                GameCanvas.drawImageRegion(graphics, image, x, y, nArray[nArray3[0]], 0, nArray2[nArray3[0]], height);
            } else {
                nArray3[1] /= 10;
                GameCanvas.drawImageRegion(graphics, image, x + digitWidth * i, y, nArray[value / nArray3[1] % 10], 0, nArray2[value / nArray3[1] % 10], height);
            }
        }
        return digits * digitWidth;
    }
}
