package unnamed;
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas
        extends FullCanvas implements Runnable {

    public static int screenWidth;
    public static int screenHeight;
    public Image backgroundImage = null;
    public Image armorIcon = null;
    int frameDelay = 200;
    public int cursorY = 47;
    int[] colorTable;
    public static byte gameState = -1;
    int frameCounter = 0;
    boolean blinkOn = false;
    public static boolean musicOn = true;

    public static final Font smallFont = Font.getFont(
            Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    TextLabel combatPanel;
    Thread gameThread;
    static byte menuIndex;
    byte direction;
    static int animTick;
    static int overlayColor = 0x88000000;
    int pageTimer;
    int pageIndex;
    int fadeTimer;
    boolean isMenuOpen;
    int lineIndex2;
    int lineTotal;
    String[] dialogLines;
    private boolean loadingDone;
    int cursorIndex;
    int scrollLimit;
    static Image frameImage2;
    MapView collisionMap;
    static Actor player;
    static Vector actors2 = new Vector();
    static Random random = new Random();

    static String[] itemNames;
    static String[] itemDescriptions;

    /**
     * One row per character, indexed by characterId in the same order as characterNames.
     */
    static int[][] heroStats = new int[4][11];
    byte battlerIndex;
    /**
     * Rows are indexed by characterId and columns by equipSlot. -1 marks an empty slot.
     */
    static byte[][] equipIds = new byte[4][6];
    byte[] currentItems;
    static int[] cellIds;

    MessageBox messageBox;
    AttributeTable hud;
    static Vector party = new Vector();
    static String[] characterNames = new String[]{"菲碧", "布莱特", "修恩", "莉莉奥"};

    static int boxY = 0;

    static MenuList itemMenu;
    static MenuList partyMenu;
    static TextLabel descriptionText;
    static int actionIndex = 0;
    static boolean detailOpen = false;
    static boolean heroPanelOpen = false;
    static boolean equipping = false;
    static boolean firstRun = true;
    static int equipSlot = 0;
    static int menuCursor = 0;
    int skillCursor;
    int skillPage;
    public static String[] missionNames;       //任务名称
    public static String[] missionDescriptions;     //任务描述
    public static String[] activeQuestSummaries;
    public static String[] doneQuestTitles;
    public static String[] doneQuestSummaries;
    public static String[] activeQuestTitles;
    /**
     * Per-quest status parallel to missionNames: 0 not listed, 1 and 2 listed.
     */
    public static int[] itemCounts;
    /**
     * Status parallel to doneQuestTitles and doneQuestSummaries, with the same meaning as
     * itemCounts.
     */
    public static int[] extraCounts;
    public static int randomIndex = 0;
    public static TextLabel infoPanel;
    public Layer cursor;
    private ResourceLoader netClient;

    /**
     * Handles keys for the six-tab pause menu. On the tab row, the cancel key opens a tab's detail
     * view and the action key resumes play. Inside a detail view, the action key backs out one
     * level.
     */
    void updateInput() {
        if (!detailOpen) {
            if (isLeftPressed()) {
                // Tabs wrap over 0..5. Tab 0 has no detail view, so the cancel key does nothing
                // there.
                menuIndex = menuIndex == 0 ? (byte) 5 : --menuIndex;
                refreshMenu();
            } else if (isRightPressed()) {
                menuIndex = menuIndex == 5 ? (byte) 0 : ++menuIndex;
                refreshMenu();
            } else if (isCancelPressed() && menuIndex != 0) {
                detailOpen = true;
                refreshMenu();
            } else if (isActionPressed()) {
                releaseImages();
                gameState = 18;
                int index = 0;
                for (int count = actors2.size(); index < count; index++) {
                    Actor actor1 = (Actor) actors2.elementAt(index);
                    // Each pass flips a stamp between absolute time and an offset from now, so two
                    // passes shift it by the time between them. Stamp 1000 flipped at 5000 becomes
                    // 4000, and flipped again at 9000 becomes 5000: the original 1000 plus the
                    // 4000 ms spent in between. The resume and save entries of the system tab
                    // repeat this.
                    actor1.timeStamp = System.currentTimeMillis() - actor1.timeStamp;
                }
            }
            switch (menuIndex) {
                default:
                    break;

                case 0:
                case 1:
                case 2:
                    // Key 11 cycles the shown party member on tabs 0 to 2, wrapping at
                    // party.size().
                    if (InputHandler.isKeyPressed(11, true)) {
                        battlerIndex++;
                        if (battlerIndex == party.size()) {
                            battlerIndex = 0;
                        }
                    }
                    break;
            }
        } else {
            // Backing out goes from equip choice to item list, then to the slot row, then to the
            // tab row. The action index and skill cursor and page reset at every level.
            if (isActionPressed()) {
                actionIndex = 0;
                if (heroPanelOpen) {
                    if (equipping) {
                        equipping = false;
                    } else {
                        heroPanelOpen = false;
                    }
                } else {
                    detailOpen = false;
                }
                skillCursor = 0;
                skillPage = 0;
            }
            switch (menuIndex) {
                default:
                    break;

                case 1:
                    if (!heroPanelOpen) {
                        if (isLeftPressed()) {
                            // Slots cycle 0..3, so only the first four of the six equipIds columns
                            // are reachable here.
                            equipSlot = (int) (equipSlot >= 1 ? equipSlot - 1 : 3);
                            refreshMenu();
                        }
                        if (isRightPressed()) {
                            equipSlot = (int) (equipSlot <= 2 ? equipSlot + 1 : 0);
                            refreshMenu();
                        }
                        if (isCancelPressed()) {
                            heroPanelOpen = true;
                            refreshMenu();
                        }
                        break;
                    }
                    if (equipping) {
                        if (isUpPressed()) {
                            // Three choices: 0 unequips, 1 equips the highlighted item, 2 closes
                            // the choice.
                            menuCursor = (int) (menuCursor >= 1 ? menuCursor - 1 : 2);
                        }
                        if (isDownPressed()) {
                            menuCursor = (int) (menuCursor <= 1 ? menuCursor + 1 : 0);
                        }
                        if (isCancelPressed()) {
                            equipping = false;
                            int charId = ((PartyMember) party.elementAt(battlerIndex)).characterId;
                            switch (menuCursor) {
                                default:
                                    break;

                                case 0:
                                    // -1 marks an empty slot. Unequipping subtracts the item's
                                    // bonus before clearing the slot.
                                    if (equipIds[charId][equipSlot] != -1) {
                                        addStatBonus(charId, equipIds[charId][equipSlot], -1);
                                        equipIds[charId][equipSlot] = -1;
                                    } else {
                                        messageBox.show("无装备可卸下", 0, true, false);
                                    }
                                    break;

                                case 1:
                                    if (currentItems != null) {
                                        // Column 8 of heroStats is checked against the item's flag
                                        // 6. Falling short shows the level message and leaves the
                                        // slot unchanged.
                                        if (heroStats[charId][8] >= getTileFlag(currentItems[itemMenu.selectedIndex], 6)) {
                                            // The old item's bonus is removed before the new one
                                            // is added, so a slot never counts two items' stats at
                                            // once.
                                            if (equipIds[charId][equipSlot] != -1) {
                                                addStatBonus(charId, equipIds[charId][equipSlot], -1);
                                                equipIds[charId][equipSlot] = -1;
                                            }
                                            addStatBonus(charId, equipIds[charId][equipSlot], itemMenu.selectedIndex);
                                            equipIds[charId][equipSlot] = currentItems[itemMenu.selectedIndex];
                                            addStatBonus(charId, currentItems[itemMenu.selectedIndex], 1);
                                        } else {
                                            messageBox.show("等级不足无法装备", 0, true, false);
                                        }
                                    } else {
                                        equipping = false;
                                    }
                                    break;

                                case 2:
                                    equipping = false;
                                    break;
                            }
                            // The list is rebuilt after every choice, including cancel, so it
                            // matches the slot's current state.
                            currentItems = findItemsOfType(equipSlot);
                            if (currentItems != null) {
                                // Entry 0 is always the unequip option, so item i of currentItems
                                // appears at label i + 1. Each item label is its name, "*" and its
                                // cellIds value, e.g. a cellIds value of 3 gives "name*3".
                                String[] labels = new String[currentItems.length + 1];
                                int i = 0;
                                for (int count = labels.length - 1; i < count; i++) {
                                    if (i == 0) {
                                        labels[0] = "卸下装备";
                                    }
                                    labels[i + 1] = (new StringBuffer()).append(itemNames[currentItems[i]])
                                            .append("*").append(cellIds[currentItems[i]]).toString();
                                }

                                itemMenu.setItems(null, labels, 24, 22, 4, 1, 75, 2);
                            } else {
                                String[] labels = new String[1];
                                labels[0] = "卸下装备";
                                itemMenu.setItems(null, labels, 24, 22, 4, 1, 75, 2);
                            }
                        }
                        break;
                    }

                    // With the item list open and no choice pending, the cancel key opens the
                    // equip choice, starting at unequip.
                    itemMenu.handleSelection();
                    refreshMenu();
                    if (isCancelPressed()) {
                        equipping = true;
                        menuCursor = 0;
                    }
                    break;

                case 2:
                {
                    int charId = ((PartyMember) party.elementAt(battlerIndex)).characterId;
                    if (isUpPressed()) {
                        if (skillCursor == 0) {
                            // The skill cursor has skillCounts[charId] + 1 positions, 0 through
                            // the count, shown four per page. Moving up from 0 wraps to the last
                            // position and jumps to its page: with a count of 9 the cursor becomes
                            // 9 on page 2.
                            skillPage = hud.skillCounts[charId] / 4;
                        } else if (skillCursor % 4 == 0 && skillPage >= 0) {
                            skillPage--;
                        }
                        skillCursor--;
                        skillCursor = skillCursor < 0 ? (int) hud.skillCounts[charId] : skillCursor;
                        refreshMenu();
                    } else if (isDownPressed()) {
                        // Moving down past the last position returns to position 0 on page 0.
                        // Stepping from 3 to 4, or 7 to 8, advances one page.
                        if (skillCursor == hud.skillCounts[charId]) {
                            skillPage = 0;
                        } else if ((skillCursor + 1) % 4 == 0) {
                            skillPage++;
                        }
                        skillCursor++;
                        skillCursor = skillCursor > hud.skillCounts[charId] ? 0 : skillCursor;
                        refreshMenu();
                    }
                }
                break;

                case 3: //使用物品
                    if (!heroPanelOpen) {
                        itemMenu.handleInput();
                        if (isCancelPressed()) {
                            // The target list shows party members in party order, by
                            // characterNames.
                            heroPanelOpen = true;
                            String[] names = new String[party.size()];
                            int index = 0;
                            for (int count = names.length; index < count; index++) {
                                names[index] = characterNames[((PartyMember) party.elementAt(index)).characterId];
                            }
                            partyMenu.setItems(null, names, 5, 5, 1, 1, 5, 50);
                        }
                        break;
                    }
                    partyMenu.handleInput();
                    if (isCancelPressed()) {
                        int charId = ((PartyMember) party.elementAt(battlerIndex)).characterId;
                        // The list is fetched again so the index matches the one refreshMenu
                        // built. A null list means there is nothing to use.
                        byte[] items = listAvailableItems();
                        if (items != null) {
                            byte itemId = items[itemMenu.selectedIndex];
                            applyItemEffect(charId, itemId);
                            heroPanelOpen = false;
                            refreshMenu();
                            messageBox.show((new StringBuffer()).append(characterNames[charId])
                                    .append("使用了").append(itemNames[itemId]).toString(), 0, true, false);
                        } else {
                            messageBox.show("穷人，包里没有道具可以吃了。", 0, true, false);
                        }
                    }
                    break;

                case 4: //任务
                    // Left shows the first quest list and right the second. firstRun selects which
                    // one refreshMenu builds.
                    if (isLeftPressed()) {
                        firstRun = true;
                        refreshMenu();
                    } else if (isRightPressed()) {
                        firstRun = false;
                        refreshMenu();
                    }
                    itemMenu.handleInput();
                    break;

                case 5: //菜单
                    if (isUpPressed()) {
                        // System entries wrap over 0..5. The cancel key runs the highlighted
                        // entry.
                        actionIndex = actionIndex == 0 ? 5 : actionIndex - 1;
                    } else if (isDownPressed()) {
                        actionIndex = actionIndex == 5 ? 0 : actionIndex + 1;

                    } else {
                        if (isCancelPressed()) {
                            switch (actionIndex) {
                                default:
                                    break;

                                case 0:
                                {
                                    releaseImages();
                                    gameState = 18;
                                    int index = 0;
                                    for (int count = actors2.size(); index < count; index++) {
                                        Actor actor = (Actor) actors2.elementAt(index);
                                        actor.timeStamp = System.currentTimeMillis() - actor.timeStamp;
                                    }
                                    break;
                                }

                                case 1:
                                    showLoadMenu();
                                    break;

                                case 2:
                                {
                                    showSaveMenu();
                                    int index = 0;
                                    for (int count = actors2.size(); index < count; index++) {
                                        Actor actor2 = (Actor) actors2.elementAt(index);
                                        actor2.timeStamp = System.currentTimeMillis() - actor2.timeStamp;
                                    }

                                    break;
                                }

                                case 3:
                                    markTransitionDone();
                                    break;

                                case 4:
                                    // Opens state 4 with the text wrapped at 145, starting from
                                    // line 0 with its timers and flags reset.
                                    dialogLines = wrapText(fileNames[0], 145);
                                    pageTimer = 0;
                                    isMenuOpen = false;
                                    lineIndex2 = 0;
                                    gameState = 4;
                                    loadingDone = false;
                                    break;

                                case 5:
                                    gameState = 39;
                                    break;
                            }
                        }
                    }


                    break;
            }
        }
    }

    public static void showRandomTitle() {
        // Abs is taken after the remainder, so the index stays in 0..length-1, because the
        // remainder lies strictly between -length and length. For example, nextInt() of -7 with 5
        // names gives -2, then 2. Taking abs first could stay negative for Integer.MIN_VALUE.
        randomIndex = Math.abs(random.nextInt() % locationNames.length);
        infoPanel = null;
        infoPanel = new TextLabel(locationNames[randomIndex], 280, 150, smallFont.getHeight(), 1, smallFont);
    }

    /**
     * Rebuilds the lists and description for the current tab. Tabs 0 and 2 need nothing here.
     */
    void refreshMenu() {
        switch (menuIndex) {
            default:
                break;

            case 1:
                int i;
                if (!heroPanelOpen) {
                    i = ((PartyMember) party.elementAt(battlerIndex)).characterId;
                    // Shows the equipped item's description, or a blank when the slot is empty.
                    if (equipIds[i][equipSlot] != -1)
                    {
                        descriptionText.setText(itemDescriptions[equipIds[i][equipSlot]], 70, 50, smallFont.getHeight(), 1, smallFont);
                    } else {
                        descriptionText.setText(" ", 70, 50, smallFont.getHeight(), 1, smallFont);
                    }
                    currentItems = findItemsOfType(equipSlot);
                    if (currentItems != null) {
                        String[] labels = new String[currentItems.length + 1];
                        int i1 = 0;
                        for (int count = labels.length - 1; i1 < count; i1++) {
                            if (i1 == 0) {
                                labels[0] = "卸下装备";
                            }
                            labels[i1 + 1] = (new StringBuffer()).append(itemNames[currentItems[i1]])
                                    .append("*").append(cellIds[currentItems[i1]]).toString();
                        }
                        itemMenu.setItems(null, labels, 24, 22, 4, 1, 75, 2);
                    } else {
                        String[] labels = new String[1];
                        labels[0] = "卸下装备";
                        itemMenu.setItems(null, labels, 24, 22, 4, 1, 75, 2);
                    }
                }
                // While the item list is open, the description follows the highlighted entry.
                if (heroPanelOpen) {
                    currentItems = findItemsOfType(equipSlot);
                    if (currentItems != null) {
                        descriptionText.setText(itemDescriptions[currentItems[itemMenu.selectedIndex]], 70, 50, smallFont.getHeight(), 1, smallFont);
                    }
                }
                break;

            case 3:
                byte[] items = listAvailableItems();
                if (items != null) {
                    String[] labels = new String[items.length];
                    for (int i1 = 0; i1 < labels.length; i1++) {
                        labels[i1] = itemNames[items[i1]];
                    }
                    // The list's y position follows boxY.
                    itemMenu.setItems(null, labels, 15, boxY + 102, 4, 1, 78, 2);
                } else {
                    String[] labels = {"没有道具"};
                    itemMenu.setItems(null, labels, 15, boxY + 102, 4, 1, 78, 2);
                }
                descriptionText.setText("   ", 70, 50, smallFont.getHeight(), 1, smallFont);
                break;

            case 4: //任务
                activeQuestTitles = null;
                if (firstRun) {

                    // Status 0 means the quest is not listed. The count covers all nonzero
                    // entries, while labels are filled from entries with status 1 or 2, in array
                    // order.
                    int c_Count = 0;
                    for (int i1 = 0; i1 < itemCounts.length; i1++) {
                        if (itemCounts[i1] != 0) {
                            c_Count++;
                        }
                    }
                    if (c_Count == 0) {
                        String[] labels = new String[1];
                        labels[0] = "没有任务";
                        itemMenu.setItems(null, labels, 22, 5, 7, 1, 80, 0);
                    } else {
                        String[] labels = new String[c_Count];
                        int fillIndex2 = 0;
                        for (int i2 = 0; i2 < itemCounts.length; i2++) {
                            if (itemCounts[i2] == 1) {
                                labels[fillIndex2] = missionNames[i2];
                                fillIndex2++;
                            }
                            if (itemCounts[i2] == 2) {
                                labels[fillIndex2] = missionNames[i2];
                                fillIndex2++;
                            }
                        }
                        // Summaries are filled in the same order as the labels, so one index
                        // selects a matching pair.
                        activeQuestSummaries = null;
                        activeQuestSummaries = new String[c_Count];
                        int j2 = 0;
                        for (int na = 0; na < itemCounts.length; na++) {
                            if (itemCounts[na] != 0) {
                                activeQuestSummaries[j2] = missionDescriptions[na];
                                j2++;
                            }
                        }
                        itemMenu.setItems(null, labels, 22, 5, 7, 1, 80, 0);
                        // The last entry starts highlighted: statuses {0,1,2,0} give two labels,
                        // with index 1 selected.
                        itemMenu.selectedIndex = c_Count - 1;
                        itemMenu.scrollToSelected();
                    }
                } else {
                    int c_Count = 0;
                    for (int i1 = 0; i1 < extraCounts.length; i1++) {
                        if (extraCounts[i1] != 0) {
                            c_Count++;
                        }
                    }
                    if (c_Count == 0) {
                        String[] labels = new String[1];
                        labels[0] = "没有任务";
                        itemMenu.setItems(null, labels, 22, 5, 7, 1, 80, 0);
                    } else {
                        String[] labels = new String[c_Count];
                        int fillIndex2 = 0;
                        for (int i2 = 0; i2 < extraCounts.length; i2++) {
                            if (extraCounts[i2] == 1) {
                                labels[fillIndex2] = doneQuestTitles[i2];
                                fillIndex2++;
                            }
                            if (extraCounts[i2] == 2) {
                                labels[fillIndex2] = doneQuestTitles[i2];
                                fillIndex2++;
                            }
                        }
                        // activeQuestTitles is cleared at the start of every quest refresh and
                        // refilled only here. It is non-null only while the second list is shown
                        // and has entries.
                        activeQuestTitles = null;
                        activeQuestTitles = new String[c_Count];
                        int j2 = 0;
                        for (int na = 0; na < extraCounts.length; na++) {
                            if (extraCounts[na] != 0) {
                                activeQuestTitles[j2] = doneQuestSummaries[na];
                                j2++;
                            }
                        }
                        itemMenu.setItems(null, labels, 22, 5, 7, 1, 80, 0);
                        itemMenu.selectedIndex = c_Count - 1;
                        itemMenu.scrollToSelected();
                    }
                }

                break;

            case 5:
                actionIndex = 0;
                break;
        }
    }

    // Probes the map on both sides of the player's facing direction; returns the free side or -1
    int checkCollisionSides() {
        int temp1 = 0;
        int temp2 = 0;
        int temp3 = 0;
        int temp4 = 0;
        int temp5 = 0;
        int temp6 = 0;
        int temp7 = 0;
        int temp8 = 0;
        // Probes sit 16 and 32 pixels from the sprite's centre. Four probes are on each side, two
        // offset half a step in the facing direction and two on the centre line.
        int stepSize = 32;
        // Facings 2 and 3 probe above and below the centre, with the leading column 16 pixels
        // right for 3 and left for 2. Facings 0 and 1 probe left and right, with the leading row
        // 16 pixels up for 0 and down for 1. Any other facing returns -1.
        if (player.facing != 0
                && player.facing != 1) {
            if (player.facing != 2
                    && player.facing != 3) {
                return -1;
            }
            boolean collision1 = collisionMap.hitTest(player.posX + player.sprite.width / 2 + (player.facing == 3 ? stepSize / 2 : -stepSize / 2), player.posY + player.sprite.height / 2 - stepSize);
            boolean collision2 = collisionMap.hitTest(player.posX + player.sprite.width / 2 + (player.facing == 3 ? stepSize / 2 : -stepSize / 2), player.posY + player.sprite.height / 2 - stepSize / 2);
            boolean collision3 = collisionMap.hitTest(player.posX + player.sprite.width / 2 + (player.facing == 3 ? stepSize / 2 : -stepSize / 2), player.posY + player.sprite.height / 2 + stepSize);
            boolean collision4 = collisionMap.hitTest(player.posX + player.sprite.width / 2 + (player.facing == 3 ? stepSize / 2 : -stepSize / 2), player.posY + player.sprite.height / 2 + stepSize / 2);
            boolean collision5 = collisionMap.hitTest(player.posX + player.sprite.width / 2, player.posY + player.sprite.height / 2 - stepSize);
            boolean collision6 = collisionMap.hitTest(player.posX + player.sprite.width / 2, player.posY + player.sprite.height / 2 - stepSize / 2);
            boolean collision7 = collisionMap.hitTest(player.posX + player.sprite.width / 2, player.posY + player.sprite.height / 2 + stepSize);
            boolean collision8 = collisionMap.hitTest(player.posX + player.sprite.width / 2, player.posY + player.sprite.height / 2 + stepSize / 2);
            // A side is reported only when all four of its probes make hitTest return true. The
            // upper side is tested first and wins if both qualify.
            if (collision1 && collision5 && collision2 && collision6) {
                return 0;
            }
            if (collision3 && collision7 && collision4 && collision8) {
                return 1;
            }

            return -1;
        }
        boolean collision1 = collisionMap.hitTest(player.posX + player.sprite.width / 2 - stepSize, player.posY + player.sprite.height / 2 - (player.facing == 0 ? stepSize / 2 : -stepSize / 2));
        boolean collision2 = collisionMap.hitTest(player.posX + player.sprite.width / 2 - stepSize / 2, player.posY + player.sprite.height / 2 - (player.facing == 0 ? stepSize / 2 : -stepSize / 2));
        boolean collision3 = collisionMap.hitTest(player.posX + player.sprite.width / 2 + stepSize, player.posY + player.sprite.height / 2 - (player.facing == 0 ? stepSize / 2 : -stepSize / 2));
        boolean collision4 = collisionMap.hitTest(player.posX + player.sprite.width / 2 + stepSize / 2, player.posY + player.sprite.height / 2 - (player.facing == 0 ? stepSize / 2 : -stepSize / 2));
        boolean collision5 = collisionMap.hitTest(player.posX + player.sprite.width / 2 - stepSize, player.posY + player.sprite.height / 2);
        boolean collision6 = collisionMap.hitTest(player.posX + player.sprite.width / 2 - stepSize / 2, player.posY + player.sprite.height / 2);
        boolean collision7 = collisionMap.hitTest(player.posX + player.sprite.width / 2 + stepSize, player.posY + player.sprite.height / 2);
        boolean collision8 = collisionMap.hitTest(player.posX + player.sprite.width / 2 + stepSize / 2, player.posY + player.sprite.height / 2);
        // Here too, the left side is tested first and wins if both sides qualify.
        if (collision1 && collision5 && collision2 && collision6) {
            return 2;
        }
        if (collision3 && collision7 && collision4 && collision8) {
            return 3;
        }

        return -1;
    }

    /**
     * Images are loaded before the menu is built, and the menu opens on the system tab with its
     * cursor at the first entry.
     */
    public void resetMenu() {
        loadImages();
        menuIndex = 5;
        refreshMenu();
    }

    /**
     * Draws a frame from one image whose left half is the corner piece and right half is the edge
     * piece, each halfWidth by imageHeight. Edges are tiled first and corners drawn over them,
     * covering any overlap. With a 32x16 image and a 100-wide frame, edge tiles land at x+16 to
     * x+80 and the right corner at x+84.
     */
    static void drawTiledFrame(Graphics graphics, Image image, int x, int y, int frameWidth, int frameHeight, boolean withFooter) {
        int halfWidth = image.getWidth() / 2;
        int imageHeight = image.getHeight();
        // The frame must be larger than one piece in both directions, otherwise nothing is drawn.
        if (frameWidth <= halfWidth || frameHeight <= imageHeight) {
            return;
        }
        for (int k = 1; k < frameWidth / halfWidth; k++) {
            GraphicsUtil.drawRegion(graphics, image, halfWidth, 0, halfWidth, imageHeight, 0, x + halfWidth * k, y);
            GraphicsUtil.drawRegion(graphics, image, halfWidth, 0, halfWidth, imageHeight, 3, x + halfWidth * k, (y + frameHeight) - imageHeight);
        }

        for (int k = 1; k < frameHeight / imageHeight; k++) {
            GraphicsUtil.drawRegion(graphics, image, halfWidth, 0, halfWidth, imageHeight, 6, x, y + imageHeight * k);
            GraphicsUtil.drawRegion(graphics, image, halfWidth, 0, halfWidth, imageHeight, 5, (x + frameWidth) - halfWidth, y + imageHeight * k);
        }

        GraphicsUtil.drawRegion(graphics, image, 0, 0, halfWidth, imageHeight, 0, x, y);
        GraphicsUtil.drawRegion(graphics, image, 0, 0, halfWidth, imageHeight, 2, (x + frameWidth) - halfWidth, y);
        GraphicsUtil.drawRegion(graphics, image, 0, 0, halfWidth, imageHeight, 1, x, (y + frameHeight) - imageHeight);
        GraphicsUtil.drawRegion(graphics, image, 0, 0, halfWidth, imageHeight, 3, (x + frameWidth) - halfWidth, (y + frameHeight) - imageHeight);
        // The footer needs frameImage2 loaded whenever withFooter is true. It is drawn at both
        // bottom corners, mirrored by transform 2 on the right, as the top-right corner is.
        if (withFooter) {
            GraphicsUtil.drawRegion(graphics, frameImage2, 0, 0, frameImage2.getWidth(), frameImage2.getHeight(), 0, x, (y + frameHeight) - frameImage2.getHeight());
            GraphicsUtil.drawRegion(graphics, frameImage2, 0, 0, frameImage2.getWidth(), frameImage2.getHeight(), 2, (x + frameWidth) - frameImage2.getWidth(), (y + frameHeight) - frameImage2.getHeight());
        }
    }


}
