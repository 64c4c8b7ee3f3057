/*
 * Checks the startup and the main menu's pages: mainMenu reaches the menu with sound turned on,
 * menuEntry(n) opens entry n, and each page's state is read from the menu object, with 6 as the
 * menu list that SOFT_RIGHT returns to. Music is checked through the MMAPI Player state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import javax.microedition.media.Player;

import org.junit.Test;

/** The start and the main menu's own pages; each test goes back to the menu it came from. */
public class StartTest {
    /**
     * Same value as Player.STARTED.
     */
    private static final int STARTED = 400;

    private static int music() throws Exception {
        // Calls getState through reflection on the Player held inside GameConfig.musicPlayer.
        return (Integer) Player.class.getMethod("getState").invoke(get(stat("GameConfig", "musicPlayer"), "player"));
    }

    @Test
    public void startReadsTheConfigurationAsksForSoundAndPlaysMenuMusic() throws Exception {
        mainMenu();
        assertEquals(240, num("ScreenMetrics", "screenWidth"));
        assertEquals(320, num("ScreenMetrics", "screenHeight"));
        assertFalse((Boolean) stat("GameConfig", "debugMode"));
        assertTrue("left soft key turns sound on", (Boolean) stat("GameConfig", "musicEnabled"));
        assertEquals(STARTED, music());
    }

    @Test
    public void menuCursorWrapsOverSevenEntries() throws Exception {
        Object menu = mainMenu();
        int start = num(menu, "menuIndex");
        for (int i = 0; i < 7; i++) key(DOWN);
        // Seven DOWN presses bring the cursor back where it began, so the list wraps over seven
        // entries.
        assertEquals(start, num(menu, "menuIndex"));
        while (num(menu, "menuIndex") != 0) key(DOWN);
        key(UP);
        // From entry 0, UP wraps to 6, and RIGHT steps forward like DOWN, wrapping back to 0.
        assertEquals(6, num(menu, "menuIndex"));
        key(RIGHT);
        assertEquals(0, num(menu, "menuIndex"));
    }

    @Test
    public void helpHasThreeSectionsAndFireTurnsPages() throws Exception {
        Object menu = menuEntry(3);
        assertEquals(3, num(menu, "state"));
        for (int section = 0; section < 3; section++) {
            assertEquals(section, num(menu, "helpSection"));
            int pages = num(menu, "pageCount");
            key(FIRE);
            // 1 % pages is 0 for a one-page section, where FIRE wraps back to the first page, and
            // 1 otherwise.
            assertEquals(1 % pages, num(menu, "pageIndex"));
            key(RIGHT);
            assertEquals("a new section starts on its first page", 0, num(menu, "pageIndex"));
        }
        assertEquals("three sections, then the first again", 0, num(menu, "helpSection"));
        // LEFT from section 0 wraps to the last section, 2.
        key(LEFT);
        assertEquals(2, num(menu, "helpSection"));
        key(SOFT_RIGHT);
        assertEquals(6, num(menu, "state"));
    }

    @Test
    public void aboutShowsItsLines() throws Exception {
        Object menu = menuEntry(5);
        assertEquals(7, num(menu, "state"));
        assertEquals("关  于", ((java.util.Vector<?>) get(menu, "textLines")).elementAt(0));
        key(SOFT_RIGHT);
        assertEquals(6, num(menu, "state"));
    }

    @Test
    public void soundPageStopsAndStartsTheMusic() throws Exception {
        Object menu = menuEntry(4);
        assertEquals(2, num(menu, "state"));
        key(FIRE);
        assertFalse((Boolean) stat("GameConfig", "musicEnabled"));
        assertTrue(music() != STARTED);
        key(FIRE);
        assertTrue((Boolean) stat("GameConfig", "musicEnabled"));
        assertEquals(STARTED, music());
        key(SOFT_RIGHT);
        assertEquals(6, num(menu, "state"));
    }

    @Test
    public void loadListWithoutSavesLoadsNothing() throws Exception {
        Object menu = menuEntry(2);
        assertEquals(5, num(menu, "state"));
        int[][] slots = (int[][]) get(menu, "slotTimes");
        assertEquals("无存档记录", -1, slots[0][0]);
        assertEquals(-1, slots[1][0]);
        key(FIRE);
        // Choosing an empty slot loads nothing and returns to the list.
        assertEquals("an empty slot goes back to the menu", 6, num(menu, "state"));
        assertTrue(on("MainMenu"));
    }

    @Test
    public void hiddenCanvasPausesUntilAKey() throws Exception {
        Object menu = mainMenu();
        call(canvas, "hideNotify");
        call(canvas, "showNotify");
        // Hiding and then reshowing the canvas leaves it paused.
        assertTrue("the canvas shows 按任意键继续", (Boolean) get(canvas, "paused"));
        assertTrue("music stops while paused", music() != STARTED);
        int still = num(menu, "frameCounter");
        ticks(5);
        // While paused, ticks do not advance the menu's frameCounter.
        assertEquals("the menu stands still", still, num(menu, "frameCounter"));
        // Any key, here DOWN, ends the pause; the music and the frame counter go on again.
        call(canvas, "keyPressed", DOWN);
        ticks(5);
        assertFalse((Boolean) get(canvas, "paused"));
        assertEquals(STARTED, music());
        assertTrue(num(menu, "frameCounter") > still);
    }

    @Test
    public void keypadDigitsAreHeldLikeArrows() throws Exception {
        mainMenu();
        call(canvas, "keyPressed", 50);
        // Key code 50 is KEY_NUM2 and sets bit 1 of keyFlags while held; releasing it clears the
        // bit.
        assertEquals(1, num("KeyMapper", "keyFlags") & 1);
        call(canvas, "keyReleased", 50);
        assertEquals(0, num("KeyMapper", "keyFlags") & 1);
        call(canvas, "keyPressed", 53);
        // Key code 53 is KEY_NUM5 and sets bit 16.
        assertEquals(16, num("KeyMapper", "keyFlags") & 16);
        // Released so no flag stays set for later tests.
        call(canvas, "keyReleased", 53);
    }
}
