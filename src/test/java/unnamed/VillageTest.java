package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 3 and 9: new game through the story cards to the village, and the village map. The tests
 * run in name order on one game, each going on from where the last one left it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VillageTest {

    static void waitUntil(String what, long millis, Check check) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    interface Check {
        boolean ok() throws Exception;
    }

    /** Waits for the node to finish unveiling (state 2). */
    static void waitUntilOpen(final int node) throws Exception {
        waitUntil("node " + node + " to open", 5000, new Check() {
            public boolean ok() throws Exception {
                return GameCanvas.saveData[node] == 2;
            }
        });
    }

    static Object map() throws Exception {
        return Phone.get("villageMap");
    }

    /** Job 3: New game resets the progress, shows the three story cards, then the village with its first tip. */
    @Test
    public void a_newGameShowsCardsThenVillageWithTip() throws Exception {
        Phone.title();
        Phone.set("lifeCount", Byte.valueOf((byte) 1));
        ((byte[]) Phone.get("buffer"))[((Integer) Phone.get("bufferBase")).intValue()] = 5;
        ((int[]) Phone.get("itemCounts"))[2] = 4;
        GameCanvas.saveData[5] = 3;
        Phone.press(Phone.FIRE);
        Phone.waitFor("state", "15", 3000);
        assertEquals(0, GameCanvas.getStoredValue());
        assertEquals(3, GameCanvas.getLifeCount());
        assertEquals(0, GameCanvas.getItemCounts()[2]);
        assertEquals(3, GameCanvas.saveData[0]);
        assertEquals(0, GameCanvas.saveData[5]);
        // The release of the key that chose New game turns no card: three presses for three cards.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Thread.sleep(300);
        assertEquals("15", String.valueOf(Phone.get("state")));
        assertNotNull(Phone.get("cardScreen"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("state", "13", 3000);
        waitUntil("the village tip", 3000, new Check() {
            public boolean ok() throws Exception {
                return Phone.get("tipImage") != null;
            }
        });
        assertEquals(Boolean.FALSE, Phone.get("villageTipDone"));
        assertNull(Phone.get("cardScreen"));
        assertNull(map());
    }

    /** The tip swallows keys until it has been up ten frames; then a key closes it and the map shows. */
    @Test
    public void b_tipWaitsTenFramesThenClosesOnAKey() throws Exception {
        Phone.set("tipTimer", Integer.valueOf(-1000));
        Phone.press(Phone.DOWN);
        assertEquals(Boolean.FALSE, Phone.get("villageTipDone"));
        Phone.set("tipTimer", Integer.valueOf(0));
        Phone.waitFor("tipTimer", "10", 3000);
        Phone.press(Phone.FIRE);
        assertEquals(Boolean.TRUE, Phone.get("villageTipDone"));
        assertNull(Phone.get("tipImage"));
        assertEquals(0, GameCanvas.level);
        waitUntil("the village map", 3000, new Check() {
            public boolean ok() throws Exception {
                return map() != null;
            }
        });
    }

    /**
     * Job 9: node 1 unveils, the marker walks between open nodes with the arrows, left soft opens
     * the menu, fire enters level 1 and the loading screen shows.
     */
    @Test
    public void c_markerWalksOpenNodesAndFireEntersTheLevel() throws Exception {
        waitUntilOpen(1);
        Thread.sleep(100);
        Phone.press(Phone.FIRE); // nothing to enter at node 0
        assertEquals("13", String.valueOf(Phone.get("state")));
        Phone.press(Phone.DOWN);
        assertEquals(1, GameCanvas.level);
        Phone.press(Phone.LEFT); // node 2 is still closed
        assertEquals(1, GameCanvas.level);
        Phone.press(Phone.UP);
        assertEquals(0, GameCanvas.level);
        Phone.press(Phone.DOWN);
        assertEquals(1, GameCanvas.level);
        // As after clearing level 1: the node after a cleared one unveils (keys wait meanwhile) and
        // can be walked to.
        GameCanvas.saveData[1] = 3;
        waitUntil("node 2 to start unveiling", 3000, new Check() {
            public boolean ok() throws Exception {
                return Boolean.TRUE.equals(Phone.get(map(), "animating"));
            }
        });
        Phone.press(Phone.UP); // keys wait while a node unveils
        assertEquals(1, GameCanvas.level);
        waitUntilOpen(2);
        Thread.sleep(100);
        Phone.press(Phone.LEFT);
        assertEquals(2, GameCanvas.level);
        Phone.press(Phone.RIGHT);
        assertEquals(1, GameCanvas.level);

        Phone.press(Phone.LEFT_SOFT);
        assertTrue(((Boolean) Phone.get(map(), "menuOpen")).booleanValue());
        waitUntil("the menu panel", 3000, new Check() {
            public boolean ok() throws Exception {
                return Phone.get("shopPanel") != null;
            }
        });
        Phone.press(Phone.UP); // the menu takes the keys, not the map
        assertEquals(1, GameCanvas.level);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(((Boolean) Phone.get(map(), "menuOpen")).booleanValue());
        Thread.sleep(300);

        Phone.press(Phone.FIRE);
        assertEquals("2", String.valueOf(Phone.get("state")));
        assertEquals(Boolean.FALSE, Phone.get("inGame"));
        assertEquals(1, GameCanvas.level);
    }

    /** The first level shows its two tip pages, each waiting ten frames, before loading goes on. */
    @Test
    public void d_levelTipHasTwoPages() throws Exception {
        Phone.waitFor("tipTimer", "10", 3000);
        assertEquals(Boolean.FALSE, Phone.get("gameTipDone"));
        assertNotNull(Phone.get("tipImage"));
        Phone.press(Phone.FIRE);
        assertEquals(Boolean.FALSE, Phone.get("gameTipDone"));
        assertEquals(Integer.valueOf(1), Phone.get("tipPage"));
        Phone.press(Phone.FIRE); // too early for the second page
        assertEquals(Integer.valueOf(1), Phone.get("tipPage"));
        Phone.waitFor("tipTimer", "10", 3000);
        Phone.press(Phone.FIRE);
        assertEquals(Boolean.TRUE, Phone.get("gameTipDone"));
        assertNull(Phone.get("tipImage"));
        waitUntil("loading to go on", 3000, new Check() {
            public boolean ok() throws Exception {
                return ((Byte) Phone.get("loadProgress")).byteValue() > 0 || Boolean.TRUE.equals(Phone.get("inGame"));
            }
        });
    }

    /**
     * Job 9 across the maps: back in the village (in-game menu row 3, then continue), with nodes
     * 1..13 cleared and the marker on 13, node 14 unveils and up takes the marker onto the second map.
     */
    @Test
    public void e_node14UnveilsAndTheMarkerCrossesToTheSecondMap() throws Exception {
        Phone.waitFor("inGame", "true", 10000);
        Phone.waitFor("gravityOn", "false", 5000);
        Phone.press(Phone.LEFT_SOFT);
        Thread.sleep(200);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("state", "1", 3000);
        Thread.sleep(300);
        ShopSaveTest.pickTitleRow(1);
        Phone.waitFor("state", "13", 3000);
        waitUntil("the village map", 3000, new Check() {
            public boolean ok() throws Exception {
                return map() != null;
            }
        });
        for (int i = 1; i < GameCanvas.saveData.length; i++) {
            GameCanvas.saveData[i] = (byte) (i <= 13 ? 3 : 0);
        }
        GameCanvas.level = 13;
        waitUntilOpen(14);
        Thread.sleep(100);
        Phone.press(Phone.UP);
        assertEquals(14, GameCanvas.level);
        waitUntil("the second map", 3000, new Check() {
            public boolean ok() throws Exception {
                return Boolean.FALSE.equals(Phone.get(map(), "mapChangePending"));
            }
        });
    }
}
