package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * State and images of the title screen, which GameCanvas draws in state 1 and drives with keys.
 * Before the first key the background shows, and once countdown runs out the sparkles and the
 * blinking prompt start. The first key sets menuVisible (and menuActive), and the seven-row menu
 * unrolls at (Screen.width / 2 + 10 + menuX, menuY + 30); selectedIndex is the framed row, 0 new
 * game, 1 continue, 2 more games, 3 help, 4 sound, 5 about, 6 exit.
 */
final class MenuScene {

    Image background, menuImage, promptImage;

    Image[] sparkleImages;

    Sparkle[] sparkles;

    ItemGroup[] groups;

    Random random;

    boolean sparklesOn, promptVisible;

    int blinkCounter;

    int blinkPeriod = 20;

    boolean menuVisible, cursorShown;

    byte selectedIndex;

    int itemCount = 7;

    int menuX = 0, menuY = 95;

    int menuHeight;

    int revealedRows;

    int[] rowHeights = new int[7];

    int tickCounter;

    /**
     * Counted down every other frame, so the sparkles and the prompt start after 40 frames.
     */
    int countdown = 20;

    boolean menuActive, overlayShown, animating;

    int animStep, animFrame;

    int[] itemOffsets = new int[itemCount];

    MenuScene() {
        random = new Random();
        sparkleImages = new Image[2];
        try {
            background = Image.createImage("/GameBegin/bg.png");
            menuImage = Image.createImage("/GameBegin/menu.png");
            promptImage = Image.createImage("/GameBegin/anjian.png");
            sparkleImages[0] = Image.createImage("/GameBegin/shanshan1.png");
            sparkleImages[1] = Image.createImage("/GameBegin/shanshan2.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        sparkles = new Sparkle[4];
        for (int i = 0; i < sparkles.length; i++) {
            sparkles[i] = new Sparkle();
            sparkles[i].waitLimit = (byte) (Math.abs(random.nextInt() % 20) + 10);
        }
        groups = new ItemGroup[1];
        groups[0] = new ItemGroup(itemCount);
    }
}
