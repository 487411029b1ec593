package unnamed;

import static org.junit.Assert.assertEquals;

import main.MainMIDlet;

import org.junit.Test;

public class PauseTest {

    /** Job 18: pauseApp stops the game; the pause screen stays until the next key resumes it. */
    @Test
    public void pauseHoldsTheGameUntilAKey() throws Exception {
        Phone.village();
        MainMIDlet.instance.pauseApp();
        assertEquals(Boolean.FALSE, Phone.get("running"));
        Thread.sleep(300);
        assertEquals(Boolean.FALSE, Phone.get("running"));
        Phone.press('0');
        assertEquals(Boolean.TRUE, Phone.get("running"));
        assertEquals(Byte.valueOf((byte) 13), Phone.get("state"));
    }
}
