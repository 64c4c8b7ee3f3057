/*
 * Follows the elder's quest on the first map: the offer sets mission 1 to 1 and the quest log's
 * first hint state to 1, a second talk without the item only reminds, and a talk with item 70 held
 * gives the rewards, sets the mission to 7 and the hint state to 2. It also edits the elder's idle
 * chat script through reflection, checks the quest log in the menu, and checks word wrapping.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/** The elder's quest from offer to reward, with the scripts it runs, and the quest log. */
public class TalkTest {
    @Test
    public void questIsOfferedCheckedAndRewarded() throws Exception {
        Object stage = newGame();
        Object elder = npc(stage, "elder");
        assertTrue("the ! marker", (Boolean) get(elder, "offersQuest"));
        int[] at = spot(stage);
        hold(LEFT, 3);
        // Three held LEFT steps don't carry the player past the elder, and the player ends up
        // facing him with facing 2.
        assertTrue("the elder stands in the way", spot(stage)[0] >= at[0]);
        assertEquals("facing him", 2, num(stage, "facing"));

        key(FIRE);
        assertEquals(1, num("StageScene", "mode"));
        assertEquals("2#年轻人，能帮我找一个奇异果实吗？", dialog(stage));
        at = spot(stage);
        hold(UP, 5);
        // While dialog mode 1 runs, held UP keys do not move the player.
        assertArrayEquals("the field stands still under a dialog", at, spot(stage));
        read();
        assertEquals("mission 1 active", 1, mission(1));
        assertEquals("quest log entry", 1, ((int[]) stat("HintPanel", "hintStates"))[0]);
        assertTrue("the new-quest ticker", (Boolean) get(screen(), "hudScene.tipShowing"));
        assertFalse((Boolean) get(elder, "offersQuest"));

        key(FIRE);
        assertEquals("requirement not met: the quest goes on", "2#还没有找到奇异果实吗？", dialog(stage));
        read();
        assertEquals(1, mission(1));

        Object quest = ((Hashtable<?, ?>) get(stat("GameScene", "missionData"), "missions")).get("1");
        int[][] rewards = (int[][]) get(quest, "rewards");
        // Appends a reward of type 6 to the quest's reward table so its message can be checked at
        // index rewards.length.
        int[][] withType6 = Arrays.copyOf(rewards, rewards.length + 1);
        withType6[rewards.length] = new int[] {6, 1};
        set(quest, "rewards", withType6);
        // Item 70 is what the quest asks for; the reward takes it and gives item 71.
        call(inventory(), "addItem", 70, 1);
        int money = num("GameState", "money");
        key(FIRE);
        assertEquals("2#这正是我要的奇异果实！", dialog(stage));
        read();
        assertEquals("reward given", 7, mission(1));
        assertFalse("the item was taken", has(70));
        assertTrue(has(71));
        assertEquals("50 from the script, 100 from the mission", money + 150, num("GameState", "money"));
        assertEquals(2, ((int[]) stat("HintPanel", "hintStates"))[0]);
        assertEquals("获得金钱x100", ((String[]) get(stage, "questDialog.messages"))[0]);
        assertEquals("a type-6 reward has an empty message", "", ((String[]) get(stage, "questDialog.messages"))[rewards.length]);

        // dialogs is a static Hashtable of script Vectors keyed by id; script 4 is the idle chat
        // played here, and edits to it change what the next talk runs.
        Field scripts = type("DialogRunner").getDeclaredField("dialogs");
        scripts.setAccessible(true);
        @SuppressWarnings("unchecked")
        Vector<Object> chat = (Vector<Object>) ((Hashtable<?, ?>) scripts.get(null)).get("4");
        // the idle chat also sets a one-value variable list, a frame outside the player's sequence, a ## portrait line
        chat.insertElementAt("-1#22(1,ff)", 1);
        chat.insertElementAt("-1#10(hero,-1)", 2);
        chat.setElementAt("2##你的伤都好了。", chat.size() - 1);
        // HP is lowered so the healing in the chat script shows.
        setStat("GameState", "hp", 10);
        key(FIRE);
        assertEquals("idle chat", "2#谢谢你的帮助。", dialog(stage));
        read();
        assertEquals("the script heals", num("GameState", "maxHp"), num("GameState", "hp"));
        // The variable line's value ff is read as hex, giving 255.
        assertEquals("a one-value variable list", 0xff, ((int[]) get(stage, "variables"))[0]);
        hold(UP, 4);
        // at was taken before the dialog, so four UP steps put the player 24 pixels above it.
        assertEquals("play goes on", at[1] - 24, spot(stage)[1]);
    }

    @Test
    public void questLogOpensFromTheMenu() throws Exception {
        newGame();
        key(SOFT_LEFT);
        assertEquals(2, num("GameScene", "sceneState"));
        key(LEFT);
        key(FIRE);
        assertEquals("the quest log", 1, num("BattleScene", "mode"));
        Object log = get(screen(), "battleScene.questLog");
        key(FIRE);
        assertTrue((Boolean) get(log, "reading"));
        // The first SOFT_RIGHT only leaves the reading view; the second closes the menu.
        key(SOFT_RIGHT);
        assertFalse((Boolean) get(log, "reading"));
        key(SOFT_RIGHT);
        assertEquals(0, num("GameScene", "sceneState"));

        setStat("ScreenMetrics", "screenHeight", 260);
        Object panel = type("HintPanel").getConstructor(type("GameScene")).newInstance(screen());
        call(panel, "layout");
        // The height is set back to 320 before loadPageLines so later code sees the usual screen
        // size.
        setStat("ScreenMetrics", "screenHeight", 320);
        call(panel, "loadPageLines");
        assertTrue("a 260-px screen pages the entry", num(panel, "pageCount") >= 1);
    }

    @Test
    public void wrappingKeepsTheLastWord() throws Exception {
        boot();
        Vector<String> words = new Vector<String>();
        call(type("GraphicsUtil"), "wrapText", words, "ab cd", 200, 1);
        // With width 200 the last argument decides the wrap: 1 keeps both words on one line with a
        // trailing space, 2 leaves cd as the last line.
        assertEquals("ab cd ", words.lastElement());
        words.clear();
        call(type("GraphicsUtil"), "wrapText", words, "ab cd", 200, 2);
        assertEquals("cd", words.lastElement());
    }
}
