package unnamed;

/**
 * One title-screen sparkle: hidden for waitLimit frames, then shown at a random place for its two
 * frames, each held tickLimit + 1 ticks.
 */
final class Sparkle {

    boolean visible;

    int wait;

    byte waitLimit = 10;

    int x, y;

    int frame;

    int tick;

    int tickLimit = 3;

    Sparkle() {
        visible = false;
        wait = 0;
        frame = 0;
        tick = 0;
    }
}
