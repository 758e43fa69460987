package unnamed;

import javax.microedition.lcdui.Graphics;

import com.dobetter.client.GameMidlet;

/**
 * A person, enemy or object on the map, the player among them. The position is the top-left
 * corner of the body (sprite.width x sprite.height) in map pixels. Directions: 0 up, 1 down,
 * 2 left, 3 right. type: 0 player, 1 enemy, 2 and 3 people to talk to, 4, 5, 7, 9 and 11 never
 * block, 7 is drawn beneath the rest, 4, 9 and 11 are not drawn.
 */
public class Actor {

    /**
     * The columns of /npc.tbd.
     */
    static String[] npcNames;
    static String[] npcSprites;
    static String[] npcLines;
    static byte[] npcTypes;
    static byte[] npcDirections;

    /**
     * How far a roaming actor goes from home, and how near the player must come to be seen.
     */
    static final int ROAM = 48;
    static final int SIGHT = 80;

    int posX;
    int posY;
    int homeX;
    int homeY;
    byte direction;
    byte facing;
    byte frame;
    int baseFrame;
    int actionStep;
    /**
     * Extra pixels per step (神行); timed animations count only while it equals stepLimit.
     */
    int extraSpeed;
    int stepLimit;
    int speed;
    int baseSpeed;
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
    int targetX = -1;
    int targetY = -1;
    int waitCount;
    int waitLimit = 8;
    int animLength;
    int animPos;
    boolean selected;
    long spawnTime;
    /**
     * Time spent in the menu while waiting to return (see GameCanvas.updateInput).
     */
    long timeStamp;
    String name;
    int type;
    int npcId = -1;
    String script;
    String encounterScript;
    boolean triggered;
    int requestedDirection;
    int cellIndex;
    String spriteName;
    Animation sprite;
    int width;
    int height;
    boolean hasHitBox;
    int boxX;
    int boxY;
    int boxWidth;
    int boxHeight;

    /**
     * The player, as hero id (0 to 3).
     */
    Actor(int id) {
        this(GameCanvas.characterNames[id], "hero" + id, 0);
        baseSpeed = speed = 4;
    }

    /**
     * Someone else on the map, drawn with /action/spriteName.an.
     */
    Actor(String name, String spriteName, int type) {
        this.name = name;
        this.spriteName = spriteName;
        this.type = type;
        baseSpeed = speed = 2;
        direction = facing = 1;
        loadSprite();
    }

    void loadSprite() {
        sprite = GameCanvas.loadAnimation(spriteName, new String[]{spriteName}, null);
        width = sprite.width;
        height = sprite.height;
    }

    void setDirection(int direction) {
        this.direction = (byte) direction;
        if (!timed) {
            facing = (byte) direction;
        }
    }

    void step(int direction) {
        switch (direction) {
            case 0:
                posY -= speed;
                break;
            case 1:
                posY += speed;
                break;
            case 2:
                posX -= speed;
                break;
            case 3:
                posX += speed;
                break;
            default:
                break;
        }
    }

    /**
     * The way back along the given direction, where a patrol turns round. A roaming actor
     * (state 1) standing still now and then also picks a spot a few steps ahead to walk to.
     */
    byte turn(int direction) {
        if (state == 1 && !isMoving() && GraphicsUtil.random(0, 40) == 0) {
            int x = posX + (direction == 2 ? -16 : direction == 3 ? 16 : 0);
            int y = posY + (direction == 0 ? -16 : direction == 1 ? 16 : 0);
            if (Math.abs(x - homeX) <= ROAM && Math.abs(y - homeY) <= ROAM) {
                targetX = x;
                targetY = y;
            }
        }
        return (byte) (direction ^ 1);
    }

    /**
     * One frame of animation in the pose for facing.
     */
    void advance(int facing) {
        speed = baseSpeed + extraSpeed;
        if (frame != facing) {
            frame = (byte) facing;
            actionStep = 0;
        } else if (++actionStep >= sprite.frames[frame].duration) {
            actionStep = 0;
        }
    }

    /**
     * Holds the first tick of the pose for facing.
     */
    void applyFacing(int facing) {
        frame = (byte) facing;
        actionStep = 0;
    }

    boolean isMoving() {
        return targetX >= 0;
    }

    /**
     * Heads for the point (the body's top-left corner goes there) one step at a time, and stops
     * when it is reached or the way is blocked.
     */
    void moveTo(int x, int y) {
        targetX = x;
        targetY = y;
        int dx = x - posX;
        int dy = y - posY;
        if (Math.abs(dx) < speed && Math.abs(dy) < speed) {
            targetX = targetY = -1;
            return;
        }
        if (Math.abs(dx) >= Math.abs(dy)) {
            setDirection(dx < 0 ? 2 : 3);
        } else {
            setDirection(dy < 0 ? 0 : 1);
        }
        if (GameMidlet.instance.canvas.canMoveTo(this)) {
            step(direction);
        } else {
            targetX = targetY = -1;
        }
    }

    /**
     * The other actor is within sight.
     */
    boolean isNear(Actor other) {
        return Math.abs(other.posX - posX) + Math.abs(other.posY - posY) < SIGHT;
    }

    /**
     * The other actor is within this one's roaming ground.
     */
    boolean isInRange(Actor other) {
        return Math.abs(other.posX - homeX) <= ROAM + SIGHT && Math.abs(other.posY - homeY) <= ROAM + SIGHT;
    }

    /**
     * The body overlaps the rectangle (map pixels).
     */
    boolean intersects(int x, int y, int width, int height) {
        return posX < x + width && x < posX + sprite.width && posY < y + height && y < posY + sprite.height;
    }

    /**
     * The direction to look back at someone at the cell and x given who faces this way: the
     * opposite of their facing.
     */
    int directionTo(int cell, int x, int facing) {
        return facing ^ 1;
    }

    void draw(Graphics g, int x, int y) {
        sprite.draw(g, frame, x, y);
    }

    /**
     * Ready for a new map: nothing scripted left, standing in its facing.
     */
    void reset() {
        if (sprite == null) {
            loadSprite();
        }
        acting = false;
        timed = false;
        targetX = targetY = -1;
        frame = facing;
        actionStep = 0;
    }

    /**
     * Back to the normal pace and the plain pose.
     */
    void resetAnimation() {
        extraSpeed = 0;
        speed = baseSpeed;
        frame = facing;
        actionStep = 0;
    }

    void release() {
        sprite = null;
    }
}
