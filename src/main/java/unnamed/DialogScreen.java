package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The dialog after the last life is lost (state 8): the background unrolls from the top, then the
 * panel with its two rows (0 load the save, 1 back to the title) and the cursor show. cursorY is
 * the bottom of row 0, at the panel's centre; row 1 lies one cursor height below.
 */
final class DialogScreen {

    Image background, panel, cursor;

    int revealHeight;

    boolean revealed;

    int cursorY;

    int selection;

    DialogScreen(Image cursor) {
        this.cursor = cursor;
        revealHeight = 0;
        revealed = false;
        selection = 0;
        cursorY = Screen.height / 2 - 20;
        try {
            background = Image.createImage("/GameImg/shibai.png");
            panel = Image.createImage("/GameImg/shibai1.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rolls the dialog up again as it is left, so a dialog kept until the next time unrolls anew
     * with row 0 chosen.
     */
    void close() {
        revealHeight = 0;
        revealed = false;
        selection = 0;
    }
}
