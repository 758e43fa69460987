package unnamed;

import com.dobetter.client.GameMidlet;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends FullCanvas implements Runnable {

    public static int viewX;
    public static int viewY;
    public static boolean hasSnapshot;
    public Image armorIcon = null;
    public Image iconImage = null;
    Image backgroundImage;
    Image backgroundImage2;
    int frameDelay = 200;
    public boolean dirty = false;
    public int cursorY = 47;
    boolean paused = false;
    int gridWidth;
    int gridHeight;
    short[] rippleBufferNext;
    short[] rippleBufferCurrent;
    int[] colorTable;
    int[] paletteTable;
    int fadeLevel = 0;
    boolean useTestNumber = false;
    static byte lastState;
    /**
     * Starts at -1 and is shared by every instance because it is static. hideNotify also reads and
     * writes it.
     */
    public static byte gameState = -1;
    int frameCounter = 0;
    boolean blinkOn = false;
    public static boolean firstRun = true;
    int tickCounter = 0;
    static byte previousState = 0;
    /**
     * Static initializers run in textual order, so smallFont must stay declared above fontHeight,
     * which reads it.
     */
    public static final Font smallFont = Font.getFont(0, 0, 8);
    public static final Font defaultFont = Font.getFont(0, 0, 0);
    public static final Font largeFont = Font.getFont(0, 0, Font.SIZE_LARGE);
    static final int fontHeight = smallFont.getHeight();
    TextLabel combatPanel;
    Thread gameThread;
    /**
     * Static, so one dialog is shared across instances. hideNotify stops it and sets it to null.
     */
    public static Listener activeDialog;
    /**
     * Five entries, all starting at -1.
     */
    byte[] keyStates
            = {
        -1, -1, -1, -1, -1
    };
    byte menuPhase;
    byte playerLevel = 1;
    static byte sceneCode;
    byte direction;
    static byte dialogStep;
    int lineIndex;
    /**
     * Final and assigned once in the constructor, as are smsFeeNotice and centerOffset.
     */
    final int lineSpacing;
    static int screenTop;
    static int sideMargin;
    // semi-transparent ARGB colours
    static int translucentYellow = -1996496005;
    static int translucentBlack = -2013265920;
    static int translucentYellow2 = -1996496004;
    static int frameInterval;
    static int maxDelay = 50;
    int scrollY;
    int scrollStep;
    int resetX;
    int resetY;
    int prevX;
    int prevY;
    int prevWidth;
    int prevHeight;
    int stepCount;
    byte menuRow;
    byte menuColumn;
    int chosenRole;
    boolean isDialogOpen;
    boolean isBattleOver;
    boolean isSoundOn;
    boolean isMenuOpen;
    static boolean isCutscene;
    boolean isShopOpen;
    boolean isTalking;
    boolean isMoving;
    int pageTimer;
    boolean isFading;
    boolean isPaging;
    boolean isScrolling;
    static boolean isFrozen;
    static boolean isAltMode;
    static boolean isWaiting;
    static boolean isWarning;
    public static String playerName;
    String selectedOptionText;
    String hintText;
    String statusMessage;
    String promptText;
    int charIndex;
    String mapName;
    static String bossName;
    String[] dialogLines;
    String[] requestParts;
    static String[] npcNames;
    static String[] itemNames;
    static String[] placeholderLines = splitText("asdsadsadasdsadasdsadsadsadsadsadsadasdsadsadasdsadsadsadsadsadasdsadsadsadsadsa", 290);
    private boolean loadingDone;
    static final String[] helpTexts = {
        " \n\n"
        + "\n\n\n\n\n"
        + "- 操作方法 -\n"
        + "人物移动：\n"
        + "    导航键 及 2,4,6,8键\n"
        + "\n"
        + "游戏菜单及确定：\n"
        + "    左软键\n"
        + "\n"
        + "取消：\n"
        + "  右软键\n"
        + "\n"
        + "对话：\n"
        + "数字键5及确定键",
        "  \n"
        + "关于\n"
        + "\n"
        + "游戏名称:幻境之旅\n"
        + "发行商:星河游戏\n"
        + "客服电话：010-55500000\n"
        + "客服邮箱：service@mail.example"
    };
    static String noTaskText = "暂无任务";
    static String noTaskText2 = "暂无任务";
    static final String[] soundLabels = {"音效："};
    static final String[] onOffLabels = {"关", "开"};
    /**
     * Filled at runtime. It has one entry per element of saveSlotPrefixes, so both arrays must
     * keep the same length.
     */
    static String[] saveSlotLabels = new String[2];
    static String[] saveSlotPrefixes = {"存档一：", "存档二："};
    static final String[] equipActions = {"购买装备", "卖出装备"};
    static final String[] itemActions = {"购买道具", "卖出道具"};
    static final String[] buyMenuLabels = {"购买", "说明", "取消"};
    static final String[] sellMenuLabels = {"卖出", "说明", "取消"};
    static final String[] equipOptions = {"选择装备", "卸下装备"};
    static final String[] escapeMessages = {"撤退失败！", "无法撤退！"};
    static final String[] expBonusLabels = {"双倍战斗经验奖励", "四倍战斗经验奖励"};
    static final String[] uiCoinMenu = {"如何获得UI币", "UI币的作用", "UI币数量", "已发送短信", "返回"};
    static final String[] shopMenuLabels = {"购买", "说明", "返回"};
    static final String[] elementMenuLabels = {"购买地之极", "购买水之极", "购买火之极", "购买金之极", "购买光之极", "购买暗之极", "说明", "返回"};
    static final String[] enterMenuLabels = {"进入", "说明", "离开"};
    static final String[] expSmsDescriptions = {
        "发送一条短信将战斗获得的经验值调整为初始设定值的2倍！",
        "发送一条短信将战斗获得的经验值调整为初始设定值的4倍！"
    };
    static final String[] expSmsConfirmations = {
        "经验已调整为初始设定值的2倍，请继续游戏",
        "经验已调整为初始设定值的4倍，请继续游戏"
    };
    boolean smsSent;
    static boolean smsEnabled = false;
    String serviceCode;
    String channelCode;
    String modelCode;
    String[] smsParts;
    String[] smsFields;
    static boolean inGameFlag = true;
    int smsIndex;
    int smsCount;
    byte smsStep;
    byte doubleExpFlag;
    int playTime;
    String smsContent;
    final String smsFeeNotice;
    String[] feeNoticeLines;
    String smsReply;
    String orderId;
    String orderToken;
    static String serverReply;
    Image operaImg;
    Image boyImg;
    static Image menuIcon;
    static Image statusIcon;
    Image roleNamesImg;
    Image buttonUp;
    Image buttonDown;
    Image arrowIcons;
    Image menuBgImg;
    static Image number0Img;
    static Image cursorIcon;
    static Image statSheet;
    final int centerOffset;
    int leftX;
    int rightX;
    int topY;
    int bottomY;
    static short[] tileData;
    static int[][] mapLayers;
    static short[][] tileGrid;
    int tileCount;
    static byte gridColumns = 9;
    static byte gridRows = 15;
    static byte gridCellSize = 9;
    static int tileIndex;
    Image groundImage;
    Image colorImage;
    MapView mapView;
    static int spawnCount = 0;
    static Actor player;
    static Vector actors = new Vector();
    static Vector actors2 = new Vector();
    static int cursorRow;
    static int cursorColumn;
    String blockingName;
    static boolean isLoaded;
    static boolean isFadeDone;
    String triggerName;
    String lastMapName;
    boolean isExitUnlocked;
    boolean showMap;
    boolean showInfo;
    int drawX;
    int drawY;
    int pageIndex;
    int cursorIndex;
    int cursorIndex2;
    int animFrame;
    byte playerLevel3;
    int animFrame2;
    int animFrame3;
    static Random random = new Random();
    static final String[][] roleImageSets = {{"r011"}, {"r0031"}, {"r0021"}};
    static final String[] roleImageNames = {"r011", "r0031", "r0021"};
    static final String[] bossImageNames = {"r1_h", "r1_h"};
    static final String[][] bossImageSets = {{"r1_h"}, {"r1_h"}};
    static String[] roleNames;
    static String[] roleTitles;
    static int borderColor = 16748838;
    static int greenColor = 65280;
    static int blueColor = 255;
    static int highlightColor = 0xffffff;
    static int blackColor = 0;
    static int accentColor = 0xffff00;
    static int red = 0xff0000;
    /**
     * The first dimension of roleStats, roleExp and roleEquipment is 4, one row per entry of
     * heroNames. Adding a hero means growing all four together.
     */
    static int[][] roleStats = new int[4][11];
    static long[][] roleExp = new long[4][2];
    boolean[][] visited;
    int moveDelay;
    byte roleIndex;
    byte targetIndex;
    int[][] effectPositions;
    int[][] effectOffsets;
    static byte[][] roleEquipment = new byte[4][6];
    byte[] itemCounts;
    byte itemCount;
    static byte[] itemIds;
    static int[] itemPrices;
    static int[] itemValues;
    static byte[] skillIds;
    static int[] skillCosts;
    static int[] skillPowers;
    boolean shaking;
    boolean flashing;
    int screenShakeX;
    int screenShakeY;
    Image[] imageFrames;
    Image overlayImage;
    boolean isAnimating;
    int animX;
    int animY;
    int animStep;
    static int loadProgress = 0;
    MenuList mainMenu;
    MenuList subMenu;
    MenuList confirmMenu;
    MenuList battleMenu;
    MenuList confirmMenu2;
    MenuList itemMenu;
    MenuList infoMenu;
    MenuList equipMenu;
    MenuList skillMenu;
    MenuList shopMenu;
    MenuList saveMenu;
    MessageBox messageBox;
    AttributeTable attributeTable;
    Resources resources;
    public static Hashtable imageCache = new Hashtable();
    String serverUrl;
    boolean canMove;
    boolean encounterSwitch;
    boolean isBusy;
    int offsetX;
    int offsetY;
    int barWidth;
    int barHeight;
    static boolean isPaused = false;
    int blinkTick;
    static int[] colorPalette = {
        11456494, 12879693, 16763955, 16685312, 15792546, 16777215
    };
    /**
     * Runs when the class is initialized, before any GameCanvas instance exists, so loadImage
     * cannot depend on instance state.
     */
    public static Image borderFrames = loadImage("border", 5, null);
    boolean alertOpen;
    static Vector effects = new Vector();
    static Image hpBarImg;
    static Image mpBarImg;
    static Image expBarImg;
    static Image faceImg;
    static Image numberImg;
    static Image arrowImg;
    static Image frameImg;
    static Image titleImg;
    static Image logoImg;
    static Image dialogImg;
    static Image shopImg;
    static Image itemImg;
    static Image skillImg;
    static Image menuImg;
    static Image cursorImg;
    static Image popupImg;
    static Image tipImg;
    static Image statusImg;
    int[][] slotPositions;
    int[][] slotSizes;
    static Vector floatingTexts = new Vector();
    static Image[] roleFaces;
    static final int[] cheatCodes = {136215};
    static String[] heroNames = {"菲碧", "布莱特", "修恩", "莉莉奥"};
    static int panelX = 58;
    static int panelY = 0;
    static int panelWidth = 203;
    static int panelHeight = 238;
    static MenuList popupMenu;
    static MenuList popupMenu2;
    static TextLabel promptLabel;
    static int popupTimer = 0;
    static boolean isShowingTip = false;
    static boolean isTipScrolling = false;
    static boolean isTipDone = false;
    static boolean canShowTip = true;
    static int tipX = 0;
    static int tipTimer = 0;
    int titleStep;
    int titleTimer;
    Image alertIcon;
    static boolean isGameOver = false;
    static boolean isVictory = false;
    static boolean isEnding = false;
    String[] menuLabels;
    public static String[] questNames;
    public static String[] questDescriptions;
    public static String[] questTargets;
    public static String[] questRewards;
    public static String[] questHints;
    public static String[] questStatus;
    public static int[] questIds;
    public static int[] questProgress;
    public static boolean showQuestHint = false;
    public static boolean questHintEnabled = true;
    public static String[] tips = {
        "可以从头上有黄色惊叹号的人那里接到支线任务，完成支线任务可以得到很多额外的奖励 。",
        " 一个人的快乐，不是因为他拥有的多，而是因为他计较的少。",
        " 可以从头上有黄色问号的人 那里完成支线任务。",
        "情生智隔。",
        "当打不过某些怪物时，请通过 及时从商人处购买并更换装备来提升战斗力。",
        " 征服世界， 并不伟大，一个人能征服自己，才是世界上最伟大的人。 ",
        " 仔细阅读任务提示，就知道该去哪里。",
        "生气，就是拿别人的过错来惩罚自己。原谅别人，就是善待自己。",
        "有些怪物物防低，有些怪物法 防低。可以通过不同类型的攻击打击怪物弱点。",
        "把自己的欲望降到最低点，把自己的理性升华到最高点，就是圣人。",
        "1级、10级、15级、20级、25 级左右可以更换一次装备。"
    };
    public static int tipIndex = 0;
    public static TextLabel statusLabel;
    public static TextLabel resultText;
    public static int popupWidth = 30;
    public static int popupHeight = 30;
    public static boolean isPopupOpen = false;
    public static boolean isPopupClosing = false;
    public static boolean divineSkillLearned = false;
    public static int popupY = -60;
    public static int popupX = 0;
    public static boolean isSliding = false;
    public static String popupText = " ";
    public static int slideWidth = 30;
    public static int slideHeight = 30;
    public boolean alertActive;
    public boolean alertShown;
    public int alertTimer;
    public MenuList mapScreen;
    public MenuList loadSlotMenu;
    int menuDepth;
    public static int selectedSlot = 0;
    public static boolean isSaving = false;
    public static int buyQuantity = 0;
    int loadFlag;
    public Layer cursor;
    int skillPage;
    int visibleCount;
    int selectedIndex;
    static boolean isTransitioning;
    int visibleLines;
    static String npcName;
    String titleText;
    String bodyText;
    String footerText;
    public int pendingOp;
    public Layer confirmBox;
    private int pendingCount;
    private ResourceLoader resourceLoader;

    public GameCanvas() {
        this.lineSpacing = 2;
        this.scrollY = 0;
        this.scrollStep = 60;
        this.stepCount = 0;
        this.pageTimer = 0;
        this.hintText = "";
        this.charIndex = 0;
        this.smsSent = false;
        this.serviceCode = "99";
        this.channelCode = "013";
        this.modelCode = "Z600";
        this.smsFields = new String[4];
        this.smsCount = 1;
        this.smsFeeNotice = "只需信息费2元,需发送1条短信，2元/条(不含通信费)";
        this.smsReply = "";
        this.orderId = "";
        this.orderToken = "";
        this.moveDelay = 500;
        this.effectPositions = new int[5][2];
        this.effectOffsets = new int[5][2];
        this.shaking = false;
        this.flashing = false;
        this.canMove = true;
        this.encounterSwitch = false;
        this.isBusy = false;
        this.offsetX = 0;
        this.offsetY = 0;
        this.barWidth = 50;
        this.barHeight = 30;
        this.blinkTick = 0;
        this.slotPositions = new int[][]{{0, 0}, {31, 0}, {71, 0}, {102, 0}};
        this.slotSizes = new int[][]{{30, 13}, {41, 13}, {31, 13}, {42, 13}};
        this.titleStep = 0;
        this.titleTimer = 0;
        this.menuLabels = new String[]{
            "返回游戏", "读取进度", "储存进度", "声音设置", "游戏帮助", "回主菜单"
        };
        this.alertActive = false;
        this.alertShown = false;
        this.menuDepth = 0;
        this.loadFlag = 0;
        this.visibleLines = 20;
        this.pendingOp = 0;
        this.confirmBox = null;
        this.pendingCount = 0;
        this.resourceLoader = new ResourceLoader(GameMidlet.instance);
        this.messageBox = new MessageBox(this);
        this.attributeTable = new AttributeTable(this);
        this.resources = new Resources(this);
        screenTop = 96;
        sideMargin = 56;
        // With panelWidth 203 this gives 203 >> 1 = 101, minus 3 = 98. leftX and rightX both start
        // at that value.
        int offset = (panelWidth >> 1) - 3;
        this.centerOffset = offset;
        this.rightX = offset;
        this.leftX = offset;
        // smsEnabled starts false, so by default this block is skipped. orderId and orderToken
        // then stay "" and serverUrl stays null.
        if (smsEnabled) {
            try {
                if (useTestNumber) {
                    orderId = "13800000000";
                } else {
                    orderId = GameMidlet.getProperty("SendNo");
                }
                orderToken = GameMidlet.getProperty("smsCMD");
                this.serverUrl = GameMidlet.getProperty("URL");
            } catch (Exception _ex) {
                ImageDrawer.logError(_ex);
            }
        }
        // Starts the frame interval at the maxDelay value of 50.
        frameInterval
                = maxDelay;
        // The thread starts before the load calls below, so run() executes while the item, NPC,
        // enemy, skill, mission and image data are still being loaded.
        this.gameThread = new Thread(this);
        this.gameThread.start();
        this.loadItems();
        this.loadNpcs();
        this.loadEnemies();
        this.loadSkills();
        this.loadMissions();
        this.loadCoreImages();
    }

    /**
     * Whole seconds since the given millisecond timestamp. Integer division truncates, so a start
     * 2500 ms ago gives 2.
     */
    long elapsedSeconds(long l) {
        return (System.currentTimeMillis() - l) / 1000L;
    }

    /**
     * Reads record 1 of the same store saveSettings writes, in the same field order. If the record
     * is shorter than 12 bytes, the read throws and is only logged. Fields read before that keep
     * their new values and the rest keep their old ones.
     */
    void loadSettings() {
        try {
            System.out.println("读档");
            // Passing true creates the store when it is absent, so a first launch lands in the
            // empty branch rather than throwing.
            RecordStore record = RecordStore.openRecordStore("GameSet_huanjing01", true);
            if (record.getNumRecords() > 0) {
                int i = 1;
                byte[] abyte1 = record.getRecord(i);
                ByteArrayInputStream bytearrayinputstream
                        = new ByteArrayInputStream(abyte1);
                DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                dialogStep
                        = datainputstream.readByte();
                Object placeholder = null;
                loadFlag = datainputstream.readInt();
                System.out.println(new StringBuffer().append("读档").append(loadFlag).toString());
                divineSkillLearned = datainputstream.readBoolean();
                doubleExpFlag = datainputstream.readByte();
                encounterSwitch = datainputstream.readBoolean();
                playTime = datainputstream.readInt();
            } else {
                // With no record, only dialogStep is reset. loadFlag, doubleExpFlag,
                // encounterSwitch and playTime keep their current values.
                dialogStep
                        = 0;
            }
            record.closeRecordStore();
            // Checked after the store is closed, so the music call runs only once the read has
            // finished.
            if (dialogStep > 0) {
                playBattleMusic(1);
            }
        } catch (Exception _ex) {
            ImageDrawer.logError(_ex);
        }
    }

    /**
     * Writes the six fields in the order loadSettings reads them back: byte, int, boolean, byte,
     * boolean, int, which is 12 bytes. Changing the order or a type here without changing it there
     * shifts every later field.
     */
    void saveSettings() {
        System.out.println("存档");
        try {
            RecordStore recordstore = RecordStore.openRecordStore("GameSet_huanjing01", true);
            ByteArrayOutputStream bytearrayoutputstream
                    = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            // Outside the game, loadFlag is forced to 1 before writing, so that value is stored
            // whatever it held before.
            if (!inGameFlag) {
                loadFlag = 1;
            }
            System.out.println(new StringBuffer().append(loadFlag).append("]]]]]]]").toString());
            dataoutputstream.writeByte(dialogStep);
            dataoutputstream.writeInt(loadFlag);
            dataoutputstream.writeBoolean(divineSkillLearned);
            dataoutputstream.writeByte(doubleExpFlag);
            dataoutputstream.writeBoolean(encounterSwitch);
            dataoutputstream.writeInt(playTime);
            byte[] abyte0 = bytearrayoutputstream.toByteArray();
            // The store keeps one record. It is overwritten in place once it exists. In a freshly
            // created store the first addRecord gets ID 1, which is the ID loadSettings reads.
            if (recordstore.getNumRecords() > 0) {
                recordstore.setRecord(1, abyte0, 0, abyte0.length);
            } else {
                recordstore.addRecord(abyte0, 0, abyte0.length);
            }
            recordstore.closeRecordStore();
            bytearrayoutputstream.close();
            dataoutputstream.close();
        } catch (Exception _ex) {
            ImageDrawer.logError(_ex);
        }
    }

    /**
     * MIDP calls this when the canvas leaves the screen. The current state is remembered in
     * previousState and gameState is switched to 126.
     */
    protected void hideNotify() {
        System.out.println("asdsads");
        // Skipping states 126 and 124 keeps a second hide from overwriting previousState with 126,
        // which would lose the state to return to.
        if (gameState != 126 && gameState != 124) {
            previousState
                    = gameState;
            gameState = 126;
        }
        // Assumes activeDialog is non-null whenever dialogStep is nonzero. It is cleared after
        // stopping so a later hide does not stop it twice.
        if (dialogStep != 0) {
            activeDialog.stop();
            activeDialog = null;
        }
    }

    /**
     * Nothing is restored here, so gameState stays at whatever hideNotify set until other code
     * changes it.
     */
    protected void showNotify() {
    }

}
