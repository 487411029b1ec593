package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 12: play a level. The first test enters level 1 from the village as a player does; the
 * others go on playing the same level (map/1.txt), putting the player above a cell and letting
 * the frames do the rest.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelPlayTest {

    private static boolean entered;

    /** From the village: close the tip, step to node 1 once it unveils, enter it. */
    private static void enterLevel1() throws Exception {
        Phone.village();
        Thread.sleep(1000);
        Phone.press(Phone.FIRE);
        long end = System.currentTimeMillis() + 8000;
        while (GameCanvas.saveData[1] == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Phone.press(Phone.DOWN);
        Thread.sleep(300);
        assertEquals(1, GameCanvas.level);
        Phone.press(Phone.FIRE);
        Phone.waitFor("state", "2", 3000);
        entered = true;
    }

    /** Waits until the player is alive, in play and standing; lives are kept from running out. */
    private static void standing() throws Exception {
        Phone.set("lifeCount", new Byte((byte) 9));
        if (!entered) {
            enterLevel1();
            Phone.press(Phone.FIRE);
            Thread.sleep(600);
            Phone.press(Phone.FIRE);
        }
        Phone.waitFor("inGame", "true", 10000);
        Phone.waitFor("playerDying", "false", 10000);
        Phone.waitFor("levelDone", "false", 10000);
        Phone.waitFor("gravityOn", "false", 10000);
        Thread.sleep(100);
    }

    private static int i(String name) throws Exception {
        return ((Number) Phone.get(name)).intValue();
    }

    private static boolean b(String name) throws Exception {
        return ((Boolean) Phone.get(name)).booleanValue();
    }

    private static Tile cell(int row, int col) throws Exception {
        return ((Tile[]) Phone.get("cells"))[row * i("mapCols") + col];
    }

    /** Puts the player (and the camera) just above map cell (row, col) and lets it fall there. */
    private static void dropOnto(int row, int col) throws Exception {
        standing();
        int offX = Math.max(-(i("mapCols") * 16 - Screen.width), Math.min(38, 38 - (col * 16 - 80)));
        Phone.set("offsetX", new Integer(offX));
        Phone.set("playerX", new Integer(col * 16 + 3 + offX));
        Phone.set("playerY", new Integer(row * 16 + i("offsetY") - 20));
        Phone.set("gravityOn", Boolean.TRUE);
        Phone.waitFor("gravityOn", "false", 3000);
    }

    private static void hold(int key, long millis) throws Exception {
        Phone.view.keyPressed(key);
        Thread.sleep(millis);
        Phone.view.keyReleased(key);
        Thread.sleep(100);
    }

    /** Presses a jump key; returns the highest point (smallest world y) reached before landing. */
    private static int jump(int key) throws Exception {
        int worldY = i("playerY") - i("offsetY");
        Phone.press(key);
        int top = worldY;
        long end = System.currentTimeMillis() + 2000;
        do {
            top = Math.min(top, i("playerY") - i("offsetY"));
            Thread.sleep(10);
        } while ((b("jumping") || b("gravityOn")) && System.currentTimeMillis() < end);
        assertFalse("the jump must end", b("jumping"));
        assertFalse("the player must land", b("gravityOn"));
        assertTrue("the player must rise", top < worldY);
        return top;
    }

    /** Counts the non-black pixels of a frame between two rows. */
    private static int inked(int[] rgb, int fromY, int toY) {
        int n = 0;
        for (int p = fromY * Screen.width; p < toY * Screen.width; p++) {
            if ((rgb[p] & 0xffffff) != 0) {
                n++;
            }
        }
        return n;
    }

    /** Job 12: loading screen, tips, then walk, pick up an item, jump 5 / 3 / 1 and land. */
    @Test
    public void a_entersLevelOneThenWalksAndJumps() throws Exception {
        enterLevel1();
        // First time: the tip pages come before loading; two keys close them.
        assertFalse(b("gameTipDone"));
        Thread.sleep(600);
        Phone.press(Phone.FIRE);
        Thread.sleep(600);
        Phone.press(Phone.FIRE);
        assertTrue(b("gameTipDone"));
        // Loading: progress out of 50, the level number, the story line under the middle.
        int[] rgb = Phone.frame();
        assertFalse(b("inGame"));
        assertTrue(i("loadProgress") > 0);
        assertTrue("level title", inked(rgb, 28, 46) > 0);
        assertTrue("progress", inked(rgb, 138, 160) > 0);
        assertTrue("story line", inked(rgb, 178, 200) > 0);
        Phone.waitFor("inGame", "true", 5000);
        assertEquals(99, GameCanvas.timeLeft);
        standing();
        int floorY = i("playerY");
        int x = i("playerX");
        int[] ammo = (int[]) Phone.get("itemCounts");
        assertEquals(0, ammo[1]);
        // Walking right runs into the time-stop item at column 1 and then the block at column 4.
        hold(Phone.RIGHT, 600);
        assertTrue(i("playerX") > x + 30);
        assertEquals(1, ammo[1]);
        x = i("playerX");
        hold(Phone.LEFT, 150);
        assertTrue(i("playerX") < x);
        hold(Phone.RIGHT, 300);
        // 5 jumps straight up from the yellow floor (jump limit 10) and comes back down.
        x = i("playerX");
        int top = jump('5');
        assertEquals(10, i("jumpLimit"));
        assertTrue(top < floorY - i("offsetY") - 30);
        assertEquals(floorY, i("playerY"));
        assertEquals(x, i("playerX"));
        // 3 jumps right up onto the blocks; 1 jumps left back down to the floor.
        jump('3');
        assertTrue(i("playerX") > x);
        assertTrue(i("playerY") <= floorY - 16);
        x = i("playerX");
        jump('1');
        assertTrue(i("playerX") < x);
        assertEquals(floorY, i("playerY"));
    }

    /** Each colour acts when stood on: jump height, speed, stick, vanish, change, explode. */
    @Test
    public void b_colouredBlocksAct() throws Exception {
        // Orange (1): the big jump, limit 12.
        dropOnto(15, 5);
        assertEquals(2, i("jumpLevel"));
        jump('5');
        assertEquals(12, i("jumpLimit"));
        // Cyan (6), high up: speed 5 that wears off; a jump there moves the camera and comes back
        // to the same place in the map.
        dropOnto(10, 15);
        assertTrue(b("boosted"));
        assertEquals(5, i("runSpeed"));
        int worldY = i("playerY") - i("offsetY");
        jump('5');
        assertEquals(worldY, i("playerY") - i("offsetY"));
        dropOnto(17, 2);
        Thread.sleep(1200);
        assertEquals(4, i("runSpeed"));
        assertFalse(b("boosted"));
        // Green (5): the player sticks to it.
        dropOnto(14, 27);
        assertTrue(b("stuckBottom"));
        // Blue (4): blinks, then is gone and the player falls.
        dropOnto(14, 20);
        assertTrue(cell(14, 20).blinking);
        Phone.waitFor("gravityOn", "true", 3000);
        assertEquals(null, cell(14, 20));
        assertEquals(0, ((int[][]) Phone.get("mapData"))[14][20]);
        // Purple (7): turns four times, then becomes one of the other colours.
        dropOnto(14, 1);
        Tile shifter = cell(14, 1);
        assertTrue(shifter.cycling);
        Thread.sleep(2500);
        int type = Math.abs(shifter.type);
        assertTrue(type >= 1 && type <= 6);
        // Red (3): explodes under the player, who dies.
        dropOnto(14, 25);
        assertTrue(cell(14, 25).isBoom);
        Phone.waitFor("playerDying", "true", 3000);
    }

    /** The monster walks to and fro on its row, and touching it hurts. */
    @Test
    public void c_monsterWalksAndHurts() throws Exception {
        standing();
        Enemy monster = ((Enemy[]) Phone.get("actors"))[0];
        assertEquals(19 * 16, monster.startX);
        int dx = monster.dx;
        Thread.sleep(300);
        assertTrue(monster.dx != dx);
        dropOnto(17, 21);
        Phone.waitFor("playerDying", "true", 5000);
        assertTrue(monster.alive && !monster.dying);
    }

    /** Clouds drift left, blocks fall into the time column, the time counts down to the hurry. */
    @Test
    public void d_cloudsColumnAndCountdown() throws Exception {
        standing();
        Bird cloud = ((Bird[]) Phone.get("clouds"))[1];
        int cloudX = cloud.x;
        int time = GameCanvas.timeLeft;
        Thread.sleep(1600);
        assertTrue(cloud.x != cloudX);
        assertTrue(GameCanvas.timeLeft < time);
        Ball[] balls = (Ball[]) Phone.get("balls");
        assertTrue(balls[0] != null && balls[0].alive && balls[0].y > 0);
        assertFalse(b("hurryShown"));
        GameCanvas.timeLeft = 21;
        Phone.waitFor("hurryShown", "true", 3000);
        int bannerX = i("hurryX");
        Thread.sleep(200);
        assertTrue(i("hurryX") < bannerX);
    }

    /** A fruit counts once; rainbow pieces fill the level's parts, and all four clear it. */
    @Test
    public void e_fruitAndRainbowPieces() throws Exception {
        GameCanvas.timeLeft = 99;
        dropOnto(15, 3);
        int[] fruit = (int[]) Phone.get("scores");
        assertEquals(1, fruit[0]);
        boolean[] parts = ((Slot[]) Phone.get("slots"))[0].completed;
        dropOnto(15, 6);
        assertTrue(parts[0] && parts[1] && !parts[2] && !parts[3]);
        assertFalse(b("levelDone"));
        Phone.waitFor("pickupLocked", "false", 3000);
        dropOnto(13, 11);
        assertTrue(parts[2] && parts[3]);
        Phone.waitFor("levelDone", "true", 3000);
    }
}
