package unnamed;

import java.util.Vector;

/**
 * The script engine.
 */
public class GameData {

    static int mode = 5;
    static String[] variableNames = {"ST", "isST", "key", "optionIndex"};
    static int[] variables = new int[64];
    static int variableCount = variableNames.length;
    static Vector messages = new Vector();
    static String currentName;
    static boolean paused;
    static int progressValue;
    static int progressMax = 1;

    GameCanvas canvas;
    boolean loadedFromSave;
    String currentText = " ";
    int messageIndex;

    GameData(GameCanvas canvas) {
        this.canvas = canvas;
    }

    static int statIndex(String name) {
        for (int i = 0; i < variableCount; i++) {
            if (variableNames[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    static void setVariable(String name, int value) {
        variables[statIndex(name)] = value;
    }

    static int getVariable(String name) {
        return variables[statIndex(name)];
    }

    void show(int newMode) {
        mode = newMode;
    }

    void show(String text, int duration, boolean a, boolean b) {
    }

    void addGold(int amount, boolean announce) {
        canvas.gold += amount;
    }

    void addItem(int itemId, int count, boolean announce) {
        GameCanvas.cells[itemId] += count;
    }

    void showText(String text) {
    }

    void showHint(String text) {
    }

    Actor findActor(String name) {
        return null;
    }

    void runScript(String script) {
    }

    void queueMessage(String script) {
    }

    String findTriggerAt(int column, int row) {
        return null;
    }

    void update() {
    }

    void reset() {
    }

    void loadScript(String path) {
    }

    void start() {
    }
}
