package unnamed;

/**
 * A cloud drifting over the village map; phase is its frame of the 5-frame strip.
 */
final class Cloud {

    boolean active;

    int phase, x, y;
}
