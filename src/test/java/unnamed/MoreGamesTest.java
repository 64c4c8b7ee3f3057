package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static unnamed.Game.*;

import org.junit.Test;

/** The more-games page: it ends the MIDlet, so it runs in a JVM of its own. */
public class MoreGamesTest {
    @Test
    public void moreGamesOpensTheStudioPageAndExits() throws Exception {
        Object menu = menuEntry(1);
        assertEquals(8, num(menu, "state"));
        key(SOFT_RIGHT);
        assertEquals("返回 goes back", 6, num(menu, "state"));
        key(FIRE);
        assertFalse((Boolean) get(menu, "confirmExit"));
        key(SOFT_LEFT);
        await("exit", () -> destroyed);
        assertEquals("http://www.studio.example", requests.get(0));
    }
}
