package unnamed;

/**
 * A walking monster. startX/startY is its spawn pixel, dx/dy how far it has walked and fallen. It
 * starts alive and heading left; a walk frame lasts frameDelay + 2 frames, a death frame
 * deathDelay + 2 frames.
 */
final class Enemy {

    int startX, startY, dx, dy, fallOffset, col, row,
            frame, frameTick, frameDelay,
            deathFrame, deathTick, deathDelay;

    boolean alive, dying, falling, headingLeft;

    Enemy(int x, int y) {
        startX = x;
        startY = y;
        col = x / 16;
        row = y / 16;
        alive = true;
        headingLeft = true;
        frameDelay = 3;
        deathDelay = 1;
    }
}
