/*
 * Drives the pause menu of a game started once for the class. The left soft key opens it in state
 * 7 on tab 0, and LEFT and RIGHT move through six tabs: status, equipment, skills, items, quests
 * and system. The helpers reach a tab, a system entry or a list row with a bounded number of
 * presses. leave() backs out to walking (state 18) so the next test starts from there. Several
 * tests set shared statics such as ownedCounts or the party and put them back afterwards.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    static GameCanvas canvas;

    @BeforeClass
    public static void walking() {
        Phone.newGame();
        canvas = Phone.canvas;
    }

    /**
     * From walking, opens the menu on the tab.
     */
    static void tab(int tab) {
        // Each menu opens on tab 0, so RIGHT is pressed up to six times until menuIndex matches.
        Phone.key(Phone.LSOFT);
        assertEquals(7, GameCanvas.gameState);
        for (int i = 0; i < 6 && GameCanvas.menuIndex != tab; i++) {
            Phone.key(Phone.RIGHT);
        }
    }

    /**
     * From walking, runs an entry of the system tab.
     */
    static void system(int entry) {
        // Tab 5 is the system tab. OK enters its list and DOWN moves actionIndex to the entry
        // before OK runs it.
        tab(5);
        Phone.key(Phone.OK);
        for (int i = 0; i < 6 && GameCanvas.actionIndex != entry; i++) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.OK);
    }

    /**
     * Moves the list cursor to the row whose label starts with the text.
     */
    static void pick(String label) {
        // At most nine DOWN presses. If no row matches, the cursor stops wherever the presses
        // leave it.
        for (int i = 0; i < 9 && !GameCanvas.detailMenu.items[GameCanvas.detailMenu.selectedIndex].startsWith(label); i++) {
            Phone.key(Phone.DOWN);
        }
    }

    /**
     * Back out of popups and the menu to walking.
     */
    static void leave() {
        for (int i = 0; i < 9 && GameCanvas.gameState != 18; i++) {
            // State 11 is a message that closes with OK; any other popup or menu level closes with
            // the right soft key.
            Phone.key(GameCanvas.gameState == 11 ? Phone.OK : Phone.RSOFT);
        }
        assertEquals(18, GameCanvas.gameState);
    }

    static String popup() {
        return canvas.popupList.items[0];
    }

    @Test
    public void theMenuOpensOnTheStatusTabAndTheRightSoftKeyResumesWalking() {
        // A second member with id 1 gives the 0 key someone to switch to. A villager placed in
        // respawningActors shows that time spent in the menu is added to its timeStamp.
        Cell second = new Cell();
        second.id = 1;
        GameCanvas.party.addElement(second);
        Actor waiting = canvas.messageBox.findActor("村长");
        waiting.spawnTime = System.currentTimeMillis();
        GameCanvas.respawningActors.addElement(waiting);
        Phone.key(Phone.LSOFT);
        assertEquals(7, GameCanvas.gameState);
        assertEquals(0, GameCanvas.menuIndex);
        Phone.key(Phone.LEFT);
        // From tab 0, LEFT wraps to the last tab (5), and RIGHT brings it back to 0 before the 0
        // key is tried.
        assertEquals("the tabs wrap", 5, GameCanvas.menuIndex);
        Phone.key(Phone.RIGHT);
        Phone.key('0');
        assertEquals("0 shows the next member", 1, canvas.memberIndex);
        Phone.key('0');
        assertEquals(0, canvas.memberIndex);
        // With 400 ms spent in the menu, the villager's timeStamp must land between 400 and 5000
        // ms.
        Phone.sleep(400);
        Phone.key(Phone.RSOFT);
        GameCanvas.party.removeElement(second);
        GameCanvas.respawningActors.removeElement(waiting);
        assertEquals(18, GameCanvas.gameState);
        assertTrue("the time in the menu", waiting.timeStamp >= 400 && waiting.timeStamp < 5000);
        // Holding DOWN from a known spot shows that walking works again after the menu closes.
        Phone.place(80, 144, 1);
        Phone.hold(Phone.DOWN, 300);
        assertTrue("walking", GameCanvas.player.posY > 144);
    }

    @Test
    public void equippingAddsTheBonusAndUnequippingTakesItOff() {
        int attack = GameCanvas.heroStats[0][2];
        // Tab 1 lists the equipment. Two OKs reach the item list, and the key sequence then equips
        // item 0 (木剑) in slot 0 for 6 attack. The next two OKs take it off, and a third pair
        // reports that nothing is left to take off.
        tab(1);
        Phone.key(Phone.OK);
        Phone.key(Phone.OK);
        pick("木剑");
        assertEquals(GameCanvas.itemDescriptions[0], GameCanvas.descriptionText.text);
        Phone.key(Phone.OK);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.OK);
        assertEquals(0, GameCanvas.equipIds[0][0]);
        assertEquals(attack + 6, GameCanvas.heroStats[0][2]);
        Phone.key(Phone.OK);
        Phone.key(Phone.OK);
        assertEquals(-1, GameCanvas.equipIds[0][0]);
        assertEquals(attack, GameCanvas.heroStats[0][2]);
        Phone.key(Phone.OK);
        Phone.key(Phone.OK);
        assertEquals("无装备可卸下", popup());
        leave();
    }

    @Test
    public void anItemAboveTheHerosLevelIsRefused() {
        // Item 38 (铁剑) is given for this test only and removed at the end. Its level requirement
        // is above hero 0's level, so the equip is refused with a message.
        GameCanvas.ownedCounts[38] = 1;
        tab(1);
        Phone.key(Phone.OK);
        Phone.key(Phone.OK);
        pick("铁剑");
        Phone.key(Phone.OK);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.OK);
        assertEquals("等级不足无法装备", popup());
        assertTrue(GameCanvas.equipIds[0][0] != 38);
        GameCanvas.ownedCounts[38] = 0;
        leave();
    }

    @Test
    public void aBonusCountsItsPositiveColumnsAndTheMaximaCapHpAndMp() {
        // A clone keeps the stats from before. Item 7 (法袍) adds its positive columns, 20 to column
        // 7, 5 to column 3 and 8 to column 10, and leaves max HP alone. Taking it off restores
        // every column except MP: MP was filled to the raised maximum, so it is cut to the old
        // maximum.
        int[] before = (int[]) GameCanvas.heroStats[2].clone();
        GameCanvas.addStatBonus(2, 7, 1);
        assertEquals("法袍: 魔法+20", before[7] + 20, GameCanvas.heroStats[2][7]);
        assertEquals("物防+5", before[3] + 5, GameCanvas.heroStats[2][3]);
        assertEquals("法防+8", before[10] + 8, GameCanvas.heroStats[2][10]);
        assertEquals(before[6], GameCanvas.heroStats[2][6]);
        GameCanvas.heroStats[2][1] = GameCanvas.heroStats[2][7];
        GameCanvas.addStatBonus(2, 7, -1);
        before[1] = before[7];
        assertArrayEquals("MP capped by the lower maximum", before, GameCanvas.heroStats[2]);
    }

    @Test
    public void skillsShowFourToAPageAndTheCursorWrapsOverThePages() {
        // After skills 1 to 5 are learnt, the list has six entries, four to a page. UP from the
        // first wraps to the sixth on page 1, DOWN wraps back to the first on page 0, and four
        // more DOWNs reach index 4 on page 1.
        for (int id = 1; id <= 5; id++) {
            canvas.hud.learnSkill(0, (byte) id, false);
        }
        tab(2);
        Phone.key(Phone.OK);
        assertEquals(ItemData.skillDescriptions[25], GameCanvas.descriptionText.text);
        Phone.key(Phone.UP);
        assertEquals("the sixth skill", 5, canvas.skillCursor);
        assertEquals(1, canvas.skillPage);
        assertEquals(ItemData.skillDescriptions[5], GameCanvas.descriptionText.text);
        Phone.key(Phone.DOWN);
        assertEquals(0, canvas.skillCursor);
        assertEquals(0, canvas.skillPage);
        Phone.keys(Phone.DOWN, 4);
        assertEquals(4, canvas.skillCursor);
        assertEquals(1, canvas.skillPage);
        leave();
    }

    @Test
    public void anItemHealsByAmountOrShareUpToTheMaximumAndTheListShrinks() {
        int[] hero = GameCanvas.heroStats[0];
        // Items 16 (小还丹) and 19 (九转丹) are given, and hero 0 is left 10 HP short of the maximum
        // with 4 MP. The 50 HP from 小还丹 is capped at the maximum, its count drops to 0, and its
        // row leaves the list. 九转丹 then adds half of each maximum. When nothing is left, the
        // single row 没有道具 shows.
        GameCanvas.ownedCounts[16] = 1;
        GameCanvas.ownedCounts[19] = 1;
        hero[0] = hero[6] - 10;
        hero[1] = 4;
        tab(3);
        assertArrayEquals(new String[]{"小还丹", "九转丹"}, GameCanvas.detailMenu.items);
        Phone.keys(Phone.OK, 3);
        assertEquals("菲碧使用了小还丹", popup());
        assertEquals("50 capped at the maximum", hero[6], hero[0]);
        assertEquals(0, GameCanvas.ownedCounts[16]);
        Phone.key(Phone.OK);
        assertArrayEquals(new String[]{"九转丹"}, GameCanvas.detailMenu.items);
        hero[0] = 10;
        Phone.keys(Phone.OK, 2);
        assertEquals("half of the maxima", 10 + hero[6] / 2, hero[0]);
        assertEquals(4 + hero[7] / 2, hero[1]);
        Phone.key(Phone.OK);
        assertArrayEquals(new String[]{"没有道具"}, GameCanvas.detailMenu.items);
        leave();
    }

    @Test
    public void leftAndRightSwitchBetweenMainAndSideQuests() {
        // Missions 0 and 1 get statuses 2 and 1, and both appear in the main quest list. RIGHT
        // switches to the empty side list and LEFT switches back.
        GameCanvas.missionStatus[0] = 2;
        GameCanvas.missionStatus[1] = 1;
        tab(4);
        Phone.key(Phone.OK);
        assertArrayEquals(new String[]{"出发", "狼患"}, GameCanvas.detailMenu.items);
        assertEquals("打败森林里的狼王。", GameCanvas.descriptionText.text);
        Phone.key(Phone.RIGHT);
        assertArrayEquals(new String[]{"没有任务"}, GameCanvas.detailMenu.items);
        assertEquals("没有任务", GameCanvas.descriptionText.text);
        Phone.key(Phone.LEFT);
        assertEquals("狼患", GameCanvas.detailMenu.items[1]);
        leave();
    }

    @Test
    public void theSystemTabOpensSoundAndHelpAndResumes() {
        // System entry 3 opens the sound panel (state 33) framed for the pause menu. Help (state
        // 4) splits its first text into lines of width 145 and starts scrolling, so pageScrollY
        // goes below 0. The right soft key returns from each to the menu.
        system(3);
        assertEquals(33, GameCanvas.gameState);
        assertTrue("the framed panel", canvas.soundFromPauseMenu);
        Phone.key(Phone.RSOFT);
        assertEquals(7, GameCanvas.gameState);
        Phone.keys(Phone.DOWN, 4);
        Phone.key(Phone.OK);
        assertEquals(4, GameCanvas.gameState);
        assertEquals(GameCanvas.wrapText(GameCanvas.helpTexts[0], 145).length, canvas.pageLines.length);
        assertTrue("scrolling", canvas.pageScrollY < 0);
        Phone.key(Phone.RSOFT);
        assertEquals(7, GameCanvas.gameState);
        Phone.key(Phone.OK);
        assertEquals("返回游戏", 18, GameCanvas.gameState);
    }

    @Test
    public void backToTheTitleAsksFirstAndANewGameStartsFromThere() {
        // System entry 5 asks first (state 39). The right soft key answers no and walking resumes.
        // The left soft key goes to the title (state 1) and clears the map and its script, and a
        // new game then starts in 青石村 with 600 gold.
        system(5);
        assertEquals(39, GameCanvas.gameState);
        Phone.key(Phone.RSOFT);
        assertEquals("否", 18, GameCanvas.gameState);
        system(5);
        Phone.key(Phone.LSOFT);
        assertTrue(Phone.waitState(1));
        assertNull(canvas.mapView);
        assertNull(canvas.mapScript);
        Phone.newGame();
        assertEquals(18, GameCanvas.gameState);
        assertEquals("青石村", canvas.mapView.name);
        assertEquals(600, canvas.gold);
    }
}
