package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The battle system and the skill tables.
 */
public class Hud2 {

    static int skillCount;
    static short[][] skillStats;
    static int mode;

    GameCanvas canvas;
    byte[][] slots;
    byte[] skillCounts = new byte[4];
    DetailList commandMenu;
    DetailList subMenu;
    boolean bossBattle;

    Hud2(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * The hero learns the skill: it joins the end of the hero's list (once). announce shows it.
     */
    void setFlag(int hero, byte skillId, boolean announce) {
        for (int i = 0; i <= skillCounts[hero]; i++) {
            if (slots[hero][i] == skillId) {
                return;
            }
        }
        skillCounts[hero]++;
        slots[hero][skillCounts[hero]] = skillId;
        if (announce) {
            canvas.messageBox.show(GameCanvas.characterNames[hero] + "学会了" + ItemData.skillNames[skillId], 0, true, false);
        }
    }

    void update() {
    }

    void draw(Graphics g) {
    }

    void onCommand(int index) {
    }

    void refreshAfterRevive() {
    }

    void defeatAllEnemies() {
    }

    void endBattle() {
    }
}
