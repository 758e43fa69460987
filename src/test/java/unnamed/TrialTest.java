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
        while (!Phone.canvas.isMenuOpen) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.LSOFT);
    }

    static void beatTheWolfKing() {
        Phone.newGame();
        GameCanvas canvas = Phone.canvas;
        canvas.messageBox.runScript("/wolfking.s");
        for (int i = 0; i < 20 && GameCanvas.gameState != 15; i++) {
            Phone.key(Phone.OK);
        }
        assertTrue(Phone.waitState(15));
        canvas.hud.defeatAllEnemies();
        while (GameCanvas.gameState != 117) {
            Phone.key(Phone.OK);
        }
    }

    @Test
    public void theTrialGateOffersActivationAndStaysClosedUnpaid() {
        beatTheWolfKing();
        GameCanvas canvas = Phone.canvas;
        assertEquals(18, GameData.getVariable("ST"));
        assertEquals("激活游戏", canvas.helpMenu.items[0]);
        Phone.key(Phone.OK);
        assertEquals(2, canvas.requestType);
        assertTrue("the offer wraps", canvas.menuItems2.length > 1);
        send();
        assertTrue(canvas.requestParts[0].startsWith("1 99 013 Z600 D320 1017 0101 1.0 MIDP2"));
        assertTrue(canvas.requestParts[0].endsWith(" 01 08 Z600"));
        assertEquals("10000000", canvas.requestParts[1]);
        assertEquals("发送失败,请重试！", GameCanvas.npcNames[0]);
        Phone.play();
        assertEquals(0, GameData.getVariable("isST"));
        assertFalse(GameCanvas.inMenuFlag);

        GameData.setVariable("chief", 1);
        canvas.messageBox.runScript("/cunzhang.s");
        assertTrue("the way on stays closed", Phone.waitState(118));
        Phone.key(Phone.RSOFT);
        assertTrue(Phone.waitState(18));
    }

    @Test
    public void paidActivationOpensTheMallWhoseOffersGrantNothingUnpaid() {
        beatTheWolfKing();
        GameCanvas canvas = Phone.canvas;
        Phone.key(Phone.OK);
        SmsSender.paid = true;
        send();
        SmsSender.paid = false;
        assertEquals(119, GameCanvas.gameState);
        assertEquals(1, GameData.getVariable("isST"));
        Phone.key(Phone.RSOFT);
        Phone.play();
        assertTrue(GameCanvas.inMenuFlag);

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

        canvas.messageBox.runScript("/t_boss.s");
        assertTrue(Phone.waitState(15));
        GameCanvas.heroStats[0][0] = 1;
        BattleTest.fight();
        assertEquals(116, GameCanvas.gameState);
        Phone.key(Phone.OK);
        assertEquals("a paid revival is offered", 3, canvas.requestType);
        send();
        assertEquals(0, GameCanvas.heroStats[0][0]);
        Phone.key(Phone.OK);
        assertTrue("the battle goes on", Phone.waitState(116));
    }

    @Test
    public void theMallMarksWhatIsOwnedAndRequestsFollowTheMode() {
        Phone.title();
        GameCanvas canvas = Phone.canvas;
        byte state = GameCanvas.gameState;
        GameCanvas.party.removeAllElements();
        GameCanvas.party.addElement(new Cell());
        GameCanvas.heroStats[0][8] = 50;
        GameCanvas.inMenuFlag = true;
        GameCanvas.divineSkillLearned = true;
        canvas.doubleExpFlag = 1;
        canvas.doubleGoldFlag = 1;
        canvas.showShopMenu();
        assertEquals("神行已获得", canvas.confirmMenu.items[0]);
        assertEquals("双倍经验已获得", canvas.confirmMenu.items[1]);
        assertEquals("双倍金钱已购买", canvas.confirmMenu.items[2]);
        assertEquals("角色等级已满", canvas.confirmMenu.items[3]);
        GameCanvas.gameState = state;
        GameCanvas.inMenuFlag = false;
        GameCanvas.divineSkillLearned = false;
        canvas.doubleExpFlag = 0;
        canvas.doubleGoldFlag = 0;

        ResourceLoader requests = new ResourceLoader(null);
        assertEquals(0, requests.getMode());
        assertEquals("mode 1 text", "HJ 4 0", requests.buildRequest(4, 0)[0]);
        assertEquals("10000000", requests.buildRequest(2)[1]);
    }
}
