/*
 * Runs every test in one new game, started once by the @BeforeClass method, so map actors and any
 * added NPC carry over between tests. Each test sets the player's position itself with
 * Phone.place. The tests check walls, sliding past a blocked step, actors that block, the camera
 * clamped to the map, draw order read from rendered pixels, and NPCs that wander or idle.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class WalkTest {

    @BeforeClass
    public static void village() {
        Phone.newGame();
    }

    static Actor player() {
        return GameCanvas.player;
    }

    @Test
    public void wallsStopAndFreeGroundIsWalked() {
        Phone.place(24, 144, 2);
        Phone.hold(Phone.LEFT, 400);
        // Starting at x 24 and holding LEFT, the player stops at x 16, the right edge of the
        // 16-pixel column 0, with y unchanged.
        assertEquals("stopped by the wall in column 0", 16, player().posX);
        assertEquals(144, player().posY);
        Phone.hold(Phone.RIGHT, 300);
        assertTrue(player().posX > 24);
        int x = player().posX;
        Phone.hold('6', 300);
        assertTrue("6 walks right too", player().posX > x);
    }

    @Test
    public void aBlockedStepSlidesToAFreeSide() {
        // below the tree trunk at columns 6 and 7 of row 6, with free ground to the left
        Phone.place(98, 112, 0);
        Phone.hold(Phone.UP, 400);
        // Here posX + 12 is the player's right side as the test counts it. Below 96 it lies left
        // of column 6, where the trunk starts.
        assertTrue("slid left, clear of the trunk", player().posX + 12 < 96);
        assertTrue(player().posY <= 112);
    }

    @Test
    public void peopleBlockAndTheCameraFollowsWithinTheMap() {
        GameCanvas canvas = Phone.canvas;
        Actor chief = canvas.messageBox.findActor("村长");
        Phone.place(chief.posX + 14, chief.posY, 2);
        Phone.hold(Phone.LEFT, 300);
        // Holding LEFT next to the chief leaves posX where it was, and the canvas records
        // blockedByActor and the blocker's name.
        assertEquals(chief.posX + 14, player().posX);
        assertTrue(canvas.blockedByActor);
        assertEquals("村长", canvas.blockingName);

        Phone.place(240, 144, 3);
        // The camera centres the player: cameraX = -(posX + 6 - 160), with 160 being half the
        // 320-pixel screen. At x 240 this gives -86.
        assertEquals(-(240 + 6 - 160), GameCanvas.cameraX);
        Phone.hold(Phone.RIGHT, 300);
        assertEquals(-(player().posX + 6 - 160), GameCanvas.cameraX);
        Phone.place(440, 144, 3);
        // At x 440, centring would show past the map, so cameraX is clamped to -(pixelWidth -
        // 320). Near the origin both cameraX and cameraY are clamped to 0.
        assertEquals("the right edge", -(canvas.mapView.pixelWidth - 320), GameCanvas.cameraX);
        Phone.place(20, 20, 1);
        assertEquals(0, GameCanvas.cameraX);
        assertEquals(0, GameCanvas.cameraY);
    }

    @Test
    public void actorsAreDrawnInDepthOrderBetweenTheMapLayers() {
        GameCanvas canvas = Phone.canvas;
        // under the canopy of row 1: the upper layer covers the player
        Phone.place(34, 18, 1);
        // Compares one map point under the canopy of row 1 with one on open ground. Under the
        // canopy the colour differs and has more green than blue.
        int[] under = pixel(canvas, 40, 22);
        Phone.place(34, 160, 1);
        int[] plain = pixel(canvas, 40, 164);
        assertFalse(same(under, plain));
        assertTrue("green canopy over the player", under[1] > under[2]);

        // someone standing lower is drawn over the player
        Actor chief = canvas.messageBox.findActor("村长");
        int cx = chief.posX, cy = chief.posY;
        // The player stands 20 pixels above the chief, so the chief is drawn over the player. A
        // point in the player's area must match a point covered only by the chief.
        Phone.place(cx, cy - 20, 1);
        int[] front = pixel(canvas, cx + 6, cy - 2);
        int[] chiefOnly = pixel(canvas, cx + 6, cy + 6);
        assertTrue(same(front, chiefOnly));

        // An actor 20 pixels from the map's right edge lies outside the view, which follows the
        // player standing near the chief, so isOnScreen is false.
        Actor far = new Actor("far", "npc2", 2);
        far.posX = canvas.mapView.pixelWidth - 20;
        far.posY = 20;
        assertFalse("off screen, not drawn", canvas.isOnScreen(far));
    }

    static boolean same(int[] a, int[] b) {
        return a[0] == b[0] && a[1] == b[1] && a[2] == b[2];
    }

    /**
     * The colour at a map point in a frame drawn as the canvas draws it.
     */
    static int[] pixel(GameCanvas canvas, int x, int y) {
        // Draws a whole 320x240 frame into an image and reads one pixel of it. Adding cameraX and
        // cameraY turns the map point into a screen point, and the packed int is split into its
        // red, green and blue bytes.
        Image image = Image.createImage(320, 240);
        canvas.render(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x + GameCanvas.cameraX, y + GameCanvas.cameraY, 1, 1);
        return new int[]{(rgb[0] >> 16) & 255, (rgb[0] >> 8) & 255, rgb[0] & 255};
    }

    @Test
    public void peopleWanderAndIdle() {
        GameCanvas canvas = Phone.canvas;
        Phone.place(400, 260, 1);
        // Adds an NPC named wanderer and sets its state to 1. The loop polls up to 300 times, 50
        // ms apart (about 15 s), until it leaves home, and the test then checks it stays within
        // Actor.ROAM plus 16 pixels of homeX.
        canvas.messageBox.placeNpc(2, 8, 10, "wanderer");
        Actor wanderer = canvas.messageBox.findActor("wanderer");
        wanderer.state = 1;
        for (int i = 0; i < 300 && wanderer.posX == wanderer.homeX && wanderer.posY == wanderer.homeY; i++) {
            Phone.sleep(50);
        }
        assertTrue("walked from home", wanderer.posX != wanderer.homeX || wanderer.posY != wanderer.homeY);
        assertTrue(Math.abs(wanderer.posX - wanderer.homeX) <= Actor.ROAM + 16);

        Actor idle = canvas.messageBox.findActor("路人");
        // The actor named 路人 starts in state 6, and its animPos must change within 300 ms.
        assertEquals(6, idle.state);
        int pos = idle.animPos;
        Phone.sleep(300);
        assertTrue("the idle animation runs", idle.animPos != pos);
    }
}
