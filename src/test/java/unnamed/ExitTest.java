package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import org.junit.Test;

/** The exit page: it ends the MIDlet, so it runs in a JVM of its own. */
public class ExitTest {
    @Test
    public void exitAsksThenEnds() throws Exception {
        Object menu = menuEntry(6);
        assertEquals(4, num(menu, "state"));
        key(SOFT_RIGHT);
        assertEquals("否 goes back", 6, num(menu, "state"));
        key(FIRE);
        key(SOFT_LEFT);
        assertEquals("是 shows the exit page", 8, num(menu, "state"));
        assertTrue((Boolean) get(menu, "confirmExit"));
        key(SOFT_RIGHT);
        await("exit", () -> destroyed);
        assertTrue(requests.isEmpty());
    }
}
