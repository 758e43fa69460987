package unnamed;

/**
 * The shop: buying and selling goods. The goods list shares goodsItemIds (row to item id) and
 * goodsPrices (row to price) with the canvas: buying lists the shop's goods (shopItemIds),
 * selling lists what the player owns and has not equipped. The quantity is chosen in the box
 * shown while quantityBoxOpen; countMenu (state 111) is never opened.
 */
public class Resources {

    GameCanvas canvas;
    int mode;
    int goodsIndex;
    DetailList buySellMenu;
    DetailList goodsMenu;
    DetailList countMenu;

    Resources(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Opens the shop on its buy or sell choice (state 109).
     */
    void open() {
        buySellMenu = new DetailList(null, GameCanvas.itemActions, 0, 40, GameCanvas.itemActions.length, 1, 130);
        buySellMenu.bordered = true;
        buySellMenu.focused = true;
        buySellMenu.initialize();
        GameCanvas.gameState = 109;
    }

    /**
     * The goods of the mode with their prices (state 112). With nothing to sell the shop stays on
     * its buy or sell choice.
     */
    void showGoods() {
        int count = 0;
        if (mode == 0) {
            for (int i = 0; i < GameCanvas.shopItemIds.length; i++) {
                GameCanvas.goodsItemIds[i] = (byte) GameCanvas.shopItemIds[i];
            }
            count = GameCanvas.shopItemIds.length;
        } else {
            canvas.recalcAvailableItems();
            for (int i = 0; i < GameCanvas.freeCounts.length; i++) {
                if (GameCanvas.freeCounts[i] > 0) {
                    GameCanvas.goodsItemIds[count] = (byte) i;
                    count++;
                }
            }
        }
        if (count == 0) {
            return;
        }
        String[] rows = new String[count];
        for (int i = 0; i < count; i++) {
            int id = GameCanvas.goodsItemIds[i];
            GameCanvas.goodsPrices[i] = GameCanvas.getItemStat(id, 3);
            StringBuffer row = new StringBuffer().append(GameCanvas.itemNames[id]);
            if (mode != 0) {
                row.append("*").append(GameCanvas.freeCounts[id]);
            }
            rows[i] = row.append("  ").append(GameCanvas.goodsPrices[i]).toString();
        }
        goodsMenu = new DetailList(null, rows, 0, 17, 6, 1, 160);
        goodsMenu.bordered = true;
        goodsMenu.focused = true;
        goodsMenu.initialize();
        // a quantity box left with the right soft key does not come back over the new list
        GameCanvas.quantityBoxOpen = false;
        GameCanvas.gameState = 112;
    }
}
