/*
 * Runs the story scripts that bring heroes into the party and checks that the party vector and
 * partyCopy stay in step and share the same member objects. In the wolf king fight, a hero whose
 * first stat is zero gets no turn and no experience. Rerunning the hunter's script after clearing
 * its variable must not add anyone twice. The test ends back at the title.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PartyTest {

    /**
     * Reads the Cell ids of the party in order; for example {0, 1, 2} after the hunter's script.
     */
    static int[] members() {
        int[] ids = new int[GameCanvas.party.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((Cell) GameCanvas.party.elementAt(i)).id;
        }
        return ids;
    }

    @Test
    public void theThreeHeroesJoinInTheStoryOnceAndEachLivingOneFightsAndGainsExperience() {
        Phone.newGame();
        GameCanvas canvas = Phone.canvas;
        canvas.messageBox.runScript("/cunzhang.s");
        Phone.confirmUntil(101);
        Phone.key(Phone.OK);
        Phone.play();
        canvas.messageBox.runScript("/lieren.s");
        Phone.play();
        assertArrayEquals(new int[]{0, 1, 2}, members());
        assertSame("the same member in both lists", GameCanvas.party.elementAt(2), GameCanvas.partyCopy.elementAt(2));

        BattleTest.heal();
        // Zeroing hero 1's first stat after healing makes 布莱特 the fallen member for the coming
        // fight.
        GameCanvas.heroStats[1][0] = 0;
        canvas.messageBox.runScript("/wolfking.s");
        Phone.confirmUntil(15);
        assertArrayEquals(new int[]{0, 1, 2, 3}, members());
        assertEquals(4, GameCanvas.partyCopy.size());
        int[] turns = {-1, -1, -1};
        // Records each hero whose command turn comes up and presses OK through command and target
        // picks. A hero is noted only when it differs from the last one noted, so repeated frames
        // of one turn count once. The loop stops after three heroes or 100 passes.
        for (int i = 0, count = 0; i < 100 && count < 3; i++) {
            if (Hud2.mode == Hud2.COMMAND && (count == 0 || turns[count - 1] != canvas.hud.heroes[canvas.hud.hero])) {
                turns[count++] = canvas.hud.heroes[canvas.hud.hero];
            }
            if (Hud2.mode == Hud2.COMMAND || Hud2.mode == Hud2.TARGET) {
                Phone.key(Phone.OK);
            } else {
                Phone.sleep(50);
            }
        }
        assertArrayEquals("the fallen 布莱特 has no turn", new int[]{0, 2, 3}, turns);
        canvas.hud.defeatAllEnemies();
        Phone.play();
        // Stat 8 rises from 1 to 2 for each living hero who fought, while the fallen hero stays at
        // 1.
        assertEquals(2, GameCanvas.heroStats[3][8]);
        assertEquals(2, GameCanvas.heroStats[2][8]);
        assertEquals("no experience for the fallen", 1, GameCanvas.heroStats[1][8]);

        // With the hunter variable cleared, lieren.s is run again, and both lists must still hold
        // four members.
        GameData.setVariable("hunter", 0);
        canvas.messageBox.runScript("/lieren.s");
        Phone.play();
        assertEquals("修恩 joins once", 4, GameCanvas.party.size());
        assertEquals(4, GameCanvas.partyCopy.size());
        Phone.title();
    }
}
