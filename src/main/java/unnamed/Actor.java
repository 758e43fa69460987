package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A person, enemy or object on the map, the player among them.
 */
public class Actor {

    static String[] npcNames;
    static String[] npcSprites;
    static String[] npcLines;
    static byte[] npcTypes;
    static byte[] npcDirections;

    int posX;
    int posY;
    byte direction;
    byte facing;
    byte frame;
    int baseFrame;
    int actionStep;
    int stepCount;
    int stepLimit;
    int speed = 4;
    boolean timed;
    int timer;
    boolean acting;
    int actionTicks;
    int actionLimit;
    boolean repeat;
    boolean cooling;
    int cooldown;
    int state;
    boolean frozen;
    int targetX;
    int targetY;
    int waitCount;
    int waitLimit;
    int animLength;
    int animPos;
    boolean selected;
    long spawnTime;
    long elapsed;
    long timeStamp;
    String name;
    int type;
    int typeId;
    String script;
    String messageText;
    boolean triggered;
    int tileIndex;
    int cellIndex;
    Animation sprite;
    int width;
    int height;
    boolean hasHitBox;
    int boxX;
    int boxY;
    int boxWidth;
    int boxHeight;

    Actor(int id) {
    }

    void setDirection(int direction) {
        this.direction = (byte) direction;
    }

    void step(int direction) {
    }

    byte turn(int direction) {
        return (byte) direction;
    }

    void advance(int facing) {
    }

    void applyFacing(int facing) {
    }

    boolean isMoving() {
        return false;
    }

    void moveTo(int x, int y) {
    }

    boolean isNear(Actor other) {
        return false;
    }

    boolean isInRange(Actor other) {
        return false;
    }

    boolean intersects(int x, int y, int width, int height) {
        return false;
    }

    int directionTo(int x, int y, int facing) {
        return 0;
    }

    void draw(Graphics g, int x, int y) {
    }

    void reset() {
    }

    void resetAnimation() {
    }

    void release() {
    }
}
