/*
 * Plays the splash from a fresh start: the sound prompt must wait two seconds while state stays 0,
 * then left soft turns sound on and state 1 (the title) follows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    /** Job 1: splash, the sound prompt after 2 s, left soft turns sound on, then the title. */
    @Test
    public void splashAsksForSoundThenShowsTheTitle() throws Exception {
        Phone.start();
        Object splash = Phone.get("splashScreen");
        while (!Boolean.TRUE.equals(Phone.get(splash, "askReady"))) {
            Thread.sleep(20);
        }
        long since = System.currentTimeMillis() - ((Long) Phone.get(splash, "startTime")).longValue();
        assertTrue(since >= 2000);
        assertEquals(Byte.valueOf((byte) 0), Phone.get("state"));
        // Forcing sound off first means the check below passes only if the key turned it on.
        GameCanvas.soundEnabled = false;
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(GameCanvas.soundEnabled);
        Phone.waitFor("state", "1", 20000);
    }
}
