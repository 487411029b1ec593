package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 16 and 17: clearing a level (win animation, tally, rainbow node, next node open) and, after
 * the last level, the ranking. The tests run in name order on one game, each going on from where
 * the last one left it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClearAndRankingTest {

    interface Check {
        boolean ok() throws Exception;
    }

    static void waitUntil(String what, long millis, Check check) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; way: " + way);
            }
            Thread.sleep(20);
        }
    }

    static int num(String field) throws Exception {
        return ((Number) Phone.get(field)).intValue();
    }

    /** From the village: fire enters the marked node; the first-time tips take a key each. */
    static void enterLevel() throws Exception {
        Phone.press(Phone.FIRE);
        Phone.waitFor("state", "2", 3000);
        waitUntil("the level", 10000, new Check() {
            public boolean ok() throws Exception {
                if (Phone.get("tipImage") != null && num("tipTimer") >= 10) {
                    Phone.press(Phone.FIRE);
                }
                return Boolean.TRUE.equals(Phone.get("inGame"));
            }
        });
        waitUntil("the landing", 5000, new Check() {
            public boolean ok() throws Exception {
                return Boolean.FALSE.equals(Phone.get("gravityOn"));
            }
        });
    }

    /** Where the player went (map x,y after each key), for the failure messages. */
    static StringBuffer way = new StringBuffer();

    static void step(String key) throws Exception {
        way.append(key).append(' ').append(mapX()).append(',').append(num("playerY") - num("offsetY")).append(' ');
    }

    static int mapX() throws Exception {
        return num("playerX") - num("offsetX");
    }

    static void landed() throws Exception {
        Thread.sleep(100);
        waitUntil("the landing", 3000, new Check() {
            public boolean ok() throws Exception {
                return Boolean.FALSE.equals(Phone.get("jumping"));
            }
        });
    }

    /** Presses right until the check holds, at most n times. */
    static void rightUntil(int n, Check check) throws Exception {
        for (int i = 0; i < n && !check.ok(); i++) {
            Phone.press(Phone.RIGHT);
            step("R");
        }
    }

    /**
     * The way through the maps of levels 1, 5, ... 29: right along the floor to the first step, 3
     * (jump right) onto the low platform, right into the piece of value 19 (parts 0 and 1); then, put
     * on the high platform, right into the piece of value 20 (parts 2 and 3). The first jump takes
     * the fruit at row 14, column 3; without fruit, the counts are cleared before the last piece as
     * if it had been missed. Returns the time left when the win animation starts.
     */
    static int collectThePieces(boolean withFruit) throws Exception {
        final boolean[] parts = ((Slot[]) Phone.get("slots"))[GameCanvas.level - 1].completed;
        way.setLength(0);
        for (int i = 0, x = -1; i < 12 && x != mapX(); i++) {
            x = mapX();
            Phone.press(Phone.RIGHT);
            step("R");
        }
        Phone.press('3');
        landed();
        step("3");
        rightUntil(6, new Check() {
            public boolean ok() throws Exception {
                return parts[0];
            }
        });
        assertTrue(way.toString(), parts[0] && parts[1] && !parts[2]);
        waitUntil("the pick-up lock", 3000, new Check() {
            public boolean ok() throws Exception {
                return Boolean.FALSE.equals(Phone.get("pickupLocked"));
            }
        });
        assertEquals(Boolean.FALSE, Phone.get("levelDone"));
        if (!withFruit) {
            int[] fruit = (int[]) Phone.get("scores");
            fruit[0] = fruit[1] = fruit[2] = 0;
        }
        // Under the harness the jump from the low platform to the high one now and then falls short,
        // so the player is put where that jump lands.
        Phone.set("playerX", Integer.valueOf(num("offsetX") + 154));
        Phone.set("playerY", Integer.valueOf(num("offsetY") + 208));
        Thread.sleep(200);
        step("put");
        rightUntil(6, new Check() {
            public boolean ok() throws Exception {
                return parts[2];
            }
        });
        waitUntil("the win animation", 3000, new Check() {
            public boolean ok() throws Exception {
                return Boolean.TRUE.equals(Phone.get("levelDone"));
            }
        });
        return GameCanvas.timeLeft;
    }

    /**
     * Job 16: the last piece clears level 1; the tally adds 5 a second left to the score (with no
     * fruit, the hold after the count must outlast the time count); node 1 is marked cleared (the
     * rainbow) and node 2 unveils and can be walked to.
     */
    @Test
    public void a_clearingALevelTalliesAndOpensTheNextNode() throws Exception {
        Phone.village();
        Phone.waitFor("tipTimer", "10", 3000);
        Phone.press(Phone.FIRE);
        waitUntil("node 1 unveiled", 5000, new Check() {
            public boolean ok() throws Exception {
                return GameCanvas.saveData[1] == 2;
            }
        });
        Phone.press(Phone.DOWN);
        assertEquals(1, GameCanvas.level);
        enterLevel();
        int time = collectThePieces(false);
        Phone.waitFor("state", "13", 15000);
        assertEquals(time * 5, GameCanvas.getStoredValue());
        assertEquals(3, GameCanvas.saveData[1]);
        waitUntil("node 2 unveiled", 5000, new Check() {
            public boolean ok() throws Exception {
                return GameCanvas.saveData[2] == 2;
            }
        });
        Phone.press(Phone.LEFT);
        assertEquals(2, GameCanvas.level);
    }

    /**
     * Job 17: with one node left, clearing it (the time and the fruit taken on the way tallied) leads
     * to the name entry; letters wrap, right soft deletes back to the cursor, left soft enters the
     * name into the table in place; it is saved, and fire then goes to the title.
     */
    @Test
    public void b_lastLevelLeadsToTheRankingAndSavesTheName() throws Exception {
        for (int i = 0; i < GameCanvas.saveData.length - 1; i++) {
            GameCanvas.saveData[i] = 3;
        }
        GameCanvas.saveData[29] = 2;
        GameCanvas.level = 29;
        GameCanvas.encodeStored(9500);
        Thread.sleep(300);
        enterLevel();
        int[] fruit = (int[]) Phone.get("scores");
        int time = collectThePieces(true);
        assertEquals(1, fruit[0] + fruit[1] + fruit[2]);
        Phone.waitFor("state", "10", 15000);
        final int score = 9500 + time * 5 + 5;
        assertEquals(score, GameCanvas.getStoredValue());
        waitUntil("the name entry", 3000, new Check() {
            public boolean ok() throws Exception {
                return Phone.get("nameEntry") != null;
            }
        });
        Phone.press(Phone.DOWN); // B
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT); // BAA
        Phone.press(Phone.RIGHT_SOFT); // back to BA, cursor on the second letter
        Phone.press(Phone.UP); // A wraps to Z
        Phone.press(Phone.LEFT_SOFT);
        MenuModel menu = (MenuModel) Phone.get("nameEntry");
        assertTrue(menu.submitted);
        assertTrue(GameCanvas.isAllLevelsCleared());
        assertEquals("BZ", GameCanvas.rankNames[1]);
        assertSame(GameCanvas.rankNames[1], menu.getName());
        assertEquals(score, GameCanvas.highScores[1]);
        assertEquals("LILY", GameCanvas.rankNames[0]);
        assertEquals("CLARK", GameCanvas.rankNames[2]);
        assertEquals(9200, GameCanvas.highScores[9]);
        GameCanvas.rankNames[1] = "X";
        GameCanvas.highScores[1] = 0;
        assertTrue(SaveManager.load(0));
        assertEquals("BZ", GameCanvas.rankNames[1]);
        assertEquals(score, GameCanvas.highScores[1]);
        Phone.press(Phone.FIRE);
        Phone.waitFor("state", "1", 3000);
    }

    /** A score below the tenth place leaves the table as it was (the name entry still ends in the table screen). */
    @Test
    public void c_aScoreBelowTheTableChangesNothing() throws Exception {
        int[] scores = (int[]) GameCanvas.highScores.clone();
        String[] names = (String[]) GameCanvas.rankNames.clone();
        GameCanvas.encodeStored(50);
        Phone.set("nameEntry", null);
        Phone.set("state", Byte.valueOf((byte) 10));
        waitUntil("the name entry", 3000, new Check() {
            public boolean ok() throws Exception {
                return Phone.get("nameEntry") != null;
            }
        });
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(((MenuModel) Phone.get("nameEntry")).submitted);
        for (int i = 0; i < scores.length; i++) {
            assertEquals(scores[i], GameCanvas.highScores[i]);
            assertSame(names[i], GameCanvas.rankNames[i]);
        }
        assertTrue(SaveManager.load(0));
        assertEquals("BZ", GameCanvas.rankNames[1]);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("state", "1", 3000);
    }
}
