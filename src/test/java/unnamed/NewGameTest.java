/*
 * Starts a new game from the title menu and checks the loading screen's tip and bar, then the
 * first map and the one-member party. After the opening plays out, it checks the gold, items,
 * quest and variable the opening grants, and finally that holding DOWN moves the player down the
 * map.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void theLoadingScreenLeadsToTheFirstMapWithTheNewParty() {
        Phone.title();
        GameCanvas canvas = Phone.canvas;
        TitleTest.choose(canvas, 0);
        // State 2 is the loading screen, and the tip it shows must be the entry of tips that
        // tipIndex picks.
        assertTrue(Phone.waitState(2));
        assertNotNull("a tip", GameCanvas.infoPanel);
        assertEquals(GameCanvas.tips[GameCanvas.tipIndex], GameCanvas.infoPanel.text);
        assertNotNull(canvas.loadBarImage);
        assertNotNull(canvas.loadingMarker);
        // State 18 is reached once loading ends, so the map, the party and the first skill are
        // only checked after that.
        assertTrue(Phone.waitState(18));
        assertEquals("青石村", canvas.mapView.name);
        assertEquals(1, GameCanvas.party.size());
        assertEquals(0, ((Cell) GameCanvas.party.elementAt(0)).id);
        assertEquals("the first skill", 25, canvas.hud.heroSkills[0][0]);

        // The opening scenes are played through until mode 5 and free walking.
        Phone.play();
        assertEquals(5, GameData.mode);
        assertEquals("500 and 100 from the village chief", 600, canvas.gold);
        assertEquals(2, GameCanvas.ownedCounts[16]);
        assertEquals("the first quest is given", 1, GameCanvas.missionStatus[0]);
        assertEquals(1, GameData.getVariable("ST"));
        int y = GameCanvas.player.posY;
        Phone.hold(Phone.DOWN, 300);
        assertTrue("walking", GameCanvas.player.posY > y);
    }
}
