package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import main.MainMIDlet;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Jobs 2, 5, 6, 7 and 8: the title menu and what its rows open. The tests share one MIDlet and
 * run in name order; each starts and ends on the unrolled title menu, and exit comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleMenuTest {

    /** What the host (MicroEmulator) told the user. */
    static final List<String> host = Collections.synchronizedList(new ArrayList<String>());

    static boolean started;

    /** The unrolled title menu with the box shown; the first time, from the start of the game. */
    static Object menu() throws Exception {
        if (!started) {
            started = true;
            Message.addListener(new MessageListener() {
                public void showMessage(int level, String title, String text, Throwable t) {
                    host.add(text);
                }
            });
            Phone.title();
        }
        Phone.waitFor("state", "1", 3000);
        Object scene = Phone.get("titleMenu");
        long end = System.currentTimeMillis() + 3000;
        while (!Boolean.TRUE.equals(Phone.get(scene, "cursorShown")) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(((Boolean) Phone.get(scene, "cursorShown")).booleanValue());
        return scene;
    }

    static int row() throws Exception {
        return ((Number) Phone.get(Phone.get("titleMenu"), "selectedIndex")).intValue();
    }

    /** Moves the box down to row and picks it with key. */
    static void pick(int row, int key) throws Exception {
        while (row() != row) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(key);
    }

    /** Job 2: the first key unrolls the menu (it picks nothing); up/down move the box and wrap. */
    @Test
    public void a_firstKeyUnrollsTheMenuAndArrowsMoveTheBox() throws Exception {
        Object scene = menu();
        assertTrue(((Boolean) Phone.get(scene, "menuVisible")).booleanValue());
        assertEquals(0, row());
        Phone.press(Phone.UP);
        assertEquals(6, row());
        Phone.press(Phone.DOWN);
        assertEquals(0, row());
        Phone.press(Phone.DOWN);
        assertEquals(1, row());
        Phone.press(Phone.UP);
        assertEquals(0, row());
    }

    /** Job 5: row 2 hands the content address to the host; the title stays. */
    @Test
    public void b_moreGamesAsksTheHostToOpenTheAddress() throws Exception {
        menu();
        pick(2, Phone.FIRE);
        Thread.sleep(300);
        assertEquals("[MIDlet requests that the device handle the following URL: " + Phone.get("contentUrl") + "]",
                host.toString());
        assertEquals(Byte.valueOf((byte) 1), Phone.get("state"));
    }

    /** Job 6: help pages turn within range and right soft returns; about (row 5) likewise. */
    @Test
    public void c_helpAndAboutTurnPagesWithinRange() throws Exception {
        menu();
        pick(3, Phone.FIRE);
        Phone.waitFor("state", "5", 2000);
        for (int i = 0; i < 100 && !HelpText.loaded; i++) {
            Thread.sleep(20);
        }
        assertTrue(HelpText.pageCount > 1);
        Phone.press(Phone.LEFT);
        assertEquals(0, HelpText.page);
        for (int i = 0; i < HelpText.pageCount + 1; i++) {
            Phone.press(Phone.RIGHT);
        }
        assertEquals(HelpText.pageCount - 1, HelpText.page);
        Phone.press(Phone.LEFT);
        assertEquals(HelpText.pageCount - 2, HelpText.page);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("state", "1", 2000);
        assertEquals(0, HelpText.page);

        pick(5, Phone.LEFT_SOFT);
        Phone.waitFor("state", "6", 2000);
        for (int i = 0; i < 100 && !HelpText.loaded; i++) {
            Thread.sleep(20);
        }
        assertTrue(HelpText.pageCount >= 1);
        Phone.press(Phone.RIGHT);
        assertEquals(HelpText.pageCount - 1, HelpText.page);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("state", "1", 2000);
    }

    /** Job 7: row 4, left/right toggle sound, the cross shows only when off, right soft returns. */
    @Test
    public void d_soundSettingTogglesAndShowsTheCross() throws Exception {
        menu();
        pick(4, Phone.FIRE);
        Phone.waitFor("state", "4", 2000);
        Phone.frame();
        // the placeholder cross is see-through: paint an opaque one in its place
        Image cross = Image.createImage(32, 32);
        Graphics g = cross.getGraphics();
        g.setColor(0xff0000);
        g.fillRect(0, 0, 32, 32);
        Phone.set("closeImage", cross);
        assertFalse(GameCanvas.soundEnabled);
        assertEquals(0xff0000, Phone.frame()[96 * Screen.width + 120] & 0xffffff);
        Phone.press(Phone.LEFT);
        assertTrue(GameCanvas.soundEnabled);
        assertTrue((Phone.frame()[96 * Screen.width + 120] & 0xffffff) != 0xff0000);
        Phone.press(Phone.RIGHT);
        assertFalse(GameCanvas.soundEnabled);
        Phone.press(Phone.RIGHT);
        assertTrue(GameCanvas.soundEnabled);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("state", "1", 2000);
    }

    /**
     * Job 8 from the shop: its exit row asks on state 16; back returns to the shop, the second line
     * goes on to the exit question (state 100) whose back also returns to the shop, the first line
     * goes to the title.
     */
    @Test
    public void e_shopExitAsksThenGoesBackOnOrToTheTitle() throws Exception {
        menu();
        pick(0, Phone.FIRE);
        Phone.waitFor("state", "15", 3000);
        for (int i = 0; i < 20 && !"13".equals(String.valueOf(Phone.get("state"))); i++) {
            Phone.press(Phone.FIRE);
            Thread.sleep(300);
        }
        Phone.waitFor("state", "13", 3000);
        Thread.sleep(800);
        Phone.press(Phone.FIRE); // closes the first tip
        Phone.waitFor("villageTipDone", "true", 2000);
        // the map takes left soft once its unveiling has finished
        for (int i = 0; i < 50 && !Boolean.TRUE.equals(Phone.get(Phone.get("villageMap"), "menuOpen")); i++) {
            Phone.press(Phone.LEFT_SOFT);
            Thread.sleep(100);
        }
        for (int i = 0; i < 50 && Phone.get("shopPanel") == null; i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        Phone.waitFor("state", "16", 2000);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(Byte.valueOf((byte) 13), Phone.get("state"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("state", "16", 2000);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("state", "100", 2000);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(Byte.valueOf((byte) 13), Phone.get("state"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("state", "16", 2000);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor("state", "1", 2000);
    }

    /** Job 8: row 6 asks first; back returns to the title, yes ends the MIDlet as the host sees it. */
    @Test
    public void z_exitAsksThenEndsTheMidlet() throws Exception {
        menu();
        pick(6, Phone.FIRE);
        Phone.waitFor("state", "100", 2000);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(Byte.valueOf((byte) 1), Phone.get("state"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("state", "100", 2000);
        assertTrue(MIDletBridge.getMIDletContext(MainMIDlet.instance) != null);
        Phone.press(Phone.LEFT_SOFT);
        Thread.sleep(300);
        assertEquals(null, MIDletBridge.getMIDletContext(MainMIDlet.instance));
    }
}
