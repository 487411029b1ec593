package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import main.MainMIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 10 (shop), 11 (save) and 4 (continue); the tests run in name order on one game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopSaveTest {

    static int[] counts() {
        return GameCanvas.getItemCounts();
    }

    static ItemShopPanel shop() throws Exception {
        return (ItemShopPanel) Phone.get("shopPanel");
    }

    /** Left soft in the village opens the shop menu; waits for the panel the paint creates. */
    static void openShop() throws Exception {
        Phone.press(Phone.LEFT_SOFT);
        long end = System.currentTimeMillis() + 3000;
        while (shop() == null) {
            assertTrue("shop panel never appeared", System.currentTimeMillis() < end);
            Thread.sleep(30);
        }
    }

    /** Back from the shop's top menu closes it. */
    static void closeShop() throws Exception {
        Phone.press(Phone.RIGHT_SOFT);
        Thread.sleep(200);
        assertEquals(Boolean.FALSE, Phone.get(Phone.get("villageMap"), "menuOpen"));
    }

    /** Presses fire and lets a frame paint (the panel decides refusals while painting). */
    static void fire() throws Exception {
        Phone.press(Phone.FIRE);
        Thread.sleep(250);
    }

    /** From the village: shop row 3, the exit screen, then its first row back to the title. */
    static void villageToTitle() throws Exception {
        openShop();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        fire();
        assertEquals(Byte.valueOf((byte) 16), Phone.get("state"));
        fire();
        Phone.waitFor("state", "1", 3000);
        Thread.sleep(300);
    }

    /** On the title: moves the menu box to the given row and picks it. */
    static void pickTitleRow(int row) throws Exception {
        MenuScene menu = (MenuScene) Phone.get("titleMenu");
        if (!menu.menuVisible) {
            Phone.press(Phone.FIRE);
            Thread.sleep(1500);
        }
        while (menu.selectedIndex != row) {
            Phone.press(Phone.DOWN);
        }
        fire();
    }

    @BeforeClass
    public static void toVillage() throws Exception {
        Phone.village();
        while (!Boolean.TRUE.equals(Phone.get("villageTipDone"))) {
            Phone.press(Phone.FIRE);
            Thread.sleep(300);
        }
        while (GameCanvas.saveData[1] != 2) {
            Thread.sleep(30);
        }
    }

    /** Job 10: buy the first item (score down by 140, count up), '#', sell it (score up by 35). */
    @Test
    public void a_shopBuysAndSells() throws Exception {
        GameCanvas.encodeStored(1000);
        openShop();
        fire();
        assertTrue(shop().showDetailPanel);
        fire();
        fire();
        assertEquals(860, GameCanvas.getStoredValue());
        assertEquals(1, counts()[0]);
        Phone.press('#');
        assertFalse(shop().buyMode);
        fire();
        fire();
        assertEquals(895, GameCanvas.getStoredValue());
        assertEquals(0, counts()[0]);
        // base 2 from offset 4: 65535 + 35 takes 17 binary digits
        Phone.set("encodeBase", Integer.valueOf(2));
        Phone.set("bufferBase", Integer.valueOf(4));
        Phone.set("writeIndex", Integer.valueOf(4));
        GameCanvas.encodeStored(65535);
        counts()[0] = 1;
        fire();
        fire();
        assertEquals(65570, GameCanvas.getStoredValue());
        Phone.press(Phone.RIGHT_SOFT);
        closeShop();
    }

    /** Right soft in a sell confirm cancels it and leaves the list, which browses again. */
    @Test
    public void ab_backingOutOfASellConfirmLeavesTheListBrowsing() throws Exception {
        counts()[0] = 1;
        openShop();
        fire();
        Phone.press('#');
        fire();
        assertTrue(shop().sellRequested);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(shop().sellRequested);
        Phone.press(Phone.RIGHT);
        assertEquals(1, shop().selectedIndex);
        assertEquals(1, counts()[0]);
        Phone.press(Phone.RIGHT_SOFT);
        closeShop();
    }

    /** Buying at 9 held or with too low a score, and selling with none held, are refused. */
    @Test
    public void b_shopRefusesFullPoorAndEmpty() throws Exception {
        openShop();
        fire();
        Phone.press(Phone.RIGHT);
        assertEquals(1, shop().selectedIndex);
        GameCanvas.encodeStored(5000);
        counts()[1] = 9;
        fire();
        fire();
        assertEquals(5000, GameCanvas.getStoredValue());
        assertEquals(9, counts()[1]);
        counts()[1] = 0;
        GameCanvas.encodeStored(239);
        fire();
        fire();
        assertEquals(239, GameCanvas.getStoredValue());
        assertEquals(0, counts()[1]);
        Phone.press('#');
        fire();
        fire();
        assertEquals(239, GameCanvas.getStoredValue());
        assertEquals(0, counts()[1]);
        Phone.press(Phone.RIGHT_SOFT);
        closeShop();
    }

    /** Job 11: shop row 2 writes the game; a new canvas (a restart) loads it back. */
    @Test
    public void c_saveWritesTheGame() throws Exception {
        GameCanvas.encodeStored(1234);
        counts()[3] = 4;
        GameCanvas.level = 1;
        openShop();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        fire();
        assertTrue(SaveManager.exists());
        Phone.press(Phone.FIRE);
        closeShop();
        GameCanvas.encodeStored(7);
        counts()[3] = 0;
        GameCanvas.level = 0;
        new GameCanvas(MainMIDlet.instance);
        assertEquals(1234, GameCanvas.getStoredValue());
        assertEquals(4, counts()[3]);
        assertEquals(1, GameCanvas.level);
        assertEquals(2, GameCanvas.saveData[1]);
    }

    /** Job 4: continue on the title loads the save and shows the village. */
    @Test
    public void d_continueLoadsTheSave() throws Exception {
        villageToTitle();
        GameCanvas.encodeStored(7);
        counts()[3] = 0;
        GameCanvas.level = 0;
        pickTitleRow(1);
        Phone.waitFor("state", "13", 3000);
        assertEquals(1234, GameCanvas.getStoredValue());
        assertEquals(4, counts()[3]);
        assertEquals(1, GameCanvas.level);
        Thread.sleep(300);
        assertTrue(Phone.get("villageMap") != null);
    }

    /** Continue with no save shows the banner and stays on the title; the next key clears it. */
    @Test
    public void e_continueWithoutSaveShowsTheBanner() throws Exception {
        villageToTitle();
        RecordStore.deleteRecordStore("save");
        pickTitleRow(1);
        assertEquals(Boolean.TRUE, Phone.get("noSaveFound"));
        assertEquals(Byte.valueOf((byte) 1), Phone.get("state"));
        Phone.press(Phone.DOWN);
        assertEquals(Boolean.FALSE, Phone.get("noSaveFound"));
        assertEquals(Byte.valueOf((byte) 1), Phone.get("state"));
    }
}
