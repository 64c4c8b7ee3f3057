package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * Runs the real game in MicroEmulator headless, one game a JVM (surefire forks each test class).
 * The game's classes live in MicroEmulator's MIDlet class loader, so they are reached by name.
 */
final class Game {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static Object canvas;
    static final List<String> requests = new ArrayList<String>();
    static boolean destroyed;
    private static ClassLoader loader;

    private Game() {
    }

    /** Starts the MIDlet and runs it four times as fast; records platform requests and the exit. */
    static void boot() throws Exception {
        if (canvas != null) return;
        Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml",
                "--appclasspath", System.getProperty("game.classes", "target/classes"), "abcd.GameMIDlet"});
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Game.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        if (m.getName().equals("platformRequest")) {
                            requests.add((String) args[0]);
                            return Boolean.FALSE;
                        }
                        if (m.getName().equals("notifyDestroyed")) destroyed = true;
                        return m.invoke(emulator, args);
                    }
                }));
        Object midlet = MIDletBridge.getCurrentMIDlet();
        loader = midlet.getClass().getClassLoader();
        canvas = get(midlet, "canvas");
        set(canvas, "frameDelay", 20);
    }

    static Class<?> type(String name) throws Exception {
        return loader.loadClass("unnamed." + name);
    }

    static Object stat(String cls, String field) throws Exception {
        return type(cls).getField(field).get(null);
    }

    static int num(String cls, String field) throws Exception {
        return ((Number) stat(cls, field)).intValue();
    }

    static void setStat(String cls, String field, Object value) throws Exception {
        type(cls).getField(field).set(null, value);
    }

    private static Field field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static Object get(Object o, String path) throws Exception {
        for (String name : path.split("\\.")) o = field(o, name).get(o);
        return o;
    }

    static int num(Object o, String path) throws Exception {
        return ((Number) get(o, path)).intValue();
    }

    static void set(Object o, String name, Object value) throws Exception {
        field(o, name).set(o, value);
    }

    static Object call(Object o, String name, Object... args) throws Exception {
        Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(o instanceof Class ? null : o, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object screen() throws Exception {
        return stat("GameCanvas", "currentScreen");
    }

    static int frame() throws Exception {
        return num("GameCanvas", "frameCount");
    }

    /** Waits n frames of the game loop, or until the loop has ended. */
    static void ticks(int n) throws Exception {
        int end = frame() + n;
        await("frame " + end, () -> frame() >= end || !(Boolean) get(canvas, "running"));
    }

    /** A key as the device hands it on: pressed, released, then a few frames to act. */
    static void key(int code) throws Exception {
        call(canvas, "keyPressed", code);
        call(canvas, "keyReleased", code);
        ticks(5);
    }

    static void hold(int code, int frames) throws Exception {
        call(canvas, "keyPressed", code);
        ticks(frames);
        call(canvas, "keyReleased", code);
        ticks(2);
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static void await(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (check.ok()) return;
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    static boolean on(String screen) throws Exception {
        Object s = screen();
        return s != null && s.getClass().getSimpleName().equals(screen);
    }

    /** Splash, the sound question answered with the left soft key (sound on), the main menu. */
    static Object mainMenu() throws Exception {
        boot();
        if (on("SplashScreen")) {
            await("sound question", () -> num(screen(), "state") == -50);
            key(SOFT_LEFT);
        } else if (!on("MainMenu")) {
            call(canvas, "switchScreen", 3);
        }
        await("main menu", () -> on("MainMenu") && num(screen(), "state") == 6);
        ticks(5);
        return screen();
    }

    /** Moves the menu cursor to an entry and opens it. */
    static Object menuEntry(int entry) throws Exception {
        Object menu = mainMenu();
        while (num(menu, "menuIndex") != entry) key(DOWN);
        key(FIRE);
        return menu;
    }

    /** Main menu entry 0, the story intro skipped, then the field on the first map. */
    static Object newGame() throws Exception {
        menuEntry(0);
        await("story", () -> on("StoryScene") && num(screen(), "phase") == 10);
        key(SOFT_RIGHT);
        return field();
    }

    /** Where the player stands on the map, in the pixels that NPC positions use (cell x 24). */
    static int[] spot(Object stage) throws Exception {
        return new int[] {num(stage, "player.x") + num("ScrollingMap", "scrollCol") * 24 + num("ScrollingMap", "offsetX"),
                num(stage, "player.y") + num("ScrollingMap", "scrollRow") * 24 + num("ScrollingMap", "offsetY") + 24};
    }

    static Object npc(Object stage, String key) throws Exception {
        return ((java.util.Hashtable<?, ?>) get(stage, "stageData.npcs")).get(key);
    }

    static int mission(int id) throws Exception {
        return num(((java.util.Hashtable<?, ?>) get(stat("GameScene", "missionData"), "missions")).get("" + id), "status");
    }

    static Object inventory() throws Exception {
        return get(screen(), "battleScene.inventory");
    }

    static boolean has(int item) throws Exception {
        return (Boolean) call(inventory(), "hasItem", item, 1);
    }

    /** The first line of the dialog that is up. */
    static String dialog(Object stage) throws Exception {
        return (String) ((java.util.Vector<?>) get(stage, "dialog.lines")).elementAt(0);
    }

    /** Fire until the dialog and its messages are over and the field goes on. */
    static void read() throws Exception {
        for (int i = 0; i < 40 && (num("StageScene", "mode") != 0 || num("GameScene", "sceneState") != 0); i++) key(FIRE);
        assertEquals(0, num("StageScene", "mode"));
    }

    /** Takes the player to a map's entrance 0 the way an exit does. */
    static Object goTo(int map) throws Exception {
        Object old = get(screen(), "stageScene");
        setStat("GameConfig", "mapId", map);
        setStat("GameConfig", "entranceIndex", 0);
        call(screen(), "enterMap", 0);
        await("map " + map, () -> get(screen(), "stageScene") != old);
        return field();
    }

    /** Stops the game loop (the canvas is hidden), so that a test can step the stage by hand. */
    static void halt() throws Exception {
        call(canvas, "hideNotify");
        Thread.sleep(100);
    }

    /** Shows the canvas again; the first key ends the pause. */
    static void resume() throws Exception {
        call(canvas, "showNotify");
        call(canvas, "keyPressed", 0);
        ticks(2);
    }

    /** One frame of the stage with a direction key held. */
    static void step(Object stage, int key) throws Exception {
        call(stage, "onKey", key);
        call(stage, "tick");
        call(stage, "onKeyReleased", key);
    }

    /** Opens the in-game menu and the screen of a tab. */
    static void tab(int index) throws Exception {
        key(SOFT_LEFT);
        while (num(get(screen(), "battleScene"), "tabIndex") != index) key(RIGHT);
        key(FIRE);
    }

    static Object field() throws Exception {
        await("field", () -> on("GameScene") && num("GameScene", "sceneState") == 0
                && get(screen(), "stageScene") != null && num("StageScene", "loadFlag") == 1);
        ticks(3);
        return get(screen(), "stageScene");
    }
}
