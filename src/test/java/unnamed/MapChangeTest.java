/*
 * Walks onto the village's east trigger tile and back, checking the map name, the script, the
 * player's x and the transition flags after each map change.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MapChangeTest {

    @Test
    public void triggerTilesOpenTheOtherMapWithItsTransition() {
        Phone.newGame();
        GameCanvas canvas = Phone.canvas;
        // The player starts at tile column 27 and walks right onto the trigger. The loop then
        // waits up to about 2 seconds for the forest map to load.
        Phone.place(27 * 16, 144, 3);
        Phone.hold(Phone.RIGHT, 300);
        for (int i = 0; i < 100 && !"幽暗森林".equals(canvas.mapView.name); i++) {
            Phone.sleep(20);
        }
        assertEquals("幽暗森林", canvas.mapView.name);
        assertTrue("the transition plays", canvas.inTransition);
        assertTrue("the name shows", canvas.mapNameShowing);
        assertEquals("/map2.s", canvas.mapScript);
        assertEquals(32, GameCanvas.player.posX);
        Phone.play();
        assertTrue("the transition is over", !canvas.inTransition);
        assertEquals("幽暗森林", canvas.hintText);

        Phone.place(22, 144, 2);
        Phone.hold(Phone.LEFT, 300);
        Phone.play();
        assertEquals("青石村", canvas.mapView.name);
        // 26 * 16 = 416, one tile left of the starting x of 27 * 16 = 432 used on the way out.
        assertEquals("back at the east road", 26 * 16, GameCanvas.player.posX);
        assertEquals("/start.s", canvas.mapScript);
    }
}
