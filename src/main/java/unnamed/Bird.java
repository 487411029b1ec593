package unnamed;

/**
 * A cloud drifting across the sky. It starts inactive, so it is placed on the first frame; it
 * moves speed px every moveDelay + 1 frames.
 */
final class Bird {

    boolean active;

    int x, y, frame, kind, speed, moveTick, moveDelay, frameTick;

    byte frameDelay;

    Bird() {
        moveDelay = 1;
    }
}
