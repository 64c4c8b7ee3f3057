/*
 * Saves through the in-game menu's save tab, then loads through its load tab and through the main
 * menu, checking that map, position, money, items, equipment and mission status come back. save
 * walks tab 1 (mode 2, the slot list), FIRE to mode 11, FIRE to write; slotTimes rows hold -1 in
 * column 0 for an empty slot.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import org.junit.Test;

/** Saving on the in-game menu, loading from it and from the main menu, and where saving is refused. */
public class SaveLoadTest {
    private static int[][] records() throws Exception {
        return (int[][]) get(screen(), "battleScene.slotTimes");
    }

    private static void save() throws Exception {
        tab(1);
        assertEquals(2, num("BattleScene", "mode"));
        key(FIRE);
        assertEquals(11, num("BattleScene", "mode"));
        key(FIRE);
    }

    private static void assertRestored(Object stage, int[] at) throws Exception {
        assertEquals(2, num("GameConfig", "mapId"));
        assertArrayEquals(at, spot(stage));
        assertEquals(777, num("GameState", "money"));
        assertTrue(has(72));
        assertEquals(11, ((int[]) stat("GameState", "itemSlots"))[0]);
        assertEquals(1, mission(1));
        assertFalse("the continue flag is used up", (Boolean) stat("GameConfig", "continueFromSave"));
    }

    @Test
    public void savingIsRefusedOnMap0() throws Exception {
        newGame();
        save();
        assertEquals("不能存档 goes back to the slot list", 2, num("BattleScene", "mode"));
        assertEquals(-1, records()[0][0]);
        key(SOFT_RIGHT);
    }

    @Test
    public void saveThenLoadRestoresTheGame() throws Exception {
        newGame();
        Object stage = goTo(2);
        hold(RIGHT, 4);
        int[] at = spot(stage);
        setStat("GameState", "money", 777);
        call(inventory(), "addItem", 72, 3);
        ((int[]) stat("GameState", "itemSlots"))[0] = 11;
        // The weapon slot is written directly, so the equipment bonus is recomputed by hand before
        // saving.
        call(type("GameState"), "applyEquipmentBonus");
        set(((java.util.Hashtable<?, ?>) get(stat("GameScene", "missionData"), "missions")).get("1"), "status", 1);

        // Moving to row 1 and backing out must not leave the cursor there: the save below writes
        // row 0, not row 1.
        tab(1);
        key(DOWN);
        key(SOFT_RIGHT);
        save();
        // Mode 14 is shown while writing; the test then waits until updating turns false.
        assertEquals(14, num("BattleScene", "mode"));
        await("存档成功", () -> !(Boolean) get(screen(), "battleScene.updating"));
        assertTrue("the highlighted row is the one written", records()[0][0] != -1);
        assertEquals(-1, records()[1][0]);
        key(FIRE);
        key(SOFT_RIGHT);

        // Changes money, items, weapon and position so the load has something to undo.
        setStat("GameState", "money", 1);
        call(inventory(), "removeItem", 72, 3);
        ((int[]) stat("GameState", "itemSlots"))[0] = 13;
        hold(LEFT, 8);
        tab(2);
        assertEquals(3, num("BattleScene", "mode"));
        key(FIRE);
        // The stage is fetched again with field() before positions are compared, since the load
        // may replace it.
        assertRestored(stage = field(), at);

        Object menu = menuEntry(2);
        assertTrue("the load list shows the save", ((int[][]) get(menu, "slotTimes"))[0][0] != -1);
        key(FIRE);
        assertRestored(field(), at);

        // Starting anew after a load must not bring the save back: map 0 and money 0.
        newGame();
        assertEquals("a new game after a load starts anew", 0, num("GameConfig", "mapId"));
        assertEquals(0, num("GameState", "money"));
    }
}
