/*
 * Checks HP and MP recovery over time and the quick-use key on a fresh game: each test lowers a
 * GameState stat under its maximum, then waits real time or presses a key and reads the stat back,
 * so the game must keep running on its own while the test sleeps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import org.junit.Test;

/** HP regeneration, the MP timer and key 1, the quick-use recovery item. */
public class HudTest {
    @Test
    public void standingStillAfterAKeyHeals() throws Exception {
        newGame();
        int max = num("GameState", "maxHp");
        setStat("GameState", "hp", max - 5);
        // Key code 48 is the MIDP KEY_NUM0; it gives the key press that standing still is measured
        // from.
        key(48);
        Thread.sleep(1300);
        assertTrue(num("GameState", "hp") > max - 5);
    }

    @Test
    public void manaRefillsEverySecond() throws Exception {
        newGame();
        int max = num("GameState", "maxMp");
        setStat("GameState", "mp", max - 3);
        Thread.sleep(1300);
        assertTrue(num("GameState", "mp") > max - 3);
    }

    @Test
    public void keyOneUsesTheQuickItemUntilNoneIsLeft() throws Exception {
        newGame();
        call(inventory(), "addItem", 70, 2);
        ((int[]) stat("GameState", "itemSlots"))[5] = 70;
        int max = num("GameState", "maxHp");
        setStat("GameState", "hp", max - 100);
        // Key code 49 is KEY_NUM1: each use heals 20, so max-100 becomes max-80 and then max-60,
        // and a third press with none left changes nothing and shows a popup instead.
        key(49);
        assertEquals(max - 80, num("GameState", "hp"));
        assertTrue("one is left", has(70));
        key(49);
        assertEquals(max - 60, num("GameState", "hp"));
        assertFalse(has(70));
        key(49);
        assertEquals(max - 60, num("GameState", "hp"));
        Object hud = get(screen(), "hudScene");
        assertTrue((Boolean) get(hud, "popupVisible"));
        assertEquals("物品不足", ((String[]) stat("TextResources", "hintTexts"))[num(hud, "popupIndex")]);
    }
}
