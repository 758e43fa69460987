/*
 * Runs the whole game on one canvas. The constructor starts a thread whose loop calls handleKeys,
 * applies any key release, runs updateGame, repaints synchronously into render, and then sleeps
 * out the rest of frameInterval. The static byte gameState decides what each of those steps does,
 * and screens hand control back through previousState or stateBeforePause. Item, NPC, enemy, skill
 * and mission tables are read from .tbd resources into static arrays shared with Actor, EnemyData,
 * Hud2 and ItemData. Settings and the save slots are kept in RecordStores, written and read field
 * by field in one fixed order.
 */
package unnamed;

import com.dobetter.client.GameMidlet;
import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class GameCanvas extends FullCanvas implements Runnable {

    /**
     * Clip size of each strip that drawTransitionStrips draws from snapshotImage. While
     * transitionTimer is above 19, updateGame pins the width to 320 and the height to 0, and each
     * strip call then grows the height by 2.
     */
    public static int stripWidth;
    public static int stripHeight;
    /**
     * Set together with the snapshot taken at transitionTimer 20. render draws the strips only
     * while it is set, and drawTransitionStrips clears it once the strips cover the screen.
     */
    public static boolean hasSnapshot;
    /**
     * A 320x240 copy of the map's back layer, the actors and the front layer. It is made once per
     * transition and dropped when the strips finish or the transition resets.
     */
    public Image snapshotImage = null;
    /**
     * Segment image of the loading bar. While it is null, drawLoadingScreen draws no segments and
     * still draws the marker.
     */
    public Image loadBarImage = null;
    /**
     * Splash picture drawn by drawBackground. State 0 replaces it with the second logo at frame
     * 20, and showTitleScreen drops it.
     */
    Image logoImage;
    /**
     * Loaded by showTitleScreen. drawTitleScreen reads only its size, to set the final clip to the
     * bottom-right corner, and startGame drops it.
     */
    Image overlayImage;
    /**
     * Frame counter of the title intro. It starts at 200, the finished value, so the ripples and
     * fade play only after showTitleScreen resets it to 0.
     */
    int introFrame = 200;
    /**
     * While this is set in state 18, render draws only the title card or the transition strips,
     * and updateGame counts transitionTimer down one per frame.
     */
    public boolean inTransition = false;
    public int transitionTimer = 47;
    boolean paused = false;
    /**
     * Size of the cover image. Each of the four ripple arrays holds gridWidth * gridHeight
     * entries, one per pixel, row by row.
     */
    int gridWidth;
    int gridHeight;
    /**
     * Two height fields for the water ripple. updateRipple writes the next heights into
     * rippleBufferNext over the values from two steps back, then swaps the two arrays.
     */
    short[] rippleBufferNext;
    short[] rippleBufferCurrent;
    /**
     * ripplePixels is the output of renderRipple, drawn with drawRGB. coverPixels is the cover
     * read back once over black and never changed. Both are dropped once the options fade ends.
     */
    int[] ripplePixels;
    int[] coverPixels;
    int fadeLevel = 0;
    /**
     * When set, the constructor's property block uses a fixed destination instead of reading the
     * SendNo property. That block only runs when inMenuFlag is set.
     */
    boolean useTestNumber = false;
    /**
     * The state a sub-screen returns to. The show methods store the current gameState here before
     * switching. It is 0 only when the title is reached from the splash through the sound menu.
     */
    static byte previousState;
    /**
     * Selects what handleKeys, updateGame and render do each frame. It stays -1 until
     * loadCoreImages sets 0 and the splash begins.
     */
    public static byte gameState = -1;
    /**
     * Counts frames in state 25 up to 20; render waits until it reaches 2 before typing the story.
     * restorePreviousState and the pause resume set it back to 0.
     */
    int frameCounter = 0;
    /**
     * Set by showShopMenu from the party members' levels compared with 50. State 114 reads it to
     * decide between the level offer and the level-full message.
     */
    boolean blinkOn = false;
    public static boolean musicOn = true;
    int tickCounter = 0;
    /**
     * The state that hideNotify replaced with 126. Key 10 in state 126 returns to it.
     */
    static byte stateBeforePause = 0;
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    /**
     * Line height of smallFont, used for text layout, page sizes and the soft-key row.
     */
    static final int fontHeight = smallFont.getHeight();
    /**
     * Shop description of the highlighted goods entry. render rebuilds it when the selected
     * description is a different String object, and updateGame calls its update every frame while
     * it exists.
     */
    Hud goodsDescription;
    Thread gameThread;
    /**
     * The music player, shared by every instance. hideNotify stops it and sets it to null.
     */
    public static Listener musicPlayer;
    byte[] keyStates
            = {
        -1, -1, -1, -1, -1
    };
    /**
     * Typewriter phase of the dialog page: 0 types the first line, 1 types the second, 2 shows
     * both lines complete.
     */
    byte dialogPhase;
    byte playerLevel = 1;
    /**
     * Selects which of the six tabs drawPauseMenu shows, 0..5.
     */
    static byte menuIndex;
    byte direction;
    /**
     * 0 is off and 1 is on. It indexes onOffLabels, it is stored by saveSettings, and playMusic
     * starts a track only while it is non-zero.
     */
    static byte soundSetting;
    int cooldownTimer;
    static int animTick;
    final int lineSpacing;
    static int screenTop;
    static int sideMargin;
    // semi-transparent ARGB colours
    static int translucentYellow = -1996496005;
    static int translucentBlack = -2013265920;
    static int translucentYellow2 = -1996496004;
    /**
     * Target length of a frame in milliseconds; run sleeps away whatever a frame leaves over.
     * Timers that add it per frame use maxDelay instead when it is 1.
     */
    static int frameInterval;
    static int maxDelay = 50;
    /**
     * Vertical offset of the help text: 0 shows the top, and it goes negative as the text scrolls
     * up.
     */
    int pageScrollY;
    /**
     * Width taken off the 320 px screen when the title wraps a help page, giving 320 - 60 = 260 px
     * lines.
     */
    int pageMargin;
    /**
     * Number of characters of the current line revealed so far by the dialog and story
     * typewriters.
     */
    int charIndex;
    int previousTitleOption;
    /**
     * Title option 0 to 6. It picks the row of the option image and the action handleKeys takes on
     * confirm.
     */
    int titleOption;
    /**
     * Bounce of the dialog page arrow in pixels, 0 to 4, advanced once per frame in state 10.
     */
    int arrowOffset;
    /**
     * Milliseconds after which states 11 and 24 return by themselves. A value of 0 or less waits
     * for a key instead.
     */
    int displayDuration;
    int hintIndex;
    int stateTimer;
    int stateCount;
    /**
     * First line of the dialog page on screen, or the story line being typed in state 25.
     */
    int lineIndex;
    /**
     * Side-step direction returned by checkCollisionSides for a blocked move, or -1 when neither
     * side is free.
     */
    int chosenDirection;
    /**
     * Milliseconds spent in the current timed state, compared with displayDuration.
     */
    int displayElapsed;
    /**
     * Copies of the camera and player position made by loadGame after reading a save.
     */
    int loadedCameraX;
    int loadedCameraY;
    int loadedPlayerY;
    int prevY;
    int prevWidth;
    int prevHeight;
    int stepCount;
    /**
     * Wrapping counter advanced each world frame: it runs 0 to cycleLength - 1 and stays at 0 when
     * cycleLength is 0 or 1.
     */
    byte cycleIndex;
    byte cycleLength;
    int chosenRole;
    /**
     * Set when movePlayer tried a side-step for the current press. It is cleared after a free step
     * and by run when a key is released.
     */
    boolean sideStepTried;
    /**
     * Set when the player's step is stopped by an actor of type 2 or 3. Together with
     * bumpedByActor it lets the confirm key in state 18 run the blocking actor's script.
     */
    boolean blockedByActor;
    /**
     * Set when a moving actor of type 2, 3 or 6 runs into the player. canMoveTo clears both flags
     * when the player, or the actor named by blockingName, moves freely again.
     */
    boolean bumpedByActor;
    /**
     * Set when the player and a type 1 actor touch in mode 5 while encounters are on. While it is
     * set, canMoveTo refuses every player move and no second encounter can start.
     */
    boolean encounterStarted;
    /**
     * While set, updateGame stops before the actor loop, render draws the battle HUD, and the
     * soft-key labels sit 35 px higher.
     */
    static boolean inBattle;
    /**
     * Set once the current dialog page is fully shown. The next confirm then turns the page or
     * closes the dialog.
     */
    boolean dialogPageShown;
    /**
     * Ends the loop in run, which then quits the MIDlet.
     */
    boolean quitRequested;
    /**
     * Shared flag. On a help page it marks that auto-scrolling has ended; on the offer screen
     * (state 110) it marks that the last page has been reached, which enables the send key.
     */
    boolean isMenuOpen;
    /**
     * Manual help scrolling: 0 none, 1 up, 2 down. keyReleased resets it only in state 3.
     */
    int scrollDirection;
    /**
     * When set, the help page does not auto-scroll.
     */
    boolean isLocked;
    /**
     * First string of a save record. It is shown in the slot label and becomes the hint text after
     * loading.
     */
    String saveTitle;
    boolean isFading;
    boolean isPaging;
    boolean isScrolling;
    /**
     * Walk requests from the direction keys in state 18. handleMoveInput acts on one of them per
     * frame, and run clears all four once a key is released.
     */
    static boolean walkUp;
    static boolean walkDown;
    static boolean walkLeft;
    static boolean walkRight;
    public static String playerName;
    /**
     * Script text that messageBox shows once an option of choiceMenu has been picked.
     */
    String choiceReply;
    /**
     * Text slid in at the top of the world view, positioned from hintX. saveGame stores it as the
     * title of every slot except 2.
     */
    String hintText;
    String speakerName;
    String promptText;
    /**
     * Which portrait speaks when two are shown: 0 for the one on the left, anything else for the
     * one on the right.
     */
    int speakerSide;
    /**
     * When this actor's one-shot scripted move ends, updateGame calls messageBox.show(3).
     */
    String movingActorName;
    /**
     * When this actor's timed animation runs out, updateGame calls messageBox.show(3).
     */
    static String animatingActorName;
    /**
     * Wrapped lines of the help page being shown in states 3 and 4.
     */
    String[] pageLines;
    String[] choiceOptions;
    /**
     * Lines of the state 11 popup; render draws the popup list only while this array is non-empty.
     */
    static String[] messageLines;
    /**
     * Wrapped dialog text. lineIndex picks the two lines shown on the current page.
     */
    static String[] speechLines;
    /**
     * Story lines typed out in state 25, wrapped to 290 px when the class is initialized. wrapText
     * measures with smallFont, which is declared earlier and so is already set at this point.
     */
    static String[] storyLines = wrapText("asdsadsadasdsadasdsadsadsadsadsadsadasdsadsadasdsadsadsadsadsadasdsadsadsadsadsa", 290);
    /**
     * Where the help page returns on key 10: true for the title (state 1), false for the pause
     * menu (state 7).
     */
    private boolean pageFromTitle;
    /**
     * Two help pages: index 0 holds the controls and index 1 the about page. Title options 4 and 5
     * select them as titleOption - 4, and the pause menu always shows page 0.
     */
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
     * Slot labels filled by loadSlotInfo from saveSlotPrefixes and each save's title. Its length
     * of 2 sets how many slots showSaveMenu and showLoadMenu list.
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
    /**
     * Set when the quantity picked would cost more gold than is held. While set, the shop shows
     * its not-enough-money message, and leaving the offer screen returns to previousState instead
     * of the map.
     */
    boolean hasPendingPurchase;
    /**
     * Unlocks the shop soft key and showShopMenu. updateGame sets it once script variable ST
     * reaches 18 with isST positive, and goToMenu sets it as well. In the constructor it also
     * gates reading the SMS properties.
     */
    static boolean inMenuFlag = false;
    /**
     * Identifiers joined into the request text when netClient.getMode() is 0.
     */
    String userId;
    String serverId;
    String sessionToken;
    /**
     * Request built by netClient: element 0 is the message text and element 1 the destination,
     * both passed to SmsSender.send.
     */
    String[] requestParts;
    String[] smsFields;
    /**
     * Cleared by goToMenu and by a game started while loadFlag is set. While it is false,
     * saveSettings writes loadFlag as 1.
     */
    static boolean inGameFlag = true;
    /**
     * Selection of the shop menu copied in state 114. State 115 reads it to know which offer's
     * detail menu is open.
     */
    int cursorIndex;
    int scrollLimit;
    static Image frameImage2;
    /**
     * Offer prepared by showTip. State 110 uses it to choose what a successful send grants.
     */
    byte requestType;
    /**
     * Experience tier bought: 0 none, then 1 and 2 for the two higher tiers. saveSettings stores
     * it.
     */
    byte doubleExpFlag;
    /**
     * 0 until the gold offer is bought, then 1. saveSettings stores it.
     */
    int doubleGoldFlag;
    /**
     * Passed as the second argument of every SmsSender.send call in state 110.
     */
    String secretKey;
    final String smsFeeNotice;
    /**
     * Wrapped lines of the offer text, drawn page by page by drawTextList in state 110.
     */
    String[] menuItems2;
    /**
     * Destination and text used by offers 8 and above. They come from application properties only
     * when the constructor's inMenuFlag block runs, and stay empty strings otherwise.
     */
    String orderId;
    String orderToken;
    /**
     * Music file that playMusic plays for track 1.
     */
    static String mainMusicPath;
    Image coverImage;
    Image panelImage;
    static Image arrowDownImage;
    static Image statusIcon;
    Image portraitImage;
    Image secondPortraitImage;
    Image leftPortraitImage;
    Image rightPortraitImage;
    static Image backImage;
    static Image tileImage;
    static Image frameImage;
    /**
     * Pan offset moved together with the camera by the state 23 scroll, and saved and loaded with
     * the game.
     */
    int panX;
    int panY;
    final int centerOffset;
    int leftX;
    int rightX;
    int topY;
    int bottomY;
    /**
     * NPC ids read from npc.tbd, parallel to the NPC arrays on Actor.
     */
    static short[] npcIds;
    /**
     * Rows from enemy.tbd with enemyColumns ints each. Rows 0 to 3 also seed the heroes' starting
     * stats in startGame.
     */
    static int[][] enemyStats;
    /**
     * Rows from item.tbd with itemColumns shorts each. Column 1 is the owning role id (99 for any
     * role), 2 the item type, 6 the level needed to equip, and 7 to 13 the amounts that
     * addStatBonus and applyItemEffect apply.
     */
    static short[][] itemStats;
    int itemCount;
    static byte enemyColumns = 9;
    static byte itemColumns = 15;
    static byte skillColumns = 9;
    /**
     * General frame counter reused per state: splash timing, title arrow bobbing, the loading
     * animation, the sound menu arrows and the world's 0 to 3 cycle.
     */
    static int frameCount;
    Image optionImage;
    Image arrowLeftImage;
    /**
     * The current map. canMoveTo, movePlayer, tileIndexAt and centerCamera read its tile and pixel
     * sizes, so it must be loaded before the player moves.
     */
    MapView mapView;
    static int pendingMapId = 0;
    /**
     * The actor the user controls. loadMap adds it to actors after clearCaches has emptied that
     * list.
     */
    static Actor player;
    /**
     * Every actor on the map. updateGame moves them and drawActors draws them in depth order.
     */
    static Vector actors = new Vector();
    /**
     * Actors waiting to come back. updateGame returns one to state 1 after 60 s. While a menu is
     * open their timeStamp holds the moment it opened, and closing the menu turns that into the
     * time spent there.
     */
    static Vector respawningActors = new Vector();
    /**
     * Offset added to world coordinates when drawing. centerCamera sets it to minus the visible
     * top-left corner, so it is zero or negative.
     */
    static int cameraX;
    static int cameraY;
    /**
     * Script path of the current map, taken from GameData.mapScript on map load, saved with the
     * game and loaded again by loadGame.
     */
    String mapScript;
    /**
     * While set, the direction keys and key 9 read as not pressed, and the soft keys count only in
     * state 126.
     */
    static boolean isCutscene;
    static boolean isFadeDone;
    /**
     * Name of the actor stopping or bumping the player, used to find that actor when the confirm
     * key is pressed.
     */
    String blockingName;
    String encounterFoeName;
    boolean collisionChecked;
    /**
     * While set, updateGame counts mapView.fadeFrames down and clears the flag when it reaches 0.
     */
    boolean mapNameShowing;
    /**
     * Full-screen white flash: render fills the screen on even flashTimer values while updateGame
     * counts the timer down, then clears the flag.
     */
    boolean flashScreen;
    int flashTimer;
    /**
     * Tile index under the player's centre at the previous move; a trigger script is queued only
     * when this changes.
     */
    int lastTileIndex;
    int loadedPlayerX;
    byte loadedDirection;
    int loadedPanX;
    int loadedPanY;
    static Random random = new Random();
    static final String[][] roleImageSets = {{"r011"}, {"r0031"}, {"r0021"}};
    static final String[] roleImageNames = {"r011", "r0031", "r0021"};
    static final String[] bossImageNames = {"r1_h", "r1_h"};
    static final String[][] bossImageSets = {{"r1_h"}, {"r1_h"}};
    static String[] itemNames;
    static String[] itemDescriptions;
    static int borderColor = 16748838;
    static int greenColor = 65280;
    static int blueColor = 255;
    static int highlightColor = 0xffffff;
    static int blackColor = 0;
    static int accentColor = 0xffff00;
    static int red = 0xff0000;
    /**
     * One row per hero, indexed by a party member's id in the order of characterNames; heroExp and
     * equipIds have the same four rows. The panel reads column 0 against 6 as current/max life and
     * column 1 against 7 as current/max magic.
     */
    static int[][] heroStats = new int[4][11];
    /**
     * Per hero: [0] is progress toward the next level and [1] the amount needed. levelUp sets [1]
     * from getLevelCost and clears [0], and the pause menu draws [0] against [1] as a bar.
     */
    static long[][] heroExp = new long[4][2];
    boolean[][] skillFlags;
    int gold;
    /**
     * Index into party of the member shown in the pause menu. Key 11 cycles it, and paintItemPanel
     * sets it from the target list.
     */
    byte memberIndex;
    byte itemSelectIndex;
    /**
     * Screen positions of the equipment icons, recomputed by each page that draws them.
     */
    int[][] slotPositions;
    int[][] effectOffsets;
    /**
     * Rows are indexed by hero id and columns by equipSlot. -1 marks an empty slot.
     */
    static byte[][] equipIds = new byte[4][6];
    int   turn;
    /**
     * Item ids from findItemsOfType for the slot being edited, or null when the hero has nothing
     * to wear there.
     */
    byte[] currentItems;
    /**
     * Slot icons in the equipment lists are drawn only while this is below 4.
     */
    byte filterMode;
    static byte[] itemList;
    /**
     * Indexed by item id; paintItemPanel shows the entry as the item's count.
     */
    static int[] ownedCounts;
    static final byte STATE_TALK = 110;
    static final byte STATE_MENU = 119;
    /**
     * Owned count minus copies equipped, rebuilt by recalcAvailableItems. The equipment lists and
     * the sell limit read it.
     */
    static int[] freeCounts;
    /**
     * Maps a shop list position to an item id; startGame fills it from items 33 to 47.
     */
    static byte[] goodsItemIds;
    /**
     * Price of each shop entry, indexed by list position like goodsItemIds.
     */
    static int[] goodsPrices;
    static int[] shopItemIds;
    boolean shaking;
    boolean flashing;
    int screenShakeX;
    int screenShakeY;
    Image[] frames;
    /**
     * Picture for state 35, loaded on its first draw and dropped when that state is left.
     */
    Image bgImage;
    boolean levelDone;
    /**
     * Remaining camera scroll for state 23 in pixels. Each axis moves moveSpeed per frame toward
     * zero.
     */
    int pendingDx;
    int pendingDy;
    int moveSpeed;
    static int fightLevel = 0;
    DetailList helpMenu;
    DetailList choiceMenu;
    DetailList subMenu;
    DetailList soundMenu;
    DetailList popupList;
    DetailList saveSlotMenu;
    DetailList loadSlotMenu;
    DetailList confirmMenu;
    DetailList battleMenu;
    DetailList confirmMenu2;
    DetailList mapMenu;
    /**
     * Script runner and message display. Many states hand control back to the map through
     * messageBox.show(3).
     */
    GameData messageBox;
    Hud2 hud;
    Resources shopScreen;
    /**
     * Images and animations keyed by resource path, with the palette path or array appended.
     * loadImage adds only action images (type 3) on a miss; clearCaches, releaseLevel and a
     * finished transition empty it.
     */
    public static Hashtable imageCache = new Hashtable();
    String serverUrl;
    boolean canMove;
    /**
     * Set once the encounter switch is bought; only then can state 115 turn encounterOn on and
     * off.
     */
    boolean encounterSwitch;
    /**
     * While set, no encounter starts, movePlayer counts no encounter steps, and canMoveTo ignores
     * overlaps involving type 1 actors. Divine walk sets it too.
     */
    boolean encounterOn;
    /**
     * Steps counted by movePlayer while encounters are on. The count restarts once it passes
     * encounterBase plus a random jitter bounded by encounterRange.
     */
    int encounterSteps;
    int encounterJitter;
    int encounterBase;
    int encounterRange;
    /**
     * Set by keyReleased and consumed by run after handleKeys, so a key pressed and released
     * within one frame is still handled once.
     */
    static boolean keyWasReleased = false;
    int lastKeyCode;
    static int[] colorPalette = {
        11456494, 12879693, 16763955, 16685312, 15792546, 16777215
    };
    /**
     * Holds the 15x15 corner piece at x 0 and the edge strips from x 16 that drawBorderFrame tiles.
     * It is loaded when the class is initialized, before any GameCanvas instance exists, so
     * loadImage cannot depend on instance state.
     */
    public static Image borderFrames = loadImage("border", 5, null);
    /**
     * Chooses the pause-menu look of the sound page over the title look when render draws state
     * 33.
     */
    boolean soundFromPauseMenu;
    /**
     * Cells holding the hero id of each party member. Element 0 is the lead, whose id builds the
     * player actor on load.
     */
    static Vector party = new Vector();
    /**
     * Pause menu images, loaded by loadImages when the menu opens and released by releaseImages
     * when it closes.
     */
    static Image focusBorderImg;
    static Image menuBorderImg;
    static Image number0Img;
    static Image number1Img;
    static Image roleNamesImg;
    static Image statSheet;
    static Image labelSheet;
    static Image barSheet;
    static Image cornImg;
    static Image corn1Img;
    static Image boyImg;
    static Image arrowIcons;
    static Image operaImg;
    static Image menuItem0Img;
    static Image menuItem1Img;
    static Image menuBgImg;
    static Image soundArrowImg;
    static Image changeRoleImg;
    /**
     * Source rectangle of each hero's name in roleNamesImg, indexed by hero id.
     */
    int[][] roleNameOrigins;
    int[][] roleNameSizes;
    static Vector partyCopy = new Vector();
    static Image[] heroPortraitImages;
    static final int[] cheatCodes = {136215};
    /**
     * Display names indexed by hero id.
     */
    static String[] characterNames = {"菲碧", "布莱特", "修恩", "莉莉奥"};
    /**
     * Position and size of the pause menu frame; every pause page is laid out relative to boxX and
     * boxY.
     */
    static int boxX = 58;
    static int boxY = 0;
    static int boxWidth = 203;
    static int boxHeight = 238;
    static DetailList detailMenu;
    static DetailList targetMenu;
    static Hud descriptionText;
    /**
     * Entry 0 to 5 of menuLabels highlighted on the actions tab.
     */
    static int actionIndex = 0;
    /**
     * Set when focus moves from the tab row into the current tab; key 10 clears it again.
     */
    static boolean detailOpen = false;
    /**
     * Second level inside a tab: the equipment list on tab 1, the target list on tab 3.
     */
    static boolean subListOpen = false;
    /**
     * Third level on tab 1: the unequip, equip and cancel popup.
     */
    static boolean equipping = false;
    /**
     * The quest tab lists main quests when set and side quests otherwise.
     */
    static boolean showMainQuests = true;
    /**
     * Equipment slot 0 to 3 chosen on tab 1.
     */
    static int equipSlot = 0;
    /**
     * Row 0 to 2 of the equip popup.
     */
    static int menuCursor = 0;
    /**
     * Skill list cursor and the page of four skills on screen.
     */
    int skillCursor;
    int skillPage;
    Image armIconImg;
    static boolean needsRedraw = false;
    static boolean portraitOnLeft = false;
    static boolean twoPortraits = false;
    String[] menuLabels;
    public static String[] missionNames;
    //任务名称
    public static String[] missionDescriptions;
    //任务描述
    public static String[] listedMissionDescriptions;
    public static String[] sideMissionNames;
    public static String[] sideMissionDescriptions;
    public static String[] listedSideMissionDescriptions;
    /**
     * Per main quest: 0 keeps it off the list, 1 and 2 list it.
     */
    public static int[] missionStatus;
    /**
     * Status parallel to sideMissionNames and sideMissionDescriptions, with the same meaning as
     * missionStatus.
     */
    public static int[] sideMissionStatus;
    /**
     * Divine walk state. It is saved with the game, and loadMap applies it again on each map.
     */
    public static boolean divineWalkOn = false;
    public static boolean running = true;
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
    /**
     * Random tip drawn on the loading screen, built by pickRandomTip.
     */
    public static Hud infoPanel;
    public static Hud introText;
    /**
     * State 24 intro: fadeOutTimer drops by 2 per frame, then holdTimer counts frames on the
     * dimmed screen up to 600.
     */
    public static int fadeOutTimer = 30;
    public static int holdTimer = 30;
    public static boolean hideSprites = false;
    public static boolean hideScene = false;
    /**
     * Whether divine walk was bought. saveSettings stores it, and key 9 toggles divine walk only
     * while it is set.
     */
    public static boolean divineSkillLearned = false;
    /**
     * Animation value of the hint at the top. handleKeys sets it to minus the hint's width after
     * 50 idle frames, and render raises it by 2 per frame.
     */
    public static int hintX = -60;
    /**
     * Frames in state 18 without any key down; a key press sets it back to 0.
     */
    public static int idleFrames = 0;
    public static boolean showHitBoxes = false;
    public static String actionText = " ";
    public static int hitBoxWidth = 30;
    public static int hitBoxHeight = 30;
    /**
     * Whether the save and load menus show their confirm lists, and which slot the load confirm
     * refers to.
     */
    public boolean overwriteConfirmOpen;
    public boolean loadConfirmOpen;
    public int pendingSlot;
    public DetailList overwriteMenu;
    public DetailList loadConfirmMenu;
    int blinkTick;
    public static int introPhase = 0;
    /**
     * Whether the shop's quantity dialog is open, and the quantity picked in it.
     */
    public static boolean quantityBoxOpen = false;
    public static int buyQuantity = 0;
    /**
     * Stored in the settings record and copied to script variable isST each time a game starts.
     */
    int loadFlag;
    public Cursor loadingMarker;
    /**
     * Lines per page of the offer text, set by showTip.
     */
    int firstVisibleLine;
    /**
     * Page of the offer text on screen, and the number of pages past the first.
     */
    int listIndex;
    int listSize;
    static boolean isTransitioning;
    /**
     * Counts up to 20 after divine walk is switched on or off.
     */
    int frameStep;
    static String npcName;
    String leftSoftKeyText;
    String rightSoftKeyText;
    String centerSoftKeyText;
    /**
     * Frame of titleCard that render draws during a transition.
     */
    public int titleStep;
    public Cursor titleCard;
    private int pendingCount;
    /**
     * Builds SMS requests and reports device details; created first in the constructor.
     */
    private ResourceLoader netClient;

    /**
     * Fields get their starting values, the helpers the frame loop calls are created, and only
     * then is the loop thread started. The tables are read after the start, so the first frames
     * run with gameState -1 until loadCoreImages sets 0.
     */
    public GameCanvas() {
        this.lineSpacing = 2;
        this.pageScrollY = 0;
        this.pageMargin = 60;
        this.stepCount = 0;
        this.scrollDirection = 0;
        this.hintText = "";
        this.speakerSide = 0;
        this.hasPendingPurchase = false;
        this.userId = "99";
        this.serverId = "013";
        this.sessionToken = "Z600";
        this.smsFields = new String[4];
        this.scrollLimit = 1;
        this.smsFeeNotice = "只需信息费2元,需发送1条短信，2元/条(不含通信费)";
        this.promptText = "";
        this.orderId = "";
        this.orderToken = "";
        this.gold = 500;
        this.slotPositions = new int[5][2];
        this.effectOffsets = new int[5][2];
        this.shaking = false;
        this.flashing = false;
        this.canMove = true;
        this.encounterSwitch = false;
        this.encounterOn = false;
        this.encounterSteps = 0;
        this.encounterJitter = 0;
        this.encounterBase = 50;
        this.encounterRange = 30;
        this.lastKeyCode = 0;
        this.roleNameOrigins = new int[][]{{0, 0}, {31, 0}, {71, 0}, {102, 0}};
        this.roleNameSizes = new int[][]{{30, 13}, {41, 13}, {31, 13}, {42, 13}};
        this.skillCursor = 0;
        this.skillPage = 0;
        this.menuLabels = new String[]{
            "返回游戏", "读取进度", "储存进度", "声音设置", "游戏帮助", "回主菜单"
        };
        this.overwriteConfirmOpen = false;
        this.loadConfirmOpen = false;
        this.blinkTick = 0;
        this.loadFlag = 0;
        this.frameStep = 20;
        this.titleStep = 0;
        this.titleCard = null;
        this.pendingCount = 0;
        // messageBox, hud and shopScreen must exist before the thread starts, since updateGame and
        // handleKeys call them; loadSkills also fills hud.heroSkills.
        this.netClient = new ResourceLoader(GameMidlet.instance);
        this.messageBox = new GameData(this);
        this.hud = new Hud2(this);
        this.shopScreen = new Resources(this);
        screenTop = 96;
        sideMargin = 56;
        // With boxWidth 203 this gives 203 >> 1 = 101, minus 3 = 98. leftX and rightX both start
        // at that value.
        int offset = (boxWidth >> 1) - 3;
        this.centerOffset = offset;
        this.rightX = offset;
        this.leftX = offset;
        // inMenuFlag starts false, so by default this block is skipped. orderId and orderToken
        // then stay "" and serverUrl stays null.
        if (inMenuFlag) {
            try {
                if (useTestNumber) {
                    orderId = "13800000000";
                } else {
                    orderId = GameMidlet.getProperty("SendNo");
                }
                orderToken = GameMidlet.getProperty("smsCMD");
                this.serverUrl = GameMidlet.getProperty("URL");
            } catch (Exception _ex) {
                GraphicsUtil.logError(_ex);
            }
        }
        // 50 ms per frame, about 20 frames a second when a frame's work fits inside it.
        frameInterval
                = maxDelay;
        this.gameThread = new Thread(this);
        this.gameThread.start();
        // Item tables come first: startGame sizes ownedCounts and freeCounts from itemCount and
        // scans item rows for the shop.
        this.loadItems();
        this.loadNpcs();
        this.loadEnemies();
        this.loadSkills();
        this.loadMissions();
        this.loadCoreImages();
    }

    /**
     * Whole seconds since startMillis, truncated: 61,900 ms gives 61.
     */
    long elapsedSeconds(long startMillis) {
        return (System.currentTimeMillis() - startMillis) / 1000L;
    }

    /**
     * Reads record 1 of the settings store, creating the store empty if it is missing, in the
     * order saveSettings writes: sound byte, loadFlag int, divine walk boolean, experience tier
     * byte, encounter switch boolean, gold tier int. Music starts when sound is on. A failure is
     * logged and leaves the fields not yet read as they were.
     */
    void loadSettings() {
        try {
            System.out.println("读档");
            RecordStore record = RecordStore.openRecordStore("GameSet_huanjing01", true);
            if (record.getNumRecords() > 0) {
                int i = 1;
                byte[] abyte1 = record.getRecord(i);
                ByteArrayInputStream bytearrayinputstream
                        = new ByteArrayInputStream(abyte1);
                DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                soundSetting
                        = datainputstream.readByte();
                Object placeholder = null;
                loadFlag = datainputstream.readInt();
                System.out.println(new StringBuffer().append("读档").append(loadFlag).toString());
                divineSkillLearned = datainputstream.readBoolean();
                doubleExpFlag = datainputstream.readByte();
                encounterSwitch = datainputstream.readBoolean();
                doubleGoldFlag = datainputstream.readInt();
            } else {
                // With no record, only soundSetting is reset. loadFlag, doubleExpFlag,
                // encounterSwitch and doubleGoldFlag keep their current values.
                soundSetting
                        = 0;
            }
            record.closeRecordStore();
            if (soundSetting > 0) {
                playMusic(1);
            }
        } catch (Exception _ex) {
            GraphicsUtil.logError(_ex);
        }
    }

    /**
     * Writes the six settings in the order loadSettings reads them. Record 1 is replaced when the
     * store holds any record; otherwise addRecord creates the first record, which gets id 1.
     */
    void saveSettings() {
        System.out.println("存档");
        try {
            RecordStore recordstore = RecordStore.openRecordStore("GameSet_huanjing01", true);
            ByteArrayOutputStream bytearrayoutputstream
                    = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            if (!inGameFlag) {
                loadFlag = 1;
            }
            System.out.println(new StringBuffer().append(loadFlag).append("]]]]]]]").toString());
            dataoutputstream.writeByte(soundSetting);
            dataoutputstream.writeInt(loadFlag);
            dataoutputstream.writeBoolean(divineSkillLearned);
            dataoutputstream.writeByte(doubleExpFlag);
            dataoutputstream.writeBoolean(encounterSwitch);
            dataoutputstream.writeInt(doubleGoldFlag);
            byte[] abyte0 = bytearrayoutputstream.toByteArray();
            if (recordstore.getNumRecords() > 0) {
                recordstore.setRecord(1, abyte0, 0, abyte0.length);
            } else {
                recordstore.addRecord(abyte0, 0, abyte0.length);
            }
            recordstore.closeRecordStore();
            bytearrayoutputstream.close();
            dataoutputstream.close();
        } catch (Exception _ex) {
            GraphicsUtil.logError(_ex);
        }
    }

    /**
     * MIDP calls this when the canvas leaves the screen. The current state is remembered in
     * stateBeforePause and gameState is switched to 126.
     */
    protected void hideNotify() {
        System.out.println("asdsads");
        // Skipping states 126 and 124 keeps a second hide from overwriting stateBeforePause with 126,
        // which would lose the state to return to.
        if (gameState != 126 && gameState != 124) {
            stateBeforePause
                    = gameState;
            gameState = 126;
        }
        // It is cleared after stopping, so a later hide, before the resume plays the music again,
        // finds nothing to stop.
        if (soundSetting != 0 && musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer = null;
        }
    }

    /**
     * Nothing resumes here; the game stays in state 126 until key 10 is pressed.
     */
    protected void showNotify() {
    }

    /**
     * item.tbd holds an int count, then per item column 0 as a short, the UTF name, columns 1 to
     * 14 as shorts and the UTF description. The counts and shop arrays are sized to itemCount
     * here. A read failure is printed and leaves later rows empty.
     */
    void loadItems() {
        DataInputStream input = null;
        try {
            input = new DataInputStream(getClass().getResourceAsStream("/item.tbd"));
            itemCount = input.readInt();
            itemStats = new short[itemCount][itemColumns];
            itemNames = new String[itemCount];
            itemDescriptions = new String[itemCount];
            ownedCounts = new int[itemCount];
            freeCounts = new int[itemCount];
            goodsItemIds = new byte[itemCount];
            goodsPrices = new int[itemCount];
            for (int index = 0; index < itemCount; index++) {
                itemStats[index][0] = input.readShort();
                itemNames[index] = input.readUTF();
                for (int column = 1; column < itemColumns; column++)
                    itemStats[index][column] = input.readShort();
                itemDescriptions[index] = input.readUTF();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                    input = null;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * npc.tbd holds an int count, then per NPC a short id, UTF name, sprite and line, and bytes
     * for type and direction, stored in parallel arrays on Actor.
     */
    void loadNpcs() {
        DataInputStream input = null;
        try {
            input = new DataInputStream(getClass().getResourceAsStream("/npc.tbd"));
            int count = input.readInt();
            npcIds = new short[count];
            Actor.npcNames = new String[count];
            Actor.npcSprites = new String[count];
            Actor.npcLines = new String[count];
            Actor.npcTypes = new byte[count];
            Actor.npcDirections = new byte[count];
            for (int index = 0; index < count; index++) {
                npcIds[index] = input.readShort();
                Actor.npcNames[index] = input.readUTF();
                Actor.npcSprites[index] = input.readUTF();
                Actor.npcLines[index] = input.readUTF();
                Actor.npcTypes[index] = input.readByte();
                Actor.npcDirections[index] = input.readByte();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                    input = null;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * enemy.tbd holds an int count, then per enemy column 0 as an int, the UTF name, columns 1 to
     * 8 as ints, the UTF description and sprite, and an int reward.
     */
    void loadEnemies() {
        DataInputStream input = null;
        try {
            input = new DataInputStream(getClass().getResourceAsStream("/enemy.tbd"));
            EnemyData.enemyCount = input.readInt();
            enemyStats = new int[EnemyData.enemyCount][enemyColumns];
            EnemyData.enemyNames = new String[EnemyData.enemyCount];
            EnemyData.enemyDescriptions = new String[EnemyData.enemyCount];
            EnemyData.enemySprites = new String[EnemyData.enemyCount];
            EnemyData.enemyRewards = new int[EnemyData.enemyCount];
            for (int index = 0; index < EnemyData.enemyCount; index++) {
                enemyStats[index][0] = input.readInt();
                EnemyData.enemyNames[index] = input.readUTF();
                for (int column = 1; column < enemyColumns; column++)
                    enemyStats[index][column] = input.readInt();
                EnemyData.enemyDescriptions[index] = input.readUTF();
                EnemyData.enemySprites[index] = input.readUTF();
                EnemyData.enemyRewards[index] = input.readInt();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                    input = null;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * skill.tbd holds an int count, then per skill column 0 as a short, the UTF name, columns 1 to
     * 8 as shorts, and UTF description, type and owner. hud must already exist.
     */
    void loadSkills() {
        DataInputStream input = null;
        try {
            input = new DataInputStream(getClass().getResourceAsStream("/skill.tbd"));
            Hud2.skillCount = input.readInt();
            Hud2.skillStats = new short[Hud2.skillCount][skillColumns];
            // One row per hero: the ids of the skills it has learned, and a flag per skill.
            hud.heroSkills = new byte[4][Hud2.skillCount];
            skillFlags = new boolean[4][Hud2.skillCount];
            ItemData.skillNames = new String[Hud2.skillCount];
            ItemData.skillDescriptions = new String[Hud2.skillCount];
            ItemData.skillTypes = new String[Hud2.skillCount];
            ItemData.skillOwners = new String[Hud2.skillCount];
            for (int index = 0; index < Hud2.skillCount; index++) {
                Hud2.skillStats[index][0] = input.readShort();
                ItemData.skillNames[index] = input.readUTF();
                for (int column = 1; column < skillColumns; column++)
                    Hud2.skillStats[index][column] = input.readShort();
                ItemData.skillDescriptions[index] = input.readUTF();
                ItemData.skillTypes[index] = input.readUTF();
                ItemData.skillOwners[index] = input.readUTF();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                    input = null;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads main quests from mission.tbd and side quests from mission2.tbd, each as an int count
     * followed by name and description UTF pairs. Status arrays start at 0, which keeps every
     * quest off the quest list.
     */
    void loadMissions() {
        DataInputStream input = null;
        try {
            input = new DataInputStream(getClass().getResourceAsStream("/mission.tbd"));
            int count = input.readInt();
            missionNames = new String[count];
            missionDescriptions = new String[count];
            missionStatus = new int[count];
            for (int index = 0; index < count; index++) {
                missionNames[index] = input.readUTF();
                missionDescriptions[index] = input.readUTF();
            }
            // The first stream is closed here because input is reused; the finally block closes
            // only the second.
            input.close();

            input = new DataInputStream(getClass().getResourceAsStream("/mission2.tbd"));
            count = input.readInt();
            sideMissionNames = new String[count];
            sideMissionDescriptions = new String[count];
            sideMissionStatus = new int[count];
            for (int index = 0; index < count; index++) {
                sideMissionNames[index] = input.readUTF();
                sideMissionDescriptions[index] = input.readUTF();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                    input = null;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Setting gameState to 0 last starts the splash in updateGame.
     */
    void loadCoreImages() {
        logoImage = loadImage("logo1", 0, null);
        backImage = loadImage("back", 0, null);
        tileImage = loadImage("tile", 1, null);
        frameImage = loadImage("bgframe", 1, null);
        arrowLeftImage = loadImage("arrow_l", 1, null);
        frameCount = 0;
        mainMusicPath = "/kaishi.mid";
        gameState = 0;
    }

    /**
     * Reloads any title image that was dropped and enters state 1. Arriving from the splash
     * through the sound menu, loadSettings has already started the music, so only other arrivals
     * restart the title track.
     */
    void showTitleScreen() {
        if (overlayImage == null)
            overlayImage = loadImage("byzd", 0, null);

        logoImage = null;
        soundFromPauseMenu = false;
        mainMusicPath = "/kaishi.mid";

        if (coverImage == null)
            coverImage = loadImage("cover", 0, null);
        if (optionImage == null)
            optionImage = loadImage("option", 0, null);
        if (arrowLeftImage == null)
            arrowLeftImage = loadImage("arrow_l", 1, null);
        if (frameImage == null)
            frameImage = loadImage("bgframe", 1, null);
        if (arrowDownImage == null)
            arrowDownImage = loadImage("arrow_d", 1, null);
        if (tileImage == null)
            tileImage = loadImage("tile", 1, null);
        if (backImage == null)
            backImage = loadImage("back", 0, null);

        if (previousState != 0)
            playMusic(1);

        frameCount = 0;
        isLocked = false;
        titleOption = 0;
        gameState = 1;

        // The title's intro (ripples, then the options fading in) plays when the title first
        // opens, coming from the splash through the sound setting.
        if (previousState == 0)
            introFrame = 0;
        // The ripple buffers are built only when introFrame is 0. Each holds one entry per cover
        // pixel. The cover is drawn over black first, so transparent pixels read back as black in
        // coverPixels. This needs coverImage, which is loaded above.
        if (introFrame == 0) {
            gridWidth = coverImage.getWidth();
            gridHeight = coverImage.getHeight();
            rippleBufferNext = new short[gridWidth * gridHeight];
            rippleBufferCurrent = new short[gridWidth * gridHeight];
            ripplePixels = new int[gridWidth * gridHeight];
            coverPixels = new int[gridWidth * gridHeight];
            Image ripple = Image.createImage(gridWidth, gridHeight);
            Graphics graphics = ripple.getGraphics();
            graphics.setColor(0);
            graphics.fillRect(0, 0, gridWidth, gridHeight);
            GraphicsUtil.draw(graphics, coverImage, 0, 0, Sprite.TRANS_NONE);
            ripple.getRGB(coverPixels, 0, gridWidth, 0, 0, gridWidth, gridHeight);
        }
    }

    /**
      * The ripple buffers and the cover and option images are dropped so that showTitleScreen
      * rebuilds and reloads them.
      */
    void resetGame(boolean fromSave, int slot) {
        gridWidth = 0;
        gridHeight = 0;
        rippleBufferNext = null;
        rippleBufferCurrent = null;
        ripplePixels = null;
        coverPixels = null;

        isLocked = false;
        gameState = -1;
        coverImage = null;
        optionImage = null;
        GraphicsUtil.reset();
        // A load goes straight to startGame; a new game first gets a fresh script queue and resets
        // the help page's scroll state.
        if (fromSave) {
            startGame(fromSave, slot);
        } else {
            GameData.scriptQueue = new Vector(90);
            messageBox.show(3);
            pageScrollY = 0;
            isMenuOpen = false;
            scrollDirection = 0;
            startGame(false, 0);
            frameCount = 0;
        }
    }

    @Override
    public void run() {
        // The loop runs until quitRequested is set and then quits the MIDlet. An exception in one frame
        // is printed and the loop carries on.
        while (!quitRequested) {
            // The frame's work is timed so the sleep tops it up to frameInterval; a frame that
            // runs longer is not followed by any sleep.
            long started = System.currentTimeMillis();
            try {
                handleKeys();
                // After a key has been handled in handleKeys, all key state and the one-frame mode
                // flags are cleared, so each press acts once.
                if (keyWasReleased) {
                    keyWasReleased = false;
                    InputHandler.release(lastKeyCode);
                    InputHandler.clear();
                    sideStepTried = false;
                    walkLeft = false;
                    walkRight = false;
                    walkDown = false;
                    walkUp = false;
                    lastKeyCode = 0;
                }
                GraphicsUtil.flush();
                updateGame();
                refreshScreen();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            long elapsed = System.currentTimeMillis() - started;
            if (elapsed < frameInterval) {
                try {
                    Thread.sleep(frameInterval - elapsed);
                } catch (Exception ignored) {
                }
            }
        }
        GameMidlet.quit();
    }

    /**
     * Advances one frame: unlocks the shop when the script allows, lets messageBox run in states
     * 0, 2, 15 and 18, moves the world's actors in play states, and then steps the current state's
     * timer or animation.
     */
    void updateGame() {
        // ST is read through getVariable, while isST is looked up by index in the variables array.
        if (GameData.getVariable("ST") >= 18 && !inMenuFlag
                && GameData.variables[GameData.statIndex("isST")] > 0)
            inMenuFlag = true;

        if (goodsDescription != null)
            goodsDescription.update();

        switch (gameState) {
            case 0:
            case 2:
            case 15:
            case 18:
                messageBox.update();
                break;
            default:
                break;
        }

        // World updates run in states above 9 outside battle, skipping the listed menu, dialog and
        // timed states.
        if (gameState > 9 && !inBattle && gameState != 114 && gameState != 115
                && gameState != 110 && gameState != 24 && gameState != 11 && gameState != 33) {
            for (int index = 0; index < respawningActors.size(); index++) {
                Actor actor = (Actor)respawningActors.elementAt(index);
                // An actor expires once elapsedSeconds reports more than 60 for its spawn time plus
                // the time spent in menus (timeStamp). It is set to state 1 and leaves respawningActors.
                if (elapsedSeconds(actor.spawnTime + actor.timeStamp) > 60L) {
                    actor.state = 1;
                    actor.timeStamp = 0L;
                    respawningActors.removeElementAt(index);
                    index--;
                    actor = null;
                }
            }

            if (gameState != 33)
                frameCount = frameCount < 3 ? frameCount + 1 : 0;

            cycleIndex = (byte)(cycleIndex < cycleLength - 1 ? cycleIndex + 1 : 0);
            for (int index = 0; index < actors.size(); index++)
                ((Actor)actors.elementAt(index)).selected = false;

            // The player moves only in state 18, in mode 5, outside cutscenes, and while
            // player.state is not 4.
            if (gameState == 18 && GameData.mode == 5 && player.state != 4 && !isCutscene)
                handleMoveInput();

            if (inBattle)
                return;

            for (int index = 0; index < actors.size(); index++) {
                Actor actor = (Actor)actors.elementAt(index);
                if (actor.cooling) {
                    // Cooldowns drop by the frame length. With frameInterval 50 a cooldown of 120
                    // goes 70, then 20, then 0, which also ends cooling.
                    if (actor.cooldown >= (frameInterval == 1 ? maxDelay : frameInterval)) {
                        actor.cooldown -= frameInterval == 1 ? maxDelay : frameInterval;
                    } else {
                        actor.cooldown = 0;
                        actor.cooling = false;
                    }
                }

                if (actor.acting) {
                    // actionTicks is post-incremented, so a scripted move runs actionLimit + 1
                    // frames. The player's move goes through movePlayer so triggers and the camera
                    // follow it.
                    if (actor.actionTicks++ <= actor.actionLimit) {
                        if (actor.name == player.name) {
                            movePlayer(actor.direction);
                        } else if (GameData.mode != 5 && actor.name == blockingName) {
                            if (actor.repeat)
                                actor.actionTicks--;
                        } else {
                            actor.setDirection(actor.direction);
                            // Other actors step only when canMoveTo finds room; a repeating action
                            // gives back the tick of a blocked frame.
                            if (canMoveTo(actor))
                                actor.step(actor.facing);
                            else if (actor.repeat)
                                actor.actionTicks--;
                        }
                    } else if (!actor.repeat) {
                        if (actor.name == player.name) {
                        }
                        actor.acting = false;
                        actor.actionStep = 0;
                        if (actor.name.equals(movingActorName))
                            messageBox.show(3);
                    } else {
                        actor.direction = actor.turn(actor.direction);
                        actor.actionTicks = 0;
                    }
                } else {
                    // Free actors in state 1 walk to their target, chase the player's centre when
                    // near and in range (after waitLimit frames of waiting), sometimes turn at
                    // random, or otherwise keep their direction.
                    if (actor.state == 1 && !actor.frozen) {
                        if (actor.isMoving()) {
                            actor.moveTo(actor.targetX, actor.targetY);
                            updateActor(actor);
                        } else if (actor.isNear(player) && actor.isInRange(player)
                                && GameData.mode == 5 && !encounterStarted && !encounterOn) {
                            if (actor.waitCount >= actor.waitLimit) {
                                actor.waitCount = 0;
                                actor.moveTo(player.posX + (player.sprite.width >> 1),
                                        player.posY + (player.sprite.height >> 1));
                            } else {
                                actor.waitCount++;
                            }
                            updateActor(actor);
                        } else if (GraphicsUtil.random(0, 20) == 0) {
                            actor.setDirection(GraphicsUtil.random(0, 4));
                        } else {
                            updateActor(actor);
                        }
                    }
                    // State 6 actors loop an animation of animLength frames and may turn, one time
                    // in four, when it wraps.
                    if (actor.state == 6 && actor.animLength > 0) {
                        updateActor(actor);
                        actor.animPos++;
                        if (actor.animPos >= actor.animLength) {
                            actor.animPos = 0;
                            randomizeDirection(actor, 4);
                        }
                    }
                    // State 10 actors only keep their direction; state 9 actors wander through
                    // walkOrTurn.
                    if (actor.state == 10)
                        updateActor(actor);
                    if (actor.state == 9 && actor.animLength > 0)
                        walkOrTurn(actor);
                }

                // The timer counts down only on the last step of the current frame's duration, and only
                // when extraSpeed equals stepLimit. When it runs out, frame and facing go back to
                // baseFrame.
                if (actor.timed) {
                    short duration = actor.sprite.frames[actor.frame].duration;
                    if (actor.actionStep == duration - 1) {
                        if (actor.extraSpeed == actor.stepLimit)
                            actor.timer--;
                        if (actor.timer <= 0) {
                            actor.timed = false;
                            actor.frame = (byte)actor.baseFrame;
                            actor.facing = (byte)actor.baseFrame;
                            actor.actionStep = 0;
                            if (actor.name.equals(animatingActorName))
                                messageBox.show(3);
                        }
                    }
                }

                if (actor.selected && actor.state != 4)
                    actor.applyFacing(actor.facing);
                else
                    actor.advance(actor.facing);
                actor = null;
            }
        }

        switch (gameState) {
            // Splash: 40 frames, about 2 s at 50 ms, with the second logo from frame 20. Then the
            // settings are read and the sound menu opens.
            case 0:
                if (frameCount < 40) {
                    if (frameCount == 20)
                        logoImage = loadImage("logo2", 0, null);
                    frameCount++;
                    break;
                }
                loadSettings();
                showSoundMenu();
                break;
            // frameCount runs 0 to 10 and drives the title arrows.
            case 1:
                if (frameCount < 10) {
                    frameCount++;
                } else {
                    frameCount = 0;
                }
                break;
            // Loading animation counter: steps of 3 from 0 up to 60, then back to 0.
            case 2:
                frameCount += 3;
                if (frameCount > 60)
                    frameCount = 0;
                break;
            case 10:
                // arrowOffset cycles through 0 to 4.
                if (arrowOffset++ > 3)
                    arrowOffset = 0;
                break;
            case 11:
                // The clock advances like the cooldowns. A displayDuration of 0 never returns on
                // its own.
                displayElapsed += frameInterval == 1 ? maxDelay : frameInterval;
                if (displayDuration > 0 && displayElapsed >= displayDuration) {
                    restorePreviousState();
                    break;
                }
                break;
            case 15:
                hud.update();
                break;
            case 18:
                // While inTransition is set, transitionTimer counts down by one per frame from 47.
                // Above 19 it pins stripWidth to 320 and stripHeight to 0. At exactly 20 it takes a
                // single 320x240 snapshot of the scene. At 0 or below it resets everything. The
                // decrement below still runs after a reset, so the next transition starts at 46.
                if (inTransition) {
                    if (transitionTimer > 0) {
                        if (transitionTimer > 19) {
                            if (stripWidth != 320)
                                stripWidth = 320;
                            if (stripHeight != 0)
                                stripHeight = 0;
                        }
                        if (transitionTimer == 20 && snapshotImage == null) {
                            hasSnapshot = true;
                            snapshotImage = Image.createImage(320, 240);
                            Graphics graphics = snapshotImage.getGraphics();
                            if (!hideScene && mapView != null)
                                mapView.drawBack(graphics, 0, 0);
                            drawActors(graphics);
                            if (!hideScene && mapView != null)
                                mapView.drawFront(graphics, 0, 0);
                        }
                    } else {
                        // At 0 the transition ends: the map's message mode comes back outside mode
                        // 5, the snapshot is dropped, and a title card, if one was made, is
                        // released together with the whole image cache.
                        System.out.println("\u91cd\u7f6e");
                        if (GameData.mode != 5)
                            messageBox.show(3);
                        inTransition = false;
                        transitionTimer = 47;
                        snapshotImage = null;
                        if (titleCard != null) {
                            System.out.println("\u56de\u6536");
                            imageCache.clear();
                            titleCard = null;
                        }
                    }
                    transitionTimer--;
                }
                break;
            case 23:
                // Scrolls the camera step by step until the pending offset is used up.
                if (pendingDx == 0 && pendingDy == 0) {
                    messageBox.show(3);
                    gameState = 18;
                } else {
                    // Each axis moves moveSpeed per frame toward zero and the last step uses what
                    // remains: pendingDx 10 with moveSpeed 4 moves 4, 4, then 2. Pan and camera
                    // shift against the pending value's sign.
                    if (pendingDx > 0) {
                        if (pendingDx >= moveSpeed) {
                            pendingDx -= moveSpeed;
                            panX -= moveSpeed;
                            cameraX -= moveSpeed;
                        } else {
                            panX -= pendingDx;
                            cameraX -= pendingDx;
                            pendingDx = 0;
                        }
                    }
                    if (pendingDx < 0) {
                        if (pendingDx <= -moveSpeed) {
                            pendingDx += moveSpeed;
                            panX += moveSpeed;
                            cameraX += moveSpeed;
                        } else {
                            panX += pendingDx;
                            cameraX += pendingDx;
                            pendingDx = 0;
                        }
                    }
                    if (pendingDy > 0) {
                        if (pendingDy >= moveSpeed) {
                            pendingDy -= moveSpeed;
                            panY -= moveSpeed;
                            cameraY -= moveSpeed;
                        } else {
                            panY -= pendingDy;
                            cameraY -= pendingDy;
                            pendingDy = 0;
                        }
                    }
                    if (pendingDy < 0) {
                        if (pendingDy <= -moveSpeed) {
                            pendingDy += moveSpeed;
                            panY += moveSpeed;
                            cameraY += moveSpeed;
                        } else {
                            panY += pendingDy;
                            cameraY += pendingDy;
                            pendingDy = 0;
                        }
                    }
                    break;
                }
                break;
            // Same timed return as state 11.
            case 24:
                displayElapsed += frameInterval == 1 ? maxDelay : frameInterval;
                if (displayDuration > 0 && displayElapsed >= displayDuration) {
                    restorePreviousState();
                    break;
                }
                break;
            // Story screen: frameCounter climbs to 20 so render can start typing, and
            // displayElapsed keeps counting.
            case 25:
                if (frameCounter < 20)
                    frameCounter++;
                displayElapsed += frameInterval == 1 ? maxDelay : frameInterval;
                break;
            default:
                break;
        }

        if (mapNameShowing) {
            // mapView must be set whenever mapNameShowing is true.
            if (mapView.fadeFrames > 0) {
                mapView.fadeFrames--;
            } else {
                mapNameShowing = false;
            }
        }
        if (flashScreen) {
            if (flashTimer > 0) {
                flashTimer--;
            } else {
                flashScreen = false;
            }
        }
        if (frameStep < 20)
            frameStep++;
    }

    /**
     * Draws the text four times in outlineColor, shifted one pixel left, right, up and down, then
     * once in textColor on top. The clip is set to the text box plus a small margin and left set
     * afterwards.
     */
    static void drawOutlinedText(Graphics graphics, String text, int x, int y,
            int outlineColor, int textColor, Font font) {
        graphics.setClip(x - 1, y - 1, font.stringWidth(text) + 5, font.getHeight() + 5);
        graphics.setColor(outlineColor);
        graphics.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(textColor);
        graphics.drawString(text, x, y, GraphicsUtil.anchor);
    }

    /**
     * Draws state 1 every frame. It also advances introFrame, so the intro runs at the paint rate.
     */
    void drawTitleScreen(Graphics g) {
        g.setClip(0, 0, 320, 240);
        g.setColor(0x000000);
        g.fillRect(0, 0, 320, 240);
        int optionWidth = optionImage.getWidth();
        // The option image is a sheet of 7 equal rows, and titleOption picks the row to show.
        int rowHeight = optionImage.getHeight() / 7;
        int optionX = (320 - optionWidth) >> 1;
        final int optionY = 200;
        // 左右箭头位置
        int leftArrowX = (optionX - 18) - 10;
        int rightArrowX = optionX + optionWidth + 10;
        String gameCenterName = (GameMidlet.getProperty("GameCenterName") != null) ? GameMidlet
                .getProperty("GameCenterName")
                : "QQ游戏中心";
        int centerX = 320 / 2;
        int rippleY = 35;
        // The arrows bob with frameCount (0 to 10): while frameCount % 10 is below 5 they move out
        // by frameCount % 5, otherwise in. At frameCount 3 they sit 3 px out, at 7 they sit 2 px
        // in.
        if (frameCount % 10 < 5) {
            leftArrowX -= frameCount % 5;
            rightArrowX += frameCount % 5;
        } else {
            leftArrowX += frameCount % 5;
            rightArrowX -= frameCount % 5;
        }

        // introFrame counts up to 200 and then stops. Ripples run up to 80, the options fade in
        // from 81 to 95, and the static menu shows after that.
        if (introFrame < 200) {
            introFrame++;
        }

        // Three ripples are dropped at frames 10, 20 and 40, each of radius 5, at fixed points
        // around the top centre of the cover.
        if (introFrame == 10)
            addRipple(centerX - 50, rippleY + 30, 5, 30);
        if (introFrame == 40)
            addRipple(centerX - 10, rippleY + 50, 5, 20);
        if (introFrame == 20)
            addRipple(centerX + 50, rippleY + 40, 5, 50);
        if (introFrame <= 80) {
            updateRipple();
            renderRipple();
            // draw
            g.drawRGB(ripplePixels, 0, gridWidth, 0, 0, gridWidth, gridHeight,
                    true);
        } else if (introFrame < 96) {
            g.setClip(0, 0, 320, 240);
            g.drawImage(coverImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            // Fade-in: the blend value is (introFrame - 80) * 11, from 11 at frame 81 up to 165 at
            // frame 95.
            GraphicsUtil.draw(g, ImageUtil.blend(optionImage, (introFrame - 80) * 11), 0, titleOption * rowHeight, optionWidth, rowHeight,
                    Sprite.TRANS_NONE, 320-optionWidth >> 1, optionY - 2);
        } else {
            // 开始选择效果
            if (coverPixels != null) {
                // The ripple's pixel tables are no longer needed once the fade ends, so they are
                // dropped.
                coverPixels = null;
            }
            if (ripplePixels != null) {
                ripplePixels = null;
            }
            g.setClip(0, 0, 320, 240);
            g.drawImage(coverImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            // Option 2 shows outlined text instead of its row of the option image.
            if (titleOption == 2) {
                drawOutlinedText(g, gameCenterName, (320 - smallFont.stringWidth(gameCenterName)) >> 1,
                         optionY - 2, red, -1, smallFont);
            } else {
                GraphicsUtil.draw(g, optionImage, 0, titleOption * rowHeight,optionWidth, rowHeight,Sprite.TRANS_NONE,
                (320 - optionWidth) >> 1, optionY - 2);
            }
            GraphicsUtil.draw(g, arrowLeftImage, 0, 0, arrowLeftImage.getWidth(), arrowLeftImage.getHeight(), Sprite.TRANS_MIRROR, leftArrowX, optionY - 2+((rowHeight-arrowLeftImage.getHeight())>>1));
            GraphicsUtil.draw(g, arrowLeftImage, 0, 0, arrowLeftImage.getWidth(), arrowLeftImage.getHeight(), Sprite.TRANS_NONE, rightArrowX, optionY - 2+((rowHeight-arrowLeftImage.getHeight())>>1));
            g
                    .setClip(320 - overlayImage.getWidth(), 240
                            - overlayImage.getHeight(), 40, 29);
        }
    }

    // 水波扩散：由相邻点求下一帧高度并衰减，然后交换缓冲
    void updateRipple() {
        // Rows 0 and gridHeight-1 are skipped so that pos - gridWidth and pos + gridWidth stay
        // inside the buffer.
        for (int pos = gridWidth; pos < gridWidth * gridHeight - gridWidth; pos++) {
            // Wave step: the new height is half the sum of the four neighbours minus the value
            // from two steps back, still held in rippleBufferNext. Four neighbours of 10 and an
            // old value of 4 give 20 - 4 = 16.
            this.rippleBufferNext[pos] = (short) (((rippleBufferCurrent[pos - 1]
                    + rippleBufferCurrent[pos + 1]
                    + rippleBufferCurrent[pos - gridWidth] + rippleBufferCurrent[pos
                    + gridWidth]) >> 1) - rippleBufferNext[pos]);
            // Removing 1/32 of the height each step makes the waves die out; heights below 32 lose
            // nothing here.
            this.rippleBufferNext[pos] -= this.rippleBufferNext[pos] >> 5;
        }
        // After the swap rippleBufferCurrent holds the newest heights, which renderRipple reads.
        short[] s = this.rippleBufferCurrent;
        this.rippleBufferCurrent = this.rippleBufferNext;
        this.rippleBufferNext = s;
    }

    // 按水波高度差偏移取样
    void renderRipple() {
        // Refracts the cover: each inner pixel copies the cover pixel displaced by the height
        // slope across it, dx from the left and right neighbours and dy from those above and
        // below. On flat water both are 0 and the pixel is copied straight through.
        int pos = gridWidth;
        for (int y = 1; y < gridHeight - 1; y++) {
            for (int x = 0; x < gridWidth; x++) {
                int dx = rippleBufferCurrent[pos - 1]
                        - rippleBufferCurrent[pos + 1];
                int dy = rippleBufferCurrent[pos - gridWidth]
                        - rippleBufferCurrent[pos + gridWidth];
                // Pixels whose displaced source falls outside the grid are skipped and keep what
                // an earlier frame wrote there.
                if ((y + dy < 0) || (y + dy > gridHeight)) {
                    pos++;
                    continue;
                }
                if ((x + dx < 0) || (x + dx > gridWidth)) {
                    pos++;
                    continue;
                }
                int srcPos = gridWidth * (y + dy) + (x + dx);
                int destPos = gridWidth * y + x;
                if (destPos < ripplePixels.length - 1
                        && srcPos < (coverPixels.length - 1)) {
                    ripplePixels[destPos++] = coverPixels[srcPos++];
                } else if ((destPos > ripplePixels.length - 1)
                        && (srcPos > coverPixels.length - 1)) {
                    ripplePixels[destPos++ - ripplePixels.length] = coverPixels[srcPos++
                            - coverPixels.length];
                }
                pos++;
            }
        }
    }

    /**
     * Presses a disc of height -depth into the current heights. The whole ripple is skipped when
     * its bounding square would cross the grid edge, so the loop needs no clamping.
     */
    void addRipple(int cx, int cy, int radius, int depth) {
        if ((cx + radius > gridWidth) || (cy + radius > gridHeight)
                || (cx - radius < 0) || (cy - radius < 0)) {
            return;
        }
        for (int x = cx - radius; x < (cx + radius); x++) {
            for (int y = cy - radius; y < (cy + radius); y++) {
                // The test is strict, so a radius of 5 marks only points whose squared distance is
                // below 25.
                if ((x - cx) * (x - cx) + (y - cy) * (y - cy) < radius * radius) {
                    rippleBufferCurrent[gridWidth * y + x] = (short) (-depth);
                }
            }
        }
    }

    /**
     * Drawn for state 124, which handleKeys sets just before sending an offer's message. Shifts
     * bind looser than minus, so 320 - w >> 1 centres the text as (320 - w) >> 1.
     */
    void drawSendingScreen(Graphics g) {
        g.setClip(0, 0, 320, 240);
        g.setColor(0x000000);
        g.fillRect(0, 0, 320, 240);

        g.setColor(0xffffff);
        String str = "发送中...";
        g.drawString(str, 320 - smallFont.stringWidth(str) >> 1, 240- fontHeight >> 1, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws the offer text one page at a time. Each page step moves the lines up by
     * firstVisibleLine lines: with fontHeight 14 a page is 14 lines, so page 1 shifts them 196 px.
     * Lines above y 20 or inside the soft-key area are skipped.
     */
    void drawTextList(Graphics g) {
        g.setClip(0, 0, 320, 240);
        g.setColor(0x000000);
        g.fillRect(0, 0, 320, 240);
        g.setColor(0xffffff);
        for (int i = 0; i < menuItems2.length; i++) {
            int l = 20 + i * fontHeight - firstVisibleLine * fontHeight
                    * listIndex;
            if (!(l >= 20)) {
                continue;
            }
            if (!(l <= (240 - (fontHeight << 1) - 4))) {
                continue;
            }

            g.drawString(menuItems2[i], 20, l, Graphics.LEFT | Graphics.TOP);

        }
        // A down arrow shows while another page follows, an up arrow while a page comes before.
        if (listIndex < listSize) {
            GraphicsUtil.draw(g, arrowDownImage, 0, 0, 13, 13,
                    Sprite.TRANS_NONE, 161, 240 - fontHeight);
        }
        if (listIndex > 0) {
            GraphicsUtil.draw(g, arrowDownImage, 0, 0, 13, 13,
                    Sprite.TRANS_MIRROR_ROT180, 146, 240 - fontHeight);
        }

    }

    private void drawHelpPage(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, 320, 240);
        int textX = 28;
        int textTop = 30;

        int verticalMargins = 63;
        // The border frame is drawn first, so the text drawn into the clipped band below sits
        // inside it.
        drawBorderFrame(g, 0, 0, 320, 240);

        int scrollStep = 3;
        if (!isMenuOpen && !isLocked) {
            // The text scrolls up 3 pixels per frame until its bottom fits the 177-pixel window.
            // For example, 20 lines at fontHeight 12 stop once pageScrollY drops below 177 - 320 =
            // -143.
            if (((pageLines.length) * (fontHeight + 4) + pageScrollY) >= 177) {
                pageScrollY -= scrollStep;
            } else {
                isMenuOpen = true;
            }
        }
        // After auto-scrolling ends, scrollDirection (1 for up, 2 for down) scrolls the text by hand.
        if (isMenuOpen) {

            if (scrollDirection == 1 && pageScrollY < 0) {
                pageScrollY += scrollStep;
            }
            if (scrollDirection == 2
                    && ((pageLines.length) * (fontHeight + 4) + pageScrollY) >= 177) {
                pageScrollY -= scrollStep;
            }
        }
        // 显示文字
        g.setColor(0xffffff);
        // Text is clipped to the band from y 30 down 177 px, the window that the scroll limits
        // use.
        g.setClip(0, textTop, 320, 240 - verticalMargins);
        for (int i = 0; i < pageLines.length; i++) {
            int y = i * (fontHeight + 4) + textTop; // -->推移的y坐标
            g.drawString(pageLines[i], textX, y + pageScrollY,
                    Graphics.LEFT | Graphics.TOP);
        }
        if (isMenuOpen) {

            // Arrows appear only after auto-scrolling: up while the text is scrolled at all, down
            // while its bottom is still below the window.
            if (pageScrollY < 0) {// 上箭头
                GraphicsUtil.draw(g, arrowDownImage, 0, 0, arrowDownImage.getWidth(),
                        arrowDownImage.getHeight(), Sprite.TRANS_MIRROR_ROT180,
                        (320 - arrowDownImage.getWidth()) / 2, textTop - 20);
            }
            if (((pageLines.length) * (fontHeight + 4) + pageScrollY) >= 177) {// 下箭头
                GraphicsUtil.draw(g, arrowDownImage, (320 - arrowDownImage.getWidth()) / 2, 240 - 20,
                        Sprite.TRANS_NONE);
            }
        }
    }

    /**
     * Help text inside the pause menu frame (state 4). It scrolls up 3 px per frame until the
     * text's bottom passes y -50; isMenuOpen is then set and cleared at once with the offset back
     * at 0, so the text scrolls again from the top.
     */
    private void drawMenuHelpPage(Graphics g) {
        int scrollStep = 3;
        if (!isMenuOpen && !isLocked) {
            if (((pageLines.length) * (fontHeight + 4) + pageScrollY) >= -50) {
                pageScrollY -= scrollStep;
            } else {
                isMenuOpen = true;
            }
        }
        if (isMenuOpen) {
            isMenuOpen = false;
            pageScrollY = 0;
        }
        if (isMenuOpen) {

            if (scrollDirection == 1 && pageScrollY < 0) {
                pageScrollY += scrollStep;
            }
            if (scrollDirection == 2
                    && ((pageLines.length) * (fontHeight + 4) + pageScrollY) >= 177) {
                pageScrollY -= scrollStep;
            }
        }

        drawFrame(g, boxX, boxY, boxWidth, boxHeight);
        drawTabs(g, boxX + 10, boxY + 215);
        drawPanelBox(g, boxX + 27, boxY + 25, 150, 165);
        g.setClip(0, 0, 320, 240);
        // The second clip narrows drawing to the inner panel, replacing the full-screen clip.
        g.setClip(boxX + 29, boxY + 35, 150 - 5, 165 - 15);
        g.setColor(highlightColor);
        for (int i = 0; i < pageLines.length; i++) {
            int y = i * (fontHeight + 4) + 30; // -->推移的y坐标
            g.drawString(pageLines[i], boxX + 32, y + pageScrollY,
                    Graphics.LEFT | Graphics.TOP);

        }
    }

    static void drawBackLabel(Graphics g) {
        int bottomOffset = 17;
        // The label sits 84 px above the bottom in battle, unless paused (126), and 17 px above it
        // otherwise.
        if (inBattle && gameState != 126) {
            bottomOffset = 84;
        }
        g.setClip(0, 240 - bottomOffset, 320, backImage.getHeight());
        g.drawImage(backImage, 320 - backImage.getWidth() - 10, 240 - bottomOffset,
                Graphics.LEFT | Graphics.TOP);

    }

    /**
     * Key 10 leaves the help page, to the title or back to the pause menu with its tab refreshed.
     * Once auto-scrolling has ended, up and down set the manual scroll direction, which holds
     * until a key release in state 3.
     */
    private void handleHelpPageKeys() {

        if (InputHandler.isPressed(10, true)) {
            GraphicsUtil.reset();
            if (this.pageFromTitle) {
                gameState = 1;
            } else {

                gameState = 7;
                refreshMenu();
            }
        }

        if (isMenuOpen) {
            if (isUpPressed()) {

                scrollDirection = 1;
            } else if (isDownPressed()) {

                scrollDirection = 2;
            }

        }
    }

    /**
     * Breaks text into lines no wider than maxWidth in smallFont. Characters from '{' to '}' are
     * not measured, and neither is the first measured character. A line ends when its width
     * reaches maxWidth or at a newline; that character begins the next line, and a leading newline
     * is later cut from every line except the last.
     */
    public static String[] wrapText(String text, int maxWidth) {
        int lineStart = 0;
        int lineEnd = 0;
        int lineWidth = 0;
        int inBraces = 0;
        boolean firstSkipped = false;
        Vector lines = new Vector(90);
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '{') {
                inBraces = 1;
            }
            if (inBraces == 0) {
                if (!firstSkipped) {
                    firstSkipped = true;
                } else {
                    lineWidth += smallFont.charWidth(text.charAt(i));
                }
            }
            if (text.charAt(i) == '}') {
                inBraces = 0;
            }
            // A break happens when the width reaches maxWidth or at a newline. Character
            // i then starts the next line.
            if (lineWidth >= maxWidth || text.charAt(i) == '\n') {
                lineEnd = i;
                lines.addElement(text.substring(lineStart, lineEnd));
                lineStart = i;
                lineWidth = 0;
            }
        }
        // The tail after the last break is added, skipping the newline that caused that break. For
        // a, b, newline, c, d the loop adds ab and this adds cd.
        if (lineEnd < text.length()) {
            if (text.charAt(lineEnd) == '\n') {
                lineEnd++;
            }
            lines.addElement(text.substring(lineEnd, text.length()));
        }
        String[] result = new String[lines.size()];
        for (int i = 0; i < lines.size(); i++) {
            result[i] = (String) lines.elementAt(i);
            if (i == lines.size() - 1) {
                continue;
            }
            if (result[i].length() > 0 && result[i].charAt(0) == '\n') {
                result[i] = result[i].substring(1);
            }
        }
        return result;
    }

    /**
     * Starts a new or loaded game. It enters loading state 2, empties the party, rebuilds the shop
     * list, then either sets up fresh heroes and the start script or reads the slot through
     * loadGame. Both paths end by starting messageBox and setting the key and isST script
     * variables.
     */
    void startGame(boolean isSave, int slot) {
        overlayImage = null;
        needsRedraw = false;
        gameState = 2;
        frameCount = 0;
        messageBox.loadedFromSave = isSave;
        party.removeAllElements();
        partyCopy.removeAllElements();
        cameraY = 0;
        cameraX = 0;
        int goodsCount = 0;
        // Item ids 33..47 whose column 4 is 0 are the shop's goods. That is at most 15 entries, so
        // goodsItemIds needs room for them.
        for (int itemId = 33; itemId <= 47; itemId++) {
            if (getItemStat(itemId, 4) == 0) {
                goodsItemIds[goodsCount] = (byte) itemId;
                goodsCount++;
            }
        }
        // When nothing qualifies, shopItemIds keeps its earlier value.
        if (goodsCount > 0) {
            shopItemIds = new int[goodsCount];
            for (int i = 0; i < goodsCount; i++) {
                shopItemIds[i] = goodsItemIds[i];
            }
        }
        messageBox.reset();

        if (!isSave) {
            // New game: hero 0 alone in the party, with the encounter switch off and fight level
            // 1.
            player = new Actor(0);
            player.state = 0;
            Cell member = new Cell();
            member.id = 0;
            // The same Cell object is placed in both party and partyCopy.
            party.addElement(member);
            partyCopy.addElement(member);
            encounterSwitch = false;
            encounterOn = false;
            fightLevel = 1;
            // Starting stats come from enemy rows 0 to 3: columns 2 and 3 fill both current and
            // maximum life and magic (hero columns 0/6 and 1/7), and columns 4 to 8 fill hero
            // columns 2, 3, 4, 9 and 10. Level, column 8, starts at 1.
            for (int i = 0; i < 4; i++) {
                heroStats[i][6] = heroStats[i][0] = getEnemyStat(i, 2);
                heroStats[i][7] = heroStats[i][1] = getEnemyStat(i, 3);
                heroStats[i][2] = getEnemyStat(i, 4);
                heroStats[i][3] = getEnemyStat(i, 5);
                heroStats[i][4] = getEnemyStat(i, 6);
                heroStats[i][9] = getEnemyStat(i, 7);
                heroStats[i][10] = getEnemyStat(i, 8);

                heroStats[i][8] = 1;

                heroStats[i][5] = 0;
            }
            // Progress 0 with 1 needed, so the pause menu's experience bar divides by a non-zero
            // amount before the first levelUp.
            for (int i = 0; i < heroExp.length; i++) {
                heroExp[i][0] = 0;
                heroExp[i][1] = 1;
            }
            // -1 marks an empty skill entry; drawSkillPage stops listing at the first one.
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < Hud2.skillCount; j++) {
                    hud.heroSkills[i][j] = -1;
                }
                hud.lastSkillIndex[i] = -1;
            }
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 6; j++) {
                    equipIds[i][j] = -1;
                }
            }
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < Hud2.skillCount; j++) {
                    skillFlags[i][j] = false;
                }
            }
            for (int i = 0; i < missionStatus.length; i++) {
                missionStatus[i] = 0;
            }
            for (int i = 0; i < sideMissionStatus.length; i++) {
                sideMissionStatus[i] = 0;
            }
            gold = 500;

            ownedCounts = null;
            freeCounts = null;
            // The size of ownedCounts sets how many ints saveGame writes and loadGame reads.
            ownedCounts = new int[itemCount];
            freeCounts = new int[itemCount];

            // Hero 0 starts knowing skill 25.
            hud.learnSkill(0, (byte) 25, false);

            messageBox.loadScript("/start.s");
        } else if (!loadGame(slot)) {
            // An unreadable save goes back to the title, where the confirm still down from the
            // pick must not choose an option.
            releaseLevel(0);
            isCancelPressed();
            return;
        }
        messageBox.start();
        GameData.setVariable("key", 1);
        GameData.setVariable("isST", this.loadFlag);// 是否读过档

        // A game started while the settings record has loadFlag set clears inGameFlag, so
        // saveSettings keeps writing loadFlag as 1.
        if (loadFlag > 0) {
            System.out.println("读档");
            inGameFlag = false;
        }

    }

    /**
     * Fields must be read in exactly the order saveGame writes them. The loops assume 11 hero
     * stats, 2 heroExp values per hero, and ownedCounts, missionStatus and sideMissionStatus the
     * same lengths they had when the record was saved. False when there is no record or it cannot
     * be read.
     */
    boolean loadGame(int slot) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("huanjing" + slot,
                    true);
            // An empty store, which openRecordStore has just created, means there is no save.
            if (rs.getNumRecords() <= 0) {
                GameData.mode = 3;
                rs.closeRecordStore();
                return false;
            }
            GameData.mode = 5;
            // Queued scripts and the current text are cleared and the screen repainted before
            // reading.
            GameData.scriptQueue.removeAllElements();
            GraphicsUtil.reset();
            messageBox.currentText = " ";
            refreshScreen();
            byte[] data = rs.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            saveTitle = dis.readUTF();
            hintText = saveTitle;
            // Members are appended, which relies on startGame having emptied party and partyCopy.
            int count = dis.readInt();
            for (int i = 0; i < count; i++) {
                Cell member = new Cell();
                member.id = dis.readInt();
                party.addElement(member);
            }
            count = dis.readInt();
            for (int i = 0; i < count; i++) {
                Cell member = new Cell();
                member.id = dis.readInt();
                partyCopy.addElement(member);
            }
            // The saved variable count sets how many ints are read into GameData.variables.
            short varCount = dis.readShort();

            for (int i = 0; i < varCount; i++) {
                GameData.variables[i] = dis.readInt();
            }
            // The player actor is rebuilt for the lead member's id. Camera and position were
            // stored as shorts.
            player = new Actor(((Cell) party.elementAt(0)).id);
            player.state = 0;
            cameraX = dis.readShort();
            cameraY = dis.readShort();
            player.posX = dis.readShort();
            player.posY = dis.readShort();
            player.direction = dis.readByte();
            loadedCameraX = cameraX;
            loadedCameraY = cameraY;
            mapScript = dis.readUTF();
            gold = dis.readInt();
            for (int i = 0; i < ownedCounts.length; i++) {
                ownedCounts[i] = dis.readInt();
            }
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 6; j++) {
                    equipIds[i][j] = dis.readByte();
                }
                for (int j = 0; j < Hud2.skillCount; j++) {
                    hud.heroSkills[i][j] = dis.readByte();
                    skillFlags[i][j] = dis.readBoolean();
                }
                hud.lastSkillIndex[i] = dis.readByte();
                for (int j = 0; j < 11; j++) {
                    heroStats[i][j] = dis.readInt();
                }
                for (int j = 0; j < 2; j++) {
                    heroExp[i][j] = dis.readLong();
                }
            }
            panX = dis.readInt();
            panY = dis.readInt();
            for (int i = 0; i < missionStatus.length; i++) {
                missionStatus[i] = dis.readInt();
            }
            for (int i = 0; i < sideMissionStatus.length; i++) {
                sideMissionStatus[i] = dis.readInt();
            }
            divineWalkOn = dis.readBoolean();
            loadedPlayerX = player.posX;
            loadedPlayerY = player.posY;
            loadedDirection = player.direction;
            loadedPanX = panX;
            loadedPanY = panY;
            // The saved map script is loaded to rebuild the map the game was saved on.
            messageBox.loadScript(mapScript);
            dis.close();
            bais = null;
            dis = null;
            rs.closeRecordStore();
            rs = null;
            GraphicsUtil.reset();
            GameData.mode = 3;
        } catch (Exception e) {
            GraphicsUtil.logError(e);
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception ignored) {
            }
            return false;
        }
        return true;
    }

    /**
     * Writes the whole game to record 1 of the store for the slot, in the order loadGame reads.
     * The data is built in memory before the store is opened, so a failure while writing fields
     * leaves the old record unchanged. Success and failure each show a message.
     */
    public void saveGame(int slot) {
        System.out.println("sadsadsa");
        RecordStore rs = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            if (slot == 2) {
                // Slot 2's title is a completion percentage out of 92 ST steps: ST 46 gives 46 *
                // 100 / 92 = 50%.
                dos.writeUTF("完成度 " + GameData.getVariable("ST") * 100 / 92 + "%");
            } else {
                dos.writeUTF(hintText);
            }

            int count = party.size();
            dos.writeInt(count);
            for (int i = 0; i < count; i++) {
                dos.writeInt(((Cell) party.elementAt(i)).id);
            }
            count = partyCopy.size();
            dos.writeInt(count);
            for (int i = 0; i < count; i++) {
                dos.writeInt(((Cell) partyCopy.elementAt(i)).id);
            }
            dos.writeShort(GameData.variableCount);
            for (int i = 0; i < GameData.variableCount; i++) {
                dos.writeInt(GameData.variables[i]);
            }
            dos.writeShort(cameraX);
            dos.writeShort(cameraY);
            dos.writeShort(player.posX);
            dos.writeShort(player.posY);
            dos.writeByte(player.direction);
            dos.writeUTF(mapScript);
            dos.writeInt(gold);
            for (int i = 0; i < ownedCounts.length; i++) {
                dos.writeInt(ownedCounts[i]);
            }
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 6; j++) {
                    dos.writeByte(equipIds[i][j]);
                }
                for (int j = 0; j < Hud2.skillCount; j++) {
                    dos.writeByte(hud.heroSkills[i][j]);
                    dos.writeBoolean(skillFlags[i][j]);
                }
                dos.writeByte(hud.lastSkillIndex[i]);
                for (int j = 0; j < heroStats[i].length; j++) {
                    dos.writeInt(heroStats[i][j]);
                }
                for (int j = 0; j < heroExp[i].length; j++) {
                    dos.writeLong(heroExp[i][j]);
                }
            }
            dos.writeInt(panX);
            dos.writeInt(panY);
            for (int i = 0; i < missionStatus.length; i++) {
                dos.writeInt(missionStatus[i]);
            }
            for (int i = 0; i < sideMissionStatus.length; i++) {
                dos.writeInt(sideMissionStatus[i]);
            }
            dos.writeBoolean(divineWalkOn);
            rs = RecordStore.openRecordStore("huanjing" + slot,
                    true);
            byte[] data = baos.toByteArray();
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
            rs = null;
            data = null;
            baos.close();
            baos = null;
            dos.close();
            dos = null;
            messageBox.show("游戏已保存", 800, true, false);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception ignored) {
            }
            messageBox.show("存档失败！", 800, true, false);
        }
    }

    /**
     * Opening with create set makes an empty store when none exists, which still counts as no
     * save. Any error also gives false.
     */
    boolean hasSave(int slot) {
        boolean haveSave = false;
        try {
            RecordStore rs;
            rs = RecordStore.openRecordStore("huanjing" + slot, true);
            if (rs.getNumRecords() > 0) {
                haveSave = true;
            } else {
                haveSave = false;
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
        return haveSave;
    }

    /**
     * Divine walk switches encounterOn along with it and restarts frameStep; player.resetAnimation
     * runs either way.
     */
    public void setDivineWalk(boolean on) {
        if (on) {
            // Turning it on also raises the player's speed by 2.
            divineWalkOn = true;
            encounterOn = true;
            frameStep = 0;
            player.resetAnimation();
            player.extraSpeed+=2;
        } else {
            frameStep = 0;
            divineWalkOn = false;
            encounterOn = false;
            player.resetAnimation();
        }
    }

    // Amount needed to reach the hero's next level
    long getLevelCost(int hero) {
        if (heroStats[hero][8] == 0) return 100L;
        if (heroStats[hero][8] == 1) return 300L;
        // Each band is a curve rising toward its end. Level 5 needs 120 * 7 / 5 + 400 = 568, level
        // 15 needs 1200 * 18 / 5 + 700 = 5020, and level 25 needs 4000 * 25 / 5 + 1000 = 21000.
        if (heroStats[hero][8] < 9) return (120 * (heroStats[hero][8] + 2)) / (10 - heroStats[hero][8]) + 400;
        if (heroStats[hero][8] == 9) return 1300L;
        if (heroStats[hero][8] < 19) return (1200 * (heroStats[hero][8] + 3)) / (20 - heroStats[hero][8]) + 700;
        if (heroStats[hero][8] == 19) return 15500L;
        if (heroStats[hero][8] < 29) return ((4000 * heroStats[hero][8]) / (30 - heroStats[hero][8])) + 1000;
        if (heroStats[hero][8] == 29) return 170000L;
        // Levels 30 to 49: level 40 needs 20000 * 50 / 10 + 10000 = 110000.
        if (heroStats[hero][8] <= 49) return ((20000 * (heroStats[hero][8] + 10)) / (50 - heroStats[hero][8])) + 10000;
        // At level 50 the divisor is 1: 80000*60/1+10000 = 4810000. Past 50 the table ends, and
        // no progress reaches the next level.
        if (heroStats[hero][8] > 50) return Long.MAX_VALUE;
        return ((80000 * (heroStats[hero][8] + 10)) / (51 - heroStats[hero][8])) + 10000;
    }

    void levelUp(int hero) {
        // The requirement is taken from the level before it rises: a level 1 hero gets 300 and
        // becomes level 2.
        heroExp[hero][1] = getLevelCost(hero);
        heroExp[hero][0] = 0L;
        heroStats[hero][8]++;
        int[] growth = new int[7];

        // Equipment bonuses are removed while the base stats grow, then applied again
        for (int k = 0; k < 5; k++) {
            addStatBonus(hero, equipIds[hero][k], -1);
        }
        // Stats are multiplied by growth / divisor with integer truncation. Hero 0 with 200 max
        // life gains 4%, 200 * 104 / 100 = 208, and 50 magic at 103 becomes 51.
        int divisor = 100;

        // Growth depends on the hero below level 40, is a flat 101/100 from 40 to 49, and 108/105
        // from 50 to 59.
        if (heroStats[hero][8] < 40) {
             switch (hero) {
                 case 0: growth[0] = 104; growth[1] = 103; growth[2] = 104; growth[3] = 103; growth[4] = 104; growth[5] = 103; growth[6] = 103; break;
                 case 1: case 2: growth[0] = 108; growth[1] = 103; growth[2] = 108; growth[3] = 104; growth[4] = 100; growth[5] = 101; growth[6] = 101; break;
                 case 3: growth[0] = 105; growth[1] = 105; growth[2] = 105; growth[3] = 105; growth[4] = 105; growth[5] = 105; growth[6] = 105; break;
                 case 4: growth[0] = 106; growth[1] = 103; growth[2] = 106; growth[3] = 103; growth[4] = 102; growth[5] = 104; growth[6] = 102; break;
                 case 5: growth[0] = 102; growth[1] = 108; growth[2] = 106; growth[3] = 102; growth[4] = 100; growth[5] = 110; growth[6] = 103; break;
             }
        } else if (heroStats[hero][8] < 50) {
            for (int k = 0; k < 7; k++) growth[k] = 101;

        } else if (heroStats[hero][8] < 60) {
            for (int k = 0; k < 7; k++) growth[k] = 108;
            divisor = 105;
        }

        heroStats[hero][6] = heroStats[hero][6] * growth[0] / divisor;
        heroStats[hero][7] = heroStats[hero][7] * growth[1] / divisor;
        heroStats[hero][2] = heroStats[hero][2] * growth[2] / divisor;
        heroStats[hero][3] = heroStats[hero][3] * growth[3] / divisor;
        heroStats[hero][4] = heroStats[hero][4] * growth[4] / divisor;
        heroStats[hero][9] = heroStats[hero][9] * growth[5] / divisor;
        heroStats[hero][10] = heroStats[hero][10] * growth[6] / divisor;

        for (int k = 0; k < 5; k++)
            addStatBonus(hero, equipIds[hero][k], 1);

        // Levelling up fully restores life and magic.
        heroStats[hero][0] = heroStats[hero][6];
        heroStats[hero][1] = heroStats[hero][7];

        // Skill unlocks: hero 0 learns skills 1 and 3 at level 5 and skill 0 at 10; hero 1 learns
        // skill 6 at 5 and skill 23 at 10.
        switch (hero) {
            case 0:
                if (heroStats[hero][8] == 5) { hud.learnSkill(hero, (byte) 1, true); hud.learnSkill(hero, (byte) 3, true); }
                if (heroStats[hero][8] == 10) { hud.learnSkill(hero, (byte) 0, true); }
                break;
            case 1:
                if (heroStats[hero][8] == 5) hud.learnSkill(hero, (byte) 6, true);
                if (heroStats[hero][8] == 10) hud.learnSkill(hero, (byte) 23, true);
                break;
        }
    }

    /**
     * Replaces the current map: queued scripts, camera, pan, actors and caches are cleared, the
     * player becomes the first actor again, and the MapView is created or reloaded from /map plus
     * the id. Divine walk is applied again. It always returns true.
     */
    boolean loadMap(String mapId) {
        GameData.scriptQueue.removeAllElements();
        hideSprites = false;
        encounterSteps = 0;
        messageBox.show(4);
        cameraX = cameraY = panX = panY = 0;
        clearCaches();
        levelDone = false;
        turn = 0;
        cameraX = cameraY = 0;
        encounterOn = false;
        encounterSteps = 0;
        running = true;
        frames = null;
        mapScript = GameData.mapScript;
        actors.addElement(player);
        if (mapView == null) mapView = new MapView("/map" + mapId, 320, 240, true);
        else mapView.load("/map" + mapId, false);
        player.reset();
        if (running && divineWalkOn) setDivineWalk(true);
        messageBox.show(3);
        return true;
    }

    /**
     * Records the press in InputHandler; handleKeys sees it on the next frame.
     */
    public void keyPressed(int keyCode) {
         InputHandler.press(keyCode);
         InputHandler.update();
    }

    /**
     * Only notes the release. run applies it after the next handleKeys, so even a very short press
     * is handled once. A release in state 3 also stops manual help scrolling.
     */
    public void keyReleased(int keyCode) {
         keyWasReleased = true;
         lastKeyCode = keyCode;
         if (gameState == 3) scrollDirection = 0;
    }

    public static boolean isFirePressed() {
        // The left soft key. During a cutscene both soft keys count only in game state 126, while
        // the arrows and 9 are blocked entirely.
        return InputHandler.isPressed(9, true) && (!isCutscene || gameState == 126);
    }

    /**
     * Key 10, with the same cutscene rule as isFirePressed.
     */
    public static boolean isActionPressed() {
        return InputHandler.isPressed(10, true) && (!isCutscene || gameState == 126);
    }

    public static boolean isCancelPressed() {
        // Confirm: the left soft key, the select key or 5.
        return isFirePressed() || InputHandler.isPressed(4, true) || InputHandler.isPressed(16, true);
    }

    /**
     * Each direction reads two key codes, the navigation key and its digit key, and all four are
     * off during cutscenes.
     */
    public static boolean isUpPressed() {
        return (InputHandler.isPressed(0, true) || InputHandler.isPressed(13, true)) && !isCutscene;
    }

    public static boolean isDownPressed() {
        return (InputHandler.isPressed(1, true) || InputHandler.isPressed(19, true)) && !isCutscene;
    }

    public static boolean isLeftPressed() {
        return (InputHandler.isPressed(2, true) || InputHandler.isPressed(15, true)) && !isCutscene;
    }

    public static boolean isRightPressed() {
        return (InputHandler.isPressed(3, true) || InputHandler.isPressed(17, true)) && !isCutscene;
    }

    /**
     * Key code 20, the key that switches divine walk in state 18.
     */
    public static boolean isNum9Pressed() {
        return InputHandler.isPressed(20, true) && !isCutscene;
    }

    // Dispatches key input according to the current game state.
    void handleKeys() {
        // With no key down only the idle counter runs. At exactly 50 idle frames in state 18 the
        // hint is set to minus its width, so render slides it in from the right edge.
        if (!InputHandler.isKeyPressed()) {
            if (gameState == 18) {
                idleFrames++;
                if (idleFrames == 50) {
                    hintX = -smallFont.stringWidth(hintText);
                }
            }
            return;
        }
        switch (gameState) {
            case 1:
                // Title keys are ignored until the intro has finished.
                if (introFrame <= 96) {
                    return;
                }
                // Left and right wrap through options 0 to 6.
                if (isLeftPressed()) {
                    previousTitleOption = titleOption;
                    titleOption--;
                    if (titleOption < 0) {
                        titleOption = 6;
                    }
                } else if (isRightPressed()) {
                    previousTitleOption = titleOption;
                    titleOption++;
                    if (titleOption > 6) {
                        titleOption = 0;
                    }
                }
                if (isActionPressed()) {
                }
                if (isCancelPressed()) {
                    switch (titleOption) {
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
                            // Options 4 and 5 open help pages 0 and 1, wrapped to 320 - 60 = 260
                            // px.
                            pageLines = wrapText(helpTexts[titleOption - 4], 320 - pageMargin);
                            pageScrollY = 0;
                            isMenuOpen = false;
                            scrollDirection = 0;
                            pageFromTitle = true;
                            gameState = 3;
                            break;
                        case 6:
                            quitRequested = true;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 3:
            case 4:
                handleHelpPageKeys();
                break;
            case 5:
                // Load menu: the slot list's update reports choices through onMenuAction. Key 10
                // closes the confirm list, or otherwise leaves for previousState.
                if (loadConfirmOpen) {
                    loadConfirmMenu.update();
                    if (isActionPressed()) {
                        loadConfirmOpen = false;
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
                // Save menu: the same pattern with the overwrite confirm.
                if (overwriteConfirmOpen) {
                    overwriteMenu.update();
                } else {
                    saveSlotMenu.update();
                }
                if (isActionPressed()) {
                    gameState = previousState;
                    if (gameState == 7) {
                        refreshMenu();
                    }
                }
                break;
            case 7:
                updateInput();
                break;
            case 10:
                // The first confirm shows the page at once, phase 2 when two lines remain and
                // phase 1 for a last single line. The next one turns two lines, and on the last
                // page the dialog closes to state 18 and drops its portraits. Five lines give
                // pages at 0, 2 and 4.
                if (isCancelPressed()) {
                    if (!dialogPageShown) {
                        dialogPageShown = true;
                        if (speechLines.length - lineIndex >= 2) {
                            dialogPhase = 2;
                            break;
                        }
                        dialogPhase = 1;
                        break;
                    } else if (lineIndex < speechLines.length - 2) {
                        dialogPageShown = false;
                        lineIndex += 2;
                        dialogPhase = 0;
                        charIndex = 0;
                        break;
                    } else {
                        previousState = 10;
                        if (GameData.mode != 5) {
                            messageBox.show(3);
                        }
                        twoPortraits = false;
                        portraitImage = null;
                        secondPortraitImage = null;
                        leftPortraitImage = null;
                        rightPortraitImage = null;
                        gameState = 18;
                        System.gc();
                    }
                }
                break;
            case 11:
                if (isCancelPressed() && displayDuration <= 0) {
                    restorePreviousState();
                    break;
                }
                break;
            case 15:
                hud.update();
                break;
            case 18:
                idleFrames = 0;
                // Free walking happens only in mode 5. Directions are 0 up, 1 down, 2 left, 3
                // right.
                if (GameData.mode == 5) {

                    if (isUpPressed()) {
                        player.setDirection(0);
                        walkUp = true;
                    }
                    if (isDownPressed()) {
                        player.setDirection(1);
                        walkDown = true;
                    }
                    if (isLeftPressed()) {
                        player.setDirection(2);
                        walkLeft = true;
                    }
                    if (isRightPressed()) {
                        player.setDirection(3);
                        walkRight = true;
                    }
                    if (isNum9Pressed()) {
                        if (!divineSkillLearned) {
                            return;
                        }
                        if (divineWalkOn) {
                            setDivineWalk(false);
                            messageBox.show("关闭神行！", 0, true, false);
                        } else {
                            setDivineWalk(true);
                            messageBox.show("开启神行！", 0, true, false);
                        }
                    }
                    // Opening the pause menu stamps each waiting actor with the current time;
                    // closing the menu turns the stamp into the time spent there.
                    if (isFirePressed()) {
                        loadImages();
                        for (int i = 0; i < respawningActors.size(); i++) {
                            Actor actor = (Actor) respawningActors.elementAt(i);
                            actor.timeStamp = System.currentTimeMillis();
                        }
                        gameState = 7;
                        break;
                    } else if (isActionPressed()) {
                        // Key 10 opens the shop, which does nothing until inMenuFlag is set.
                        showShopMenu();
                    }
                    // Talking: confirm while touching a blocking actor runs its script, first
                    // turning it toward the player in mode 5.
                    if (isCancelPressed() && (bumpedByActor || blockedByActor)) {
                        Actor target = messageBox.findActor(blockingName);
                        if (target != null) {
                            if (target.state == 8 && target.name == blockingName) {
                                target.setDirection(0);
                                target.state = 5;
                            }
                            if (target.script != null) {
                                if (GameData.mode == 5 && target.npcId != 133) {
                                    target.setDirection(target.directionTo(player.cellIndex, player.posX, player.facing));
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
                if (isActionPressed() && displayDuration <= 0) {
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
                // Key 10 leaves the sound menu, to the title when it was opened from the splash or
                // before any state, otherwise to previousState.
                if (isActionPressed()) {
                    soundMenu = null;
                    if (previousState == 0 || previousState == -1) {
                        showTitleScreen();
                    } else {
                        gameState = previousState;
                        if (gameState == 7) {
                            refreshMenu();
                        }
                    }
                }
                // soundSetting only takes 0 or 1, so every press of either pair flips it: turning
                // on starts track 1, turning off closes the player. The choice is saved at once.
                if (isRightPressed() || isUpPressed()) {
                    if (soundSetting < 1) {
                        soundSetting++;
                        if (soundSetting != 0) {
                            playMusic(1);
                        } else {
                            musicPlayer.stop();
                            musicPlayer.start();
                        }
                    } else {
                        soundSetting = 0;
                        musicPlayer.close();
                        musicPlayer = null;
                    }
                    saveSettings();
                    updateSoundLabel();
                }
                if (isLeftPressed() || isDownPressed()) {
                    if (soundSetting > 0) {
                        soundSetting--;
                        if (soundSetting > 0) {
                            musicPlayer.stop();
                            musicPlayer.start();
                        } else {
                            musicPlayer.close();
                            musicPlayer = null;
                        }
                    } else {
                        soundSetting = 1;
                        playMusic(1);
                    }
                    saveSettings();
                    updateSoundLabel();
                    break;
                }
                break;
            // States 34 and 36: key 10 returns to the title, confirm goes to exit screen 35. In
            // state 35 key 10 ends the loop and confirm exits through GameMidlet.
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
                    quitRequested = true;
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
                // Return-to-title confirm: key 10 resumes play and turns the stamps into pause
                // durations; confirm releases the level and shows the title.
                if (isActionPressed()) {
                    gameState = 18;
                    for (int i = 0; i < respawningActors.size(); i++) {
                        Actor actor = (Actor) respawningActors.elementAt(i);
                        actor.timeStamp = System.currentTimeMillis() - actor.timeStamp;
                    }
                    bgImage = null;
                }
                if (isCancelPressed()) {
                    GraphicsUtil.clearCache();
                    releaseLevel(0);
                    break;
                }
                break;
            case 101:
                choiceMenu.update();
                if (isActionPressed()) {
                    choiceMenu = null;
                    gameState = 18;
                    break;
                }
                break;
            case 109:
                shopScreen.buySellMenu.update();
                if (isActionPressed()) {
                    shopScreen.buySellMenu = null;
                    gameState = 18;
                    break;
                }
                break;
            case 110:
                // Offer screen: the send key does nothing until the last page has been reached.
                if (listIndex >= listSize - 1) {
                    isMenuOpen = true;
                }
                if (isFirePressed()) {
                    if ((!isMenuOpen)) {
                        return;
                    }
                    // Sending: state 124 is set and the request built; in mode 0 its text starts
                    // with the joined ids and device details. Each offer appends its own code pair
                    // or asks netClient for its own request, then sends. A successful send grants
                    // the offer; a failed one shows a retry message.
                    gameState = 124;
                    requestParts = netClient.buildRequest(2);
                    if (netClient.getMode() == 0) {
                        requestParts[0] = (new StringBuffer()).append("1 ").append(userId).append(" ").append(serverId).append(" ").append(sessionToken).append(" ").append(netClient.getDeviceId()).append(" ").append(netClient.getGameId()).append(" ").append(netClient.getChannel()).append(" ").append(netClient.getVersion()).append(" ").append(netClient.getPlatform()).toString();
                    }
                    switch (requestType) {
                        // Offer 0 grants 20000 gold.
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
                        // Offer 1 grants divine walk, is refused when already bought, and is
                        // stored in the settings on success.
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
                        // Offer 2 activates the full game: goToMenu shows state 119, which returns
                        // to the map, and isST is set and stored.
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
                                GameData.variables[GameData.statIndex("isST")] = 1;
                                saveSettings();
                            } else {
                                gameState = 18;
                                messageBox.show("发送失败,请重试！", 0, true, false);
                            }
                            break;
                        // Offer 3 sets every hero's life and magic back to their maximum and
                        // refreshes the battle HUD.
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
                        // Offer 4 defeats every enemy, and play returns to battle state 15.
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
                        // Offer 5 raises the experience tier by one, up to 2.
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
                        // Offer 6 runs levelUp three times for each party member.
                        case 6:
                            if (netClient.getMode() == 0) {
                                requestParts[0] = (new StringBuffer()).append(requestParts[0]).append(" 15 05 ").append(sessionToken).toString();
                            } else {
                                requestParts = netClient.buildRequest(2, 0);
                            }
                            if (SmsSender.send(requestParts[1], secretKey, requestParts[0])) {
                                gameState = 18;
                                for (int i = 0; i < party.size(); i++) {
                                    levelUp(((Cell) party.elementAt(i)).id);
                                    levelUp(((Cell) party.elementAt(i)).id);
                                    levelUp(((Cell) party.elementAt(i)).id);
                                }
                                messageBox.show("全角色等级提升3级，请及时保存游戏。", 0, true, false);
                            } else {
                                gameState = 18;
                                messageBox.show("发送失败,请重试！", 0, true, false);
                            }
                            break;
                        // Offer 7 sets the gold tier to 1.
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
                        // Offers 8 and later send orderToken to orderId. Offer 8 adds one copy of
                        // each of five items drawn by GraphicsUtil.random(0, 47).
                        case 8:
                            if (SmsSender.send(orderId, secretKey, orderToken)) {
                                gameState = 18;
                                for (int i = 0; i < 5; i++) {
                                    int itemId = GraphicsUtil.random(0, 47);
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
                        // Offer 17 unlocks the encounter switch; offer 18 adds 20000 gold.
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
                // Key 10 backs out only if no send has changed the state: battle offers 3 and 4
                // return to battle, the others to previousState or the map.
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
                // Up and down turn the pages, from 0 to listSize.
                if (isUpPressed() && listIndex > 0) {
                    listIndex--;
                }
                if (isDownPressed() && listIndex < listSize) {
                    listIndex++;
                }
                break;
            case 111:
                // Count menu: key 10 goes back to the goods list.
                shopScreen.countMenu.update();
                if (isActionPressed()) {
                    shopScreen.countMenu = null;
                    shopScreen.goodsMenu.reset();
                    gameState = 112;
                }
                break;
            case 112:
                // Without the quantity dialog the goods list takes the keys. With it, left and
                // right change the quantity: selling is capped at the free copies, and buying
                // stops below the first quantity costing more than the gold held. With 500 gold
                // and price 120, 4 is allowed and 5 falls back to 4 and sets hasPendingPurchase.
                if (!quantityBoxOpen) {
                    shopScreen.goodsMenu.update();
                } else {
                    if (isLeftPressed()) {
                        buyQuantity--;
                        if (buyQuantity < 0) {
                            buyQuantity = 0;
                        }
                    }
                    if (isRightPressed()) {
                        buyQuantity++;
                        if (shopScreen.mode != 0) {
                            if (buyQuantity > freeCounts[goodsItemIds[shopScreen.goodsIndex]]) {
                                buyQuantity = freeCounts[goodsItemIds[shopScreen.goodsIndex]];
                            }
                        } else if (gold - goodsPrices[shopScreen.goodsIndex] * buyQuantity < 0) {
                            buyQuantity--;
                            hasPendingPurchase = true;
                        }
                    }
                    if (isUpPressed()) {
                    }
                    if (isDownPressed()) {
                    }
                    shopScreen.goodsMenu.update();
                }
                // Key 10 closes the goods list back to the buy/sell menu.
                if (isActionPressed()) {
                    shopScreen.goodsMenu = null;
                    buyQuantity = 0;
                    shopScreen.buySellMenu.reset();
                    gameState = 109;
                }
                break;
            case 114:
                // Shop menu entries 0 to 3 are divine walk, double experience, double gold and
                // three levels. Confirm opens the matching offer, or returns to the map with a
                // message when it is already owned.
                cursorIndex = (byte) confirmMenu.selectedIndex;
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
                // Offer detail menu: item 1 shows the offer's description and item 2 returns to
                // the shop menu. For entry 9, item 0 flips encounterOn once the switch is bought
                // and relabels the shop entry.
                if (isCancelPressed() && battleMenu != null) {
                    int selection = battleMenu.selectedIndex;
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
                    // Revive menu: item 0 revives everyone for free until inMenuFlag is set, then
                    // shows offer 3 instead; item 1 ends the battle.
                    switch (confirmMenu2.selectedIndex) {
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
                // Help menu: item 0 shows the activation offer, item 1 returns to the map.
                if (isCancelPressed()) {
                    switch (helpMenu.selectedIndex) {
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
            // Trial-end screen: the left soft key opens the activation offer, key 10 returns to
            // the map.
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
                    messageBox.show(3);
                }
                break;
            case 126:
                // Pause: key 10 returns to the saved state and restarts the battle or main track
                // when sound is on. Resuming story state 25 first runs restorePreviousState's
                // cleanup.
                if (isActionPressed()) {
                    if (stateBeforePause == 25) {
                        frameCounter = 0;
                        restorePreviousState();
                    }
                    gameState = stateBeforePause;
                    if (soundSetting != 0) {
                        if (inBattle) {
                            playMusic(2);
                        } else {
                            playMusic(1);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Receives a chosen menu entry, with the menu as source and the row as index; the branch is
     * picked by comparing source with each menu field. Only action 0 is handled.
     */
    void onMenuAction(Object source, int action, int index) {
        switch (action) {
        case 0:
            // Buy/sell menu: index 0 is buying, any other index selling.
            if (source == shopScreen.buySellMenu) {
                shopScreen.mode = index;
                shopScreen.showGoods();
            } else if (source == shopScreen.goodsMenu) {
                // The first confirm on a goods entry opens the quantity dialog; the second one
                // buys or sells that quantity.
                shopScreen.goodsIndex = shopScreen.goodsMenu.selectedIndex;
                shopScreen.countMenu = null;
                gameState = 112;
                // 第一次确认只记录状态，再次确认才执行买卖
                if (!quantityBoxOpen) {
                    quantityBoxOpen = true;
                } else if (shopScreen.mode == 0) {
                    if (gold - goodsPrices[shopScreen.goodsIndex] * buyQuantity < 0) {
                        messageBox.show("真遗憾，钱不够！", 0, true, false);
                        quantityBoxOpen = false;
                        buyQuantity = 0;
                        return;
                    }
                    // Money and item are applied one unit at a time, so quantity 3 makes three
                    // addGold and three addItem calls. A quantity of 0 changes nothing and shows
                    // no message.
                    for (int i = 0; i < buyQuantity; i++) {
                        messageBox.addGold(-goodsPrices[shopScreen.goodsIndex], false);
                        messageBox.addItem(goodsItemIds[shopScreen.goodsIndex], 1, false);
                    }
                    if (buyQuantity != 0) {
                        messageBox.show("购买成功！", 0, true, false);
                    }
                    quantityBoxOpen = false;
                    buyQuantity = 0;
                } else {
                    // Selling adds the price and removes one owned copy per unit. The goods index
                    // is mapped to an item id through goodsItemIds.
                    for (int i = 0; i < buyQuantity; i++) {
                        messageBox.addGold(goodsPrices[shopScreen.goodsIndex], false);
                        ownedCounts[goodsItemIds[shopScreen.goodsIndex]]--;
                    }
                    if (buyQuantity != 0) {
                        messageBox.show("卖出成功！", 0, true, false);
                    }
                    quantityBoxOpen = false;
                    buyQuantity = 0;
                }
            }
            else if (source == loadSlotMenu) {
                // Only a slot that holds a save opens the load confirm.
                if (hasSave(index)) {
                    pendingSlot = index;
                    loadConfirmOpen = true;
                    String[] opts = { "读取", "取消" };
                    loadConfirmMenu = new DetailList(null, opts, 0, 155, opts.length, 1, 130);
                    loadConfirmMenu.initialize();
                    loadConfirmMenu.focused = true;
                }
            } else if ((DetailList)source == loadConfirmMenu) {
                // Confirm 0 loads: menu images, the slot menu and caches are dropped first, then
                // resetGame starts the saved game.
                if (index == 0) {
                    // 读档
                    releaseImages();
                    loadSlotMenu = null;
                    clearCaches();
                    resetGame(true, pendingSlot); // 加载进游戏
                } else {
                    // 取消
                    loadConfirmOpen = false;
                    loadSlotMenu.reset();
                }
            } else if ((DetailList)source == overwriteMenu) {
                if (index == 0) {
                    // 确定覆盖
                    saveGame(saveSlotMenu.selectedIndex);
                    releaseImages();
                } else {
                    // 取消
                    overwriteConfirmOpen = false;
                    saveSlotMenu.reset();
                }
            } else if ((DetailList)source == saveSlotMenu) {
                // saveSlotMenu 是存档菜单，index为其选中槽
                try {
                    // The record count decides between asking to overwrite and saving straight
                    // away.
                    RecordStore recordStore = RecordStore.openRecordStore("huanjing" + index, true);
                    int numRecords = recordStore.getNumRecords();
                    recordStore.closeRecordStore();

                    if (numRecords > 0) {
                        overwriteConfirmOpen = true;
                        String[] options = { "确定覆盖存档", "取消覆盖存档" };
                        overwriteMenu = new DetailList(null, options, 0, 155, options.length, 1, 130);
                        overwriteMenu.initialize();
                        overwriteMenu.focused = true;
                    } else {
                        saveGame(index);  // 直接保存
                        releaseImages();
                    }
                } catch (RecordStoreFullException ex) {
                    ex.printStackTrace();
                } catch (RecordStoreNotFoundException ex) {
                    ex.printStackTrace();
                } catch (RecordStoreException ex) {
                    ex.printStackTrace();
                }
            }else if (source == choiceMenu) {
                // The chosen index goes to script variable optionIndex before the reply text runs.
                int selected = choiceMenu.selectedIndex;
                choiceMenu = null;
                gameState = 18;
                GameData.setVariable("optionIndex", selected);
                messageBox.showText(choiceReply);
            } else if (source == hud.commandMenu) {
                hud.onCommand(index);
            } 
            break;
        default:
            break;
        }
    }

    /**
     * Turns the actor toward its own direction; the direction that turn returns is not used here.
     */
    void updateActor(Actor actor) {
        actor.turn(actor.direction);
    }

    /**
     * Leaves a popup or timed state: the battle sub-menu is reset, the popup dropped, the map's
     * message mode restored outside battle, and play returns to previousState with that state's
     * menu reset. That menu (battleMenu, mapMenu or countMenu) must still exist.
     */
    void restorePreviousState() {
        if (hud.subMenu != null) {
            hud.subMenu.reset();
            hud.subMenu.needsLayout = true;
        }
        popupList = null;
        stateTimer = 0;
        if (!inBattle) {
            messageBox.show(3);
        }
        Util.freeMemory();
        // From the shop: after buying, the goods list comes back; after selling, it is rebuilt
        // from the buy/sell step.
        if (previousState == 112) {
            if (shopScreen.mode == 0) {
                gameState = 112;
                shopScreen.goodsMenu.reset();
                if (hasPendingPurchase) {
                    hasPendingPurchase = false;
                }
            } else {
                shopScreen.goodsMenu = null;
                gameState = 109;
                shopScreen.showGoods();
            }
        } else {
            // From the save menu play goes back to the map.
            if (previousState == 6) {
                saveSlotMenu = null;
                gameState = 18;
            } else {
                System.out.println("b_PreState" + previousState);
                gameState = previousState;
                if (previousState == 115) {
                    battleMenu.reset();
                }
                if (previousState == 125) {
                    mapMenu.reset();
                }
                if (previousState == 111) {
                    shopScreen.countMenu.reset();
                }
            }
        }
        frameCounter = 0;
        stateCount = 0;
    }

    /**
     * Sets saveSlotLabels[slot] from the slot prefix and the save's title, its first UTF string,
     * or the no-save text. slot must be 0 or 1. Errors are ignored and leave the old label.
     */
    public void loadSlotInfo(int slot) {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("huanjing"
                    + slot, true);
            if (recordStore.getNumRecords() <= 0) {
                saveSlotLabels[slot] = saveSlotPrefixes[slot] + " " + "没有存档";
                recordStore.closeRecordStore();
                return;
            }
            byte[] buf = recordStore.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(buf);
            DataInputStream dis = new DataInputStream(bais);

            saveTitle = dis.readUTF();
            saveSlotLabels[slot] = saveSlotPrefixes[slot] + "  " + saveTitle;

            dis.close();
            recordStore.closeRecordStore();
            bais.close();
            dis.close();
            bais = null;
            dis = null;
            recordStore = null;
            Util.freeMemory();
        } catch (Exception e) {
        }
    }

    void applyItemEffect(int hero, int item) {
        System.out.println("类型：" + getItemStat(item, 2));
        System.out.println("血量：" + getItemStat(item, 7));
        // Types 4 and 5 add columns 7 and 8 as flat amounts; types 6 and 7 add them as a percent
        // of the maximum, so 30 with a maximum life of 400 adds 120. Both results are capped at
        // the maximum.
        if (getItemStat(item, 2) == 4 || getItemStat(item, 2) == 5) {
            heroStats[hero][0] += getItemStat(item, 7);
            heroStats[hero][1] += getItemStat(item, 8);
        }
        if (getItemStat(item, 2) == 6 || getItemStat(item, 2) == 7) {
            heroStats[hero][0] += getItemStat(item, 7) * heroStats[hero][6]
                    / 100;
            heroStats[hero][1] += getItemStat(item, 8) * heroStats[hero][7]
                    / 100;
        }
        if (heroStats[hero][0] > heroStats[hero][6]) {
            heroStats[hero][0] = heroStats[hero][6];
        }
        if (heroStats[hero][1] > heroStats[hero][7]) {
            heroStats[hero][1] = heroStats[hero][7];
        }
        // Outside battle, using an item returns to the pause menu.
        if (!inBattle) {
            gameState = 7;
        }
        // One copy is used up; when none are left the consumable list is rebuilt and the selection
        // kept inside it.
        ownedCounts[item]--;
        if (ownedCounts[item] <= 0) {
            itemList = listAvailableItems();
            if (itemList != null) {
                if (itemSelectIndex > itemList.length - 1) {
                    itemSelectIndex = (byte) (itemList.length - 1);
                }
            }
        }
    }

    /**
     * Free copies are owned copies minus one for each slot 0 to 4 wearing the item: owning 2 with
     * one hero wearing it leaves 1. equipIds serve as indexes, so each must be -1 or a valid item
     * id.
     */
    void recalcAvailableItems() {
        for (int i = 0; i < freeCounts.length; i++) {
            freeCounts[i] = ownedCounts[i];
        }
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 5; j++) {
                if (equipIds[i][j] >= 0) {
                    freeCounts[equipIds[i][j]]--;
                }
            }
        }
    }

    /**
     * Drops the pause menu images so they can be collected while playing.
     */
    void releaseImages() {
        menuBorderImg = null;
        focusBorderImg = null;
        number0Img = null;
        number1Img = null;
        roleNamesImg = null;
        statSheet = null;
        changeRoleImg = null;
        labelSheet = null;
        barSheet = null;
        cornImg = null;
        corn1Img = null;
        boyImg = null;
        arrowIcons = null;
        operaImg = null;
        menuItem0Img = null;
        menuItem1Img = null;
        armIconImg = null;
        menuBgImg = null;
        soundArrowImg = null;
        if (heroPortraitImages != null) {
            for (int i = 0; i < heroPortraitImages.length; i++) {
                heroPortraitImages[i] = null;
            }
            heroPortraitImages = null;
        }
        Util.freeMemory();
    }

    /**
     * Loads any missing pause menu image, then opens the menu: fresh detail, target and
     * description widgets, first tab, first member, state 7 with previousState 18.
     */
    void loadImages() {
        if (menuBorderImg == null)
            menuBorderImg = loadImage("menuBorder", 4, null);
        if (focusBorderImg == null)
            focusBorderImg = loadImage("focusBorder", 4, null);
        if (number0Img == null)
            number0Img = loadImage("number0", 4, null);
        if (number1Img == null)
            number1Img = loadImage("number1", 4, null);
        if (roleNamesImg == null)
            roleNamesImg = loadImage("roleNames", 4, null);
        if (statSheet == null)
            statSheet = loadImage("state0", 4, null);
        if (changeRoleImg == null)
            changeRoleImg = loadImage("changerole", 4, null);
        if (labelSheet == null)
            labelSheet = loadImage("state1", 4, null);
        if (barSheet == null)
            barSheet = loadImage("expBorder", 4, null);
        if (cornImg == null)
            cornImg = loadImage("corn", 4, null);
        if (corn1Img == null)
            corn1Img = loadImage("corn1", 4, null);
        if (boyImg == null)
            boyImg = loadImage("boy", 4, null);
        if (arrowIcons == null)
            arrowIcons = loadImage("pointer", 4, null);
        if (operaImg == null)
            operaImg = loadImage("opera", 4, null);
        if (menuItem0Img == null)
            menuItem0Img = loadImage("menuItem0", 4, null);
        if (menuItem1Img == null)
            menuItem1Img = loadImage("menuItem1", 4, null);
        if (menuBgImg == null)
            menuBgImg = loadImage("menuBg", 4, null);
        if (soundArrowImg == null)
            soundArrowImg = loadImage("c", 4, null);
        if (armIconImg == null)
            armIconImg = loadImage("armicon", 1, null);
        if (heroPortraitImages == null) {
            heroPortraitImages = new Image[4];
            for (int i = 0; i < heroPortraitImages.length; i++) {
                heroPortraitImages[i] = loadImage("rolehead" + i, 4, null);
            }
        }
        detailMenu = new DetailList(null, null, 0, 0, 1, 1, 10);
        targetMenu = new DetailList(null, null, 0, 0, 1, 1, 10);
        descriptionText = new Hud("                   ", 95, 165, smallFont.getHeight(), 1, smallFont);
        detailOpen = false;
        showMainQuests = true;
        previousState = 18;
        gameState = 7;
        menuIndex = 0;
        memberIndex = 0;
    }

    /**
     * Refreshes both slot labels from the store, builds the slot list and enters state 6,
     * remembering the current state.
     */
    void showSaveMenu() {
        overwriteConfirmOpen = false;
        for (int i = 0; i < saveSlotLabels.length; i++) {
            loadSlotInfo(i);
        }
        String[] options = { saveSlotLabels[0], saveSlotLabels[1] };
        saveSlotMenu = new DetailList(null, options, 0, 0, 3, 1, 295);
        saveSlotMenu.slotStyle = true;
        saveSlotMenu.computeLayout();
        saveSlotMenu.initialize();
        saveSlotMenu.reset();
        saveSlotMenu.bordered = true;
        previousState = gameState;
        gameState = 6;
    }

    /**
     * Title-style sound menu in state 33, with its label set from soundSetting.
     */
    void showSoundMenu() {
        soundMenu = new DetailList(null, soundLabels, 0, 0, 1, 1, 110);
        updateSoundLabel();
        soundMenu.bordered = true;
        soundMenu.computeLayout();
        soundMenu.initialize();
        soundMenu.reset();
        previousState = gameState;
        gameState = 33;
    }

    /**
     * Pause-style sound page: state 33 without a menu; render draws the frame and label itself.
     */
    void showSoundPanel() {
        soundFromPauseMenu = true;
        previousState = gameState;
        gameState = 33;
    }

    /**
     * Offers reviving or leaving after a lost battle, in state 116.
     */
    void showReviveMenu() {
        String options[];

        options = new String[2];
        options[0] = "即时复活";
        options[1] = "退出游戏";
        confirmMenu2 = new DetailList(null, options, 0, 40, 2, 1, 100);
        confirmMenu2.focused = true;
        confirmMenu2.initialize();
        gameState = 116;
    }

    /**
     * Builds the four shop entries, each label telling whether the feature is already owned. Entry
     * 3 follows blinkOn, set here from the party members' levels against 50.
     */
    void showShopMenu() {
        if (inMenuFlag == false) {
            return;
        }
        int i = 0;
        String[] options = null;

        options = new String[4];
        options[0] = "购买神行";
        if (!divineSkillLearned) {
            options[0] = "购买神行";
        } else {
            options[0] = "神行已获得";
        }
        if (doubleExpFlag == 0) {
            options[1] = "双倍经验";
        } else {
            options[1] = "双倍经验已获得";
        }

        for (i = 0; i < party.size(); i++) {
            if (heroStats[((Cell) party.elementAt(i)).id][8] < 50) {
                blinkOn = true;
            } else {
                blinkOn = false;
            }
        }
        if (blinkOn)
            options[3] = "连升三级";
        else
            options[3] = "角色等级已满";

        if (doubleGoldFlag == 0) {
            options[2] = "双倍金钱";
        } else if (doubleGoldFlag == 1) {
            options[2] = "双倍金钱已购买";
        }

        confirmMenu = new DetailList(null, options, 110, 40, 4, 1, 100);
        confirmMenu.focused = true;
        confirmMenu.initialize();
        gameState = 114;
    }

    /**
     * Like showSaveMenu for loading: labels refreshed, list built, state 5.
     */
    void showLoadMenu() {
        loadConfirmOpen = false;
        for (int i = 0; i < saveSlotLabels.length; i++) {
            loadSlotInfo(i);
        }
        if (previousState == 1) {
            loadSlotMenu = new DetailList(null, saveSlotLabels, 0, 0, 3, 1, 295);
        } else {
            loadSlotMenu = new DetailList(null, saveSlotLabels, 0, 0, 3, 1, 295);
        }
        loadSlotMenu.bordered = true;
        loadSlotMenu.slotStyle = true;
        loadSlotMenu.computeLayout();
        loadSlotMenu.initialize();
        loadSlotMenu.reset();
        previousState = gameState;
        gameState = 5;
    }

      /**
       * Lists choiceOptions for the script's question in state 101.
       */
      void showOptionMenu() {
          choiceMenu = new DetailList(null, choiceOptions, 0, 40, choiceOptions.length, 1, 130);
          choiceMenu.initialize();
          choiceMenu.focused = true;
          gameState = 101;
      }

    /**
     * Lists equipment the selected member can wear in a slot: items of type 3 or below with free
     * copies, owned by the member's role or by any role (99). itemType 0 to 3 matches the type
     * itself and 4 matches type -1. Role 4 uses role 0's items. Returns null when nothing matches.
     */
    byte[] findItemsOfType(int itemType) {
        recalcAvailableItems();
        int i = 0;
        int roleId = ((Cell) party.elementAt(memberIndex)).id;
        int count = 0;
        byte[] result = null;
        byte[] found = new byte[ownedCounts.length];
        for (i = 0; i < ownedCounts.length; i++) {
            if (getItemStat(i, 2) <= 3 && freeCounts[i] > 0) {
                if (roleId == 4) {
                    roleId = 0;
                }
                if ((getItemStat(i, 1) == roleId || getItemStat(i, 1) == 99)
                        && ((getItemStat(i, 2) == itemType && (itemType < 4)) || (getItemStat(i, 2) == -1 && itemType == 4))) {
                    found[count] = (byte) i;
                    count++;
                }
            }
        }
        if (count > 0) {
            result = new byte[count];
            for (i = 0; i < count; i++) {
                result[i] = found[i];
            }
        }
        return result;
    }

    /**
     * Steps forward if possible; otherwise randomizeDirection with chance 1 always picks another
     * direction, and the actor steps that way if it is free.
     */
    void walkOrTurn(Actor actor) {

        if (canMoveTo(actor)) {
            actor.step(actor.direction);
        } else {
            randomizeDirection(actor, 1);
            if (canMoveTo(actor)) {
                actor.step(actor.direction);
            }
        }
    }

    public static void drawImageClipped(Graphics g, Image image, int x, int y, int srcX, int srcY, int width, int height) {
        // The clip is left set for the caller, and the image is shifted so (srcX, srcY) lands at
        // (x, y).
        g.setClip(x, y, width, height);
        g.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * serviceRepaints waits until paint has run, so each frame is drawn on the loop's schedule
     * before the sleep.
     */
    void refreshScreen() {
        repaint();
        serviceRepaints();
    }

    /**
     * Replaces the current track when sound is on: 1 plays mainMusicPath, 2 the battle file.
     */
    void playMusic(int track) {
        if (soundSetting > 0) {
            if (musicPlayer != null) {
                musicPlayer.stop();
                musicPlayer = null;
            }
            String musicFile = null;
            switch (track) {
            case 1:
                musicFile = mainMusicPath;
                break;
            case 2:
                if (hud.bossBattle) {
                    musicFile = "/zhandou.mid";
                } else {
                    musicFile = "/zhandou.mid";
                }
                break;
            default:
                break;
            }
            musicPlayer = new Listener(musicFile, -1);
            musicPlayer.play();
        }
    }

    /**
     * Builds the resource path from type: 0 the root, 1 gameRes, 2 map with no extension, 3
     * action, 4 Ui, 5 fightUi, using .p images and optional .pt palettes, with names lower-cased.
     * loadImage("Border", 5, null) reads /fightUi/border.p. Any failure returns a blank 2x2 image.
     */
    public static Image loadImage(String name, int type, String paletteName) {
        Image image = null;
        String imagePath = null;
        String palettePath = null;
        if (name != null) {
            name = name.toLowerCase();
        }
        if (paletteName != null) {
            paletteName = paletteName.toLowerCase();
        }
        try {
            switch (type) {

            case 0:
                imagePath = "/" + name + ".p";
                break;
            case 1:
                imagePath = "/gameRes/" + name + ".p";
                break;
            case 2:
                imagePath = "/map" + name;
                break;
            case 3:
                imagePath = "/action/" + name + ".p";
                break;
            case 4:
                imagePath = "/Ui/" + name + ".p";
                break;
            case 5:
                imagePath = "/fightUi/" + name + ".p";
                break;
            default:
                break;
            }
            if (paletteName != null) {
                switch (type) {
                case 0:
                    palettePath = "/" + paletteName + ".pt";
                    break;
                case 1:
                    palettePath = "/gameRes/" + paletteName + ".pt";
                    break;
                case 2:
                    palettePath = "/map" + paletteName + ".pt";
                    break;
                case 3:
                    palettePath = "/action/" + paletteName + ".pt";
                    break;
                case 4:
                    palettePath = "/Ui/" + paletteName + ".pt";
                    break;
                default:
                    break;
                }
            }
            String cacheKey;
            if (paletteName == null) {
                cacheKey = imagePath;
            } else {
                cacheKey = imagePath + palettePath;
            }
            // A present image is returned without reloading.
            if (imageCache.containsKey(cacheKey)) {
                image = (Image) imageCache.get(cacheKey);
                // An entry stored as null is loaded again and put back.
                if (image == null) {
                    if (paletteName == null) {
                        image = Util.createImage(imagePath);
                    } else {
                        image = Util.createImage(imagePath, palettePath);
                    }
                    imageCache.put(cacheKey, image);
                }
            } else {
                System.out.println(imagePath+"  asdf fdfd ");
                if (paletteName == null) {
                    image = Util.createImage(imagePath);
                } else {
                    image = Util.createImage(imagePath, palettePath);
                }
                // 只缓存动作图片
                if (type == 3) {
                    imageCache.put(cacheKey, image);
                }
            }
            return image;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return Image.createImage(2, 2);
    }

    static Animation loadAnimation(String animName, String[] frameImageNames, String[] paletteNames) {
        String animPath = "/action/" + animName.toLowerCase() + ".an";
        Animation animation;
        // The key joins the path with the paletteNames array, and an array turns into its identity
        // string, not its contents. Only the same array instance (or null) hits this entry, and
        // equal contents in a new array load a second copy.
        if (imageCache.containsKey(animPath + paletteNames)) {
            animation = (Animation) imageCache.get(animPath + paletteNames);
            // A cached animation whose frame images were dropped gets them reloaded through loadImage,
            // which caches them as type 3 action images.
            if (animation.images == null) {
                animation.images = new Image[frameImageNames.length];
                for (int i = 0; i < frameImageNames.length; i++) {
                    if (paletteNames == null) {
                        animation.images[i] = loadImage(frameImageNames[i], 3, null);
                    } else {
                        animation.images[i] = loadImage(frameImageNames[i], 3, paletteNames[i]);
                    }
                }
            }
        } else {
            animation = Animation.load(animPath, frameImageNames, paletteNames);
            imageCache.put(animPath + paletteNames, animation);
        }
        return animation;
    }

    /**
     * Releases every actor, the player included, and empties both actor lists and the image cache;
     * loadMap adds the player back.
     */
    void clearCaches() {
        for (int i = 0; i < actors.size(); i++) {
            ((Actor) actors.elementAt(i)).release();
        }
        actors.removeAllElements();
        respawningActors.removeAllElements();
        imageCache.clear();
        Util.freeMemory();
    }

    /**
     * Picks the soft-key labels for the state and draws them on the bottom row, 35 px higher in
     * battle so they clear the HUD. The centre label, shown in state 18 once divine walk is
     * bought, is red.
     */
    void drawSoftKeys(Graphics graphics) {
        int y;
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
                // In state 15 the right label appears only while a skill, an item or a target is
                // being chosen.
                if (Hud2.mode == Hud2.SKILL || Hud2.mode == Hud2.ITEM || Hud2.mode == Hud2.TARGET) {
                    this.rightSoftKeyText = "\u8fd4\u56de";
                    break;
                }
                break;
            case 18:
                this.leftSoftKeyText = "\u83dc\u5355";
                this.rightSoftKeyText = inMenuFlag ? "\u5546\u57ce" : "";
                if (divineSkillLearned) {
                    this.centerSoftKeyText = divineWalkOn ? "\u795e\u884c\u5df2\u5f00\u542f" : "\u795e\u884c\u5df2\u5173\u95ed";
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
        if (inBattle) {
            y = (240 - fontHeight) - 35;
        } else {
            y = 240 - fontHeight;
        }
        graphics.setColor(blackColor);
        if (this.leftSoftKeyText != null) {
            // Each label is drawn twice: first in black, one pixel up-left, as a shadow, then in
            // the highlight colour.
            graphics.drawString(this.leftSoftKeyText, 2, y - 2, Graphics.LEFT | Graphics.TOP);
        }
        if (this.rightSoftKeyText != null && (!this.rightSoftKeyText.equals("\u8fd4\u56de") || gameState == 110 || gameState == 114 || gameState == 115)) {
            graphics.drawString(this.rightSoftKeyText, (320 - smallFont.stringWidth(this.rightSoftKeyText)) - 2, y - 2, Graphics.LEFT | Graphics.TOP);
        }
        graphics.setColor(red);
        if (this.centerSoftKeyText != null) {
            graphics.drawString(this.centerSoftKeyText, ((320 - smallFont.stringWidth(this.centerSoftKeyText)) >> 1) - 2, y - 2, Graphics.LEFT | Graphics.TOP);
        }
        graphics.setColor(highlightColor);
        if (this.leftSoftKeyText != null) {
            graphics.drawString(this.leftSoftKeyText, 3, y - 1, Graphics.LEFT | Graphics.TOP);
        }
        if (this.rightSoftKeyText == null) {
            return;
        }
        // In every other state, that label is shown through drawBackLabel instead of text.
        if (this.rightSoftKeyText.equals("\u8fd4\u56de") && gameState != 110 && gameState != 114 && gameState != 115) {
            drawBackLabel(graphics);
            return;
        }
        graphics.drawString(this.rightSoftKeyText, (320 - smallFont.stringWidth(this.rightSoftKeyText)) - 1, y - 1, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Splash: orange for the first 21 frames, then the highlight colour, with the logo centred.
     */
    void drawBackground(Graphics graphics) {
        if (frameCount < 21) {
            graphics.setColor(255, 144, 0);
        } else {
            graphics.setColor(highlightColor);
        }
        graphics.fillRect(0, 0, 320, 240);
        if (this.logoImage != null) {
            graphics.drawImage(this.logoImage, (320 - this.logoImage.getWidth()) / 2, (240 - this.logoImage.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Painter's order: each actor's key is posY plus its sprite offset, type 7 is forced to -50 so
     * it goes first, and a selection sort orders the keys upward, so keys 80, 40, 60 draw as 40,
     * 60, 80. Types 4, 9 and 11 are never drawn, and off-screen actors are skipped.
     */
    void drawActors(Graphics graphics) {
        int[] key = new int[actors.size()];
        int[] sortedIdx = new int[actors.size()];
        for (int i = 0; i < key.length; i++) {
            key[i] = ((Actor) actors.elementAt(i)).posY + ((Actor) actors.elementAt(i)).sprite.offsetY;
            if (((Actor) actors.elementAt(i)).type == 7) {
                key[i] = -50;
            }
            sortedIdx[i] = i;
        }
        // selection sort by depth key, so actors further down are drawn later
        for (int i = 0; i < actors.size() - 1; i++) {
            int curMin = key[i];
            int minIndex = i;
            for (int j = i + 1; j < actors.size(); j++) {
                if (key[j] < curMin) {
                    curMin = key[j];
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
            if (actor.type != 4 && actor.type != 9 && actor.type != 11) {
                if (isOnScreen(actor)) {
                    actor.draw(graphics, actor.posX + cameraX, actor.posY + cameraY);
                    // Debug hit boxes: a 30x30 square around each centre; in mode 5 the player
                    // touching one shows actionText as a hint.
                    if (showHitBoxes && actor.hasHitBox) {
                        graphics.setClip(0, 0, 320, 240);
                        graphics.setColor(16711680);
                        graphics.drawRect(((actor.posX + (actor.width / 2)) + cameraX) - (hitBoxWidth / 2), ((actor.posY + (actor.height / 2)) + cameraY) - (hitBoxHeight / 2), hitBoxWidth, hitBoxHeight);
                        if (GameData.mode == 5 && player.intersects(((actor.posX + (actor.width / 2)) - (hitBoxWidth / 2)), ((actor.posY + (actor.height / 2)) - (hitBoxHeight / 2)), hitBoxWidth, hitBoxHeight)) {
                            this.messageBox.showHint(actionText);
                        }
                    }
                }
            }
        }
    }

    /**
     * repaint leads here, and all drawing goes through render.
     */
    public void paint(Graphics graphics) {
        render(graphics);
    }

    /**
     * Black screen with the title card at the given frame, drawn at (150, 130) while a transition
     * waits for its strips.
     */
    private void drawTitle(Graphics graphics, int frame) {
        // The title card is created and loaded once; every call sets its frame.
        if (this.titleCard == null) {
            this.titleCard = new Cursor(frame);
            this.titleCard.load("title", "title", null);
        }
        this.titleCard.setFrame(frame);
        graphics.setClip(0, 0, 320, 240);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 320, 240);
        this.titleCard.draw(graphics, 150, 130);
    }

    public void render(Graphics graphics) {
        // With state 18 and inTransition set, only the transition strips or the title frame are drawn,
        // and the method returns early. The font, the world layer and the soft keys are all
        // skipped.
        if (gameState == 18 && this.inTransition) {
            if (this.transitionTimer < 19) {
                if (hasSnapshot) {
                    // Below transitionTimer 19 the strips are drawn only when a snapshot exists;
                    // otherwise nothing is drawn this frame.
                    drawTransitionStrips(graphics, 10);
                }
            } else {
                drawTitle(graphics, this.titleStep);
            }
            return;
        }
        // Everything below uses smallFont unless a state sets another font.
        graphics.setFont(smallFont);
        if (this.mapView != null) {
            // The map draws from the world point at minus the camera offset.
            this.mapView.setOffset(-cameraX, -cameraY);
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
                // The map and actors form the background of the play and menu states, except a
                // popup over battle (state 11 reached from 15).
                if (previousState != 15 || gameState != 11) {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 320, 240);
                    if (!hideSprites) {
                        if (!hideScene && this.mapView != null) {
                            this.mapView.drawBack(graphics, 0, 0);
                        }
                        drawActors(graphics);
                        if (!hideScene && this.mapView != null) {
                            this.mapView.drawFront(graphics, 0, 0);
                        }
                    }
                    if (this.hintText != null && !this.inTransition) {
                        // The hint sits at x = 320 - width - min(hintX, 3) and rises by hintX -
                        // 100 once hintX passes 100. A hint 100 px wide starts at x 320 and
                        // settles at x 217.
                        drawOutlinedText(graphics, this.hintText, (320 - smallFont.stringWidth(this.hintText)) - (hintX < 3 ? hintX : 3), 2 - (hintX < 100 ? 0 : hintX - 100), 0, 16776960, smallFont);
                        if (hintX < 500) {
                            hintX += 2;
                            // Once idleFrames passes 50, hintX is held at 80, so the hint never
                            // starts its upward exit. Without that, hintX stops growing at 500.
                            if (idleFrames > 50 && hintX > 80) {
                                hintX = 80;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Battle HUD over the map and under the state overlays.
        if (inBattle) {
            graphics.setClip(0, 0, 320, 240);
            this.hud.draw(graphics);
        }
        switch (gameState) {
            case 0:
                drawBackground(graphics);
                break;
            case 2:
                drawLoadingScreen(graphics);
                break;
            case 3:
                drawHelpPage(graphics);
                break;
            case 4:
                drawMenuHelpPage(graphics);
                break;
            case 5:
                if (!this.loadConfirmOpen) {
                    this.loadSlotMenu.draw(graphics);
                    break;
                } else {
                    this.loadConfirmMenu.draw(graphics);
                    break;
                }
            case 6:
                if (!this.overwriteConfirmOpen) {
                    this.saveSlotMenu.draw(graphics);
                    break;
                } else {
                    this.overwriteMenu.draw(graphics);
                    break;
                }
            case 7:
                drawPauseMenu(graphics);
                break;
            case 10:
                drawDialogBox(graphics, 180, 60);
                break;
            case 11:
            case 12:
                // A popup opened from the pause menu keeps the menu drawn behind it.
                if (previousState == 7) {
                    drawPauseMenu(graphics);
                }
                // The menu is drawn only while messageLines is non-empty.
                if (this.popupList != null && messageLines.length > 0) {
                    this.popupList.draw(graphics);
                }
                graphics.setClip(0, 0, 320, 240);
                if (this.popupList != null && !this.popupList.typing) {
                    this.blinkTick++;
                    // The continue prompt blinks, shown 8 frames of every 15, once the popup has
                    // finished typing and waits for a key.
                    if (this.blinkTick % 15 < 8 && this.popupList.waitsForOk) {
                        GraphicsUtil.drawText(graphics, "\u6309\u786e\u5b9a\u952e\u7ee7\u7eed", (320 - smallFont.stringWidth("\u6309\u786e\u5b9a\u952e\u7ee7\u7eed")) / 2, this.popupList.originY + this.popupList.contentHeight() + 20, 16776960, 0);
                    }
                }
                break;
            case 24:
                graphics.setColor(0);
                graphics.setClip(0, 0, 320, 240);
                graphics.fillRect(0, 0, 320, 240);
                // Intro phase 0 fades, then dims the lower screen and holds for 600 frames before
                // returning; phase 5 lays out and draws introText.
                if (introPhase == 0) {
                    fadeOutTimer -= 2;
                    if (fadeOutTimer < 0) {
                        fadeOutTimer = 0;
                    }
                    if (fadeOutTimer == 0) {
                        GraphicsUtil.fillTranslucentRect(graphics, 1711276032, 0, 40, 320, 220);
                        graphics.setClip(0, 40, 320, 220);
                        holdTimer++;
                        if (holdTimer > 600) {
                            restorePreviousState();
                        }
                    }
                } else if (introPhase == 5) {
                    introText.setText(introText.text, introText.getWidth(), 180, smallFont.getHeight(), 1, smallFont);
                    introText.update();
                    introText.draw(graphics, 20, 70, 15592619, blackColor, true);
                }
                graphics.setClip(0, 0, 240, 320);
                GraphicsUtil.drawText(graphics, "\u6309\u53f3\u8f6f\u952e\u8df3\u8fc7", 90, 10, 16776960, 0);
                break;
            case 25:
                // Story typing starts two frames in; one character appears per frame, and each
                // finished line moves on to the next, drawn one fontHeight lower.
                if (this.frameCounter >= 2) {
                    int py = 80;
                    int boxH = 30;
                    int lineH = fontHeight + 2;
                    int totalH = lineH << 1;
                    int startY = py + ((boxH - totalH) >> 1);
                    int textX = 25;
                    int textY = startY + 3;
                    graphics.setClip(textX - 1, textY - 1, 320, 180);
                    graphics.setColor(-1);
                    graphics.drawString(storyLines[this.lineIndex].substring(0, this.charIndex), textX, textY + (this.lineIndex * fontHeight), Graphics.LEFT | Graphics.TOP);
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
                // Title-style sound menu with arrows bobbing 3 px around it, or the pause-style
                // page inside the menu frame.
                if (!this.soundFromPauseMenu) {
                    this.soundMenu.draw(graphics);
                    frameCount++;
                    int bandY = 70;
                    int leftArrowX = this.soundMenu.originX - 30;
                    int rightArrowX = this.soundMenu.originX + this.soundMenu.width + 20;
                    if (frameCount % 10 < 5) {
                        leftArrowX -= 3;
                        rightArrowX += 3;
                    } else {
                        leftArrowX += 3;
                        rightArrowX -= 3;
                    }
                    GraphicsUtil.draw(graphics, this.arrowLeftImage, 0, 0, this.arrowLeftImage.getWidth(), this.arrowLeftImage.getHeight(), Sprite.TRANS_MIRROR, leftArrowX, bandY + ((100 - this.arrowLeftImage.getHeight()) >> 1));
                    GraphicsUtil.draw(graphics, this.arrowLeftImage, 0, 0, this.arrowLeftImage.getWidth(), this.arrowLeftImage.getHeight(), Sprite.TRANS_NONE, rightArrowX, bandY + ((100 - this.arrowLeftImage.getHeight()) >> 1));
                    break;
                } else {
                    drawFrame(graphics, boxX, boxY, boxWidth, boxHeight);
                    drawTabs(graphics, boxX + 10, boxY + 215);
                    drawPanelBox(graphics, boxX + 27, boxY + 35, 150, 150);
                    graphics.setClip(0, 0, 320, 240);
                    // soundSetting indexes onOffLabels, so it must be 0 or 1.
                    String onOffLabel = onOffLabels[soundSetting];
                    soundLabels[0] = "\u58f0\u97f3\uff1a";
                    GraphicsUtil.drawText(graphics, soundLabels[0] + onOffLabel, boxX + 68, boxY + 100, borderColor, blackColor);
                    GraphicsUtil.draw(graphics, soundArrowImg, boxX + 42, boxY + 104, Sprite.TRANS_NONE);
                    GraphicsUtil.draw(graphics, soundArrowImg, boxX + 152, boxY + 104, Sprite.TRANS_MIRROR);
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
                if (this.choiceMenu != null) {
                    this.choiceMenu.draw(graphics);
                    break;
                }
                break;
            case 109:
                this.shopScreen.buySellMenu.draw(graphics);
                break;
            case 110:
                drawTextList(graphics);
                break;
            case 111:
            case 112:
                this.shopScreen.goodsMenu.draw(graphics);
                graphics.setClip(0, 0, 320, 240);
                graphics.setColor(accentColor);
                String goldText = new StringBuffer().append("\u5f53\u524d\u6301\u6709\u91d1\u94b1\uff1a").append(this.gold).toString();
                drawBorderFrame(graphics, 70, 155, 180, 80);
                // The description widget is rebuilt only when the selected entry's text is a
                // different String object from the one shown.
                if (this.goodsDescription == null || itemDescriptions[goodsItemIds[this.shopScreen.goodsMenu.selectedIndex]] != this.goodsDescription.text) {
                    // goodsItemIds maps a list position to an index into itemNames and
                    // itemDescriptions.
                    this.goodsDescription = new Hud(itemDescriptions[goodsItemIds[this.shopScreen.goodsMenu.selectedIndex]], 150, 60, smallFont.getHeight(), 1, smallFont);
                }
                this.goodsDescription.advance();
                this.goodsDescription.update();
                this.goodsDescription.draw(graphics, 80, 164, 16776960, 0, false);
                // The quantity dialog is drawn over the goods list and description only while
                // quantityBoxOpen.
                if (quantityBoxOpen) {
                    drawBorderFrame(graphics, 67, 5, 183, 144);
                    graphics.setClip(67, 5, 183, 184);
                    GraphicsUtil.drawText(graphics, itemNames[goodsItemIds[this.shopScreen.goodsIndex]], 130, 20, accentColor, 0);
                    GraphicsUtil.drawText(graphics, new StringBuffer().append("\u6570\u91cf\uff1a").append(buyQuantity).toString(), 79, 40, accentColor, 0);
                    GraphicsUtil.drawText(graphics, new StringBuffer().append("\u4ef7\u94b1\uff1a").append(buyQuantity * goodsPrices[this.shopScreen.goodsIndex]).toString(), 79, 56, accentColor, 0);
                    GraphicsUtil.drawText(graphics, "\u6309\u5de6\u53f3\u952e\u9009\u62e9\u6570\u91cf", 79, 86, 5043455, 0);
                    if (this.shopScreen.mode == 0) {
                        GraphicsUtil.drawText(graphics, "\u6309\u786e\u5b9a\u952e\u8d2d\u4e70", 79, 102, 5043455, 0);
                    } else {
                        GraphicsUtil.drawText(graphics, "\u6309\u786e\u5b9a\u952e\u5356\u51fa", 79, 102, 5043455, 0);
                    }
                    GraphicsUtil.drawText(graphics, goldText, 79, 120, accentColor, 0);
                    // While a purchase is short of gold the message is shown again every frame.
                    if (this.hasPendingPurchase) {
                        this.messageBox.show("\u771f\u9057\u61be\uff0c\u94b1\u4e0d\u591f", 0, true, false);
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
                // The prompt line is skipped when the battle menu's first entry is one of two
                // particular labels.
                if (this.battleMenu != null && !this.battleMenu.items[0].equals("\u5173\u95ed\u9047\u654c\u5f00\u5173") && !this.battleMenu.items[0].equals("\u5f00\u542f\u9047\u654c\u5f00\u5173")) {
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
        // Soft key labels are skipped while inTransition is set.
        if (!this.inTransition) {
            drawSoftKeys(graphics);
        }
        // The flash fills the screen white on every other frame while flashTimer counts down.
        if (this.flashScreen && this.flashTimer % 2 == 0) {
            graphics.setColor(-1);
            graphics.setClip(0, 0, 320, 240);
            graphics.fillRect(0, 0, 320, 240);
        }
    }

    // Reveals the stored background image strip by strip while stripHeight grows.
    private void drawTransitionStrips(Graphics graphics, int stripCount) {
        // The ten strips start at multiples of 24 px and share one height, so the snapshot is
        // uncovered in ten bands at once.
        for (int i = 0; i < stripCount; ++i) {
            graphics.setClip(0, i * 240 / stripCount, stripWidth, stripHeight);
            graphics.drawImage(this.snapshotImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        stripHeight += 2;
        // With stripCount 10, each strip is 24 px tall and grows 2 px per call, so the transition
        // ends on the 13th call, when stripHeight reaches 26.
        if (stripHeight > 240 / stripCount) {
            this.snapshotImage = null;
            stripHeight = 0;
            hasSnapshot = false;
        }
    }

    /**
     * Black screen, then, unless GameData is paused, the tip panel, the bar segments and the
     * moving marker. progressMax must not be 0.
     */
    void drawLoadingScreen(Graphics graphics) {
        graphics.setColor(0);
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
        // The segments and the marker below set their own clips through GraphicsUtil.draw.
        graphics.setClip(44, 171, 196, 40);
        // Segments are 20 px apart inside a 196 px bar: at 50 of 100, (98 - 14) / 20 = 4 segments,
        // at x 44, 64, 84 and 104, with the marker at 44 + 98 = 142.
        int segments = (196 * GameData.progressValue / GameData.progressMax - 14) / 20;
        if (this.loadBarImage != null) {
            for (int i = 0; i < segments; ++i) {
                int segmentX = 44 + i * 20;
                int segmentY = 165;
                GraphicsUtil.draw(graphics, this.loadBarImage, segmentX, segmentY, Sprite.TRANS_NONE);
            }
        }
        if (this.loadingMarker != null) {
            int barEnd = 44 + 196 * GameData.progressValue / GameData.progressMax;
            this.loadingMarker.draw(graphics, barEnd, 171);
            // The marker's timer wraps after its current frame's duration.
            ++this.loadingMarker.frameTimer;
            short duration = this.loadingMarker.animation.frames[this.loadingMarker.frameIndex].duration;
            if (this.loadingMarker.frameTimer > duration - 1) {
                this.loadingMarker.frameTimer = 0;
            }
        }
    }

    /**
     * Draws the speaker portraits and name above the box, the bordered black box, the page arrow
     * and the typed text. Two portraits place the speaker by speakerSide; one portrait sits left
     * or right, and names longer than two characters move to a fixed spot; without a portrait the
     * name starts at x 10.
     */
    void drawDialogBox(Graphics graphics, int boxY, int boxHeight) {
        if (this.portraitImage != null) {
            if (twoPortraits) {
                if (this.speakerSide == 0) {
                    GraphicsUtil.draw(graphics, this.rightPortraitImage, 320 - this.rightPortraitImage.getWidth(), 240 - this.rightPortraitImage.getHeight(), Sprite.TRANS_NONE);
                    GraphicsUtil.draw(graphics, this.portraitImage, 0, 240 - this.portraitImage.getHeight(), Sprite.TRANS_MIRROR);
                } else {
                    GraphicsUtil.draw(graphics, this.leftPortraitImage, 0, 240 - this.leftPortraitImage.getHeight(), Sprite.TRANS_MIRROR);
                    GraphicsUtil.draw(graphics, this.secondPortraitImage, 320 - this.secondPortraitImage.getWidth(), 240 - this.secondPortraitImage.getHeight(), Sprite.TRANS_NONE);
                }
                if (this.speakerSide == 0) {
                    GameCanvas.drawOutlinedText(graphics, this.speakerName, 10 + this.portraitImage.getWidth(), boxY - 2 - fontHeight, highlightColor, 0, smallFont);
                } else {
                    GameCanvas.drawOutlinedText(graphics, this.speakerName, 320 - this.secondPortraitImage.getWidth() - smallFont.stringWidth(this.speakerName), boxY - 2 - fontHeight, highlightColor, 0, smallFont);
                }
            } else if (portraitOnLeft) {
                GraphicsUtil.draw(graphics, this.portraitImage, 0, 240 - this.portraitImage.getHeight(), Sprite.TRANS_MIRROR);
                if (this.speakerName.length() > 2) {
                    GameCanvas.drawOutlinedText(graphics, this.speakerName, this.portraitImage.getWidth() - 25, boxY - 2 - fontHeight, highlightColor, 0, smallFont);
                } else {
                    GameCanvas.drawOutlinedText(graphics, this.speakerName, 10 + this.portraitImage.getWidth(), boxY - 2 - fontHeight, highlightColor, 0, smallFont);
                }
            } else {
                GraphicsUtil.draw(graphics, this.portraitImage, 320 - this.portraitImage.getWidth(), 240 - this.portraitImage.getHeight(), Sprite.TRANS_NONE);
                if (this.speakerName.length() > 2) {
                    GameCanvas.drawOutlinedText(graphics, this.speakerName, 0, boxY - 2 - fontHeight, highlightColor, 0, smallFont);
                } else {
                    GameCanvas.drawOutlinedText(graphics, this.speakerName, 320 - this.portraitImage.getWidth() - smallFont.stringWidth(this.speakerName), boxY - 2 - fontHeight, highlightColor, 0, smallFont);
                }
            }
        } else {
            GameCanvas.drawOutlinedText(graphics, this.speakerName, 10, boxY - 2 - fontHeight, highlightColor, 0, smallFont);
        }
        // The box is filled here; drawBorderFrame skips its own fill in state 10.
        graphics.setClip(7, boxY, 306, boxHeight);
        graphics.setColor(0);
        graphics.fillRect(7, boxY, 306, boxHeight);
        GameCanvas.drawBorderFrame(graphics, 0, boxY, 320, boxHeight);
        // The page-end arrow bounces by arrowOffset.
        if (this.dialogPageShown) {
            graphics.setClip(305, 220 + this.arrowOffset, arrowDownImage.getWidth(), arrowDownImage.getHeight());
            graphics.drawImage(arrowDownImage, 305, 220 + this.arrowOffset, Graphics.TOP | Graphics.LEFT);
        }
        int textX = 10;
        // Centres two lines of fontHeight+2, then shifts down by 3. With boxHeight 60 and
        // fontHeight 14, (60 - 32) >> 1 = 14, so textY = boxY + 17.
        int textY = boxY + (boxHeight - (fontHeight + 2 << 1) >> 1) + 3;
        graphics.setClip(textX, textY, 320, 50);
        graphics.setColor(-1);
        // Typewriter effect: the first line is revealed, then the second, then both stay shown.
        if (this.dialogPhase == 0) {
            int length = speechLines[this.lineIndex].length();
            if (this.charIndex <= length - 1) {
                ++this.charIndex;
                graphics.drawString(speechLines[this.lineIndex].substring(0, this.charIndex), textX, textY, Graphics.TOP | Graphics.LEFT);
            } else {
                ++this.dialogPhase;
                this.charIndex = 0;
            }
        }
        if (this.dialogPhase == 1) {
            graphics.drawString(speechLines[this.lineIndex], textX, textY, Graphics.TOP | Graphics.LEFT);
            // When fewer than two lines remain from lineIndex, only one line is shown. The phase
            // stays at 1 with dialogPageShown set.
            if (speechLines.length - this.lineIndex < 2) {
                this.dialogPageShown = true;
                return;
            }
            int length = speechLines[this.lineIndex + 1].length();
            if (this.charIndex <= length - 1) {
                ++this.charIndex;
                graphics.drawString(speechLines[this.lineIndex + 1].substring(0, this.charIndex), textX, textY + fontHeight, Graphics.TOP | Graphics.LEFT);
            } else {
                ++this.dialogPhase;
                this.charIndex = 0;
            }
        }
        if (this.dialogPhase == 2) {
            this.dialogPageShown = true;
            for (int i = 0; i < 2; ++i) {
                graphics.drawString(speechLines[this.lineIndex + i], textX, textY + i * fontHeight, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Moves the player one step in a direction: queues a trigger script on entering a new tile,
     * steps when the way is free, and otherwise tries to slide around a corner.
     */
    void movePlayer(int direction) {
        GameCanvas.player.setDirection(direction);
        int centerX = GameCanvas.player.posX + GameCanvas.player.sprite.width / 2;
        int centerY = GameCanvas.player.posY + GameCanvas.player.sprite.height / 2;
        // The trigger lookup uses the tile under the sprite centre: with 32 px tiles a centre of
        // (100, 70) is column 3, row 2.
        String trigger = this.messageBox.findTriggerAt(centerX / this.mapView.tileWidth, centerY / this.mapView.tileHeight);
        int tileIndex = this.tileIndexAt(centerX, centerY);
        if (this.lastTileIndex != tileIndex && GameData.mode == 5 && trigger != null) {
            this.messageBox.queueScript(new StringBuffer().append("/").append(trigger).toString());
        }
        this.lastTileIndex = tileIndex;
        // The requested direction is parked in player.requestedDirection so facing can be restored
        // after a side-step probe changes it.
        GameCanvas.player.requestedDirection = direction;
        byte newDirection = -1;
        if (this.canMoveTo(GameCanvas.player)) {
            this.sideStepTried = false;
            newDirection = GameCanvas.player.direction;
            GameCanvas.player.setDirection(GameCanvas.player.requestedDirection);
        } else {
            // Side-steps are tried only for map blocks, not when an actor blocks or an encounter
            // has begun. If the side direction is also blocked, newDirection stays -1 and no step
            // is taken.
            if (!this.blockedByActor && !this.encounterStarted) {
                this.chosenDirection = this.checkCollisionSides();
                this.sideStepTried = true;
            } else {
                this.chosenDirection = -1;
            }
            if (this.chosenDirection == -1) {
                GameCanvas.player.setDirection(GameCanvas.player.requestedDirection);
            } else {
                GameCanvas.player.setDirection(this.chosenDirection);
                if (this.canMoveTo(GameCanvas.player)) {
                    newDirection = GameCanvas.player.direction;
                }
            }
        }
        // Counts steps toward a random encounter while encounters are on; here the count only
        // restarts once it passes 50 plus the jitter.
        if (!this.encounterOn && GameData.mode == 5) {
            ++this.encounterSteps;
            // The % of a signed nextInt can be negative, so the jitter lies between
            // -(encounterRange-1) and encounterRange-1. encounterRange must be non-zero.
            this.encounterJitter = random.nextInt() % this.encounterRange;
            if (this.encounterSteps > this.encounterBase + this.encounterJitter) {
                this.encounterSteps = 0;
            }
        }
        if (newDirection != -1) {
            this.stepPlayer(newDirection);
        }
    }

    /**
     * One direction per frame, preferring up, then right, left and down.
     */
    void handleMoveInput() {
        if (walkUp) {
            this.movePlayer(0);
        } else if (walkRight) {
            this.movePlayer(3);
        } else if (walkLeft) {
            this.movePlayer(2);
        } else if (walkDown) {
            this.movePlayer(1);
        }
    }

    /**
     * Tests whether the actor can take one speed step in its direction: the new box must lie
     * inside the map, every tile it covers must be walkable, and it must not overlap an actor that
     * blocks. Overlaps with the player start encounters or mark the blocking actor.
     */
    boolean canMoveTo(Actor actor) {
        if (actor == GameCanvas.player && this.encounterStarted) {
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
        // The box is checked against the map edges with strict tests, the top test subtracting the
        // sprite height.
        if (nextX > 0 && nextY - height > 0 && nextX + width < this.mapView.pixelWidth && nextY + height < this.mapView.pixelHeight) {
            // Tiles from the box's first to last column and row are checked inclusively: x 30 with
            // width 20 on 16 px tiles covers columns 1 to 3.
            int startColumn = nextX / this.mapView.tileWidth;
            int startRow = nextY / this.mapView.tileHeight;
            int endColumn = (nextX + actor.sprite.width) / this.mapView.tileWidth;
            int endRow = (nextY + actor.sprite.height) / this.mapView.tileHeight;
            for (int column = startColumn; column <= endColumn; ++column) {
                for (int row = startRow; row <= endRow; ++row) {
                    if (!this.mapView.isWalkable(column, row)) {
                        if (actor == GameCanvas.player) {
                            this.blockedByActor = false;
                            this.bumpedByActor = false;
                        }
                        return false;
                    }
                }
            }
            for (int i = 0; i < actors.size(); ++i) {
                Actor other = (Actor) actors.elementAt(i);
                // Actors that never block: the mover itself, non-player type 0, types 4, 5, 7, 9
                // and 11, and type 1 on either side while encounterOn is set.
                if (!other.equals(actor) && (other.type != 0 || other.equals(GameCanvas.player)) && other.type != 4 && other.type != 5 && other.type != 9
                        && other.type != 11 && other.type != 7 && (other.type != 1 || !this.encounterOn) && (actor.type != 1 || !this.encounterOn)) {
                    if (other.intersects(nextX, nextY, actor.sprite.width, actor.sprite.height)) {
                        if (actor.equals(GameCanvas.player)) {
                            // The chase starts once. encounterStarted then makes canMoveTo reject every
                            // player move until it is cleared.
                            if (other.type == 1 && !this.encounterStarted && GameData.mode == 5 && !this.encounterOn) {
                                this.encounterStarted = true;
                                other.triggered = true;
                                this.encounterFoeName = other.name;
                                this.messageBox.queueScript(other.encounterScript);
                            }
                            if (other.type == 2 || other.type == 3) {
                                this.blockedByActor = true;
                                this.blockingName = other.name;
                            }
                            return false;
                        }
                        // Moving actors of types 1, 2, 3 and 6 stop on any overlap; other
                        // non-player types pass through.
                        if (actor.type == 1 || actor.type == 3 || actor.type == 6 || actor.type == 2) {
                            if (other.equals(GameCanvas.player)) {
                                // Only a type 1 mover bumping the player starts a chase. Any other
                                // listed type marks bumpedByActor instead.
                                if (actor.type == 1 && !this.encounterStarted && GameData.mode == 5 && !this.encounterOn) {
                                    this.encounterStarted = true;
                                    actor.triggered = true;
                                    this.encounterFoeName = actor.name;
                                    this.messageBox.queueScript(actor.encounterScript);
                                } else {
                                    this.bumpedByActor = true;
                                    this.blockingName = actor.name;
                                }
                            }
                            return false;
                        }
                    }
                }
            }
            // A free step clears the player's block flag, or both flags when the actor that was
            // blocking moves.
            if (actor == GameCanvas.player) {
                this.blockedByActor = false;
            } else if (this.blockingName == actor.name) {
                this.bumpedByActor = false;
                this.blockedByActor = false;
            }
            return true;
        }
        return false;
    }

    void updateSoundLabel() {
        // soundSetting must be 0 or 1 to index onOffLabels.
        String onOffLabel = onOffLabels[soundSetting];
        soundLabels[0] = "\u58f0\u97f3\uff1a";
        if (this.soundMenu != null) {
            this.soundMenu.items[0] = soundLabels[0] + onOffLabel;
        }
    }

    // With a 1 in chance probability, picks a random direction different from the current one.
    void randomizeDirection(Actor actor, int chance) {
        int direction = actor.direction;
        // The remainder of a signed int is 0 for about one value in chance, so chance 1 always
        // turns and chance 4 turns about a quarter of the time. The loop draws until the new
        // direction differs.
        if (random.nextInt() % chance == 0) {
            for (; direction == actor.direction; direction = Math.abs(random.nextInt()) % 4) {}
        }
        actor.setDirection(direction);
    }

    /**
     * Row-major tile number: with 16 px tiles and 40 columns, point (100, 50) is row 3, column 6,
     * index 126.
     */
    int tileIndexAt(int x, int y) {
        return y / this.mapView.tileHeight * this.mapView.columns + x / this.mapView.tileWidth;
    }

    void updateBounds(Actor actor) {
        // The collision box comes from the first moduleId of the current frame only.
        short moduleId = actor.sprite.frames[actor.frame].moduleIds[0];
        actor.boxWidth = actor.sprite.modules[moduleId].bounds.width;
        actor.boxHeight = actor.sprite.modules[moduleId].bounds.height;
        actor.boxX = actor.posX + actor.sprite.modules[moduleId].bounds.x;
        actor.boxY = actor.posY + actor.sprite.modules[moduleId].bounds.y;
    }

    /**
     * Compares the actor's box with the 320x240 window at minus the camera; Math.abs relies on the
     * camera being zero or negative.
     */
    boolean isOnScreen(Actor actor) {
        this.updateBounds(actor);
        if (actor.boxX + actor.boxWidth > Math.abs(cameraX) && actor.boxY + actor.boxHeight > Math.abs(cameraY) && actor.boxX < Math.abs(cameraX) + 320
                && actor.boxY < Math.abs(cameraY) + 240) {
            return true;
        }
        return false;
    }

    /**
     * Centres the player, then clamps to the map: on a 640 px wide map a player centre at 600
     * wants left 440, clamped to 320. Maps smaller than the screen end at 0.
     */
    void centerCamera() {
        int left = GameCanvas.player.posX + GameCanvas.player.sprite.width / 2 - 160;
        int top = GameCanvas.player.posY + GameCanvas.player.sprite.height / 2 - 120;
        if (left > this.mapView.pixelWidth - 320) {
            left = this.mapView.pixelWidth - 320;
        }
        if (left < 0) {
            left = 0;
        }
        if (top > this.mapView.pixelHeight - 240) {
            top = this.mapView.pixelHeight - 240;
        }
        if (top < 0) {
            top = 0;
        }
        cameraX = -left;
        cameraY = -top;
    }

    /**
     * The camera follows each step.
     */
    void stepPlayer(int direction) {
        GameCanvas.player.step(direction);
        this.centerCamera();
    }

    void releaseLevel(int mode) {
        // Only modes 0 and 1 release anything. Mode 0 also stops the dialog and audio and ends on
        // the title. shopScreen must be non-null.
        if (mode == 0 || mode == 1) {
            this.choiceMenu = null;
            this.subMenu = null;
            this.shopScreen.buySellMenu = null;
            this.shopScreen.goodsMenu = null;
            this.shopScreen.countMenu = null;
            this.panelImage = null;
            this.hintText = null;
            this.mapView = null;
            GraphicsUtil.clearCache();
            if (mode == 0) {
                if (musicPlayer != null) {
                    musicPlayer.stop();
                }
                this.stopAudio();
            }
            this.clearMapData();
            this.clearCaches();
            GameData.scriptQueue.removeAllElements();
            this.messageBox.nextLine = 0;
            pendingMapId = 0;
            this.messageBox.currentText = " ";
            imageCache.clear();
            if (mode == 0) {
                showTitleScreen();
            }
        }
    }

    /**
     * Closes the music player. musicPlayer stays set while the sound is on, as hideNotify needs;
     * hideNotify or the next playMusic drops it.
     */
    public void stopAudio() {
        if (musicPlayer != null) {
            musicPlayer.close();
        }
    }

    /**
     * Forgets the map the level was played on, with its camera.
     */
    void clearMapData() {
        mapScript = null;
        GameData.mapScript = null;
        panX = panY = cameraX = cameraY = 0;
    }

    static void addStatBonus(int hero, int item, int count) {
        // Only item is range-checked, against ownedCounts.length. hero must be 0 to 3, and itemStats
        // needs at least ownedCounts.length rows.
        if (item >= 0 && item < ownedCounts.length) {
            // count is +1 to add an item's bonuses and -1 to take them off. Only positive columns
            // 7 to 13 count, adding to hero columns 6, 7, 2, 3, 4, 9 and 10. Taking off 50 max
            // life also caps current life at the new maximum.
            if (GameCanvas.getItemStat(item, 7) > 0) {
                heroStats[hero][6] += count * GameCanvas.getItemStat(item, 7);
            }
            if (GameCanvas.getItemStat(item, 8) > 0) {
                heroStats[hero][7] += count * GameCanvas.getItemStat(item, 8);
            }
            if (GameCanvas.getItemStat(item, 9) > 0) {
                heroStats[hero][2] += count * GameCanvas.getItemStat(item, 9);
            }
            if (GameCanvas.getItemStat(item, 10) > 0) {
                heroStats[hero][3] += count * GameCanvas.getItemStat(item, 10);
            }
            if (GameCanvas.getItemStat(item, 11) > 0) {
                heroStats[hero][4] += count * GameCanvas.getItemStat(item, 11);
            }
            if (GameCanvas.getItemStat(item, 12) > 0) {
                heroStats[hero][9] += count * GameCanvas.getItemStat(item, 12);
            }
            if (GameCanvas.getItemStat(item, 13) > 0) {
                heroStats[hero][10] += count * GameCanvas.getItemStat(item, 13);
            }
            if (heroStats[hero][0] > heroStats[hero][6]) {
                heroStats[hero][0] = heroStats[hero][6];
            }
            if (heroStats[hero][1] > heroStats[hero][7]) {
                heroStats[hero][1] = heroStats[hero][7];
            }
        }
    }

    /**
     * Direct table lookups; the tables must already be loaded.
     */
    static int getItemStat(int row, int column) {
        return itemStats[row][column];
    }

    static int getEnemyStat(int row, int column) {
        return enemyStats[row][column];
    }

    /**
     * Consumables (type above 3) with at least one copy, in id order, or null when there are none.
     * Owning only items 5 and 9 gives {5, 9}.
     */
    public static byte[] listAvailableItems() {
        int count = 0;
        byte[] found = new byte[ownedCounts.length];
        for (int i = 0; i < ownedCounts.length; ++i) {
            if (GameCanvas.getItemStat(i, 2) > 3 && ownedCounts[i] > 0) {
                found[count] = (byte) i;
                ++count;
            }
        }
        byte[] result;
        if (count > 0) {
            result = new byte[count];
            for (int i = 0; i < count; ++i) {
                result[i] = found[i];
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Draws the decimal digits left to right from a strip of ten equal glyphs and returns the
     * width used; negative values show as 0. For 305 there are 3 digits and place 100: the loop
     * draws 3, then 305 / 10 % 10 = 0, then 305 % 10 = 5.
     */
    public static int drawNumber(Graphics graphics, Image image, long value, int x, int y, int anchor) {
        if (value < 0L) {
            value = 0L;
        }
        int digitWidth = image.getWidth() / 10;
        int height = image.getHeight();
        int digits = 1;
        long[] digitAndPlace = new long[2];
        digitAndPlace[0] = value;
        digitAndPlace[1] = 1L;
        while (digitAndPlace[0] > 9L) {
            ++digits;
            digitAndPlace[0] /= 10L;
            digitAndPlace[1] *= 10L;
        }
        for (int i = 0; i < digits; ++i) {
            if (i == 0) {
                GameCanvas.drawImageClipped(graphics, image, x, y, (int) digitAndPlace[0] * digitWidth, 0, digitWidth, height);
            } else {
                digitAndPlace[1] /= 10L;
                GameCanvas.drawImageClipped(graphics, image, x + digitWidth * i, y, (int) (value / digitAndPlace[1] % 10L * digitWidth), 0, digitWidth, height);
            }
        }
        return digits * digitWidth;
    }

    /**
     * Same digit walk, with glyph offsets and widths from tables while the digits still advance by
     * a tenth of the image width.
     */
    public static int drawNumber(Graphics graphics, Image image, int value, int x, int y, int anchor) {
        if (value < 0) {
            value = 0;
        }
        // Per-digit source offsets and widths in the digit strip.
        int[] glyphX = new int[]{0, 8, 15, 23, 31, 39, 47, 55, 63, 71};
        int[] glyphWidths = new int[]{8, 7, 8, 8, 8, 8, 8, 8, 8, 8, 7};
        int digitWidth = image.getWidth() / 10;
        int height = image.getHeight();
        int digits = 1;
        int[] digitAndPlace = new int[2];
        digitAndPlace[0] = value;
        digitAndPlace[1] = 1;
        while (digitAndPlace[0] > 9) {
            ++digits;
            digitAndPlace[0] /= 10;
            digitAndPlace[1] *= 10;
        }
        for (int i = 0; i < digits; ++i) {
            if (i == 0) {
                GameCanvas.drawImageClipped(graphics, image, x, y, glyphX[digitAndPlace[0]], 0, glyphWidths[digitAndPlace[0]], height);
            } else {
                digitAndPlace[1] /= 10;
                GameCanvas.drawImageClipped(graphics, image, x + digitWidth * i, y, glyphX[value / digitAndPlace[1] % 10], 0, glyphWidths[value / digitAndPlace[1] % 10], height);
            }
        }
        return digits * digitWidth;
    }

    /**
     * Same walk for the small digit strip, where the 0 glyph sits after the 9.
     */
    public static int drawSmallNumber(Graphics graphics, Image image, int value, int x, int y, int anchor) {
        if (value < 0) {
            value = 0;
        }
        // Per-digit source offsets and widths in the small digit strip.
        int[] glyphX = new int[]{53, 0, 5, 11, 17, 23, 29, 35, 41, 47};
        int[] glyphWidths = new int[]{5, 5, 6, 6, 6, 6, 6, 6, 6, 6};
        int digitWidth = image.getWidth() / 10;
        int height = image.getHeight();
        int digits = 1;
        int[] digitAndPlace = new int[2];
        digitAndPlace[0] = value;
        digitAndPlace[1] = 1;
        while (digitAndPlace[0] > 9) {
            ++digits;
            digitAndPlace[0] /= 10;
            digitAndPlace[1] *= 10;
        }
        for (int i = 0; i < digits; ++i) {
            if (i == 0) {
                GameCanvas.drawImageClipped(graphics, image, x, y, glyphX[digitAndPlace[0]], 0, glyphWidths[digitAndPlace[0]], height);
            } else {
                digitAndPlace[1] /= 10;
                GameCanvas.drawImageClipped(graphics, image, x + digitWidth * i, y, glyphX[value / digitAndPlace[1] % 10], 0, glyphWidths[value / digitAndPlace[1] % 10], height);
            }
        }
        return digits * digitWidth;
    }

    /**
     * Pause menu keys. On the tab row, left and right wrap through tabs 0 to 5, confirm enters
     * tabs 1 to 5, and key 10 closes the menu to the map. Inside a tab, key 10 backs out one level
     * and the tab's own keys apply.
     */
    void updateInput() {
        if (!detailOpen) {
            if (isLeftPressed()) {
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
                for (int count = respawningActors.size(); index < count; index++) {
                    Actor actor = (Actor) respawningActors.elementAt(index);
                    actor.timeStamp = System.currentTimeMillis() - actor.timeStamp;
                }
            }
            switch (menuIndex) {
                default:
                    break;

                case 0:
                case 1:
                case 2:
                    // Key 11 cycles the shown member on the first three tabs.
                    if (InputHandler.isPressed(11, true)) {
                        memberIndex++;
                        if (memberIndex == party.size()) {
                            memberIndex = 0;
                        }
                    }
                    break;
            }
        } else {
            if (isActionPressed()) {
                actionIndex = 0;
                if (subListOpen) {
                    if (equipping) {
                        equipping = false;
                    } else {
                        subListOpen = false;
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
                    // Equipment tab: left and right pick slot 0 to 3, and confirm opens the list
                    // for that slot.
                    if (!subListOpen) {
                        if (isLeftPressed()) {
                            equipSlot = equipSlot >= 1 ? equipSlot - 1 : 3;
                            refreshMenu();
                        }
                        if (isRightPressed()) {
                            equipSlot = equipSlot <= 2 ? equipSlot + 1 : 0;
                            refreshMenu();
                        }
                        if (isCancelPressed()) {
                            subListOpen = true;
                            refreshMenu();
                        }
                        break;
                    }
                    // Equip popup: up and down wrap rows 0 to 2 (unequip, equip, cancel); confirm
                    // acts, then the list is rebuilt.
                    if (equipping) {
                        if (isUpPressed()) {
                            menuCursor = menuCursor >= 1 ? menuCursor - 1 : 2;
                        }
                        if (isDownPressed()) {
                            menuCursor = menuCursor <= 1 ? menuCursor + 1 : 0;
                        }
                        if (isCancelPressed()) {
                            equipping = false;
                            int charId = ((Cell) party.elementAt(memberIndex)).id;
                            switch (menuCursor) {
                                default:
                                    break;

                                case 0:
                                    if (equipIds[charId][equipSlot] != -1) {
                                        addStatBonus(charId, equipIds[charId][equipSlot], -1);
                                        equipIds[charId][equipSlot] = -1;
                                    } else {
                                        messageBox.show("无装备可卸下", 0, true, false);
                                    }
                                    break;

                                case 1:
                                    if (currentItems != null) {
                                        // The hero's level (heroStats column 8) must reach the
                                        // item's column 6. Falling short shows the level message
                                        // and leaves the slot unchanged.
                                        if (heroStats[charId][8] >= getItemStat(currentItems[detailMenu.selectedIndex], 6)) {
                                            if (equipIds[charId][equipSlot] != -1) {
                                                addStatBonus(charId, equipIds[charId][equipSlot], -1);
                                                equipIds[charId][equipSlot] = -1;
                                            }
                                            addStatBonus(charId, equipIds[charId][equipSlot], detailMenu.selectedIndex);
                                            equipIds[charId][equipSlot] = currentItems[detailMenu.selectedIndex];
                                            addStatBonus(charId, currentItems[detailMenu.selectedIndex], 1);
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
                            currentItems = findItemsOfType(equipSlot);
                            if (currentItems != null) {
                                // Item i of currentItems appears at label i. Each item label is
                                // its name, "*" and its freeCounts value, e.g. a freeCounts value of 3
                                // gives "name*3".
                                String[] labels = new String[currentItems.length];
                                int i = 0;
                                for (int count = labels.length; i < count; i++) {
                                    labels[i] = (new StringBuffer()).append(itemNames[currentItems[i]])
                                            .append("*").append(freeCounts[currentItems[i]]).toString();
                                }

                                detailMenu.setItems(null, labels, 24, 22, 4, 1, 75, 2);
                            } else {
                                String[] labels = new String[1];
                                labels[0] = "卸下装备";
                                detailMenu.setItems(null, labels, 24, 22, 4, 1, 75, 2);
                            }
                        }
                        break;
                    }

                    // In the list, confirm opens the popup at its first row.
                    detailMenu.update();
                    refreshMenu();
                    if (isCancelPressed()) {
                        equipping = true;
                        menuCursor = 0;
                    }
                    break;

                case 2:
                {
                    int charId = ((Cell) party.elementAt(memberIndex)).id;
                    if (isUpPressed()) {
                        if (skillCursor == 0) {
                            // The skill cursor has lastSkillIndex[charId] + 1 positions, 0 through
                            // the count, shown four per page. Moving up from 0 wraps to the last
                            // position and jumps to its page: with a count of 9 the cursor becomes
                            // 9 on page 2.
                            skillPage = hud.lastSkillIndex[charId] / 4;
                        } else if (skillCursor % 4 == 0 && skillPage >= 0) {
                            skillPage--;
                        }
                        skillCursor--;
                        skillCursor = skillCursor < 0 ? hud.lastSkillIndex[charId] : skillCursor;
                        refreshMenu();
                    } else if (isDownPressed()) {
                        if (skillCursor == hud.lastSkillIndex[charId]) {
                            skillPage = 0;
                        } else if ((skillCursor + 1) % 4 == 0) {
                            skillPage++;
                        }
                        skillCursor++;
                        skillCursor = skillCursor > hud.lastSkillIndex[charId] ? 0 : skillCursor;
                        refreshMenu();
                    }
                }
                break;

                case 3: //使用物品
                    // Items tab: confirm on an item opens the target list of party names, and
                    // confirm there uses the item on the member picked. memberIndex follows the
                    // target list because paintItemPanel sets it every frame.
                    if (!subListOpen) {
                        detailMenu.update();
                        if (isCancelPressed()) {
                            subListOpen = true;
                            String[] names = new String[party.size()];
                            int index = 0;
                            for (int count = names.length; index < count; index++) {
                                names[index] = characterNames[((Cell) party.elementAt(index)).id];
                            }
                            targetMenu.setItems(null, names, 5, 5, 1, 1, 5, 50);
                        }
                        break;
                    }
                    targetMenu.update();
                    if (isCancelPressed()) {
                        int charId = ((Cell) party.elementAt(memberIndex)).id;
                        byte[] items = listAvailableItems();
                        if (items != null) {
                            byte itemId = items[detailMenu.selectedIndex];
                            applyItemEffect(charId, itemId);
                            subListOpen = false;
                            refreshMenu();
                            messageBox.show((new StringBuffer()).append(characterNames[charId])
                                    .append("使用了").append(itemNames[itemId]).toString(), 0, true, false);
                        } else {
                            messageBox.show("穷人，包里没有道具可以吃了。", 0, true, false);
                        }
                    }
                    break;

                case 4: //任务
                    // Quest tab: left shows main quests, right side quests.
                    if (isLeftPressed()) {
                        showMainQuests = true;
                        refreshMenu();
                    } else if (isRightPressed()) {
                        showMainQuests = false;
                        refreshMenu();
                    }
                    detailMenu.update();
                    break;

                case 5: //菜单
                    // Actions tab: up and down wrap rows 0 to 5; confirm resumes, loads, saves,
                    // opens sound, opens help wrapped to 145 px, or asks to return to the title.
                    // Resuming and saving turn the waiting actors' stamps into pause durations.
                    if (isUpPressed()) {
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
                                    for (int count = respawningActors.size(); index < count; index++) {
                                        Actor actor = (Actor) respawningActors.elementAt(index);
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
                                    for (int count = respawningActors.size(); index < count; index++) {
                                        Actor actor = (Actor) respawningActors.elementAt(index);
                                        actor.timeStamp = System.currentTimeMillis() - actor.timeStamp;
                                    }

                                    break;
                                }

                                case 3:
                                    showSoundPanel();
                                    break;

                                case 4:
                                    pageLines = wrapText(helpTexts[0], 145);
                                    pageScrollY = 0;
                                    isMenuOpen = false;
                                    scrollDirection = 0;
                                    gameState = 4;
                                    pageFromTitle = false;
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

    /**
     * Picks one of the tips (the absolute remainder, 0 to tips.length - 1) and wraps it in a new
     * panel 280 px wide.
     */
    public static void pickRandomTip() {
        tipIndex = Math.abs(random.nextInt() % tips.length);
        infoPanel = null;
        infoPanel = new Hud(tips[tipIndex], 280, 150, smallFont.getHeight(), 1, smallFont);
    }

    /**
     * Rebuilds the current tab's list and description after a change; tabs 0 and 2 need nothing
     * here.
     */
    void refreshMenu() {
        switch (menuIndex) {
            default:
                break;

            case 1:
                int charId;
                // Equipment tab outside the list: describes what the slot holds and lists what
                // could go there, each label as name*count.
                if (!subListOpen) {
                    charId = ((Cell) party.elementAt(memberIndex)).id;
                    if (equipIds[charId][equipSlot] != -1)
                    {
                        descriptionText.setText(itemDescriptions[equipIds[charId][equipSlot]], 70, 50, smallFont.getHeight(), 1, smallFont);
                    } else {
                        descriptionText.setText(" ", 70, 50, smallFont.getHeight(), 1, smallFont);
                    }
                    currentItems = findItemsOfType(equipSlot);
                    if (currentItems != null) {
                        String[] labels = new String[currentItems.length];
                        int i = 0;
                        for (int count = labels.length; i < count; i++) {
                            labels[i] = (new StringBuffer()).append(itemNames[currentItems[i]])
                                    .append("*").append(freeCounts[currentItems[i]]).toString();
                        }
                        detailMenu.setItems(null, labels, 24, 22, 4, 1, 75, 2);
                    } else {
                        String[] labels = new String[1];
                        labels[0] = "卸下装备";
                        detailMenu.setItems(null, labels, 24, 22, 4, 1, 75, 2);
                    }
                }
                // Inside the list the description follows the highlighted item.
                if (subListOpen) {
                    currentItems = findItemsOfType(equipSlot);
                    if (currentItems != null) {
                        descriptionText.setText(itemDescriptions[currentItems[detailMenu.selectedIndex]], 70, 50, smallFont.getHeight(), 1, smallFont);
                    }
                }
                break;

            case 3:
                // Items tab: names of the consumables, or a placeholder when there are none.
                byte[] items = listAvailableItems();
                if (items != null) {
                    String[] labels = new String[items.length];
                    for (int i = 0; i < labels.length; i++) {
                        labels[i] = itemNames[items[i]];
                    }
                    detailMenu.setItems(null, labels, 15, boxY + 102, 4, 1, 78, 2);
                } else {
                    String[] labels = {"没有道具"};
                    detailMenu.setItems(null, labels, 15, boxY + 102, 4, 1, 78, 2);
                }
                descriptionText.setText("   ", 70, 50, smallFont.getHeight(), 1, smallFont);
                break;

            case 4: //任务
                listedSideMissionDescriptions = null;
                // Quest tab: quests with a non-zero status are listed in id order with their
                // descriptions in a parallel array, and the selection starts on the last one.
                if (showMainQuests) {

                    int listedCount = 0;
                    for (int i = 0; i < missionStatus.length; i++) {
                        if (missionStatus[i] != 0) {
                            listedCount++;
                        }
                    }
                    if (listedCount == 0) {
                        String[] labels = new String[1];
                        labels[0] = "没有任务";
                        detailMenu.setItems(null, labels, 22, 5, 7, 1, 80, 0);
                    } else {
                        String[] labels = new String[listedCount];
                        int labelIndex = 0;
                        for (int i = 0; i < missionStatus.length; i++) {
                            if (missionStatus[i] == 1) {
                                labels[labelIndex] = missionNames[i];
                                labelIndex++;
                            }
                            if (missionStatus[i] == 2) {
                                labels[labelIndex] = missionNames[i];
                                labelIndex++;
                            }
                        }
                        listedMissionDescriptions = null;
                        listedMissionDescriptions = new String[listedCount];
                        int summaryIndex = 0;
                        for (int i = 0; i < missionStatus.length; i++) {
                            if (missionStatus[i] != 0) {
                                listedMissionDescriptions[summaryIndex] = missionDescriptions[i];
                                summaryIndex++;
                            }
                        }
                        detailMenu.setItems(null, labels, 22, 5, 7, 1, 80, 0);
                        detailMenu.selectedIndex = listedCount - 1;
                        detailMenu.scrollToSelected();
                    }
                } else {
                    int listedCount = 0;
                    for (int i = 0; i < sideMissionStatus.length; i++) {
                        if (sideMissionStatus[i] != 0) {
                            listedCount++;
                        }
                    }
                    if (listedCount == 0) {
                        String[] labels = new String[1];
                        labels[0] = "没有任务";
                        detailMenu.setItems(null, labels, 22, 5, 7, 1, 80, 0);
                    } else {
                        String[] labels = new String[listedCount];
                        int labelIndex = 0;
                        for (int i = 0; i < sideMissionStatus.length; i++) {
                            if (sideMissionStatus[i] == 1) {
                                labels[labelIndex] = sideMissionNames[i];
                                labelIndex++;
                            }
                            if (sideMissionStatus[i] == 2) {
                                labels[labelIndex] = sideMissionNames[i];
                                labelIndex++;
                            }
                        }
                        // listedSideMissionDescriptions is cleared at the start of every quest
                        // refresh and refilled only here. It is non-null only while the second list
                        // is shown and has entries.
                        listedSideMissionDescriptions = null;
                        listedSideMissionDescriptions = new String[listedCount];
                        int summaryIndex = 0;
                        for (int i = 0; i < sideMissionStatus.length; i++) {
                            if (sideMissionStatus[i] != 0) {
                                listedSideMissionDescriptions[summaryIndex] = sideMissionDescriptions[i];
                                summaryIndex++;
                            }
                        }
                        detailMenu.setItems(null, labels, 22, 5, 7, 1, 80, 0);
                        detailMenu.selectedIndex = listedCount - 1;
                        detailMenu.scrollToSelected();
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
        int stepSize = 32;
        if (player.facing != 0
                && player.facing != 1) {
            if (player.facing != 2
                    && player.facing != 3) {
                return -1;
            }
            // Facing left or right, it probes a point half a step ahead and one at the centre
            // column, each 16 and 32 px above and then below the centre. Up (0) wins if all four
            // above are free, then down (1).
            boolean firstFarAhead = mapView.hitTest(player.posX + player.sprite.width / 2 + (player.facing == 3 ? stepSize / 2 : -stepSize / 2), player.posY + player.sprite.height / 2 - stepSize);
            boolean firstNearAhead = mapView.hitTest(player.posX + player.sprite.width / 2 + (player.facing == 3 ? stepSize / 2 : -stepSize / 2), player.posY + player.sprite.height / 2 - stepSize / 2);
            boolean secondFarAhead = mapView.hitTest(player.posX + player.sprite.width / 2 + (player.facing == 3 ? stepSize / 2 : -stepSize / 2), player.posY + player.sprite.height / 2 + stepSize);
            boolean secondNearAhead = mapView.hitTest(player.posX + player.sprite.width / 2 + (player.facing == 3 ? stepSize / 2 : -stepSize / 2), player.posY + player.sprite.height / 2 + stepSize / 2);
            boolean firstFar = mapView.hitTest(player.posX + player.sprite.width / 2, player.posY + player.sprite.height / 2 - stepSize);
            boolean firstNear = mapView.hitTest(player.posX + player.sprite.width / 2, player.posY + player.sprite.height / 2 - stepSize / 2);
            boolean secondFar = mapView.hitTest(player.posX + player.sprite.width / 2, player.posY + player.sprite.height / 2 + stepSize);
            boolean secondNear = mapView.hitTest(player.posX + player.sprite.width / 2, player.posY + player.sprite.height / 2 + stepSize / 2);
            if (firstFarAhead && firstFar && firstNearAhead && firstNear) {
                return 0;
            }
            if (secondFarAhead && secondFar && secondNearAhead && secondNear) {
                return 1;
            }

            return -1;
        }
        // Facing up or down, it probes 16 and 32 px left and right of the centre, at the centre
        // row and half a step ahead vertically. Left (2) wins over right (3).
        boolean firstFarAhead = mapView.hitTest(player.posX + player.sprite.width / 2 - stepSize, player.posY + player.sprite.height / 2 - (player.facing == 0 ? stepSize / 2 : -stepSize / 2));
        boolean firstNearAhead = mapView.hitTest(player.posX + player.sprite.width / 2 - stepSize / 2, player.posY + player.sprite.height / 2 - (player.facing == 0 ? stepSize / 2 : -stepSize / 2));
        boolean secondFarAhead = mapView.hitTest(player.posX + player.sprite.width / 2 + stepSize, player.posY + player.sprite.height / 2 - (player.facing == 0 ? stepSize / 2 : -stepSize / 2));
        boolean secondNearAhead = mapView.hitTest(player.posX + player.sprite.width / 2 + stepSize / 2, player.posY + player.sprite.height / 2 - (player.facing == 0 ? stepSize / 2 : -stepSize / 2));
        boolean firstFar = mapView.hitTest(player.posX + player.sprite.width / 2 - stepSize, player.posY + player.sprite.height / 2);
        boolean firstNear = mapView.hitTest(player.posX + player.sprite.width / 2 - stepSize / 2, player.posY + player.sprite.height / 2);
        boolean secondFar = mapView.hitTest(player.posX + player.sprite.width / 2 + stepSize, player.posY + player.sprite.height / 2);
        boolean secondNear = mapView.hitTest(player.posX + player.sprite.width / 2 + stepSize / 2, player.posY + player.sprite.height / 2);
        if (firstFarAhead && firstFar && firstNearAhead && firstNear) {
            return 2;
        }
        if (secondFarAhead && secondFar && secondNearAhead && secondNear) {
            return 3;
        }

        return -1;
    }

    /**
     * Opens the pause menu straight on the actions tab.
     */
    public void resetMenu() {
        loadImages();
        menuIndex = 5;
        refreshMenu();
    }

    /**
     * Draws a frame from one image whose left half is a corner and right half an edge piece,
     * rotated for each side. Edges are tiled between the corners, which are drawn last; frames no
     * larger than one piece are skipped. withFooter adds frameImage2 at both bottom corners.
     */
    static void drawTiledFrame(Graphics graphics, Image image, int x, int y, int frameWidth, int frameHeight, boolean withFooter) {
        int halfWidth = image.getWidth() / 2;
        int imageHeight = image.getHeight();
        if (frameWidth <= halfWidth || frameHeight <= imageHeight) {
            return;
        }
        for (int k = 1; k < frameWidth / halfWidth; k++) {
            GraphicsUtil.draw(graphics, image, halfWidth, 0, halfWidth, imageHeight, Sprite.TRANS_NONE, x + halfWidth * k, y);
            GraphicsUtil.draw(graphics, image, halfWidth, 0, halfWidth, imageHeight, Sprite.TRANS_ROT180, x + halfWidth * k, (y + frameHeight) - imageHeight);
        }

        for (int k = 1; k < frameHeight / imageHeight; k++) {
            GraphicsUtil.draw(graphics, image, halfWidth, 0, halfWidth, imageHeight, Sprite.TRANS_ROT270, x, y + imageHeight * k);
            GraphicsUtil.draw(graphics, image, halfWidth, 0, halfWidth, imageHeight, Sprite.TRANS_ROT90, (x + frameWidth) - halfWidth, y + imageHeight * k);
        }

        GraphicsUtil.draw(graphics, image, 0, 0, halfWidth, imageHeight, Sprite.TRANS_NONE, x, y);
        GraphicsUtil.draw(graphics, image, 0, 0, halfWidth, imageHeight, Sprite.TRANS_MIRROR, (x + frameWidth) - halfWidth, y);
        GraphicsUtil.draw(graphics, image, 0, 0, halfWidth, imageHeight, Sprite.TRANS_MIRROR_ROT180, x, (y + frameHeight) - imageHeight);
        GraphicsUtil.draw(graphics, image, 0, 0, halfWidth, imageHeight, Sprite.TRANS_ROT180, (x + frameWidth) - halfWidth, (y + frameHeight) - imageHeight);
        if (withFooter) {
            GraphicsUtil.draw(graphics, frameImage2, 0, 0, frameImage2.getWidth(), frameImage2.getHeight(), Sprite.TRANS_NONE, x, (y + frameHeight) - frameImage2.getHeight());
            GraphicsUtil.draw(graphics, frameImage2, 0, 0, frameImage2.getWidth(), frameImage2.getHeight(), Sprite.TRANS_MIRROR, (x + frameWidth) - frameImage2.getWidth(), (y + frameHeight) - frameImage2.getHeight());
        }
    }

    /**
     * Draws the pause-menu frame from menuBorderImg: background, side pieces in 9 px cells with a
     * shorter last piece, side ornaments, top and bottom runs on each side, and a 120 px title
     * band with end caps and a centre piece at top and bottom.
     */
    public static void drawFrame(Graphics g,int x,int y,int width,int height){
        int cellWidth = 9, cellHeight = 9;
        int remainder;
        // Height is covered in 9 px rows, rounded up. For 238 that is 26 full rows plus a 4 px
        // remainder, so 27 rows. Row 0 and the last row belong to the corners, so the side loop
        // runs from 1 to pieces-2 and draws the short piece in row pieces-2.
        int pieces = height / cellHeight;
        remainder = 0;
        if(pieces * cellHeight < height){
            remainder = height - pieces * cellHeight;
            pieces++;
        }
        g.setClip(x, y, width, height);
        g.setColor(232,193,98);
        // The background picture sits 9 px in and 6 px down.
        GraphicsUtil.draw(g,menuBgImg,x+cellWidth,y+6,Sprite.TRANS_NONE);
        for(int i = 1; i < pieces - 1; i++)
            if(i == pieces - 2 && remainder != 0){
                GraphicsUtil.draw(g, menuBorderImg,67,20,cellWidth,remainder,Sprite.TRANS_NONE,x,y+cellHeight*i ); 
                GraphicsUtil.draw(g, menuBorderImg, 67,20,cellWidth,remainder,Sprite.TRANS_MIRROR,x+width-cellWidth,y+cellHeight*i );
            }else{
                GraphicsUtil.draw(g, menuBorderImg,67,20,cellWidth,cellHeight, Sprite.TRANS_NONE, x,y+cellHeight*i);
                GraphicsUtil.draw(g, menuBorderImg,67,20,cellWidth,cellHeight,Sprite.TRANS_MIRROR,x+width-cellWidth,y+cellHeight*i);
            }
        // height - 58 >> 1 means (height - 58) >> 1, because shift binds looser than minus. For
        // height 238 the 58 px side ornaments sit 90 px down, each reaching 2 px outside the box.
        GraphicsUtil.draw(g, menuBorderImg, 0,0,16,58, Sprite.TRANS_MIRROR, x-2,y+ (height - 58 >> 1) );
        GraphicsUtil.draw(g, menuBorderImg, 0, 0, 16, 58,Sprite.TRANS_NONE, (x + width + 2) - 16,y+ (height - 58 >> 1));
        int midX = x + (width>>1);
        int titleWidth=120;
        int titlePieces = (titleWidth-22) / cellHeight;
        // Each side run covers (width - 120) / 2: for 203 that is 41 px, four 9 px pieces plus 5
        // px, so 5 pieces.
        int sideWidth = width-titleWidth>>1;
        int titleRemainder = 0;
        // the same counters are reused for the top and bottom border pieces
        remainder = 0;
        pieces = sideWidth / cellWidth;
        if(pieces * cellWidth < sideWidth){
            remainder = sideWidth - pieces * cellWidth;
            pieces++;
        }
        int row;
        for(row=0;row<pieces;row++){
            if(row ==0){
                GraphicsUtil.draw(g, menuBorderImg, 37,20,cellWidth,cellHeight, Sprite.TRANS_NONE, x,y);
                GraphicsUtil.draw(g, menuBorderImg, 37,20,cellWidth,cellHeight, Sprite.TRANS_MIRROR_ROT180, x ,y+height - cellHeight);
            }else if(row == pieces - 1 && remainder != 0){
           GraphicsUtil.draw(g, menuBorderImg, 57, 20, remainder, cellHeight,Sprite.TRANS_NONE, x + cellWidth*row,y );
            GraphicsUtil.draw(g, menuBorderImg, 57, 20, remainder, cellHeight,Sprite.TRANS_ROT180, x + cellWidth*row, y + height - cellHeight);
            }else{
            GraphicsUtil.draw(g, menuBorderImg, 57, 20, cellWidth, cellHeight, Sprite.TRANS_NONE,x + cellWidth*row, y);
            GraphicsUtil.draw(g, menuBorderImg, 57,20,cellWidth, cellHeight, Sprite.TRANS_ROT180,x + cellWidth*row, y + height - cellHeight);
            }
        }
        // The right-hand run mirrors the left one. It starts sideWidth before the right
        // edge, puts the short piece second to last and the corner last, so the corner lands flush
        // at x + width - 9. For 41 px: 27 + 5 = 32 = 41 - 9.
        for(row=0;row<pieces;row++){
        if(row == pieces - 1){
            GraphicsUtil.draw(g, menuBorderImg,  37,20,cellWidth, cellHeight,Sprite.TRANS_MIRROR, x + width - cellWidth,y);
            GraphicsUtil.draw(g, menuBorderImg,  37,20,cellWidth, cellHeight,Sprite.TRANS_ROT180, x + width - cellWidth, y + height - cellHeight);
        }
        else if(row == pieces - 2 && remainder != 0){
            GraphicsUtil.draw(g, menuBorderImg,  57,20,remainder, cellHeight,Sprite.TRANS_NONE,(x + width - sideWidth) + cellWidth*row,y );
            GraphicsUtil.draw(g, menuBorderImg, 57,20,remainder, cellHeight, Sprite.TRANS_ROT180, (x + width - sideWidth) + cellWidth*row, y + height - cellHeight);
        }
        else{
            GraphicsUtil.draw(g, menuBorderImg, 57,20,cellWidth, cellHeight, Sprite.TRANS_NONE,(x + width - sideWidth) + cellWidth*row, y);
            GraphicsUtil.draw(g, menuBorderImg, 57, 20,cellWidth,cellHeight, Sprite.TRANS_ROT180,(x + width - sideWidth) + cellWidth*row, y + height - cellHeight);
        }
        }
        // With titleWidth 120 this test is always true. 98 px is ten 9 px pieces plus 8, so
        // titleRemainder is 8 and 11 pieces are drawn, starting 11 px into the title area.
        if(titlePieces * cellHeight < titleWidth){
            titleRemainder = (titleWidth-22) - titlePieces * cellHeight;
            titlePieces++;
        }
        for(row=0;row<titlePieces;row++){
                if(row == titlePieces - 1 && titleRemainder != 0){
            GraphicsUtil.draw(g, menuBorderImg, 47,20,titleRemainder,16, Sprite.TRANS_NONE,x+ sideWidth + 11 + row*cellHeight, y + cellHeight - 16-3);
                }else{
            GraphicsUtil.draw(g, menuBorderImg, 47,20,cellWidth,16, Sprite.TRANS_NONE,x + sideWidth + 11 + row*cellHeight, y + cellHeight - 16-3);
                }
        }
        // End caps of the title band, 20x24 each, and the 70x19 centre piece.
        GraphicsUtil.draw(g, menuBorderImg, 16,18,20,24, Sprite.TRANS_NONE,x + sideWidth, y + cellHeight - 23);
        GraphicsUtil.draw(g, menuBorderImg, 16,18,20,24, Sprite.TRANS_MIRROR,x + width - sideWidth - 20,y + cellHeight - 23);
        GraphicsUtil.draw(g, menuBorderImg, 16,0,70,19, Sprite.TRANS_NONE,midX - 35, y + cellHeight - 16 - 4);
        for(row=0;row<titlePieces;row++){
                if(row == titlePieces - 1 && titleRemainder != 0){
        GraphicsUtil.draw(g, menuBorderImg, 47,20,titleRemainder,16,Sprite.TRANS_MIRROR_ROT180,x + sideWidth + 11 + row*cellHeight,y + height - cellHeight + 3);
                }else{
        GraphicsUtil.draw(g, menuBorderImg, 47, 20, cellWidth, 16,Sprite.TRANS_MIRROR_ROT180,x + sideWidth + 11 + row*cellHeight,y + height - cellHeight + 3);
                }
        }
        GraphicsUtil.draw(g, menuBorderImg, 16, 18, 20, 24,Sprite.TRANS_MIRROR_ROT180,x+ sideWidth,y + height - cellHeight);
        GraphicsUtil.draw(g, menuBorderImg, 16, 18,20, 24, Sprite.TRANS_ROT180,x + width - sideWidth - 20, y + height - cellHeight);
        GraphicsUtil.draw(g,  menuBorderImg,16, 0, 70, 19,Sprite.TRANS_NONE, midX - 35, (y + height + cellHeight) - 16);
    }

private void drawTabs(Graphics g,int x,int y)
{
    int tabGap=4;
    // tabSourceX holds each unselected tab's source x in menuItem0Img and tabWidths holds its width.
    // Tabs are spaced 27 + tabGap = 31 px apart.
    int tabSourceX[]={26, 54, 80, 108, 0, 134};
    int tabWidths[]={28,26, 28, 26, 26, 26};
    int iconIndex[]={1, 2, 3, 4, 0, 5};
    for(int i=0;i < 6;i++){
      if (i == menuIndex){
              // The selected tab comes from menuItem1Img in 39 px columns. It is shifted tabGap
              // left and moved up so its bottom edge lines up with the unselected tabs. The last tab
              // takes whatever width remains after five columns.
              if(i != 5){
         GraphicsUtil.draw( g, menuItem1Img,39* iconIndex[i],0, 39,menuItem1Img.getHeight(),Sprite.TRANS_NONE,x+i*(27+tabGap)-tabGap,y+menuItem0Img.getHeight()-menuItem1Img.getHeight());
           }else{
             GraphicsUtil.draw( g, menuItem1Img, 39* iconIndex[i],0,menuItem1Img.getWidth()-39*i, menuItem1Img.getHeight(),Sprite.TRANS_NONE, x+i*(27+tabGap)-tabGap,y+menuItem0Img.getHeight()-menuItem1Img.getHeight());
           }
      }else{
          if(i < 5){
     GraphicsUtil.draw(g,menuItem0Img, tabSourceX[i], 0, tabWidths[i], menuItem0Img.getHeight(),Sprite.TRANS_NONE, x+i*(27+tabGap),y);
          }else{
    GraphicsUtil.draw( g, menuItem0Img, tabSourceX[i], 0, tabWidths[i], menuItem0Img.getHeight(),Sprite.TRANS_NONE, x+i*(27+tabGap),y);
    }
      }
    }
}

 /**
  * A dark red box 2 px inside, framed by three nested rectangles in the border colour, the accent
  * colour and white. The clip is reset to the full screen first.
  */
 public static void drawPanelBox(Graphics g, int x,int y, int width, int height) {
        g.setClip(0, 0, 320, 240);
        g.setColor(92,0,15);
        g.fillRect(x + 2, y + 2, width - 5, height - 5);
        g.setColor(borderColor);
        g.drawRect(x, y, width, height);
        g.setColor(accentColor);
        g.drawRect(x + 1, y + 1, width - 2, height - 2);
        g.setColor(-1);
        g.drawRect(x + 2, y + 2, width - 4, height - 4);
    }

 /**
  * Draws the menu frame and tab row, then for tabs 0 to 2 the member's portrait, name, level, and
  * life and magic as current/max; outside tab 1 the experience bar, outside tab 2 the five battle
  * stats. The current tab's page follows.
  */
 void drawPauseMenu(Graphics g){
        drawFrame(g,boxX,boxY,boxWidth,boxHeight);
       drawTabs(g,boxX+10,boxY+215);
       if(menuIndex<3){
         // heroId indexes arrays with four rows (heroStats, heroExp, equipIds), so it must be
         // 0..3. memberIndex must be a valid index into party.
         int heroId=((Cell)party.elementAt(memberIndex)).id;
             drawPanelBox(g,boxX + 18,boxY + 18,64,76);
            GraphicsUtil.draw( g, this.heroPortraitImages[heroId],boxX + 21,boxY + 24,Sprite.TRANS_NONE);
            GraphicsUtil.draw(g,this.roleNamesImg, this.roleNameOrigins[heroId][0],this.roleNameOrigins[heroId][1], this.roleNameSizes[heroId][0],this.roleNameSizes[heroId][1], Sprite.TRANS_NONE,boxX + 92,boxY + 18);
            GraphicsUtil.draw( g,this.roleNamesImg, 138 + 6,0, 19,this.roleNamesImg.getHeight(),Sprite.TRANS_NONE, boxX + 138,boxY + 16);
            drawNumber(g, this.number0Img, this.heroStats[heroId][8], boxX + 123 + 39,boxY + 19, 4);
            GraphicsUtil.draw(g,this.labelSheet, 0,0,31,this.labelSheet.getHeight(), Sprite.TRANS_NONE,boxX + 86,boxY + 36);
            // The separator image goes right after the current value's width, and the maximum 7 px
            // after it.
            int numberWidth = drawNumber(g, this.number0Img, this.heroStats[heroId][0],boxX + 123 - 1,boxY + 38, 4);
            GraphicsUtil.draw(g, this.operaImg, boxX + 123 - 1 + numberWidth,boxY + 36, Sprite.TRANS_NONE);
            drawNumber(g, this.number0Img, this.heroStats[heroId][6], boxX + 123 - 1 + numberWidth + 7, boxY + 38, 4);
            GraphicsUtil.draw(g, this.labelSheet, 31, 0, 32,this.labelSheet.getHeight(), Sprite.TRANS_NONE,boxX + 85,boxY + 52);
            numberWidth = drawNumber(g, this.number0Img, this.heroStats[heroId][1],(boxX + 123) - 1, boxY + 54, 4);
            GraphicsUtil.draw(g,this.operaImg, boxX + 123 - 1 + numberWidth,boxY + 52, Sprite.TRANS_NONE);
            drawNumber(g, this.number0Img, this.heroStats[heroId][7],boxX + 123 - 1 + numberWidth + 7,boxY + 54, 4);
            if(menuIndex!=1){
            GraphicsUtil.draw(g,this.labelSheet, 63,0,31, this.labelSheet.getHeight(),Sprite.TRANS_NONE, boxX + 117, boxY + 67);
            GraphicsUtil.draw(g,this.barSheet,0, 0, 14,this.barSheet.getHeight(), Sprite.TRANS_NONE, boxX + 87, boxY + 80);
            GraphicsUtil.draw(g, this.barSheet, 0, 0, 14, this.barSheet.getHeight(), Sprite.TRANS_MIRROR, boxX + 174,boxY + 80);
            // The bar's top and bottom edges are 38 pieces of 2 px along the 76 px track.
            int barLength = 76;
                int pieces = (barLength>>1);
                if (pieces*2 < barLength){
                pieces++;
              }
                g.setClip(0,0,this.getWidth(),this.getHeight());
                g.setColor(92,0,15);
            g.fillRect(boxX + 101,boxY+ 82, 75, 11);
            for(int row=0;row<pieces;row++){
            GraphicsUtil.draw(g,this.barSheet, 16,15,2,2,Sprite.TRANS_MIRROR, boxX + 99+2*row,boxY+ 82);
            GraphicsUtil.draw(g,this.barSheet,14,15,2,2,Sprite.TRANS_MIRROR, boxX + 99+2*row,boxY+ 93);
            }
                // filled length in pixels, proportional to heroExp[heroId][0] / heroExp[heroId][1]
                int fill = (int)(76L * (
                                    (this.heroExp[heroId][0] * 1000L / this.heroExp[heroId][1]))
                             / 1000L);
                // The fill above throws ArithmeticException when heroExp[heroId][1] is 0, and runs
                // past 76 px when heroExp[heroId][0] is larger than heroExp[heroId][1]. For
                // example, 30 of 120 gives 30000 / 120 = 250, then 76 * 250 / 1000 = 19 px, drawn
                // as three 6 px pieces and one 1 px piece.
                int segments = fill / 6;
                int remainder=0;
                if (segments * 6 < fill) {
                    remainder = fill - segments * 6;
                    segments++;
                }

                for (int row = 0; row < segments; row++) {
                    if (row == segments - 1 && remainder != 0) {
                        GraphicsUtil.draw(g,this.barSheet,14, 0,remainder, 7,Sprite.TRANS_NONE,boxX + 99 + row * 6,boxY + 85);
                    } else {
                        GraphicsUtil.draw(g,this.barSheet, 14,0, 6,  7,  Sprite.TRANS_NONE,boxX + 99 + row * 6,boxY + 85);
                    }
                }
            }
            GraphicsUtil.draw(g,changeRoleImg, boxX + 106,boxY + 106+94, Sprite.TRANS_NONE);
            if(menuIndex!=2){
            // Five battle stats in 20 px rows: hero columns 2, 9, 3, 10 and 4.
            GraphicsUtil.draw(g,this.statSheet, 0, 0, 27,
                        this.statSheet.getHeight(), Sprite.TRANS_NONE,
                        boxX + 17,
                        boxY + 100);
                drawNumber(g, this.number0Img, this.heroStats[heroId][2], boxX + 48,
                        boxY + 102, 4);
                GraphicsUtil.draw(g,this.statSheet, 27, 0, 27,
                        this.statSheet.getHeight(), Sprite.TRANS_NONE,
                        boxX + 17,
                        boxY + 100 + 20);
                drawNumber(g, this.number0Img, this.heroStats[heroId][9],
                        boxX + 48,
                        (boxY + 102) + 20, 4);
                GraphicsUtil.draw(g,this.statSheet, 54, 0, 27,
                        this.statSheet.getHeight(), Sprite.TRANS_NONE,
                        boxX + 17,
                        boxY + 100 + 40);
                drawNumber(g, this.number0Img, this.heroStats[heroId][3],
                        boxX + 48,
                        (boxY + 102) + 40, 4);
                GraphicsUtil.draw(g,this.statSheet, 81, 0, 27,
                        this.statSheet.getHeight(), Sprite.TRANS_NONE,
                        boxX + 17,
                        boxY + 100 + 60);
                drawNumber(g, this.number0Img, this.heroStats[heroId][10],
                        boxX + 48,
                        (boxY + 102) + 60, 4);
                GraphicsUtil.draw(g,this.statSheet, 108, 0, 26,
                        this.statSheet.getHeight(), Sprite.TRANS_NONE,
                        boxX + 17,
                        boxY + 100 + 80);
                drawNumber(g, this.number0Img, this.heroStats[heroId][4],
                        boxX + 48,
                        (boxY + 102) + 80, 4);
            }
        }
       switch(menuIndex){
        case 0:
            drawEquipPage(g);
            break;
        case 1:
            drawItemPage(g);
            break;
        case 2:
            drawSkillPage(g);
            break;
            case 3:
            paintItemPanel(g);
            break;
            case 4:
            paintQuestPanel(g);
            break;
            case 5:
            paintMenu(g);
            break;
            default:
            break;
                 }
    }

 /**
  * Tab 0: the member's figure, four arrows, four slot boxes with their equipped icons, and the
  * gold.
  */
 public void drawEquipPage(Graphics g){
        int heroId=((Cell)GameCanvas.party.elementAt(
                        memberIndex)).id;
        drawPanelBox(g,boxX + 84, boxY + 102,102, 95);
        // boyImg holds four figures side by side; heroId picks the quarter.
        GraphicsUtil.draw(g, this.boyImg, heroId * (this.boyImg.getWidth() >> 2), 0, this.boyImg.getWidth() >> 2, this.boyImg.getHeight(), Sprite.TRANS_NONE, boxX + (84 + 40), boxY + (102 + 26));
        GraphicsUtil.draw(g, this.arrowIcons, boxX + (84 + 33), boxY + (102 + 28), Sprite.TRANS_NONE);
        GraphicsUtil.draw(g, this.arrowIcons, boxX + (84 + 58), boxY + (102 + 28), Sprite.TRANS_ROT90);
        GraphicsUtil.draw(g, this.arrowIcons, boxX + (84 + 58), boxY + (102 + 46), Sprite.TRANS_ROT180);
        GraphicsUtil.draw(g, this.arrowIcons, boxX + (84 + 33), boxY + (102 + 46), Sprite.TRANS_ROT270);
        drawPanelBox(g, boxX + (84 + 8), boxY + (102 + 8), 25, 25);
        drawPanelBox(g, boxX + (84 + 68), boxY + (102 + 8), 25, 25);
        drawPanelBox(g, boxX + (84 + 8), boxY + (102 + 43), 25, 25);
        drawPanelBox(g, boxX + (84 + 68), boxY + (102 + 43), 25, 25);
        GraphicsUtil.draw(g, this.cornImg, boxX + 94, boxY + 174, Sprite.TRANS_NONE);
        GraphicsUtil.draw(g, this.corn1Img, boxX + 122, boxY + 173, Sprite.TRANS_NONE);
        drawNumber(g, this.number1Img, this.gold, boxX + (84 + 53), boxY + 175, 5);
        g.setClip(0, 0, 320, 240);
        int iconWidth = 16;
        int iconHeight = 16;
        // armIconImg is a grid of 16x16 cells and iconsPerRow is its column count. Id n sits at
        // column n % iconsPerRow, row n / iconsPerRow. With a 128 px wide sheet, id 19 is at (48,
        // 32).
        int iconsPerRow = this.armIconImg.getWidth() / iconWidth;
        this.slotPositions[0][0] = boxX + (88 + 8);
    this.slotPositions[0][1] = boxY + (102 + 12);
    this.slotPositions[1][0] = boxX + (88 + 8) + 60;
    this.slotPositions[1][1] = boxY + (102 + 12);
    this.slotPositions[2][0] = boxX + (88 + 8);
    this.slotPositions[2][1] = boxY + (102 + 12) + 35;
    this.slotPositions[3][0] = boxX + (88 + 8) + 60;
    this.slotPositions[3][1] = boxY + (102 + 12) + 35;
        for (int slot = 0; slot < 4; slot++) {
            if (equipIds[heroId][slot] >= 0) drawImageClipped(g, this.armIconImg, this.slotPositions[slot][0], this.slotPositions[slot][1], iconWidth * (this.equipIds[heroId][slot] % iconsPerRow), iconHeight * (this.equipIds[heroId][slot] / iconsPerRow), iconWidth, iconHeight);
        }
    }

 /**
  * Tab 1: four slot frames 23 px apart with the current slot highlighted. Outside the tab it
  * shows, per slot type, up to five wearable items; inside, drawItemSlots draws the list being
  * edited.
  */
 private void drawItemPage(Graphics g) {
        int heroId = ((Cell) party.elementAt(memberIndex)).id;
            drawPanelBox(g, boxX+(92 - 6), boxY+(77 - 7), 102, 125);
        int framePadding = 4;
        int iconWidth = 16;
        int iconHeight = 16;
        int iconsPerRow = this.armIconImg.getWidth() / iconWidth;

        slotPositions[0][0] = boxX+95;
       slotPositions[0][1] = boxY+77+2;
       slotPositions[1][0] = boxX+118;
       slotPositions[1][1] = boxY+77+2;
       slotPositions[2][0] = boxX+141;
       slotPositions[2][1] = boxY+77+2;
       slotPositions[3][0] = boxX+164;
       slotPositions[3][1] = boxY+77+2;
        for (int slot = 0; slot < 4; slot++) {
            // Each frame reaches framePadding / 2 = 2 px past the 16 px icon on every side, giving a
            // 20 px square.
            drawTiledFrame(g, this.frameImage, slotPositions[slot][0] - (framePadding >> 1),
                    slotPositions[slot][1] - (framePadding >> 1),
                    iconWidth + framePadding, iconHeight + framePadding, false);
            if (menuIndex == 1 && equipSlot == slot) {
                drawPanelBox(g, slotPositions[slot][0] - 3, slotPositions[slot][1] - 4,
                        23,
                        25);
            }
            if (equipIds[heroId][slot] >= 0) {
                drawImageClipped(g, armIconImg, slotPositions[slot][0], slotPositions[slot][1],
                                iconWidth * (equipIds[heroId][slot] % iconsPerRow),
                                iconHeight * (equipIds[heroId][slot] / iconsPerRow),
                                iconWidth,
                                iconHeight);
            }
        }

        if(!detailOpen){
        int slotX = boxX+88;
        int slotY =boxY+48+64;
        for(int i=0;i < 4;i++){
              // findItemsOfType runs once per row, so currentItems is left holding slot 3's list.
              currentItems=findItemsOfType( i);
           for(int j=0;j < 5;j++){
               g.setClip(0, 0, 320, 240);
                        g.setColor(borderColor);
                        g.drawRect(boxX+88+j*(iconWidth+4),boxY+64+47+i*20, 17,17);
               if(currentItems!=null){
                 if(filterMode<4){
                   if(j < currentItems.length){
                   drawImageClipped(g, this.armIconImg,slotX+1+j*(iconWidth+4), slotY+i*20, iconWidth * (currentItems[j] % iconsPerRow),iconHeight * (currentItems[j] / iconsPerRow), iconWidth, iconHeight);
                   }else{
                   drawImageClipped(g, this.armIconImg,slotX+1+j*(iconWidth+4), slotY+i*20, 64, 96, iconWidth, iconHeight);
                   }
                 }
               }else{
               drawImageClipped(g, this.armIconImg,slotX+1+j*(iconWidth+4), slotY+i*20, 64, 96, iconWidth, iconHeight);
               }
           }
      }
     }
     else{
         drawItemSlots(g, 20);
         }
}

 /**
  * Draws the five-cell list of the slot being edited with the highlighted cell boxed, then the
  * slot's type and equipped item or the highlighted item's quantity, the description, and the
  * equip popup when it is open.
  */
 void drawItemSlots(Graphics g, int height) {
        int iconSize = 16;
        int slotX = boxX + (84 + 4);
        int slotY = 105;
        int iconsPerRow = this.armIconImg.getWidth() / iconSize;
        for (int i = 0; i < 5; i++) {
            g.setClip(0, 0, 320, 240);
            g.setColor(borderColor);
            if(subListOpen){
            g.drawRect(slotX + i * (iconSize + 4), 105, 17,17);
            // detailMenu.selectedIndex is the highlighted cell. It must be below currentItems.length
            // when the quantity is read further down.
            if(detailMenu.selectedIndex==i){
             drawPanelBox(g,slotX - 2 + i * (iconSize + 4), 101, 22, 22+2);
            }
           if(currentItems!=null){
                 if(filterMode<4){
                   if(i < currentItems.length){
                   drawImageClipped(g, this.armIconImg,slotX + 1 + i * (iconSize + 4), slotY, iconSize * (currentItems[i] % iconsPerRow), iconSize * (currentItems[i] / iconsPerRow), iconSize, iconSize);
                   }else{
                   drawImageClipped(g, this.armIconImg,slotX + 1 + i * (iconSize + 4), slotY, 64, 96, iconSize, iconSize);
                   }
                 }
               }else{
               drawImageClipped(g, this.armIconImg,slotX + 1 + i * (iconSize + 4), slotY, 64, 96, iconSize, iconSize);
               }
          }
         }
         if(!subListOpen){
             String typeName="";
             String equippedName="";
             int heroId=((Cell)party.elementAt(memberIndex)).id;
             switch(equipSlot){
             case 0:typeName="武器";break;
             case 1:typeName="盔甲";break;
             case 2:typeName="饰品";break;
             case 3:typeName="靴子";break;
             default:break;
             }
            if(equipIds[heroId][equipSlot]!=-1){
             equippedName=this.itemNames[ equipIds[heroId][equipSlot]];
             }
              g.setClip(140, 100, 100, 50);
             g.drawString("类型:"+typeName,150,115,Graphics.TOP|Graphics.LEFT);
             if(!equippedName.equals("")){
             g.drawString(equippedName,160,100,Graphics.TOP|Graphics.LEFT);
             }
         }
         if(subListOpen){
                 g.setClip(150, 120, 80, 30);
                if(currentItems!=null){
                    // The quantity is looked up in freeCounts by item id.
                    g.drawString("数量:"+this.freeCounts[currentItems[detailMenu.selectedIndex]],160,125,Graphics.TOP|Graphics.LEFT);
                    }
             }
             if(detailOpen){
                 g.setColor(-1);
                  descriptionText.setText(descriptionText.text, 75, 40, smallFont.getHeight(),1 ,smallFont,false);
                  descriptionText.layout();
                  descriptionText.draw(g,boxX + (92 + 2),boxY + (132 + 16),
                        15592619,
                        blackColor, true);
         }
         // Popup rows are 22 px apart; the row under menuCursor gets a highlight outline.
         if(equipping){
         int x=slotX + equipSlot * (iconSize + 4);
         int y=88;
         int w=60;
         int h=90;
         String items[];
         if(currentItems!=null){
             items=new String[]{"卸下","装备","取消"};
         }else{
             items=new String[]{"卸下","取消"};
         }
             drawBorderFrame(g, x, y, w, h);
             g.setClip(x, y,w,h);
             for(int i=0;i < items.length;i++){
               if(menuCursor==i){
                     g.setColor(highlightColor);
                  g.drawRect(x+10-1, (y +12 + i * 22)-1,
                                w - 19, 21);
               }
               g.setColor(borderColor);
              g.fillRect(x+10, y+12 + i * 22,
                                w - 20, 20);
                      g.setColor(blackColor);
                g.drawString(items[i],x + 10,y+13+ i * 22, Graphics.LEFT | Graphics.TOP);
             }
             }
    }

 /**
  * Tab 2: four skill names per page beside a divider. Inside the tab the cursor's skill is
  * highlighted and its description, wrapped to 55 px, is drawn on the right.
  */
 public void drawSkillPage(Graphics g) {
        int heroId = ((Cell) GameCanvas.party.elementAt(
                         memberIndex)).id;
        this.drawPanelBox(g, boxX+27-8, boxY+77+27, 164, 92);
        int dividerX = boxX+(102+1);
        int dividerY = boxY+(85+24);
        int dividerWidth = 5;
        int dividerHeight = 82;
        g.setClip(0, 0, 320, 240);
        g.setColor(252, 153, 0);
        g.fillRect(dividerX, dividerY, dividerWidth, dividerHeight);
        g.setColor(86, 18, 8);
        g.drawLine(dividerX+2, dividerY, dividerX+2, dividerY + dividerHeight-1);
        g.setColor(15592619);

        for(int i=0;i < 4;i++){
            // Each page lists four skills from hud.heroSkills[heroId], starting at skillPage*4. A
            // negative id ends the list, so entries after it are not shown. The row must hold index
            // skillPage*4 + 3 unless a negative id comes first.
            byte skillId  = this.hud.heroSkills[heroId][i + skillPage*4];
            if(skillId < 0) break;
            GraphicsUtil.drawText(g, ItemData.skillNames[skillId],boxX+30-6, boxY+110+i*20,borderColor, 0 );
        }

        if(this.detailOpen){
           g.setColor(15592619);
        for(int i=0;i < 4;i++){
            byte skillId  = this.hud.heroSkills[heroId][i + skillPage*4];
            if(skillId < 0) break;
            if(this.skillCursor==i + skillPage*4){
            GraphicsUtil.drawText(g, ItemData.skillNames[skillId],boxX+30-6, boxY+110+i*20,15592619, blackColor );
               descriptionText.setText(ItemData.skillDescriptions[skillId], 160, 97, smallFont.getHeight(),1,smallFont,false);
            }
        }
                g.setColor(255, 236, 151);
                descriptionText.setText(descriptionText.text,55, 80, smallFont.getHeight(),1,smallFont);
                descriptionText.layout();
                descriptionText.lines=wrapText(descriptionText.text, 55);
                descriptionText.draw(g,boxX + (120 - 6),boxY + (77+27+6), 15592619, 0,false);
        }else{
        detailMenu.focused=false;
        }
        }

    // 菜单界面
    public void paintMenu(Graphics g) {
        // Six boxes 30 px apart hold menuLabels; inside the tab the chosen label is drawn again in
        // a lighter colour.
        for (int i = 0; i < 6; i++) {
            drawPanelBox(g, boxX + 39, boxY + 20 + i * 30, 125, 28);
        }
        g.setClip(0, 0, 320, 240);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        for (int i = 0; i < 6; i++) {
            GraphicsUtil.drawText(g, menuLabels[i], boxX + 62, boxY + 25 + i * 30, 12139289, 0);
        }
        if (detailOpen) {
            GraphicsUtil.drawText(g, menuLabels[actionIndex], boxX + 62, boxY + 25 + actionIndex * 30, 16772247, 0);
        }
    }

    // 列表界面：图标、数量、说明及队员状态
    public void paintItemPanel(Graphics g) {
        int iconSize = 16;
        int iconX = boxX + 39;
        int listY = boxY + 96;
        int iconsPerRow = this.armIconImg.getWidth() / iconSize;
        drawPanelBox(g, boxX + 29, boxY + 20, 145, 65);
        drawPanelBox(g, boxX + 29, boxY + 87, 145, 110);
        if (detailOpen) {
            detailMenu.focused = true;
        } else {
            detailMenu.focused = false;
        }
        // Up to five rows from the list's scroll offset: icon, then the owned count. The icon cell
        // is the item id plus one, so id 5 on an 8-wide sheet is cell 6, at (96, 0).
        byte[] items = listAvailableItems();
        for (int row = 0; row < 5 && items != null && detailMenu.scrollOffset + row <= items.length - 1; ++row) {
            drawImageClipped(g, this.armIconImg, iconX, listY + row * 18, ((items[detailMenu.scrollOffset + row] + 1) % iconsPerRow) * iconSize, ((items[detailMenu.scrollOffset + row] + 1) / iconsPerRow) * iconSize, iconSize, iconSize);
            int count = ownedCounts[items[detailMenu.scrollOffset + row]];
            // number1Img is read as a strip of 10 glyphs. A single-digit count moves right by one
            // glyph width so it lines up with two-digit counts.
            drawNumber(g, number1Img, count, boxX + 132 + (count < 10 ? number1Img.getWidth() / 10 : 0), boxY + 100 + 18 * row, 3);
            if (items[detailMenu.scrollOffset + row] < 47) {
                g.fillRect(boxX + 15, boxY + 3 + 80 + 8 + 17 * row, 20, 20);
            }
        }
        // The list is laid out again every frame, with its row size and position set here.
        detailMenu.needsLayout = true;
        detailMenu.reset();
        if (items != null) {
            detailMenu.visibleCount = items.length > 5 ? 5 : items.length;
        }
        detailMenu.rowHeight = 20;
        detailMenu.originX = boxX + 57;
        detailMenu.originY = boxY + 95;
        detailMenu.cursorGap = -2;
        detailMenu.width = 90;
        detailMenu.draw(g);
        if (items != null && detailOpen) {
            descriptionText.setText(itemDescriptions[items[detailMenu.selectedIndex]], 120, 50, smallFont.getHeight(), 1, smallFont);
            g.setColor(15592619);
            descriptionText.layout();
            descriptionText.draw(g, boxX + 40, boxY + 26, 15592619, blackColor, false);
        }
        // While a target is being chosen, memberIndex follows the target list, and the chosen
        // member's life and magic are shown.
        if (subListOpen) {
            drawBorderFrame(g, boxX + 22, boxY + 72, 160, 125);
            targetMenu.focused = true;
            this.memberIndex = (byte) targetMenu.selectedIndex;
            targetMenu.reset();
            targetMenu.visibleCount = 3;
            targetMenu.originX = boxX + 57;
            targetMenu.originY = boxY + 77;
            targetMenu.cursorGap = -2;
            targetMenu.width = 90;
            targetMenu.draw(g);
            int heroIndex = ((Cell) party.elementAt(targetMenu.selectedIndex)).id;
            drawOutlinedText(g, "生命：" + heroStats[heroIndex][0] + "/" + heroStats[heroIndex][6], boxX + 35, boxY + 70 + 7 + targetMenu.getLineOffset(), 0, 16776960, smallFont);
            drawOutlinedText(g, "魔法：" + heroStats[heroIndex][1] + "/" + heroStats[heroIndex][7], boxX + 35, boxY + 70 + 5 + targetMenu.getLineOffset() + smallFont.getHeight(), 0, 16776960, smallFont);
        }
    }

    // 任务界面
    public void paintQuestPanel(Graphics g) {
        // Two header boxes, the list box and a divider. Inside the tab the active header is relit
        // and the selected quest's description shows on the right, taken from the list refreshMenu
        // built.
        drawPanelBox(g, boxX + 16, boxY + 25, 84, 30);
        drawPanelBox(g, boxX + 102, boxY + 25, 84, 30);
        drawPanelBox(g, boxX + 16, boxY + 57, 170, 140);
        g.setClip(0, 0, 320, 240);
        g.setColor(252, 153, 0);
        g.fillRect(boxX + 98, boxY + 62, 5, 130);
        g.setColor(86, 18, 8);
        g.drawLine(boxX + 100, boxY + 62, boxX + 100, boxY + 192);
        g.setColor(252, 153, 0);
        g.drawString("主线任务", boxX + 24, boxY + 30, Graphics.TOP | Graphics.LEFT);
        g.drawString("支线任务", boxX + 106, boxY + 30, Graphics.TOP | Graphics.LEFT);
        if (detailOpen) {
            g.setColor(255, 236, 151);
            if (showMainQuests) {
                g.drawString("主线任务", boxX + 24, boxY + 30, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawString("支线任务", boxX + 106, boxY + 30, Graphics.TOP | Graphics.LEFT);
            }
            detailMenu.focused = true;
            if (showMainQuests) {
                if (listedMissionDescriptions != null) {
                    descriptionText.setText(listedMissionDescriptions[detailMenu.selectedIndex], 160, 97, smallFont.getHeight(), 1, smallFont,false);
                } else {
                    descriptionText.setText("没有任务", 160, 97, smallFont.getHeight(), 1, smallFont);
                }
            } else if (listedSideMissionDescriptions != null) {
                descriptionText.setText(listedSideMissionDescriptions[detailMenu.selectedIndex], 160, 97, smallFont.getHeight(), 1, smallFont,false);
            } else {
                descriptionText.setText("没有任务", 160, 102, smallFont.getHeight(), 1, smallFont);
            }
            detailMenu.rowHeight = 20;
            detailMenu.needsLayout = true;
            detailMenu.reset();
            detailMenu.visibleCount = 7;
            detailMenu.originX = boxX + 18;
            detailMenu.originY = boxY + 65;
            detailMenu.cursorGap = -2;
            detailMenu.width = 80;
            detailMenu.draw(g);
            g.setColor(255, 236, 151);
            descriptionText.setText(descriptionText.text, 60, 126, smallFont.getHeight(), 1, smallFont);
            descriptionText.layout();
            descriptionText.draw(g, boxX + 110, boxY + 63, 15592619, blackColor, true);
        } else {
            detailMenu.focused = false;
        }
    }

    // 绘制方框
    public static void drawBorderFrame(Graphics g, int x, int y, int width, int height) {
        // Fills the inside black except in state 10, where drawDialogBox fills it. Sides are 7 px
        // strips in 9 px pieces between 15 px corners: a height of 60 leaves 30 px, three pieces
        // plus 3, so 4 pieces.
        if (gameState != 10) {
            g.setClip(x, y, width, height);
            g.setColor(0);
            g.fillRect(x + 2, y + 2, width - 4, height - 4);
        }
        int vTiles = (height - 30) / 9;
        int vRest = 0;
        if (vTiles * 9 < height - 30) {
            vRest = height - 30 - vTiles * 9;
            vTiles++;
        }
        int hTiles = (width - 30) / 9;
        int hRest = 0;
        if (hTiles * 9 < width - 30) {
            hRest = width - 30 - hTiles * 9;
            hTiles++;
        }

        int seg;
        for (seg = 0; seg < vTiles; ++seg) {
            if (seg == vTiles - 1 && vRest > 0) {
                GraphicsUtil.draw(g, borderFrames, 16, 7, 7, vRest, Sprite.TRANS_MIRROR, x, y + 15 + 9 * seg);
                GraphicsUtil.draw(g, borderFrames, 16, 7, 7, vRest, Sprite.TRANS_NONE, x + width - 7, y + 15 + 9 * seg);
            } else {
                GraphicsUtil.draw(g, borderFrames, 16, 7, 7, 9, Sprite.TRANS_MIRROR, x, y + 15 + 9 * seg);
                GraphicsUtil.draw(g, borderFrames, 16, 7, 7, 9, Sprite.TRANS_NONE, x + width - 7, y + 15 + 9 * seg);
            }
        }

        for (seg = 0; seg < hTiles; ++seg) {
            if (seg == hTiles - 1 && hRest > 0) {
                GraphicsUtil.draw(g, borderFrames, 16, 0, hRest, 7, Sprite.TRANS_NONE, x + 15 + 9 * seg, y);
                GraphicsUtil.draw(g, borderFrames, 16, 0, hRest, 7, Sprite.TRANS_ROT180, x + 15 + 9 * seg, y + height - 7);
            } else {
                GraphicsUtil.draw(g, borderFrames, 16, 0, 9, 7, Sprite.TRANS_NONE, x + 15 + 9 * seg, y);
                GraphicsUtil.draw(g, borderFrames, 16, 0, 9, 7, Sprite.TRANS_ROT180, x + 15 + 9 * seg, y + height - 7);
            }
        }

        // The four corners are the same 15x15 piece rotated.
        GraphicsUtil.draw(g, borderFrames, 0, 0, 15, 15, Sprite.TRANS_NONE, x, y);
        GraphicsUtil.draw(g, borderFrames, 0, 0, 15, 15, Sprite.TRANS_ROT270, x, y + height - 15);
        GraphicsUtil.draw(g, borderFrames, 0, 0, 15, 15, Sprite.TRANS_ROT90, x + width - 15, y);
        GraphicsUtil.draw(g, borderFrames, 0, 0, 15, 15, Sprite.TRANS_ROT180, x + width - 15, y + height - 15);
    }

    /**
     * Opens offer screen 110: the offer's text plus the fee notice, wrapped to 280 px and split
     * into pages.
     */
    void showTip(int status) {
        gameState = STATE_TALK;
        requestType = (byte) status;
        String message = "";
        isMenuOpen = false;
        listIndex = 0;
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
        // Lines per page: with fontHeight 14, (240 - 14 - 23) / 14 = 14. Thirty lines give
        // listSize 2, so the send key waits until listIndex reaches 1; twenty lines give 1, and up
        // to 14 give 0, both enabling it at once.
        this.firstVisibleLine = (240 - fontHeight - 23) / fontHeight;
        if (this.menuItems2.length > this.firstVisibleLine) {
            this.listSize = this.menuItems2.length / this.firstVisibleLine;
        } else {
            this.listSize = 0;
        }
    }

    /**
     * After activation: the shop unlocks, inGameFlag clears, and state 119 shows the success
     * screen until key 10.
     */
    public void goToMenu() {
        inMenuFlag = true;
        inGameFlag = false;
        gameState = STATE_MENU;
        messageBox.show(4);
    }
}
