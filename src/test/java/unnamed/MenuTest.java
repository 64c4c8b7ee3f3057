/*
 * Drives the in-game menu by keys and checks it through GameScene.sceneState, which is 2 while the
 * menu is open and 0 once SOFT_RIGHT closes it, and through BattleScene.mode, which names the page
 * shown. Each test opens the menu with SOFT_LEFT or tab, presses keys, then asserts on GameState
 * fields, menu fields or a painted image.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

/** The in-game menu: its tabs, equipment, items and options. */
public class MenuTest {
    @Test
    public void menuOpensOverTheFieldMovesOverTabsAndCloses() throws Exception {
        Object stage = newGame();
        key(SOFT_LEFT);
        assertEquals(2, num("GameScene", "sceneState"));
        assertEquals(0, num("BattleScene", "mode"));
        Object menu = get(screen(), "battleScene");
        key(RIGHT);
        // The menu opens on tab 1, so one RIGHT reaches 2; two LEFTs reach 0 and one more wraps to
        // 5, giving six tabs.
        assertEquals(2, num(menu, "tabIndex"));
        key(LEFT);
        key(LEFT);
        assertEquals("the quest log tab", 0, num(menu, "tabIndex"));
        key(LEFT);
        assertEquals(5, num(menu, "tabIndex"));
        key(SOFT_RIGHT);
        assertEquals(0, num("GameScene", "sceneState"));
        int y = spot(stage)[1];
        hold(UP, 4);
        // Four held UP steps move the player 24 pixels, so the field runs again once the menu is
        // closed.
        assertEquals("play goes on", y - 24, spot(stage)[1]);
    }

    @Test
    public void equippingChangesAttackAndTheStatsPanelShowsIt() throws Exception {
        newGame();
        int attack = num("GameState", "attack");
        tab(3);
        assertEquals(4, num("BattleScene", "mode"));
        key(FIRE);
        assertEquals("the first weapon", 10, ((int[]) stat("GameState", "itemSlots"))[0]);
        // The expected attack takes 76 off and adds 10 for the new weapon; from 100 it would
        // become 34.
        assertEquals(attack - 76 + 10, num("GameState", "attack"));
        Image shot = Image.createImage(240, 320);
        call(get(screen(), "battleScene.equipView"), "paint", shot.getGraphics());
        int[] digit = new int[1];
        // Paints only the equipment view into a screen-sized image and samples the pixel at (183,
        // 50); the mask drops the alpha byte so only the RGB value is compared.
        shot.getRGB(digit, 0, 1, 183, 50, 1, 1);
        assertEquals("a digit of the level where the panel shows it", 0x5a5a5a, digit[0] & 0xffffff);
        key(SOFT_RIGHT);
        assertEquals(0, num("GameScene", "sceneState"));
    }

    @Test
    public void itemsSetTheQuickItemAndSeedsRaiseStats() throws Exception {
        newGame();
        call(inventory(), "addItem", 70, 1);
        call(inventory(), "addItem", 76, 1);
        call(inventory(), "addItem", 98, 1);
        int maxHp = num("GameState", "maxHp");
        tab(4);
        assertEquals(5, num("BattleScene", "mode"));
        Object hud = get(screen(), "hudScene");
        key(FIRE);
        assertEquals("the quick-use item", 70, ((int[]) stat("GameState", "itemSlots"))[5]);
        key(RIGHT);
        key(FIRE);
        assertEquals(maxHp + 5, num("GameState", "maxHp"));
        assertEquals("生命上限永久增加5点", ((String[]) stat("TextResources", "hintTexts"))[num(hud, "popupIndex")]);
        assertTrue("the seed is eaten, the key item moves up", !has(76));
        // With the seed gone the next item moves under the cursor, so the same FIRE now shows that
        // item's text.
        key(FIRE);
        assertEquals("a key item's text", "一个布偶的一部分", ((String[]) stat("TextResources", "hintTexts"))[num(hud, "popupIndex")]);
        key(SOFT_RIGHT);
        assertEquals(0, num("GameScene", "sceneState"));

        Object bag = inventory();
        int[] held = (int[]) stat("GameState", "itemSlots");
        // Adds one of each id from 10 upward until itemSlots[6] reaches 72, the count read here as
        // the number of stacks held.
        for (int id = 10; held[6] < 72; id++) call(bag, "addItem", id, 1);
        int[][] slots = (int[][]) get(bag, "slots");
        assertTrue("a full bag gives up its first stack", (Boolean) call(bag, "removeItem", slots[0][0], slots[0][1]));
        // Removing the whole first stack drops the count to 71 and shifts the rest down, leaving
        // slot 71 empty at -1.
        assertEquals(71, held[6]);
        assertEquals(-1, slots[71][0]);
    }

    @Test
    public void optionsContinueToggleMusicAndReturnToTheMainMenu() throws Exception {
        newGame();
        tab(5);
        assertEquals(6, num("BattleScene", "mode"));
        key(FIRE);
        assertEquals("continue", 0, num("GameScene", "sceneState"));
        tab(5);
        key(DOWN);
        key(FIRE);
        Object music = get(stat("GameConfig", "musicPlayer"), "player");
        assertEquals(false, stat("GameConfig", "musicEnabled"));
        // The second entry toggles music: the first FIRE stops the Player, the next starts it
        // again.
        assertTrue(Player.STARTED != ((Player) music).getState());
        key(FIRE);
        assertEquals(Player.STARTED, ((Player) music).getState());
        key(DOWN);
        key(FIRE);
        // The third entry opens a confirmation in mode 100; SOFT_RIGHT declines it, and SOFT_LEFT
        // further down accepts and leads to the main menu.
        assertEquals(100, num("BattleScene", "mode"));
        key(SOFT_RIGHT);
        assertEquals("否 goes back", 0, num("GameScene", "sceneState"));
        tab(5);
        key(DOWN);
        key(DOWN);
        key(FIRE);
        key(SOFT_LEFT);
        await("main menu", () -> on("MainMenu"));
    }
}
