package unnamed;
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
    public static int globalValue;
    public Image backgroundImage = null;
    public Image armorIcon       = null;
    Image backgroundImage2;

    int     frameDelay = 200;
    public int baseValue = 47;
    short[]  rippleBufferNext;
    public static byte gameState = -1;
    boolean blinkOn = false;
    public static       boolean musicOn = true;
    byte    direction;

    static byte  dialogStep;
    static int   animTick;
    static int   overlayColor = 0x88000000;
    int     fadeTimer;
    int  lineIndex2;
    int  cameraY;
    int  cameraX;
    MapView collisionMap;
    static Actor player;
    static Vector actors = new Vector();
    static int   cameraY2;
    static int   cameraX2;
    String  mapName;
    static    boolean   isCutscene;
    static int[][]  heroStats   = new int[4][11];
    static long[][]   counters  = new long[4][2];
    static byte[][] equipIds    = new byte[4][6];
    int   turn;
    Image[] frames;
    boolean levelDone;
    MessageBox   messageBox;
    AttributeTable hud;
    boolean encounterOn;
    int phase;
    static boolean keyReceived = false;
    int  lastKeyCode;
    public static boolean isSaveComplete = false;
    public static boolean running = true;
    public static boolean hideSprites = false;

    // Amount needed to reach the hero's next level
    long getLevelCost(int hero) {
        if (heroStats[hero][8] == 0) return 100L;
        if (heroStats[hero][8] == 1) return 300L;
        // Integer arithmetic, so each band truncates: level 2 costs 120*4/8+400 = 460, level 10
        // costs 1200*13/10+700 = 2260.
        if (heroStats[hero][8] < 9) return (120 * (heroStats[hero][8] + 2)) / (10 - heroStats[hero][8]) + 400;
        if (heroStats[hero][8] == 9) return 1300L;
        if (heroStats[hero][8] < 19) return (1200 * (heroStats[hero][8] + 3)) / (20 - heroStats[hero][8]) + 700;
        if (heroStats[hero][8] == 19) return 15500L;
        if (heroStats[hero][8] < 29) return ((4000 * heroStats[hero][8]) / (30 - heroStats[hero][8])) + 1000;
        if (heroStats[hero][8] == 29) return 170000L;
        if (heroStats[hero][8] <= 49) return ((20000 * (heroStats[hero][8] + 10)) / (50 - heroStats[hero][8])) + 10000;
        // At level 50 the divisor is 1: 80000*60/1+10000 = 4810000.
        return ((80000 * (heroStats[hero][8] + 10)) / (51 - heroStats[hero][8])) + 10000;
    }

    void levelUp(int hero) {
        // The cost is read before the level increments, so this stores the cost of the level being
        // left, and the progress counter restarts at zero.
        counters[hero][1] = getLevelCost(hero);
        counters[hero][0] = 0L;
        heroStats[hero][8]++;
        int[] gr = new int[7];

        // Equipment bonuses are removed while the base stats grow, then applied again
        for (int k = 0; k < 5; k++) {
            addStatBonus(hero, equipIds[hero][k], -1);
        }
        int divisor = 100;

        // Growth factors are percentages over the divisor: below level 40 a stat of 100 with
        // factor 104 becomes 104.
        if (heroStats[hero][8] < 40) {
             switch (hero) {
                 case 0: gr[0] = 104; gr[1] = 103; gr[2] = 104; gr[3] = 103; gr[4] = 104; gr[5] = 103; gr[6] = 103; break;
                 case 1: case 2: gr[0] = 108; gr[1] = 103; gr[2] = 108; gr[3] = 104; gr[4] = 100; gr[5] = 101; gr[6] = 101; break;
                 case 3: gr[0] = 105; gr[1] = 105; gr[2] = 105; gr[3] = 105; gr[4] = 105; gr[5] = 105; gr[6] = 105; break;
                 case 4: gr[0] = 106; gr[1] = 103; gr[2] = 106; gr[3] = 103; gr[4] = 102; gr[5] = 104; gr[6] = 102; break;
                 case 5: gr[0] = 102; gr[1] = 108; gr[2] = 106; gr[3] = 102; gr[4] = 100; gr[5] = 110; gr[6] = 103; break;
             }
        } else if (heroStats[hero][8] < 50) {
            for (int k = 0; k < 7; k++) gr[k] = 101;

        } else if (heroStats[hero][8] < 60) {
            // Between 50 and 59 each stat gains 108/105, so 200 becomes 21600/105 = 205 after
            // truncation.
            for (int k = 0; k < 7; k++) gr[k] = 108;
            divisor = 105;
        }

        // Each stat is scaled on its own value, with no equipment bonus in it, and the result is
        // truncated.
        heroStats[hero][6] = heroStats[hero][6] * gr[0] / divisor;
        heroStats[hero][7] = heroStats[hero][7] * gr[1] / divisor;
        heroStats[hero][2] = heroStats[hero][2] * gr[2] / divisor;
        heroStats[hero][3] = heroStats[hero][3] * gr[3] / divisor;
        heroStats[hero][4] = heroStats[hero][4] * gr[4] / divisor;
        heroStats[hero][9] = heroStats[hero][9] * gr[5] / divisor;
        heroStats[hero][10] = heroStats[hero][10] * gr[6] / divisor;

        for (int k = 0; k < 5; k++)
            addStatBonus(hero, equipIds[hero][k], 1);

        // Slots 0 and 1 are refilled to the new maximums from 6 and 7, after the equipment bonuses
        // are back in.
        heroStats[hero][0] = heroStats[hero][6];
        heroStats[hero][1] = heroStats[hero][7];

        switch (hero) {
            case 0:
                // The level has already been incremented, so these checks fire on reaching level 5
                // or 10.
                if (heroStats[hero][8] == 5) { hud.setFlag(hero, (byte) 1, true); hud.setFlag(hero, (byte) 3, true); }
                if (heroStats[hero][8] == 10) { hud.setFlag(hero, (byte) 0, true); }
                break;
            case 1:
                if (heroStats[hero][8] == 5) hud.setFlag(hero, (byte) 6, true);
                if (heroStats[hero][8] == 10) hud.setFlag(hero, (byte) 23, true);
                break;
        }
    }

    boolean loadMap(String mapId) {
        messageBox.messages.removeAllElements();
        hideSprites = false;
        phase = 0;
        messageBox.setState(4);
        // Both camera pairs return to the origin before the map loads.
        cameraX2 = cameraY2 = cameraX = cameraY = 0;
        clearCaches();
        levelDone = false;
        turn = 0;
        cameraX2 = cameraY2 = 0;
        encounterOn = false;
        phase = 0;
        running = true;
        frames = null;
        mapName = MessageBox.currentName;
        // The player is appended to the actor list each time a map loads.
        actors.addElement(player);
        if (collisionMap == null) collisionMap = new MapView("/map" + mapId, 320, 240, true);
        else collisionMap.load("/map" + mapId, false);
        player.reset();
        if (running && isSaveComplete) setSaveState(true);
        messageBox.setState(3);
        return true;
    }

    public void keyPressed(int keyCode) {
         // The press is recorded before the input state updates, so the same event can see it.
         InputHandler.press(keyCode);
         InputHandler.update();
    }

    public void keyReleased(int keyCode) {
         keyReceived = true;
         lastKeyCode = keyCode;
         if (gameState == 3) lineIndex2 = 0;
    }

    public static boolean isFirePressed() {
        // During a cutscene fire and action only count in game state 126, while the direction and
        // menu keys are blocked entirely.
        if (InputHandler.isPressed(9, true) && (!isCutscene || gameState == 126))
            return true;
        return false;
    }

    public static boolean isActionPressed() {
         if (InputHandler.isPressed(10, true) && (!isCutscene || gameState == 126))
             return true;
         return false;
    }

    public static boolean isCancelPressed() {
        // The fire key also counts as cancel.
        if (isFirePressed() || InputHandler.isPressed(4, true) || InputHandler.isPressed(16, true)) return true;
        return false;
    }

    public static boolean isUpPressed() {
        if ((InputHandler.isPressed(0, true) || InputHandler.isPressed(13, true)) && !isCutscene)
            return true;
        return false;
    }

    public static boolean isDownPressed() {
        if ((InputHandler.isPressed(1, true) || InputHandler.isPressed(19, true)) && !isCutscene)
            return true;
        return false;
    }

    public static boolean isLeftPressed() {
        if ((InputHandler.isPressed(2, true) || InputHandler.isPressed(15, true)) && !isCutscene)
            return true;
        return false;
    }

    public static boolean isRightPressed() {
        if ((InputHandler.isPressed(3, true) || InputHandler.isPressed(17, true)) && !isCutscene)
            return true;
        return false;
    }

    public static boolean isMenuPressed() {
         if (InputHandler.isPressed(20, true) && !isCutscene)
             return true;
         return false;
    }

}
