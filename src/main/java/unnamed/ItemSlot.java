package unnamed;

/**
 * One puff of dust behind the player or the rocket. distance counts the frames it has travelled;
 * the puff shows frames 0..7, each for two steps, then ends.
 */
final class ItemSlot {

    boolean active;

    int x, frame, distance;

    void step() {
        distance++;
        frame = distance / 2;
        if (frame > 7) {
            active = false;
            distance = 0;
            frame = 0;
        }
    }
}
