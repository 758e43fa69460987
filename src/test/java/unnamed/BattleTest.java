/*
 * Plays battles through the emulated phone: walking into a forest wolf, losing a scripted boss
 * fight and then reviving or leaving, and escaping. forest() leaves the game walking on the forest
 * map (state 18), starting a new game only when it must. heal() refills HP and MP so damage from
 * an earlier test doesn't carry over. fight() and command() then drive the battle HUD by key
 * presses while the state is 15.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BattleTest {

    /**
     * Walking in the forest, in a new game when there is none.
     */
    static void forest() {
        // A new game is needed when there is no canvas or map yet, or when the game is in any
        // state other than walking. The map2 script then moves play to the forest.
        if (Phone.canvas == null || Phone.canvas.mapView == null || GameCanvas.gameState != 18) {
            Phone.newGame();
        }
        if (!"幽暗森林".equals(Phone.canvas.mapView.name)) {
            Phone.canvas.messageBox.runScript("/map2.s");
            Phone.play();
        }
    }

    /**
     * Attacks the first enemy until the battle is over (or the heroes fall).
     */
    static void fight() {
        // OK is pressed only when the HUD waits for a command or a target; otherwise the loop
        // waits for the animations. The 200 passes bound the loop if the battle never ends.
        for (int i = 0; i < 200 && GameCanvas.gameState == 15; i++) {
            if (Hud2.mode == Hud2.COMMAND || Hud2.mode == Hud2.TARGET) {
                Phone.key(Phone.OK);
            } else {
                Phone.sleep(100);
            }
        }
    }

    /**
     * Every hero down to 1 HP, so that the enemies win.
     */
    static void weaken() {
        for (int h = 0; h < 4; h++) {
            GameCanvas.heroStats[h][0] = 1;
        }
    }

    static void heal() {
        for (int h = 0; h < 4; h++) {
            // Columns 6 and 7 hold the maximum HP and MP that are copied into the current columns
            // 0 and 1.
            GameCanvas.heroStats[h][0] = GameCanvas.heroStats[h][6];
            GameCanvas.heroStats[h][1] = GameCanvas.heroStats[h][7];
        }
    }

    @Test
    public void touchingAnEnemyStartsABattleThatIsWon() {
        forest();
        GameCanvas canvas = Phone.canvas;
        heal();
        Actor wolf = canvas.messageBox.findActor("野狼甲");
        int gold = canvas.gold;
        int wolves = GameData.getVariable("wolves");
        long experience = GameCanvas.heroExp[0][0];
        long needed = GameCanvas.heroExp[0][1];
        int level = GameCanvas.heroStats[0][8];
        // The player stands 14 pixels right of the wolf, facing 2, and holding LEFT walks into it;
        // waitState(15) waits for the battle.
        Phone.place(wolf.posX + 14, wolf.posY, 2);
        Phone.hold(Phone.LEFT, 200);
        assertTrue(Phone.waitState(15));
        assertTrue("in battle", GameCanvas.inBattle);
        fight();
        assertEquals("the victory message", 11, GameCanvas.gameState);
        assertTrue(GameCanvas.messageLines[0].startsWith("战斗胜利！得到经验30，"));
        Phone.play();
        assertFalse(GameCanvas.inBattle);
        assertFalse(canvas.encounterStarted);
        assertEquals(gold + 20, canvas.gold);
        // The 30 experience can reach the next-level cost, and a level-up resets the count, so in
        // that case the level is checked instead.
        if (experience + 30 < needed) {
            assertEquals("the wolf's 30 experience", experience + 30, GameCanvas.heroExp[0][0]);
        } else {
            assertEquals("a level up", level + 1, GameCanvas.heroStats[0][8]);
        }
        assertEquals(wolves + 1, GameData.getVariable("wolves"));
        // A defeated wolf waits in respawningActors, back at its home x and in state 0.
        assertTrue("waits out of the way", GameCanvas.respawningActors.contains(wolf));
        assertEquals(wolf.homeX, wolf.posX);
        assertEquals(0, wolf.state);
    }

    @Test
    public void aLostBattleOffersRevivalOrTheTitle() {
        forest();
        GameCanvas canvas = Phone.canvas;
        heal();
        canvas.messageBox.runScript("/t_boss.s");
        assertTrue(Phone.waitState(15));
        weaken();
        fight();
        // State 116 is the defeat choice. OK on its first entry revives hero 0 to full HP, and the
        // next OK resumes the battle.
        assertEquals(116, GameCanvas.gameState);
        assertEquals("即时复活", canvas.confirmMenu2.items[0]);
        Phone.key(Phone.OK);
        assertEquals("revived", GameCanvas.heroStats[0][6], GameCanvas.heroStats[0][0]);
        Phone.key(Phone.OK);
        assertEquals("the battle goes on", 15, GameCanvas.gameState);

        weaken();
        fight();
        assertEquals(116, GameCanvas.gameState);
        // DOWN selects the second entry, which returns to the title (state 1) and ends the battle.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.OK);
        assertTrue("back to the title", Phone.waitState(1));
        assertFalse(GameCanvas.inBattle);
    }

    /**
     * Waits up to about 5 seconds for the command menu, then presses DOWN at most four times to
     * reach the index. Entry 3 is the retreat that the escape test uses.
     */
    static void command(int index) {
        for (int i = 0; i < 100 && Hud2.mode != Hud2.COMMAND; i++) {
            Phone.sleep(50);
        }
        for (int i = 0; i < 4 && Phone.canvas.hud.commandMenu.selectedIndex != index; i++) {
            Phone.key(Phone.DOWN);
        }
        assertEquals("the command", index, Phone.canvas.hud.commandMenu.selectedIndex);
        Phone.key(Phone.OK);
    }

    @Test
    public void escapingWorksExceptFromABoss() {
        forest();
        GameCanvas canvas = Phone.canvas;
        heal();
        canvas.messageBox.runScript("/t_boss.s");
        assertTrue(Phone.waitState(15));
        command(3);
        // The boss refuses the retreat and the battle goes on; defeatAllEnemies ends it so the
        // second battle can start.
        assertEquals("无法撤退！", canvas.hud.message);
        assertEquals(15, GameCanvas.gameState);
        canvas.hud.defeatAllEnemies();
        Phone.play();

        heal();
        int wolves = GameData.getVariable("wolves");
        canvas.messageBox.runScript("/wolf.s");
        assertTrue(Phone.waitState(15));
        // A retreat can fail, so the test tries up to 30 times, healing before each try so that
        // the wolf cannot win first.
        for (int i = 0; i < 30 && Hud2.mode != Hud2.ESCAPED; i++) {
            heal();
            command(3);
        }
        Phone.play();
        assertEquals(18, GameCanvas.gameState);
        assertFalse(GameCanvas.inBattle);
        assertEquals("an escape is no victory", wolves, GameData.getVariable("wolves"));
    }
}
