/*
 * Talks to the merchant three steps right of the start, whose dialog opens the shop (sceneState
 * 3), then tries purchases and reads each result from popupMode: 3 already owned, 2 too little
 * money, 4 bought.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import org.junit.Test;

/** The merchant's script opens the shop; buying checks ownership and money. */
public class ShopTest {
    @Test
    public void shopSellsOnlyWhatIsAffordableAndNotOwned() throws Exception {
        Object stage = newGame();
        hold(RIGHT, 3);
        key(FIRE);
        assertEquals("3#欢迎光临！", dialog(stage));
        key(FIRE);
        assertEquals(3, num("GameScene", "sceneState"));
        Object shop = get(screen(), "resultScene");

        // The first FIRE picks the item and the second confirms the purchase; the FIRE after each
        // popup closes it.
        key(FIRE);
        key(FIRE);
        assertEquals("已经拥有该物品", 3, num(shop, "popupMode"));
        key(FIRE);
        key(DOWN);
        key(RIGHT);
        key(RIGHT);
        assertEquals(8, num(shop, "cursorIndex"));
        key(FIRE);
        key(FIRE);
        assertEquals("金额不足", 2, num(shop, "popupMode"));
        key(FIRE);

        setStat("GameState", "money", 500);
        key(FIRE);
        key(FIRE);
        assertEquals("购买成功", 4, num(shop, "popupMode"));
        assertTrue(has(70));
        // 500 falls to 400, so item 70 costs 100.
        assertEquals(400, num("GameState", "money"));
        key(FIRE);

        key(SOFT_RIGHT);
        assertEquals(0, num("GameScene", "sceneState"));
        assertEquals("the dialog goes on", 2, num(stage, "dialog.lineIndex"));
        read();
    }
}
