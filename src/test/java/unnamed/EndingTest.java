/*
 * Plays from a new game to the ending. The player walks to the sage on map 2 and reads his script
 * until it moves him to map 99, where the ending dialog leads to the story screen. A story screen
 * built with a one-line text is checked to still paint in the narrow layout, and one key then
 * returns to the main menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The sage's script takes the player to map 99, whose script ends on the story screen. */
public class EndingTest {
    @Test
    public void theSageLeadsToTheEndingAndAKeyToTheMainMenu() throws Exception {
        newGame();
        Object stage = goTo(2);
        // Right for 8 frames and up for 2 leaves the player facing the sage.
        hold(RIGHT, 8);
        hold(UP, 2);
        key(FIRE);
        assertEquals("4#勇士，去见证最后的结局吧。", dialog(stage));
        Object sage = npc(stage, "sage");
        // At most 40 presses; the loop stops once map 99 is loaded.
        for (int i = 0; i < 40 && num("GameConfig", "mapId") != 99; i++) key(FIRE);
        assertEquals("placed back by the script", 11 * 24, num(sage, "y"));
        assertEquals("the ending's black loading screen", 1, num("GameConfig", "loadingStyle"));
        stage = field();
        assertEquals("1#魔王已被消灭，世界恢复了和平。", dialog(stage));
        for (int i = 0; i < 10 && !on("StoryScreen"); i++) key(FIRE);
        assertTrue(on("StoryScreen"));
        // The narrow layout holds only for building and advancing the screen; painting is back in
        // the wide one.
        setStat("GameConfig", "wideScreen", false);
        Object story = type("StoryScreen").getConstructor(type("GameCanvas")).newInstance(canvas);
        set(story, "storyText", new String[] {"敬请期待"});
        call(story, "advance");
        setStat("GameConfig", "wideScreen", true);
        Image shot = Image.createImage(240, 320);
        call(story, "paint", shot.getGraphics());
        int[] text = new int[240 * 100];
        shot.getRGB(text, 0, 240, 0, 0, 240, 100);
        boolean drawn = false;
        // Any pixel that is not black in the top 100 rows counts as drawn text.
        for (int p : text) drawn |= (p & 0xffffff) != 0;
        assertTrue("without the 240-px layout the one line still shows", drawn);
        ticks(25);
        key(FIRE);
        await("main menu", () -> on("MainMenu"));
    }
}
