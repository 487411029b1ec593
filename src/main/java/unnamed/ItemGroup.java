package unnamed;

/**
 * A group of title elements. An element's flag is set while it is still animating; the title
 * prompt waits until no element of any group is.
 */
final class ItemGroup {

    StateBlock[] items;

    ItemGroup(int count) {
        items = new StateBlock[count];
        for (int i = 0; i < count; i++) {
            items[i] = new StateBlock();
        }
    }
}
