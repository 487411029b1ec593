package unnamed;

/**
 * The unveiling of one village node: level is its frame of the cloud strip, tick paces it.
 */
final class NodeState {

    int level, tick;
}
