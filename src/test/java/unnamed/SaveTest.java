/*
 * Saves and loads games through the menu, the title and direct canvas calls, using record stores
 * named huanjing plus the slot number, which the emulator keeps in memory. One new game, started
 * before the tests, is shared by all of them. Each test therefore first empties the slots it uses
 * and undoes the party changes it makes. The save helper walks to the slot list and reports
 * whether an overwrite was asked, and loaded waits through loading back to free walking.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveTest {

    static GameCanvas canvas;

    @BeforeClass
    public static void walking() {
        Phone.newGame();
        canvas = Phone.canvas;
    }

    /**
     * Deletes the slot's record store; the exception a missing store throws is ignored, so
     * emptying an already empty slot does nothing.
     */
    static void empty(int slot) {
        try {
            RecordStore.deleteRecordStore("huanjing" + slot);
        } catch (Exception notThere) {
        }
    }

    /**
     * From walking, saves in the slot through the menu, confirming an overwrite; true if asked.
     */
    static boolean save(int slot) {
        // The system menu's option 2 must lead to the slot list in state 6; DOWN pressed slot
        // times then picks the row.
        MenuTest.system(2);
        assertEquals(6, GameCanvas.gameState);
        Phone.keys(Phone.DOWN, slot);
        Phone.key(Phone.OK);
        // A slot that already holds a save opens an overwrite confirm whose first item must be
        // accepted before the saved popup appears.
        boolean asked = canvas.overwriteConfirmOpen;
        if (asked) {
            assertEquals("确定覆盖存档", canvas.overwriteMenu.items[0]);
            Phone.key(Phone.OK);
        }
        assertEquals("游戏已保存", canvas.popupList.items[0]);
        assertTrue(Phone.waitState(18));
        return asked;
    }

    /**
     * Waits for loading (state 2), then for state 18, then plays on until the loaded game walks
     * freely.
     */
    static void loaded() {
        assertTrue(Phone.waitState(2));
        assertTrue(Phone.waitState(18));
        Phone.play();
    }

    @Test
    public void aSaveLoadsBackFromTheMenuAsTheSameGame() {
        empty(0);
        empty(1);
        // Each saved field is first moved off its new-game value: a second member, gold, an item
        // count, an equipment slot, a skill, a stat, experience, a side quest, a variable and the
        // position.
        Cell second = new Cell();
        second.id = 1;
        GameCanvas.party.addElement(second);
        canvas.gold = 345;
        GameCanvas.ownedCounts[17] = 3;
        GameCanvas.equipIds[0][1] = 4;
        canvas.hud.learnSkill(0, (byte) 3, false);
        GameCanvas.heroStats[0][0] = 77;
        GameCanvas.heroExp[0][0] = 12;
        GameCanvas.sideMissionStatus[0] = 2;
        GameData.setVariable("chief", 1);
        Phone.place(160, 144, 3);
        // These copies, taken before saving, are what the loaded game is compared against.
        int[] cells = (int[]) GameCanvas.ownedCounts.clone();
        byte[] equipment = (byte[]) GameCanvas.equipIds[0].clone();
        byte[] skills = (byte[]) canvas.hud.heroSkills[0].clone();
        int[] stats = (int[]) GameCanvas.heroStats[0].clone();
        int[] quests = (int[]) GameCanvas.missionStatus.clone();
        int[] variables = (int[]) GameData.variables.clone();
        int cameraX = GameCanvas.cameraX;
        assertFalse(save(0));

        // Every value is then changed again, so any match after loading has to come from the
        // record.
        GameCanvas.party.removeElement(second);
        canvas.gold = 1;
        GameCanvas.ownedCounts[17] = 0;
        GameCanvas.equipIds[0][1] = -1;
        canvas.hud.learnSkill(0, (byte) 6, false);
        GameCanvas.heroStats[0][0] = 5;
        GameCanvas.heroExp[0][0] = 0;
        GameCanvas.missionStatus[0] = 0;
        GameCanvas.sideMissionStatus[0] = 0;
        GameData.setVariable("chief", 0);
        Phone.place(80, 144, 0);
        MenuTest.system(1);
        assertEquals(5, GameCanvas.gameState);
        // Slot 1 was emptied, so the load list labels it as having no save, and choosing it opens
        // no confirm.
        assertEquals("存档二： 没有存档", canvas.loadSlotMenu.items[1]);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.OK);
        assertFalse("an empty slot does not load", canvas.loadConfirmOpen);
        Phone.key(Phone.UP);
        Phone.key(Phone.OK);
        // Back on slot 0, the confirm offers 读取 and 取消, and OK takes the first.
        assertArrayEquals(new String[]{"读取", "取消"}, canvas.loadConfirmMenu.items);
        Phone.key(Phone.OK);
        loaded();

        assertEquals(160, GameCanvas.player.posX);
        assertEquals(144, GameCanvas.player.posY);
        assertEquals(3, GameCanvas.player.direction);
        assertEquals(cameraX, GameCanvas.cameraX);
        assertEquals("青石村", canvas.mapView.name);
        assertEquals(2, GameCanvas.party.size());
        assertEquals(1, ((Cell) GameCanvas.party.elementAt(1)).id);
        assertEquals(345, canvas.gold);
        assertArrayEquals(cells, GameCanvas.ownedCounts);
        assertArrayEquals(equipment, GameCanvas.equipIds[0]);
        assertArrayEquals(skills, canvas.hud.heroSkills[0]);
        assertArrayEquals(stats, GameCanvas.heroStats[0]);
        assertEquals(12, GameCanvas.heroExp[0][0]);
        assertArrayEquals(quests, GameCanvas.missionStatus);
        assertEquals(2, GameCanvas.sideMissionStatus[0]);
        assertArrayEquals(variables, GameData.variables);
        // Removes the added member so later tests start with a one-hero party again.
        GameCanvas.party.removeElementAt(1);
    }

    @Test
    public void aSaveLoadsFromTheTitleAfterAnOverwriteIsConfirmed() {
        empty(1);
        Phone.place(96, 144, 1);
        // The first save into the emptied slot asks nothing. The second, made at x 160 with 4321
        // gold, must ask, and the load must return those later values.
        assertFalse(save(1));
        canvas.gold = 4321;
        Phone.place(160, 144, 1);
        assertTrue("an overwrite asks first", save(1));
        MenuTest.system(5);
        Phone.key(Phone.LSOFT);
        // State 1 is the title; its second option opens the load list in state 5.
        assertTrue(Phone.waitState(1));
        TitleTest.choose(canvas, 1);
        assertEquals(5, GameCanvas.gameState);
        // DOWN moves to slot 1, OK chooses it, and OK again confirms the load.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.OK);
        Phone.key(Phone.OK);
        loaded();
        assertEquals(160, GameCanvas.player.posX);
        assertEquals(4321, canvas.gold);
        assertEquals("青石村", canvas.mapView.name);
    }

    @Test
    public void aSaveThatCannotBeReadLeavesThePlayerAtTheTitle() throws Exception {
        empty(0);
        // saveGame writes slot 0 without the menu; the record is then cut to its first half so
        // reading it back fails.
        canvas.saveGame(0);
        assertTrue(Phone.waitState(18));
        RecordStore store = RecordStore.openRecordStore("huanjing0", false);
        byte[] record = store.getRecord(1);
        store.setRecord(1, record, 0, record.length / 2);
        store.closeRecordStore();
        MenuTest.system(1);
        // OK on slot 0 and OK on the load confirm start loading the cut record, which must leave
        // the player at the title.
        Phone.key(Phone.OK);
        Phone.key(Phone.OK);
        assertTrue("back at the title", Phone.waitState(1));
        // After the pause the state must still be 1, so the confirming key chose no title option.
        Phone.sleep(200);
        assertEquals("the pick's confirm chooses no option there", 1, GameCanvas.gameState);
        // A fresh game is started so the following tests again begin from walking.
        Phone.newGame();
    }

    @Test
    public void aSaveThatFailsIsNotCalledSaved() {
        empty(1);
        Phone.place(96, 144, 1);
        String title = canvas.hintText;
        // With hintText, kept in title, set to null the save fails; it is put back right after the
        // attempt, and the slot must stay empty.
        canvas.hintText = null;
        MenuTest.system(2);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.OK);
        canvas.hintText = title;
        assertEquals("存档失败！", canvas.popupList.items[0]);
        assertFalse(canvas.hasSave(1));
        assertTrue(Phone.waitState(18));
    }

    @Test
    public void aSavedSlotIsLabelledWithItsTitleAndAnEmptyOneWithNoSave() {
        empty(0);
        empty(1);
        canvas.saveGame(0);
        // After OK, loadSlotInfo fills saveSlotLabels for each slot: the map name for a save and
        // 没有存档 for an empty one.
        Phone.key(Phone.OK);
        canvas.loadSlotInfo(0);
        canvas.loadSlotInfo(1);
        assertEquals("存档一：  青石村", GameCanvas.saveSlotLabels[0]);
        assertEquals("存档二： 没有存档", GameCanvas.saveSlotLabels[1]);
        assertTrue(canvas.hasSave(0));
        assertFalse(canvas.hasSave(1));
    }
}
