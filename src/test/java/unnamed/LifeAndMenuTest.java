package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 14 (the in-game menu) and 15 (losing a life, the failure dialog). The tests share one
 * MIDlet and run in name order; each gets into level 1 from wherever the one before left the
 * game (splash, title or village).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LifeAndMenuTest {

    /** Into level 1 as a player gets there, until the player stands on the ground. */
    static void playLevel() throws Exception {
        Phone.start();
        String state = String.valueOf(Phone.get("state"));
        if ("0".equals(state)) {
            Phone.village();
        } else if ("1".equals(state)) {
            while (Phone.get("titleMenu") == null) {
                Thread.sleep(20);
            }
            Phone.press(Phone.FIRE);
            Thread.sleep(1500);
            Phone.press(Phone.FIRE);
            Phone.waitFor("state", "15", 5000);
            for (int i = 0; i < 20 && !"13".equals(String.valueOf(Phone.get("state"))); i++) {
                Phone.press(Phone.FIRE);
                Thread.sleep(300);
            }
        }
        Phone.waitFor("state", "13", 5000);
        if (!Boolean.TRUE.equals(Phone.get("villageTipDone"))) {
            Phone.press(Phone.FIRE);
        }
        while (Phone.get("villageMap") == null) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        while (Boolean.TRUE.equals(Phone.get(Phone.get("villageMap"), "animating"))) {
            Thread.sleep(50);
        }
        if (!"1".equals(String.valueOf(Phone.get("level")))) {
            Phone.press(Phone.DOWN);
            Phone.waitFor("level", "1", 2000);
            Thread.sleep(500);
        }
        Phone.press(Phone.FIRE);
        Phone.waitFor("state", "2", 2000);
        // the first time, two tip pages, each taking a key once it has been up for 10 frames
        for (int i = 0; i < 200 && !Boolean.TRUE.equals(Phone.get("gameTipDone")); i++) {
            Thread.sleep(50);
            if (((Integer) Phone.get("tipTimer")).intValue() >= 10) {
                Phone.press(Phone.FIRE);
            }
        }
        Phone.waitFor("inGame", "true", 5000);
        Phone.waitFor("gravityOn", "false", 5000);
    }

    /** Takes the floor away under the start, walks onto the hole and falls off the map. */
    static void fallOff() throws Exception {
        int[][] map = (int[][]) Phone.get("mapData");
        Tile[] cells = (Tile[]) Phone.get("cells");
        int cols = map[0].length;
        for (int c = 0; c < 4; c++) {
            map[map.length - 1][c] = 0;
            cells[(map.length - 1) * cols + c] = null;
        }
        Phone.press(Phone.RIGHT);
    }

    /** Waits for the failure dialog to finish unrolling. */
    static void waitRevealed() throws Exception {
        long end = System.currentTimeMillis() + 6000;
        while (!Boolean.TRUE.equals(Phone.get(dialog(), "revealed"))) {
            assertTrue("the dialog unrolls", System.currentTimeMillis() < end);
            Thread.sleep(30);
        }
    }

    static Object dialog() throws Exception {
        while (Phone.get("dialogScreen") == null) {
            Thread.sleep(20);
        }
        return Phone.get("dialogScreen");
    }

    static byte lives() throws Exception {
        return ((Byte) Phone.get("lifeCount")).byteValue();
    }

    static int row(Object menu) throws Exception {
        return ((Byte) Phone.get(menu, "cursorRow")).intValue();
    }

    /** Job 14: left soft opens the menu over the game; up/down move; each of the five rows works. */
    @Test
    public void a_leftSoftOpensTheMenuAndEachRowDoesItsJob() throws Exception {
        playLevel();
        // right soft before a frame has built the menu is passed over; once built, it closes it
        Phone.view.keyPressed(Phone.LEFT_SOFT);
        Phone.view.keyPressed(Phone.RIGHT_SOFT);
        Phone.view.keyReleased(Phone.RIGHT_SOFT);
        Phone.view.keyReleased(Phone.LEFT_SOFT);
        Thread.sleep(200);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(Boolean.FALSE, Phone.get("gameMenuOpen"));
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(Boolean.TRUE, Phone.get("gameMenuOpen"));
        Thread.sleep(200);
        Object menu = Phone.get("gameMenu");
        assertNotNull(menu);
        Phone.frame();
        Phone.press(Phone.DOWN);
        assertEquals(1, row(menu));
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        assertEquals(4, row(menu));
        Phone.press(Phone.DOWN);
        assertEquals(0, row(menu));
        // row 0: resume
        Phone.press(Phone.FIRE);
        assertEquals(Boolean.FALSE, Phone.get("gameMenuOpen"));
        int time = ((Integer) Phone.get("timeLeft")).intValue();
        Thread.sleep(1500);
        assertTrue(((Integer) Phone.get("timeLeft")).intValue() < time);
        // row 1: help, and right soft back to the game with the menu up
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("state", "5", 1000);
        Thread.sleep(300);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("state", "2", 1000);
        assertEquals(Boolean.TRUE, Phone.get("gameMenuOpen"));
        // row 2: sound, left/right toggle it
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("state", "4", 1000);
        boolean sound = GameCanvas.soundEnabled;
        Phone.press(Phone.RIGHT);
        assertEquals(!sound, GameCanvas.soundEnabled);
        Phone.press(Phone.LEFT);
        assertEquals(sound, GameCanvas.soundEnabled);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("state", "2", 1000);
        // row 4: exit asks first; right soft returns to the game
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor("state", "100", 1000);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("state", "2", 1000);
        // row 3: back to the title
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor("state", "1", 1000);
        assertEquals(Boolean.FALSE, Phone.get("inGame"));
        assertEquals(Boolean.FALSE, Phone.get("gameMenuOpen"));
    }

    /**
     * Job 15: falling off costs a life and the level restarts; with the last life gone the dialog
     * unrolls, up/down choose, and row 0 loads the save into the village.
     */
    @Test
    public void b_fallingOffCostsALifeThenTheLastOneOpensTheDialog() throws Exception {
        playLevel();
        byte before = lives();
        fallOff();
        Phone.waitFor("playerDying", "true", 2000);
        Phone.waitFor("lifeCount", String.valueOf(before - 1), 5000);
        assertEquals(Byte.valueOf((byte) 2), Phone.get("state"));
        assertEquals(Boolean.FALSE, Phone.get("playerDying"));
        assertEquals(Integer.valueOf(99), Phone.get("timeLeft"));
        assertEquals(Integer.valueOf(38), Phone.get("playerX"));
        Phone.waitFor("gravityOn", "false", 5000);

        Phone.set("lifeCount", Byte.valueOf((byte) 1));
        fallOff();
        Phone.waitFor("state", "8", 8000);
        Object dialog = dialog();
        Phone.press(Phone.DOWN);
        assertEquals(Integer.valueOf(0), Phone.get(dialog, "selection"));
        waitRevealed();
        Phone.frame();
        Phone.press(Phone.DOWN);
        assertEquals(Integer.valueOf(1), Phone.get(dialog, "selection"));
        Phone.press(Phone.UP);
        assertEquals(Integer.valueOf(0), Phone.get(dialog, "selection"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("state", "13", 1000);
        assertEquals(3, lives());
    }

    /**
     * Job 15: a monster's touch, time running out and the time column filling each cost a life;
     * on the dialog, row 0 without a save only shows the banner and skips the next key, and row 1
     * goes back to the title.
     */
    @Test
    public void c_aHitTimeOutAndAFullColumnEachCostALifeThenTheDialogsOtherWays() throws Exception {
        playLevel();
        // the level's monster set down just right of the player, walking left into her
        Enemy monster = ((Enemy[]) Phone.get("actors"))[0];
        monster.startX = 48;
        monster.col = 3;
        Phone.waitFor("playerDying", "true", 3000);
        Phone.waitFor("lifeCount", "2", 5000);
        // time runs only once she stands again
        Phone.waitFor("gravityOn", "false", 5000);

        Phone.set("timeLeft", Integer.valueOf(1));
        Phone.waitFor("playerDying", "true", 3000);
        Phone.waitFor("lifeCount", "1", 5000);
        assertEquals(Integer.valueOf(99), Phone.get("timeLeft"));

        // every slot but the top of the right column taken: the next block drops there
        boolean[] flags = (boolean[]) Phone.get("slotTaken");
        for (int i = 0; i < flags.length - 1; i++) {
            flags[i] = true;
        }
        Phone.waitFor("playerDying", "true", 5000);
        Phone.waitFor("state", "8", 5000);
        assertEquals(0, lives());

        RecordStore.deleteRecordStore("save");
        waitRevealed();
        Phone.press(Phone.FIRE);
        assertEquals(Boolean.TRUE, Phone.get("noSaveFound"));
        assertEquals(Byte.valueOf((byte) 8), Phone.get("state"));
        Object dialog = dialog();
        Phone.press(Phone.DOWN);
        assertEquals(Boolean.FALSE, Phone.get("noSaveFound"));
        assertEquals(Integer.valueOf(0), Phone.get(dialog, "selection"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("state", "1", 1000);
        assertEquals(Boolean.FALSE, Phone.get("inGame"));
    }
}
