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

    void setFlag(int hero, byte skillId, boolean announce) {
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
