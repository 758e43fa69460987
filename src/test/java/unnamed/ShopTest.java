/*
 * Tests the shop opened by the shopkeeper's script: the goods list, buying, refusal for lack of
 * gold, and selling. One new game, started before the tests, is shared, so each test reaches the
 * buy or sell menu through talkToShopkeeper, which first backs out of wherever the last test
 * stopped. State 109 is the buy or sell choice, 112 the goods list and 11 a result message.
 * goodsItemIds and goodsPrices run parallel to the goods menu rows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class ShopTest {

    static GameCanvas canvas;

    @BeforeClass
    public static void walking() {
        Phone.newGame();
        canvas = Phone.canvas;
    }

    /**
     * From wherever the last test left the shop back to walking, then the shopkeeper's script on
     * to the buy or sell choice.
     */
    static void talkToShopkeeper() {
        // OK closes a message in state 11 and the right soft key backs out of each shop screen,
        // until walking (state 18) returns, trying at most ten keys.
        for (int i = 0; i < 10 && GameCanvas.gameState != 18; i++) {
            Phone.key(GameCanvas.gameState == 11 ? Phone.OK : Phone.RSOFT);
        }
        Phone.play();
        canvas.messageBox.runScript("/shangren.s");
        assertTrue(Phone.waitState(10));
        // The script's dialog shows in state 10; OK is pressed through it until the buy or sell
        // choice opens in state 109.
        for (int i = 0; i < 10 && GameCanvas.gameState == 10; i++) {
            Phone.key(Phone.OK);
        }
        assertTrue(Phone.waitState(109));
    }

    /**
     * mode is the row of the buy or sell menu, 0 for buying and 1 for selling, and row is the
     * goods row; both are reached by DOWN presses from the top.
     */
    static void openGoods(int mode, int row) {
        talkToShopkeeper();
        Phone.keys(Phone.DOWN, mode);
        Phone.key(Phone.OK);
        assertEquals(112, GameCanvas.gameState);
        Phone.keys(Phone.DOWN, row);
        Phone.key(Phone.OK);
        assertTrue("the quantity box", GameCanvas.quantityBoxOpen);
    }

    @Test
    public void theShopkeeperOpensTheGoodsAndTheRightSoftKeyBacksOut() {
        talkToShopkeeper();
        assertSame(GameCanvas.itemActions, canvas.shopScreen.buySellMenu.items);
        Phone.key(Phone.OK);
        assertEquals(112, GameCanvas.gameState);
        String[] rows = canvas.shopScreen.goodsMenu.items;
        // Item ids 33 to 47 give 15 rows; row 1 is id 34, priced at 60.
        assertEquals("ids 33..47 are all for sale", 15, rows.length);
        assertEquals("金创药  60", rows[1]);
        assertEquals(34, GameCanvas.goodsItemIds[1]);
        assertEquals(60, GameCanvas.goodsPrices[1]);
        // Each right soft key goes back one screen: from the goods list to the choice, then to
        // walking.
        Phone.key(Phone.RSOFT);
        assertEquals(109, GameCanvas.gameState);
        Phone.key(Phone.RSOFT);
        assertEquals(18, GameCanvas.gameState);
    }

    @Test
    public void buyingTakesThePriceTimesTheQuantity() {
        int gold = canvas.gold;
        int owned = GameCanvas.ownedCounts[34];
        openGoods(0, 1);
        // Three RIGHT presses set the quantity to 3, so OK takes 3 × 60 = 180 gold and adds three
        // of item 34.
        Phone.keys(Phone.RIGHT, 3);
        Phone.key(Phone.OK);
        assertEquals(11, GameCanvas.gameState);
        assertEquals("购买成功！", GameCanvas.messageLines[0]);
        assertEquals(gold - 3 * 60, canvas.gold);
        assertEquals(owned + 3, GameCanvas.ownedCounts[34]);
        Phone.key(Phone.OK);
        assertEquals(112, GameCanvas.gameState);
    }

    @Test
    public void tooLittleGoldBuysNothing() {
        canvas.gold = 100;
        int owned = GameCanvas.ownedCounts[37];
        openGoods(0, 4);
        // With 100 gold, one RIGHT on row 4 already costs more than the player has, so the 真遗憾，钱不够
        // message shows, the quantity stays 0, and neither gold nor the count changes.
        Phone.key(Phone.RIGHT);
        assertEquals(11, GameCanvas.gameState);
        assertTrue(GameCanvas.messageLines[0].startsWith("真遗憾，钱不够"));
        assertEquals(0, GameCanvas.buyQuantity);
        assertEquals(100, canvas.gold);
        assertEquals(owned, GameCanvas.ownedCounts[37]);
    }

    @Test
    public void sellingListsWhatIsOwnedAndNotEquippedAndCapsTheQuantity() {
        // Two of item 5 are owned and one is worn by hero 0, so its sell row shows *1; the finally
        // block unequips it so the other tests find the slot empty.
        GameCanvas.ownedCounts[5] = 2;
        GameCanvas.equipIds[0][1] = 5;
        try {
            talkToShopkeeper();
            Phone.keys(Phone.DOWN, 1);
            Phone.key(Phone.OK);
            int row = 0;
            // Finds item 5's row, stopping at the last row if it is absent, so the label assert
            // fails rather than an index.
            while (row < GameCanvas.goodsItemIds.length - 1 && GameCanvas.goodsItemIds[row] != 5) {
                row++;
            }
            assertEquals("皮甲*1  120", canvas.shopScreen.goodsMenu.items[row]);
            int gold = canvas.gold;
            Phone.keys(Phone.DOWN, row);
            Phone.key(Phone.OK);
            // Three RIGHT presses still leave a quantity of 1, the number not worn; selling it
            // adds 120 gold, leaves the worn one owned, and removes item 5 from the list.
            Phone.keys(Phone.RIGHT, 3);
            assertEquals("one is worn", 1, GameCanvas.buyQuantity);
            Phone.key(Phone.OK);
            assertEquals("卖出成功！", GameCanvas.messageLines[0]);
            assertEquals(gold + 120, canvas.gold);
            assertEquals(1, GameCanvas.ownedCounts[5]);
            Phone.key(Phone.OK);
            assertEquals(112, GameCanvas.gameState);
            for (int i = 0; i < canvas.shopScreen.goodsMenu.items.length; i++) {
                assertTrue("sold out", GameCanvas.goodsItemIds[i] != 5);
            }
        } finally {
            GameCanvas.equipIds[0][1] = -1;
        }
    }
}
