package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The opening story (state 15): one card at a time over the background, framed by the
 * foreground. A key pressed on this screen turns the card when it is released, so the release of
 * the key that chose New game turns nothing. After the last card, finished is set.
 */
final class CardScreen {

    Image background, foreground;

    Image[] cardImages;

    boolean finished;

    private int card;

    private boolean keyDown;

    CardScreen() {
        finished = false;
        card = 0;
        keyDown = false;
        cardImages = new Image[3];
        try {
            background = Image.createImage("/village/juqingbg.png");
            foreground = Image.createImage("/village/juqingkuang.png");
            for (int i = 0; i < cardImages.length; i++) {
                cardImages[i] = Image.createImage("/village/juqing" + (i + 1) + ".png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void paint(Graphics g) {
        g.setClip(0, 0, Screen.width, Screen.height);
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(cardImages[card], Screen.width / 2, Screen.height / 2, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(foreground, Screen.width / 2, Screen.height / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    void keyPressed(int keyCode) {
        keyDown = true;
    }

    void onKeyReleased(int keyCode) {
        if (!keyDown) {
            return;
        }
        keyDown = false;
        if (card + 1 < cardImages.length) {
            card++;
        } else {
            finished = true;
        }
    }
}
