/*
 * Drives the trial gate and the paid offers through purchase requests whose result comes from the
 * tests' SmsSender. The result is unpaid by default and paid only inside sendPaid. beatTheWolfKing
 * reaches state 117, where the activation offer is listed. activate pays for it and returns to
 * walking, and buy pays for one mall offer from state 114. The tests check that unpaid requests
 * grant nothing, and that paid ones set isST, open the mall, and grant items that are then listed
 * as owned and not sold again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrialTest {

    /**
     * From the offer text (state 110): scroll to its end and send with the left soft key.
     */
    static void send() {
        assertTrue(Phone.waitState(110));
        // Presses DOWN at most 20 times and stops as soon as isMenuOpen turns true, which marks
        // the end of the offer text.
        for (int i = 0; i < 20 && !Phone.canvas.isMenuOpen; i++) {
            Phone.key(Phone.DOWN);
        }
        assertTrue("the offer read to its end", Phone.canvas.isMenuOpen);
        Phone.key(Phone.LSOFT);
    }

    /**
     * Starts a new game and runs the wolfking script, confirming until state 15. It then defeats
     * every enemy through hud and confirms on until state 117.
     */
    static void beatTheWolfKing() {
        Phone.newGame();
        GameCanvas canvas = Phone.canvas;
        canvas.messageBox.runScript("/wolfking.s");
        Phone.confirmUntil(15);
        canvas.hud.defeatAllEnemies();
        Phone.confirmUntil(117);
    }

    /**
     * Sends the offer with the tests' SmsSender answering paid.
     */
    static void sendPaid() {
        // The finally block resets paid even when send fails an assertion, so a failed test cannot
        // leave later tests paid.
        SmsSender.paid = true;
        try {
            send();
        } finally {
            SmsSender.paid = false;
        }
    }

    /**
     * The wolf king beaten and the game activated, paid, on to walking.
     */
    static void activate() {
        beatTheWolfKing();
        Phone.key(Phone.OK);
        sendPaid();
        // A paid activation lands in state 119. The right soft key and play then return to
        // walking.
        assertEquals(119, GameCanvas.gameState);
        Phone.key(Phone.RSOFT);
        Phone.play();
    }

    /**
     * From walking: the mall's offer bought, paid.
     */
    static void buy(int offer) {
        Phone.key(Phone.RSOFT);
        assertTrue(Phone.waitState(114));
        // Moves confirmMenu down at most four times until selectedIndex equals offer. Offers 0 to
        // 3 are the four items that the last test buys.
        for (int i = 0; i < 4 && Phone.canvas.confirmMenu.selectedIndex != offer; i++) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.OK);
        sendPaid();
        Phone.play();
    }

    @Test
    public void theTrialGateOffersActivationAndStaysClosedUnpaid() {
        beatTheWolfKing();
        GameCanvas canvas = Phone.canvas;
        // After the wolf king is beaten, ST is 18 and the first helpMenu item is the activation
        // offer. OK turns it into request type 2.
        assertEquals(18, GameData.getVariable("ST"));
        assertEquals("激活游戏", canvas.helpMenu.items[0]);
        Phone.key(Phone.OK);
        assertEquals(2, canvas.requestType);
        assertTrue("the offer wraps", canvas.menuItems2.length > 1);
        send();
        // The request parts are built even though SmsSender answers unpaid. The test checks the
        // start and end of the first part and the whole second part, and after them the failure
        // message.
        assertTrue(canvas.requestParts[0].startsWith("1 99 013 Z600 D320 1017 0101 1.0 MIDP2"));
        assertTrue(canvas.requestParts[0].endsWith(" 01 08 Z600"));
        assertEquals("10000000", canvas.requestParts[1]);
        assertEquals("发送失败,请重试！", GameCanvas.messageLines[0]);
        Phone.play();
        // An unpaid activation leaves isST at 0 and inMenuFlag false.
        assertEquals(0, GameData.getVariable("isST"));
        assertFalse(GameCanvas.inMenuFlag);

        // With chief set to 1, running cunzhang.s stops in state 118 instead of going on. The
        // right soft key returns to walking in state 18.
        GameData.setVariable("chief", 1);
        canvas.messageBox.runScript("/cunzhang.s");
        assertTrue("the way on stays closed", Phone.waitState(118));
        Phone.key(Phone.RSOFT);
        assertTrue(Phone.waitState(18));
    }

    @Test
    public void paidActivationOpensTheMallWhoseOffersGrantNothingUnpaid() {
        activate();
        GameCanvas canvas = Phone.canvas;
        assertEquals(1, GameData.getVariable("isST"));
        assertTrue(GameCanvas.inMenuFlag);

        // After activation, the right soft key opens the mall in state 114. Its first offer is
        // request type 1; left unpaid, divineSkillLearned stays false, key '9' keeps state 18, and
        // centerSoftKeyText stays null.
        Phone.key(Phone.RSOFT);
        assertTrue(Phone.waitState(114));
        assertEquals("购买神行", canvas.confirmMenu.items[0]);
        Phone.key(Phone.OK);
        assertEquals(1, canvas.requestType);
        send();
        Phone.play();
        assertFalse("神行 not granted", GameCanvas.divineSkillLearned);
        Phone.key('9');
        assertEquals("9 does nothing", 18, GameCanvas.gameState);
        assertNull(canvas.centerSoftKeyText);

        // The t_boss fight ends in state 116, where OK offers a revival as request type 3. Left
        // unpaid, heroStats[0][0] stays 0, and OK returns to state 116.
        canvas.messageBox.runScript("/t_boss.s");
        assertTrue(Phone.waitState(15));
        BattleTest.weaken();
        BattleTest.fight();
        assertEquals(116, GameCanvas.gameState);
        Phone.key(Phone.OK);
        assertEquals("a paid revival is offered", 3, canvas.requestType);
        send();
        assertEquals(0, GameCanvas.heroStats[0][0]);
        Phone.key(Phone.OK);
        assertTrue("the battle goes on", Phone.waitState(116));
        // given up: the next test starts from the title
        Phone.key(Phone.DOWN);
        Phone.key(Phone.OK);
    }

    @Test
    public void theMallGrantsWhatIsPaidForAndMarksItOwned() {
        activate();
        GameCanvas canvas = Phone.canvas;
        // Keeps the level (heroStats[0][8]) from before buying, so that the three added levels can
        // be counted.
        int level = GameCanvas.heroStats[0][8];
        try {
            for (int offer = 0; offer < 4; offer++) {
                buy(offer);
            }
            assertTrue(GameCanvas.divineSkillLearned);
            assertEquals(1, canvas.doubleExpFlag);
            assertEquals(1, canvas.doubleGoldFlag);
            assertEquals("three levels", level + 3, GameCanvas.heroStats[0][8]);
            Phone.key(Phone.RSOFT);
            assertTrue(Phone.waitState(114));
            // Bought offers are relabelled as owned. Choosing the first again goes to state 11
            // with a message instead of building a new request.
            assertEquals("神行已获得", canvas.confirmMenu.items[0]);
            assertEquals("双倍经验已获得", canvas.confirmMenu.items[1]);
            assertEquals("双倍金钱已购买", canvas.confirmMenu.items[2]);
            Phone.key(Phone.OK);
            assertEquals("not sold twice", 11, GameCanvas.gameState);
            assertTrue(GameCanvas.messageLines[0].startsWith("神行功能已获得"));
            Phone.play();
        } finally {
            // the grants would change the other tests' battles and purchases
            GameCanvas.divineSkillLearned = false;
            canvas.doubleExpFlag = 0;
            canvas.doubleGoldFlag = 0;
        }
    }
}
