package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * A small sky sprite of the night mode, with its own strips: frames[0] holds 2 frames side by
 * side (kinds 0 and 1), frames[2] holds 4 (kind 2). A frame lasts frameDelay + 2 ticks; it
 * starts rising after riseDelay + 1 wraps.
 */
final class Enemy2 {

    boolean active, rising;

    byte kind;

    int x, y, frame, lastFrame, frameTick, frameDelay, riseTick, riseDelay;

    Image[] frames;

    Enemy2() {
        frameDelay = 5;
        riseDelay = 3;
        frames = new Image[3];
        try {
            for (int i = 0; i < frames.length; i++) {
                frames[i] = Image.createImage(new StringBuffer("/GameImg/star").append(i + 1).append(".png").toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
