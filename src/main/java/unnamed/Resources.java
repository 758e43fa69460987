package unnamed;

/**
 * The shop: buying and selling goods.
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
    }

    void showGoods() {
    }
}
