package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainMIDlet;

/**
 * Test helper: starts main.MainMIDlet once in MicroEmulator's headless mode and plays it through
 * the GameView that the MIDlet puts on its display, as a player's keys would.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static GameView view;
    static GameCanvas game;

    static synchronized void start() throws Exception {
        if (view == null) {
            org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "main.MainMIDlet"});
            while (MainMIDlet.instance == null
                    || !(Display.getDisplay(MainMIDlet.instance).getCurrent() instanceof GameView)) {
                Thread.sleep(50);
            }
            view = (GameView) Display.getDisplay(MainMIDlet.instance).getCurrent();
            game = (GameCanvas) get(MainMIDlet.instance, "canvas");
        }
    }

    /** Starts the game, turns sound off at the prompt and waits for the title menu to unroll. */
    static void title() throws Exception {
        start();
        while (!Boolean.TRUE.equals(get(get("splashScreen"), "askReady"))) {
            Thread.sleep(20);
        }
        press(RIGHT_SOFT);
        waitFor("state", "1", 20000);
        while (get("titleMenu") == null) {
            Thread.sleep(20);
        }
        press(FIRE);
        Thread.sleep(1500);
    }

    /** From the title: new game, through the story cards to the village. */
    static void village() throws Exception {
        title();
        press(FIRE);
        waitFor("state", "15", 5000);
        for (int i = 0; i < 20 && !"13".equals(String.valueOf(get("state"))); i++) {
            press(FIRE);
            Thread.sleep(300);
        }
        waitFor("state", "13", 5000);
    }

    /** Presses and releases a device key; the GameView turns it into the game's code. */
    static void press(int deviceKey) throws Exception {
        view.keyPressed(deviceKey);
        Thread.sleep(70);
        view.keyReleased(deviceKey);
        Thread.sleep(70);
    }

    static void waitFor(String name, Object value, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!String.valueOf(get(name)).equals(String.valueOf(value))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(name + " is " + get(name) + ", expected " + value);
            }
            Thread.sleep(30);
        }
    }

    static Object get(String name) throws Exception {
        return get(game, name);
    }

    static void set(String name, Object value) throws Exception {
        field(game.getClass(), name).set(game, value);
    }

    static Object get(Object owner, String name) throws Exception {
        return field(owner.getClass(), name).get(owner);
    }

    static Field field(Class type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Paints one more frame into an image and returns its pixels; paint steps the game too. */
    static int[] frame() {
        Image image = Image.createImage(Screen.width, Screen.height);
        Graphics g = image.getGraphics();
        view.paint(g);
        int[] rgb = new int[Screen.width * Screen.height];
        image.getRGB(rgb, 0, Screen.width, 0, 0, Screen.width, Screen.height);
        return rgb;
    }
}
