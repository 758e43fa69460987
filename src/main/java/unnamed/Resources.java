package unnamed;

/**
 * The shop: buying and selling goods. The goods list shares goodsTypeIndex (row to item id) and
 * goodsPrices (row to price) with the canvas: buying lists the shop's goods (availableKeys),
 * selling lists what the player owns and has not equipped. The quantity is chosen in the box
 * shown while gachaActive; countMenu (state 111) is never opened.
 */
public class Resources {

    GameCanvas canvas;
    int mode;
    int goodsIndex;
    DetailList itemList;
    DetailList goodsMenu;
    DetailList countMenu;

    Resources(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Opens the shop on its buy or sell choice (state 109).
     */
    void open() {
        itemList = new DetailList(null, GameCanvas.itemActions, 0, 40, GameCanvas.itemActions.length, 1, 130);
        itemList.bordered = true;
        itemList.focused = true;
        itemList.initialize();
        GameCanvas.gameState = 109;
    }

    /**
     * The goods of the mode with their prices (state 112). With nothing to sell the shop stays on
     * its buy or sell choice.
     */
    void showGoods() {
        int count = 0;
        if (mode == 0) {
            for (int i = 0; i < GameCanvas.availableKeys.length; i++) {
                GameCanvas.goodsTypeIndex[i] = (byte) GameCanvas.availableKeys[i];
            }
            count = GameCanvas.availableKeys.length;
        } else {
            canvas.recalcAvailableItems();
            for (int i = 0; i < GameCanvas.cellIds.length; i++) {
                if (GameCanvas.cellIds[i] > 0) {
                    GameCanvas.goodsTypeIndex[count] = (byte) i;
                    count++;
                }
            }
        }
        if (count == 0) {
            return;
        }
        String[] rows = new String[count];
        for (int i = 0; i < count; i++) {
            int id = GameCanvas.goodsTypeIndex[i];
            GameCanvas.goodsPrices[i] = GameCanvas.getTileFlag(id, 3);
            StringBuffer row = new StringBuffer().append(GameCanvas.itemNames[id]);
            if (mode != 0) {
                row.append("*").append(GameCanvas.cellIds[id]);
            }
            rows[i] = row.append("  ").append(GameCanvas.goodsPrices[i]).toString();
        }
        goodsMenu = new DetailList(null, rows, 0, 17, 6, 1, 160);
        goodsMenu.bordered = true;
        goodsMenu.focused = true;
        goodsMenu.initialize();
        // a quantity box left with the right soft key does not come back over the new list
        GameCanvas.gachaActive = false;
        GameCanvas.gameState = 112;
    }
}
