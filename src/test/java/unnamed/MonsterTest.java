/*
 * Tests contact with the wolf on map 2: goTo(2) moves there, halt() and resume() bracket each
 * test, and ready places the wolf one step above the player so a single step UP touches it. Facing
 * 0 and 3 let the player hit it; facing 1 makes it hit the player.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import org.junit.Test;

/** The monster on map 2: hit from behind it loses HP and, beaten, pays; met head-on it hurts. */
public class MonsterTest {
    /** Puts the monster just above the player, facing the given way, ready to be touched. */
    private static Object ready(Object stage, int facing) throws Exception {
        // The wolf is put 22 pixels above the player's spot, with touchCooldown set to -1 before
        // each touch.
        Object wolf = npc(stage, "wolf");
        int[] at = spot(stage);
        set(wolf, "x", at[0]);
        set(wolf, "y", at[1] - 22);
        set(wolf, "direction", facing);
        set(wolf, "touchCooldown", -1);
        return wolf;
    }

    @Test
    public void touchedFromBehindItLosesHpAndBeatenPays() throws Exception {
        newGame();
        Object stage = goTo(2);
        halt();
        Object wolf = ready(stage, 0);
        Object stats = get(wolf, "stats");
        setStat("GameState", "attack", 20);
        int full = num(stats, "maxHp");
        step(stage, UP);
        int hp = num(stats, "hp");
        assertTrue("the health bar goes down", hp < full);
        Object puff = get(stage, "puffs.head");
        assertEquals("the damage number shows the damage", full - hp, num(puff, "damage"));
        int x = num(puff, "x");
        set(puff, "offsetX", 2);
        // Eight updates at offsetX 2 move the number 16 pixels.
        for (int i = 0; i < 8; i++) call(puff, "update");
        assertEquals("it drifts by its offset each frame", x + 16, num(puff, "x"));
        assertNotNull("sparkles", get(screen(), "effectList.head"));

        // At level 1 with 95 of 100 EXP, the kill's EXP crosses the threshold and the level
        // becomes 2.
        setStat("GameState", "level", 1);
        setStat("GameState", "exp", 95);
        setStat("GameState", "expToNext", 100);
        int money = num("GameState", "money");
        set(stats, "hp", 1);
        // With hp 1 the next hit kills; ready is called again to re-place the wolf and reset its
        // cooldown after the first touch.
        ready(stage, 3);
        step(stage, UP);
        assertTrue((Boolean) get(wolf, "dying"));
        assertEquals("its money", money + num(stats, "money"), num("GameState", "money"));
        assertEquals("its EXP brings a level", 2, num("GameState", "level"));
        assertTrue((Boolean) stat("GameState", "levelUp"));
        // One tick lets the HUD start its level-up particles.
        call(stage, "tick");
        assertNotNull("level-up on the HUD", ((Object[]) get(screen(), "hudScene.particles"))[0]);
        resume();
    }

    @Test
    public void runningIntoItsFrontHurtsThePlayer() throws Exception {
        newGame();
        Object stage = goTo(2);
        halt();
        Object wolf = ready(stage, 1);
        int hp = num("GameState", "hp");
        step(stage, UP);
        assertTrue(num("GameState", "hp") < hp);
        assertEquals("the monster is unhurt", num(wolf, "stats.maxHp"), num(wolf, "stats.hp"));
        assertTrue("the HP trail", num("GameState", "hpLossTrail") > 0);
        resume();
    }
}
