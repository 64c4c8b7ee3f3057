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
        Object wolf = npc(stage, "wolf");
        int[] at = spot(stage);
        set(wolf, "x", at[0]);
        set(wolf, "y", at[1] - 22);
        set(wolf, "direction", facing);
        set(wolf, "timer", -1);
        return wolf;
    }

    @Test
    public void touchedFromBehindItLosesHpAndBeatenPays() throws Exception {
        newGame();
        Object stage = goTo(2);
        halt();
        Object wolf = ready(stage, 0);
        Object stats = get(wolf, "healthBar");
        setStat("GameState", "attack", 20);
        int full = num(stats, "maxCost");
        step(stage, UP);
        int hp = num(stats, "cost");
        assertTrue("the health bar goes down", hp < full);
        Object puff = get(stage, "puffs.head");
        assertEquals("the damage number shows the damage", full - hp, num(puff, "score"));
        int x = num(puff, "x");
        set(puff, "offsetX", 2);
        for (int i = 0; i < 8; i++) call(puff, "update");
        assertEquals("it drifts by its offset each frame", x + 16, num(puff, "x"));
        assertNotNull("sparkles", get(screen(), "effectList.head"));

        setStat("GameState", "level", 1);
        setStat("GameState", "exp", 95);
        setStat("GameState", "expToNext", 100);
        int money = num("GameState", "score");
        set(stats, "cost", 1);
        ready(stage, 3);
        step(stage, UP);
        assertTrue((Boolean) get(wolf, "dying"));
        assertEquals("its money", money + num(stats, "frameDelay"), num("GameState", "score"));
        assertEquals("its EXP brings a level", 2, num("GameState", "level"));
        assertTrue((Boolean) stat("GameState", "levelUp"));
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
        assertEquals("the monster is unhurt", num(wolf, "healthBar.maxCost"), num(wolf, "healthBar.cost"));
        assertTrue("the HP trail", num("GameState", "combo") > 0);
        resume();
    }
}
