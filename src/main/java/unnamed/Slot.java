package unnamed;

/**
 * A level's rainbow piece: four quarters, each set once found, and where the HUD draws it.
 */
final class Slot {

    boolean[] completed;

    int x, y, spriteIndex;

    Slot() {
        completed = new boolean[4];
    }
}
