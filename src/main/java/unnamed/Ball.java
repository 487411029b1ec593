package unnamed;

/**
 * One coloured block of the time column. A new block waits above the screen at y -16 until it is
 * placed; it falls speed px a frame, and its explosion frame advances every frameLimit + 2
 * ticks.
 */
final class Ball {

    boolean alive, moving, finished, popping, marked, dropping, placed, evenRow;

    int color, x, y, targetY, speed, frame, frameTick, frameLimit;

    Ball() {
        x = 0;
        y = -16;
        speed = 4;
        frame = 0;
        frameTick = 0;
        frameLimit = 1;
    }
}
