package unnamed;

import com.dobetter.client.GameMidlet;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
    public static int level;
    public static int scrollY;
    public static boolean hasSnapshot;
    public Image backgroundImage = null;
    public Image armorIcon = null;
    Image backgroundImage2;
    int frameDelay = 200;
    public boolean dirty = false;
    public int cursorY = 47;
    short[] rippleBufferNext;
    int[] colorTable;
    int[] paletteTable;
    static byte previousState;
    public static byte gameState = -1;
    int frameCounter = 0;
    boolean blinkOn = false;
    public static boolean musicOn = true;
    int tickCounter = 0;
    static byte previousKey = 0;
    public static final Font smallFont = Font.getFont(0, 0, 8);
    public static Listener activeDialog;
    byte menuPhase;
    byte direction;
    static byte dialogStep;
    static int animTick;
    static int checksumA = -1996496005;
    static int maxDelay = 50;
    int pageTimer;
    int drawX;
    int charIndex;
    int pageIndex;
    int cursorIndex2;
    int fadeTimer;
    int lineIndex;
    boolean blockedByActor;
    boolean blockedByTrigger;
    static boolean debugFlag;
    boolean confirmPending;
    boolean drawEnabled;
    boolean isMenuOpen;
    int lineIndex2;
    static boolean isFrozen;
    static boolean isAltMode;
    static boolean isWaiting;
    static boolean isWarning;
    String hintText;
    String[] dialogLines;
    static String[] dialogLines2;
    private boolean loadingDone;
    boolean hasPendingPurchase;
    static boolean inMenuFlag = false;
    String userId;
    String serverId;
    String sessionToken;
    String[] requestParts;
    int cursorIndex;
    byte requestType;
    byte doubleExpFlag;
    int doubleGoldFlag;
    String secretKey;
    String orderId;
    String orderToken;
    Image imageA;
    Image imageB;
    Image imageC;
    Image imageD;
    final int maxItems;
    static Actor player;
    static Vector actors2 = new Vector<>();
    String blockingName;
    static int[][] heroStats = new int[4][11];
    int gold;
    static int[] cellIds;
    static byte[] goodsTypeIndex;
    static int[] goodsPrices;
    Image bgImage;
    static int fightLevel = 0;
    MenuList helpMenu;
    MenuList battleScreen;
    MenuList infoMenu;
    MenuList mapScreen;
    MenuList loadSlotMenu;
    MenuList confirmMenu;
    MenuList battleMenu;
    MenuList confirmMenu2;
    MessageBox messageBox;
    AttributeTable hud;
    Resources gachaScreen;
    boolean encounterSwitch;
    boolean encounterOn;
    static Vector party = new Vector<>();
    static boolean bottomPanelVisible = false;
    public static boolean isSaveComplete = false;
    public static boolean divineSkillLearned = false;
    public static int hintX = -60;
    public static int hintScrolled = 0;
    public boolean menu6Alt;
    public boolean altDialogOpen;
    public MenuList altMenu;
    public MenuList altDialog;
    public static boolean gachaActive = false;
    public static int buyQuantity = 0;
    int listIndex;
    int listSize;
    private PlayerProfile netClient;

    // Dispatches key input according to the current game state.
    void handleKeys() {
        if (!InputHandler.isKeyPressed()) {
            if (gameState == 18) {
                hintScrolled++;
                if (hintScrolled == 50) {
                    hintX = -smallFont.stringWidth(hintText);
                }
            }
            return;
        }
        switch (gameState) {
            case 1:
                if (frameDelay <= 96) {
                    return;
                }
                if (isLeftPressed()) {
                    pageIndex = cursorIndex2;
                    cursorIndex2--;
                    if (cursorIndex2 < 0) {
                        cursorIndex2 = 6;
                    }
                } else if (isRightPressed()) {
                    pageIndex = cursorIndex2;
                    cursorIndex2++;
                    if (cursorIndex2 > 6) {
                        cursorIndex2 = 0;
                    }
                }
                if (isActionPressed()) {
                }
                if (isCancelPressed()) {
                    switch (cursorIndex2) {
                        case 0:
                            resetGame(false, 0);
                            break;
                        case 1:
                            showLoadMenu();
                            break;
                        case 2:
                            GameMidlet.instance.prepareExit();
                            GameMidlet.exit();
                            break;
                        case 3:
                            showSoundMenu();
                            break;
                        case 4:
                        case 5:
                            dialogLines = wrapText(helpTexts[cursorIndex2 - 4], 320 - drawX);
                            pageTimer = 0;
                            isMenuOpen = false;
                            lineIndex2 = 0;
                            loadingDone = true;
                            gameState = 3;
                            break;
                        case 6:
                            drawEnabled = true;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 3:
            case 4:
                handleTextPageKeys();
                break;
            case 5:
                if (altDialogOpen) {
                    altDialog.update();
                    if (isActionPressed()) {
                        altDialogOpen = false;
                        loadSlotMenu.reset();
                    }
                    break;
                } else {
                    loadSlotMenu.update();
                    if (isActionPressed()) {
                        gameState = previousState;
                        if (gameState == 7) {
                            refreshMenu();
                        }
                    }
                    break;
                }
            case 6:
                if (menu6Alt) {
                    altMenu.update();
                } else {
                    mapScreen.update();
                }
                if (isActionPressed()) {
                    gameState = previousState;
                    if (gameState == 7) {
                        refreshMenu();
                    }
                }
                break;
            case 7:
                handleGameMenuKeys();
                break;
            case 10:
                if (isCancelPressed()) {
                    if (!confirmPending) {
                        confirmPending = true;
                        if (dialogLines2.length - lineIndex >= 2) {
                            menuPhase = 2;
                            break;
                        }
                        menuPhase = 1;
                        break;
                    } else if (lineIndex < dialogLines2.length - 2) {
                        confirmPending = false;
                        lineIndex += 2;
                        menuPhase = 0;
                        charIndex = 0;
                        break;
                    } else {
                        previousState = 10;
                        if (MessageBox.mode != 5) {
                            messageBox.setMode(3);
                        }
                        bottomPanelVisible = false;
                        imageA = null;
                        imageB = null;
                        imageC = null;
                        imageD = null;
                        gameState = 18;
                        System.gc();
                    }
                }
                break;
            case 11:
                if (isCancelPressed() && fadeTimer <= 0) {
                    restorePreviousState();
                    break;
                }
                break;
            case 15:
                hud.update();
                break;
            case 18:
                hintScrolled = 0;
                if (MessageBox.mode == 5) {

                    if (isUpPressed()) {
                        player.setDirection(0);
                        isFrozen = true;
                    }
                    if (isDownPressed()) {
                        player.setDirection(1);
                        isAltMode = true;
                    }
                    if (isLeftPressed()) {
                        player.setDirection(2);
                        isWaiting = true;
                    }
                    if (isRightPressed()) {
                        player.setDirection(3);
                        isWarning = true;
                    }
                    if (isMenuPressed()) {
                        if (!divineSkillLearned) {
                            return;
                        }
                        if (isSaveComplete) {
                            setSaveState(false);
                            messageBox.show("关闭神行！", 0, true, false);
                        } else {
                            setSaveState(true);
                            messageBox.show("开启神行！", 0, true, false);
                        }
                    }
                    if (isFirePressed()) {
                        loadImages();
                        for (int i = 0; i < actors2.size(); i++) {
                            Actor npcActor = (Actor) actors2.elementAt(i);
                            npcActor.timeMark = System.currentTimeMillis();
                        }
                        gameState = 7;
                        break;
                    } else if (isActionPressed()) {
                        showShopMenu();
                    }
                    if (isCancelPressed() && (blockedByTrigger || blockedByActor)) {
                        Actor target = messageBox.findActor(blockingName);
                        if (target != null) {
                            if (target.state == 8 && target.name == blockingName) {
                                target.setDirection(0);
                                target.state = 5;
                            }
                            if (target.script != null) {
                                if (MessageBox.mode == 5 && target.typeId != 133) {
                                    target.setDirection(target.directionTo(player.cellIndex, player.x, player.facing));
                                }
                                messageBox.runScript(target.script);
                            }
                        }
                    }
                    break;
                } else {
                    break;
                }
            case 24:
                if (isActionPressed() && fadeTimer <= 0) {
                    restorePreviousState();
                    break;
                }
                break;
            case 25:
                if (isActionPressed()) {
                    restorePreviousState();
                    break;
                }
                break;
            case 33:
                if (isActionPressed()) {
                    infoMenu = null;
                    if (previousState == 0 || previousState == -1) {
                        loadStageImages();
                    } else {
                        gameState = previousState;
                        if (gameState == 7) {
                            refreshMenu();
                        }
                    }
                }
                if (isRightPressed() || isUpPressed()) {
                    if (dialogStep < 1) {
                        dialogStep++;
                        if (dialogStep != 0) {
                            playBattleMusic(1);
                        } else {
                            activeDialog.stop();
                            activeDialog.start();
                        }
                    } else {
                        dialogStep = 0;
                        activeDialog.close();
                        activeDialog = null;
                    }
                    saveSettings();
                    refreshSoundLabel();
                }
                if (isLeftPressed() || isDownPressed()) {
                    if (dialogStep > 0) {
                        dialogStep--;
                        if (dialogStep > 0) {
                            activeDialog.stop();
                            activeDialog.start();
                        } else {
                            activeDialog.close();
                            activeDialog = null;
                        }
                    } else {
                        dialogStep = 1;
                        playBattleMusic(1);
                    }
                    saveSettings();
                    refreshSoundLabel();
                    break;
                }
                break;
            case 34:
                if (isActionPressed()) {
                    gameState = 1;
                    bgImage = null;
                }
                if (isCancelPressed()) {
                    gameState = 35;
                    bgImage = null;
                    break;
                }
                break;
            case 35:
                if (isActionPressed()) {
                    drawEnabled = true;
                }
                if (isCancelPressed()) {
                    GameMidlet.exit();
                    break;
                }
                break;
            case 36:
                if (isActionPressed()) {
                    gameState = 1;
                    bgImage = null;
                }
                if (isCancelPressed()) {
                    gameState = 35;
                    bgImage = null;
                    break;
                }
                break;
            case 39:
                if (isActionPressed()) {
                    gameState = 18;
                    for (int i = 0; i < actors2.size(); i++) {
                        Actor target = (Actor) actors2.elementAt(i);
                        target.timeMark = System.currentTimeMillis() - target.timeMark;
                    }
                    bgImage = null;
                }
                if (isCancelPressed()) {
                    ImageDrawer.clearCache();
                    resetLevel(0);
                    break;
                }
                break;
            case 101:
                battleScreen.update();
                if (isActionPressed()) {
                    battleScreen = null;
                    gameState = 18;
                    break;
                }
                break;
            case 109:
                gachaScreen.itemList.update();
                if (isActionPressed()) {
                    gachaScreen.itemList = null;
                    gameState = 18;
                    break;
                }
                break;
            case 110:
                if (listIndex >= listSize - 1) {
                    isMenuOpen = true;
                }
                if (isFirePressed()) {
                    if ((!isMenuOpen)) {
                        return;
                    }
                    gameState = 124;
                    requestParts = netClient.buildRequest(2);
                    if (netClient.getMode() == 0) {
                        requestParts[0] = (new StringBuffer()).append("1 ").append(userId).append(" ").append(serverId).append(" ").append(sessionToken).append(" ").append(netClient.getDeviceId()).append(" ").append(netClient.getGameId()).append(" ").append(netClient.getChannel()).append(" ").append(netClient.getVersion()).append(" ").append(netClient.getPlatform()).toString();
                    }
                    switch (requestType) {
                        case 0:
                            if (netClient.getMode() == 0) {
                                requestParts[0] = (new StringBuffer()).append(requestParts[0]).append(" 06 02 ").append(sessionToken).toString();
                            } else {
                                requestParts = netClient.buildRequest(2, 0);
                            }
                            if (SmsSender.send(requestParts[1], secretKey, requestParts[0])) {
                                if (hasPendingPurchase) {
                                    hasPendingPurchase = false;
                                    gameState = previousState;
                                } else {
                                    gameState = 18;
                                }
                                messageBox.addGold(20000, false);
                                messageBox.show("得到20000金币，请及时保存游戏。", 0, true, false);
                            } else {
                                if (hasPendingPurchase) {
                                    hasPendingPurchase = false;
                                    gameState = previousState;
                                } else {
                                    gameState = 18;
                                }
                                messageBox.show("发送失败,请重试！", 0, true, false);
                            }
                            break;
                        case 1:
                            if (netClient.getMode() == 0) {
                                requestParts[0] = (new StringBuffer()).append(requestParts[0]).append(" 10 07 ").append(sessionToken).toString();
                            } else {
                                requestParts = netClient.buildRequest(3, 0);
                            }
                            if (divineSkillLearned) {
                                messageBox.show("神行已购买！不能重复购买。", 0, true, false);
                            } else if (SmsSender.send(requestParts[1], secretKey, requestParts[0])) {
                                gameState = 18;
                                divineSkillLearned = true;
                                saveSettings();
                                messageBox.show("神行已获得！按9键使用，请及时保存游戏。", 0, true, false);
                            } else {
                                gameState = 18;
                                messageBox.show("发送失败,请重试！", 0, true, false);
                            }
                            break;
                        case 2:
                            System.out.println("sadsa");
                            if (netClient.getMode() == 0) {
                                requestParts[0] = (new StringBuffer()).append(requestParts[0]).append(" 01 08 ").append(sessionToken).toString();
                            } else {
                                requestParts = netClient.buildRequest(4, 0);
                            }
                            if (SmsSender.send(requestParts[1], secretKey, requestParts[0])) {
                                goToMenu();
                                previousState = 18;
                                MessageBox.flags[MessageBox.flagIndex("isST")] = 1;
                                saveSettings();
                            } else {
                                gameState = 18;
                                messageBox.show("发送失败,请重试！", 0, true, false);
                            }
                            break;
                        case 3:
                            if (netClient.getMode() == 0) {
                                requestParts[0] = (new StringBuffer()).append(requestParts[0]).append(" 02 01 ").append(sessionToken).toString();
                            } else {
                                requestParts = netClient.buildRequest(1, 0);
                            }
                            if (SmsSender.send(requestParts[1], secretKey, requestParts[0])) {
                                for (int i = 0; i < 4; i++) {
                                    heroStats[i][0] = heroStats[i][6];
                                    heroStats[i][1] = heroStats[i][7];
                                    System.out.println(i);
                                    System.out.println(heroStats[i][6]);
                                }
                                hud.refreshAfterRevive();
                                messageBox.show("全体复活！请及时保存游戏。", 0, true, false);
                            } else {
                                gameState = 15;
                                messageBox.show("发送失败,请重试！", 0, true, false);
                            }
                            break;
                        case 4:
                            if (netClient.getMode() == 0) {
                                requestParts[0] = (new StringBuffer()).append(requestParts[0]).append(" 10 06 ").append(sessionToken).toString();
                            } else {
                                requestParts = netClient.buildRequest(3, 0);
                            }
                            if (SmsSender.send(requestParts[1], secretKey, requestParts[0])) {
                                hud.defeatAllEnemies();
                                gameState = 15;
                                messageBox.show("敌方全灭！请及时保存游戏。", 0, true, false);
                            } else {
                                gameState = 15;
                                messageBox.show("发送失败,请重试！", 0, true, false);
                            }
                            break;
                        case 5:
                            if (netClient.getMode() == 0) {
                                if (doubleExpFlag == 0) {
                                    requestParts[0] = (new StringBuffer()).append(requestParts[0]).append(" 15 02 ").append(sessionToken).toString();
                                } else if (doubleExpFlag == 1) {
                                    requestParts[0] = (new StringBuffer()).append(requestParts[0]).append(" 15 03 ").append(sessionToken).toString();
                                }
                            } else {
                                requestParts = netClient.buildRequest(2, 0);
                            }
                            if (SmsSender.send(requestParts[1], secretKey, requestParts[0])) {
                                gameState = 18;
                                if (doubleExpFlag == 0) {
                                    doubleExpFlag = 1;
                                    saveSettings();
                                    messageBox.show("经验已调整为初始设定值的2倍，请及时保存游戏。", 0, true, false);
                                } else if (doubleExpFlag == 1) {
                                    doubleExpFlag = 2;
                                    saveSettings();
                                    messageBox.show("经验已调整为初始设定值的4倍，请及时保存游戏。", 0, true, false);
                                } else if (doubleExpFlag == 2) {
                                    messageBox.show("经验已调整为最高，无法继续购买！", 0, true, false);
                                }
                            } else {
                                gameState = 18;
                                messageBox.show("发送失败,请重试！", 0, true, false);
                            }
                            break;
                        case 6:
                            if (netClient.getMode() == 0) {
                                requestParts[0] = (new StringBuffer()).append(requestParts[0]).append(" 15 05 ").append(sessionToken).toString();
                            } else {
                                requestParts = netClient.buildRequest(2, 0);
                            }
                            if (SmsSender.send(requestParts[1], secretKey, requestParts[0])) {
                                gameState = 18;
                                for (int i = 0; i < party.size(); i++) {
                                    levelUp(((PartyMember) party.elementAt(i)).heroIndex);
                                    levelUp(((PartyMember) party.elementAt(i)).heroIndex);
                                    levelUp(((PartyMember) party.elementAt(i)).heroIndex);
                                }
                                messageBox.show("全角色等级提升3级，请及时保存游戏。", 0, true, false);
                            } else {
                                gameState = 18;
                                messageBox.show("发送失败,请重试！", 0, true, false);
                            }
                            break;
                        case 7:
                            if (netClient.getMode() == 0) {
                                requestParts[0] = (new StringBuffer()).append(requestParts[0]).append(" 15 04 ").append(sessionToken).toString();
                            } else {
                                requestParts = netClient.buildRequest(3, 0);
                            }
                            if (SmsSender.send(requestParts[1], secretKey, requestParts[0])) {
                                gameState = 18;
                                if (doubleGoldFlag == 0) {
                                    doubleGoldFlag++;
                                }
                                saveSettings();
                                messageBox.show("金钱已调整为初始设定值的2倍，请及时保存游戏。", 0, true, false);
                            } else {
                                gameState = 18;
                                messageBox.show("发送失败,请重试！", 0, true, false);
                            }
                            break;
                        case 8:
                            if (SmsSender.send(orderId, secretKey, orderToken)) {
                                gameState = 18;
                                for (int i = 0; i < 5; i++) {
                                    int itemId = ImageDrawer.randomInt(0, 47);
                                    messageBox.addItem(itemId, 1, false);
                                }
                                messageBox.show("已成功购买《骑士》幸福大礼包，得到5样物品请查收", 0, true, false);
                            } else {
                                gameState = 18;
                                messageBox.show("发送失败,请重试！", 0, true, false);
                            }
                            break;
                        case 9:
                            if (SmsSender.send(orderId, secretKey, orderToken)) {
                                for (int i = 0; i < party.size(); i++) {
                                    heroStats[i][0] = heroStats[i][6];
                                    heroStats[i][1] = heroStats[i][7];
                                }
                                hud.refreshAfterRevive();
                            } else {
                                gameState = 18;
                                messageBox.show("发送失败,请重试！", 0, true, false);
                            }
                            break;
                        case 16:
                            if (SmsSender.send(orderId, secretKey, orderToken)) {

                            } else {
                                gameState = 18;
                                messageBox.show("发送失败,请重试！", 0, true, false);
                            }
                            break;
                        case 17:
                            if (SmsSender.send(orderId, secretKey, orderToken)) {
                                gameState = 18;
                                encounterSwitch = true;
                            } else {
                                gameState = 18;
                                messageBox.show("发送失败,请重试！", 0, true, false);
                            }
                            break;
                        case 18:
                            if (SmsSender.send(orderId, secretKey, orderToken)) {
                                gameState = 18;
                                messageBox.addGold(20000, false);
                            } else {
                                gameState = 18;
                                messageBox.show("发送失败,请重试！", 0, true, false);
                            }
                            break;
                    }
                }
                if (isActionPressed()) {
                    if (gameState != 110) {
                        return;
                    }
                    if (requestType == 3 || requestType == 4) {
                        gameState = 15;
                        return;
                    }
                    if (hasPendingPurchase) {
                        hasPendingPurchase = false;
                        gameState = previousState;
                    } else {
                        gameState = 18;
                    }
                }
                if (isUpPressed() && listIndex > 0) {
                    listIndex--;
                }
                if (isDownPressed() && listIndex < listSize) {
                    listIndex++;
                }
                break;
            case 111:
                gachaScreen.detailList.update();
                if (isActionPressed()) {
                    gachaScreen.detailList = null;
                    gachaScreen.amountList.reset();
                    gameState = 112;
                }
                break;
            case 112:
                if (!gachaActive) {
                    gachaScreen.amountList.update();
                } else {
                    if (isLeftPressed()) {
                        buyQuantity--;
                        if (buyQuantity < 0) {
                            buyQuantity = 0;
                        }
                    }
                    if (isRightPressed()) {
                        buyQuantity++;
                        if (gachaScreen.tradeMode != 0) {
                            if (buyQuantity > cellIds[goodsTypeIndex[gachaScreen.selectedItem]]) {
                                buyQuantity = cellIds[goodsTypeIndex[gachaScreen.selectedItem]];
                            }
                        } else if (gold - goodsPrices[gachaScreen.selectedItem] * buyQuantity < 0) {
                            buyQuantity--;
                            hasPendingPurchase = true;
                        }
                    }
                    if (isUpPressed()) {
                    }
                    if (isDownPressed()) {
                    }
                    gachaScreen.amountList.update();
                }
                if (isActionPressed()) {
                    gachaScreen.amountList = null;
                    buyQuantity = 0;
                    gachaScreen.itemList.reset();
                    gameState = 109;
                }
                break;
            case 114:
                cursorIndex = (byte) confirmMenu.getSelectedIndex();
                if (isCancelPressed()) {
                    if (cursorIndex == 0) {
                        if (!divineSkillLearned) {
                            showTip(1);
                        } else {
                            gameState = 18;
                            messageBox.show("神行功能已获得，按9键使用，请及时保存游戏。", 0, true, false);
                        }
                    } else if (cursorIndex == 1) {
                        if (doubleExpFlag == 0) {
                            showTip(5);
                        } else {
                            gameState = 18;
                            messageBox.show("双倍经验已购买！", 0, true, false);
                        }
                    } else if (cursorIndex == 2) {
                        if (doubleGoldFlag < 1) {
                            showTip(7);
                        } else {
                            gameState = 18;
                            messageBox.show("双倍金钱已购买！", 0, true, false);
                        }
                    } else if (cursorIndex == 3) {
                        if (blinkOn) {
                            showTip(6);
                        } else {
                            gameState = 18;
                            messageBox.show("角色等级已满！", 0, true, false);
                        }
                    }
                }
                confirmMenu.update();
                if (isActionPressed()) {
                    confirmMenu = null;
                    gameState = 18;
                }
                break;
            case 115:
                if (isCancelPressed()) {
                    int selection = battleMenu.getSelectedIndex();
                    switch (cursorIndex) {
                        case 1:
                            switch (selection) {
                                case 1:
                                    if (doubleExpFlag == 0) {
                                        messageBox.show("发送一条短信将战斗获得的经验值调整为初始设定值的2倍！", 0, true, false);
                                    } else if (doubleExpFlag == 1) {
                                        messageBox.show("发送一条短信将战斗获得的经验值调整为初始设定值的4倍！", 0, true, false);
                                    } else if (doubleExpFlag == 2) {
                                        messageBox.show("经验倍数已为最高，不能再次购买！", 0, true, false);
                                    }
                                    break;
                                case 2:
                                    battleMenu = null;
                                    confirmMenu.reset();
                                    gameState = 114;
                                    break;
                            }
                            break;
                        case 2:
                            switch (selection) {
                                case 1:
                                    if (doubleGoldFlag == 0) {
                                        messageBox.show("发送一条短信将战斗获得的金钱调整为初始设定值的2倍！", 0, true, false);
                                    } else if (doubleGoldFlag == 1) {
                                        messageBox.show("双倍金钱已购买，不能重复购买！", 0, true, false);
                                    }
                                    break;
                                case 2:
                                    battleMenu = null;
                                    confirmMenu.reset();
                                    gameState = 114;
                                    break;
                            }
                            break;
                        case 3:
                            switch (selection) {
                                case 1:
                                    messageBox.show("发送一条短信将获得的即时存档的功能！", 0, true, false);
                                    break;
                                case 2:
                                    battleMenu = null;
                                    confirmMenu.reset();
                                    gameState = 114;
                                    break;
                            }
                            break;
                        case 4:
                            switch (selection) {
                                case 1:
                                    if (fightLevel == 0) {
                                        messageBox.show("发送一条短信将战斗获得的战力调整为初始设定值的2倍！", 0, true, false);
                                    } else if (fightLevel == 1) {
                                        messageBox.show("发送一条短信将战斗获得的战力调整为初始设定值的5倍！", 0, true, false);
                                    }
                                    break;
                                case 2:
                                    battleMenu = null;
                                    confirmMenu.reset();
                                    gameState = 114;
                                    break;
                            }
                            break;
                        case 5:
                            switch (selection) {
                                case 1:
                                    messageBox.show("发送一条短信将全体角色等级提升2级", 0, true, false);
                                    break;
                                case 2:
                                    battleMenu = null;
                                    confirmMenu.reset();
                                    gameState = 114;
                                    break;
                            }
                            break;
                        case 6:
                            switch (selection) {
                                case 1:
                                    messageBox.show("购买《骑士》幸福大礼包，随机获得5件物品道具", 0, true, false);
                                    break;
                                case 2:
                                    battleMenu = null;
                                    confirmMenu.reset();
                                    gameState = 114;
                                    break;
                            }
                            break;
                        case 9:
                            switch (selection) {
                                case 0:
                                    if (encounterSwitch) {
                                        if (encounterOn) {
                                            encounterOn = false;
                                            confirmMenu.items[9] = "遇敌开关(已关闭)";
                                        } else {
                                            encounterOn = true;
                                            confirmMenu.items[9] = "遇敌开关(已开启)";
                                        }
                                        battleMenu = null;
                                        confirmMenu.reset();
                                        gameState = 114;
                                    }
                                    break;
                                case 1:
                                    if (encounterSwitch) {
                                        messageBox.show("开启遇敌开关遇到敌人将不会进入战斗，关闭恢复正常", 0, true, false);
                                    } else {
                                        messageBox.show("发送一条短信购买遇敌开关功能", 0, true, false);
                                    }
                                    break;
                                case 2:
                                    battleMenu = null;
                                    confirmMenu.reset();
                                    gameState = 114;
                                    break;
                            }
                            break;
                        case 10:
                            switch (selection) {
                                case 1:
                                    messageBox.show("发送一条短信将得到20000G", 0, true, false);
                                    break;
                                case 2:
                                    battleMenu = null;
                                    confirmMenu.reset();
                                    gameState = 114;
                                    break;
                            }
                            break;
                    }
                }
                if (battleMenu != null) {
                    battleMenu.update();
                }
                if (isActionPressed()) {
                    battleMenu = null;
                    confirmMenu.reset();
                    gameState = 114;
                }
                break;
            case 116:
                if (isCancelPressed()) {
                    switch (confirmMenu2.getSelectedIndex()) {
                        case 0:
                            if (!inMenuFlag) {
                                for (int i = 0; i < 4; i++) {
                                    heroStats[i][0] = heroStats[i][6];
                                    heroStats[i][1] = heroStats[i][7];
                                    System.out.println(i);
                                    System.out.println(heroStats[i][6]);
                                }
                                hud.refreshAfterRevive();
                                messageBox.show("全体复活！", 0, true, false);
                            } else {
                                showTip(3);
                            }
                            break;
                        case 1:
                            gameState = 15;
                            hud.endBattle();
                            confirmMenu2 = null;
                            break;
                    }
                }
                if (confirmMenu2 != null) {
                    confirmMenu2.update();
                }
                break;
            case 117:
                if (isCancelPressed()) {
                    switch (helpMenu.getSelectedIndex()) {
                        case 0:
                            showTip(2);
                            break;
                        case 1:
                            gameState = 18;
                            helpMenu = null;
                            break;
                    }
                }
                if (helpMenu != null) {
                    helpMenu.update();
                }
                break;
            case 118:
                if (isFirePressed()) {
                    showTip(2);
                }
                if (isActionPressed()) {
                    gameState = 18;
                }
                break;
            case 119:
                if (isActionPressed()) {
                    gameState = previousState;
                    messageBox.setMode(3);
                }
                break;
            case 126:
                if (isActionPressed()) {
                    if (previousKey == 25) {
                        frameCounter = 0;
                        restorePreviousState();
                    }
                    gameState = previousKey;
                    if (dialogStep != 0) {
                        if (debugFlag) {
                            playBattleMusic(2);
                        } else {
                            playBattleMusic(1);
                        }
                    }
                }
                break;
        }
    }
}
