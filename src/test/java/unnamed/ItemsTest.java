package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 13: items in a level. All tests share one run of level 1, entered once from the village;
 * the names fix the order (the first one picks up the item that lies at the start).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemsTest {

    private static boolean inLevel;

    /** From the village: walk to node 1, enter it, page through the tip, wait for play. */
    private static void enterLevel() throws Exception {
        if (inLevel) {
            return;
        }
        Phone.village();
        for (int i = 0; i < 40 && !"2".equals(str("state")); i++) {
            Phone.press(Phone.DOWN);
            Thread.sleep(300);
            Phone.press(Phone.FIRE);
        }
        for (int i = 0; i < 40 && !"true".equals(str("gameTipDone")); i++) {
            Phone.press(Phone.FIRE);
            Thread.sleep(250);
        }
        Phone.waitFor("inGame", "true", 10000);
        Phone.waitFor("justStarted", "false", 10000);
        inLevel = true;
    }

    private static String str(String name) throws Exception {
        return String.valueOf(Phone.get(name));
    }

    private static int[] counts() throws Exception {
        return (int[]) Phone.get("itemCounts");
    }

    private static Object effects() throws Exception {
        return Phone.get("itemEffects");
    }

    private static boolean triggered(int item) throws Exception {
        return ((boolean[]) Phone.get(effects(), "triggered"))[item];
    }

    private static void waitUntilTriggeredEnds(int item, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (triggered(item)) {
            assertTrue("item " + item + " still on", System.currentTimeMillis() < end);
            Thread.sleep(30);
        }
    }

    /** 7, then right until the item is chosen, then 9. */
    private static void use(int item) throws Exception {
        Phone.waitFor("effectActive", "false", 30000);
        Phone.press('7');
        for (int i = 0; i < 7 && !String.valueOf(item).equals(str("selectedItem")); i++) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press('9');
    }

    /** Orange pixels (the marker's outlined count) in a freshly painted frame. */
    private static int orangePixels() {
        int[] rgb = Phone.frame();
        int n = 0;
        for (int i = 0; i < rgb.length; i++) {
            if (((rgb[i] >> 16) & 0xff) - (rgb[i] & 0xff) > 100) {
                n++;
            }
        }
        return n;
    }

    /** Balls of the time column that stand (alive, not exploding). */
    private static int standingBalls() throws Exception {
        Object[] balls = (Object[]) Phone.get("balls");
        int n = 0;
        for (int i = 0; i < balls.length; i++) {
            if (balls[i] != null && Boolean.TRUE.equals(Phone.get(balls[i], "alive"))
                    && !Boolean.TRUE.equals(Phone.get(balls[i], "finished"))
                    && !Boolean.TRUE.equals(Phone.get(balls[i], "popping"))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Job 13: the time-stop item lying at the start is picked up, 7 shows the marker, left/right
     * step (with wrap) through the seven items, 9 uses the chosen one: its count drops, the clock
     * holds while the effect runs, and runs again once it ends.
     */
    @Test
    public void a_pickUpChooseAndUseTimeStop() throws Exception {
        enterLevel();
        int[] counts = counts();
        Phone.press('3');
        Thread.sleep(300);
        assertEquals(1, counts[1]);

        assertEquals(0, orangePixels());
        Phone.press('7');
        assertEquals("true", str("itemSelectMode"));
        assertTrue(orangePixels() > 0);
        assertEquals("0", str("selectedItem"));
        Phone.press(Phone.LEFT);
        assertEquals("6", str("selectedItem"));
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        assertEquals("1", str("selectedItem"));

        Phone.press('9');
        assertEquals(0, counts[1]);
        assertEquals("false", str("itemSelectMode"));
        assertTrue(triggered(1));
        Phone.waitFor("effectActive", "false", 5000);
        int time = GameCanvas.timeLeft;
        Thread.sleep(2500);
        assertTrue(triggered(1));
        assertEquals(time, GameCanvas.timeLeft);
        Phone.field(ItemEffects.class, "timeStopSeconds").setByte(effects(), (byte) 1);
        waitUntilTriggeredEnds(1, 3000);
        Thread.sleep(2500);
        assertTrue(GameCanvas.timeLeft < time);
    }

    /** With no item held, 7 shows the "no item" tip instead of the choice, and 9 does nothing. */
    @Test
    public void b_noItemHeld() throws Exception {
        enterLevel();
        int[] counts = counts();
        for (int i = 0; i < counts.length; i++) {
            counts[i] = 0;
        }
        Phone.waitFor("effectActive", "false", 30000);
        Phone.press('7');
        assertEquals("false", str("itemSelectMode"));
        assertEquals("true", str("noItemTipShown"));
        Phone.press('9');
        assertEquals("false", str("effectActive"));
        for (int i = 0; i < 7; i++) {
            assertFalse(triggered(i));
        }
    }

    /**
     * Fired to the left (7, the rocket, 9), the rocket kills the level's monster set down two tiles
     * ahead of her; she turns right again for the next test.
     */
    @Test
    public void c_rocketAimedLeftKillsAMonster() throws Exception {
        enterLevel();
        for (int i = 0; i < 10 && ClearAndRankingTest.mapX() < 40; i++) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.LEFT);
        counts()[0] = 1;
        Phone.press('7');
        for (int i = 0; i < 7 && !"0".equals(str("selectedItem")); i++) {
            Phone.press(Phone.RIGHT);
        }
        Enemy monster = ((Enemy[]) Phone.get("actors"))[0];
        monster.dx = 0;
        monster.startX = ClearAndRankingTest.mapX() - 32;
        Phone.press('9');
        long end = System.currentTimeMillis() + 5000;
        while (!monster.dying && triggered(0)) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        assertTrue("the rocket passed the monster", monster.dying);
        waitUntilTriggeredEnds(0, 5000);
        Phone.waitFor("effectActive", "false", 5000);
        Phone.press(Phone.RIGHT);
    }

    /** The rocket flies off ahead of the player, blasts the blocks it meets, and ends. */
    @Test
    public void c_rocketBlastsBlocks() throws Exception {
        enterLevel();
        counts()[0] = 1;
        use(0);
        assertEquals(0, counts()[0]);
        int blasted = 0;
        long end = System.currentTimeMillis() + 5000;
        while (triggered(0)) {
            assertTrue(System.currentTimeMillis() < end);
            Object[] cells = (Object[]) Phone.get("cells");
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null && (Boolean.TRUE.equals(Phone.get(cells[i], "isBoom"))
                        || Boolean.TRUE.equals(Phone.get(cells[i], "isSetBom")))) {
                    blasted++;
                }
            }
            Thread.sleep(30);
        }
        assertTrue(blasted > 0);
        assertEquals("false", str("effectActive"));
    }

    /** Prayer: every ball of the time column explodes, and none drops while it plays. */
    @Test
    public void d_prayerClearsTheColumn() throws Exception {
        enterLevel();
        counts()[4] = 1;
        long end = System.currentTimeMillis() + 10000;
        while (standingBalls() < 2) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
        use(4);
        assertTrue(triggered(4));
        Phone.waitFor("effectActive", "false", 15000);
        assertEquals(0, standingBalls());
    }

    /** +15 time adds 15 to the clock; +1 life adds one life, but never past 9. */
    @Test
    public void e_timeAndLifeBonuses() throws Exception {
        enterLevel();
        int[] counts = counts();
        counts[2] = 1;
        counts[3] = 2;
        GameCanvas.timeLeft = 50;
        use(2);
        int time = GameCanvas.timeLeft;
        Phone.waitFor("effectActive", "false", 15000);
        assertEquals(time + 15, GameCanvas.timeLeft);

        GameCanvas.setLifeCount((byte) 8);
        use(3);
        Phone.waitFor("effectActive", "false", 15000);
        assertEquals(9, GameCanvas.getLifeCount());
        use(3);
        Phone.waitFor("effectActive", "false", 15000);
        assertEquals(9, GameCanvas.getLifeCount());
        assertEquals(0, counts[3]);
    }

    /** Blessing: after its picture the player stays unhurt until its countdown ends. */
    @Test
    public void f_blessingLastsItsCountdown() throws Exception {
        enterLevel();
        counts()[5] = 1;
        use(5);
        Phone.waitFor("effectActive", "false", 5000);
        Thread.sleep(1500);
        assertTrue(triggered(5));
        assertTrue(((Byte) Phone.get(effects(), "invincibleSeconds")).byteValue() < 10);
        Phone.field(ItemEffects.class, "invincibleSeconds").setByte(effects(), (byte) 1);
        waitUntilTriggeredEnds(5, 3000);
        assertEquals(10, ((Byte) Phone.get(effects(), "invincibleSeconds")).byteValue());
    }

    /** Demon: jumps reach the highest level and no ball drops until the demon has left. */
    @Test
    public void g_demonJumpsHighAndStopsTheColumn() throws Exception {
        enterLevel();
        counts()[6] = 1;
        use(6);
        Phone.waitFor("effectActive", "false", 8000);
        assertTrue(triggered(6));
        int balls = standingBalls();
        Phone.press('5');
        Thread.sleep(2000);
        assertEquals("12", str("jumpLimit"));
        assertEquals(balls, standingBalls());
        Phone.field(ItemEffects.class, "waitTicks").setInt(effects(), 329);
        waitUntilTriggeredEnds(6, 5000);
    }
}
