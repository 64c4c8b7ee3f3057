/*
 * Checks the first minutes of a new game on map 0 in order: the start at entrance 0, the NPCs on
 * screen animating and wandering, walking with arrows and keypad, a wall stopping the player, and
 * the exit to map 2. Cell positions are in 24-pixel units.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** New game, the field on map 0, walking, walls and the exit to map 2, in that order. */
public class FieldTest {
    @Test
    public void newGameWalksWallsAndExit() throws Exception {
        Object stage = newGame();
        assertEquals(0, num("GameConfig", "mapId"));
        assertEquals("a new game starts at level 1", 1, num("GameState", "level"));
        assertArrayEquals("entrance 0 of map 0", new int[] {7 * 24, 9 * 24}, spot(stage));
        // Three NPCs of map 0 are within the margin that refreshSprites keeps.
        assertEquals("the NPCs of map 0 on screen", 3, ((Vector<?>) get(stage, "sprites")).size());
        Object elder = npc(stage, "elder");
        Object boy = npc(stage, "boy");
        int frame = num(elder, "sequencePos");
        await("NPCs animate", () -> num(elder, "sequencePos") != frame);
        await("the boy wanders", () -> num(boy, "x") != 3 * 24 || num(boy, "y") != 3 * 24);

        // 20 frames down move only one cell, because a wall then blocks him.
        hold(DOWN, 20);
        assertArrayEquals("one cell down, then the wall below stops him", new int[] {7 * 24, 10 * 24}, spot(stage));
        // Frame 5 is 1 * 5, the first frame facing down.
        assertEquals("facing down", 5, num(stage, "player.sequencePos"));

        // 56 is the key code of keypad 8.
        hold(56, 2);
        assertEquals("keypad 8 walks too", 10 * 24, spot(stage)[1]);
        hold(LEFT, 4);
        assertEquals(6 * 24, spot(stage)[0]);
        hold(RIGHT, 4);

        Object scene = screen();
        Object music = stat("GameConfig", "musicPlayer");
        // Up is held until the exit switches to the loading state, then released; halt stops the
        // loop so the loading screen can be painted by hand.
        call(canvas, "keyPressed", UP);
        await("the exit's loading screen", () -> num("GameScene", "sceneState") == 1);
        call(canvas, "keyReleased", UP);
        halt();
        assertEquals(2, num("GameConfig", "mapId"));
        Image shot = Image.createImage(240, 320);
        call(scene, "paint", shot.getGraphics());
        int[] tip = new int[240 * 16];
        // Rows 240 to 255 must hold a white pixel from the tip.
        shot.getRGB(tip, 0, 240, 0, 240, 240, 16);
        boolean drawn = false;
        for (int p : tip) drawn |= (p & 0xffffff) == 0xffffff;
        assertTrue("the loading screen draws the tip", drawn);
        resume();
        stage = field();
        assertEquals(0, num("GameConfig", "entranceIndex"));
        assertArrayEquals("entrance 0 of map 2", new int[] {7 * 24, 12 * 24}, spot(stage));
        // A new music player object means other music was started for map 2.
        assertFalse("another region, other music", music == stat("GameConfig", "musicPlayer"));
    }
}
