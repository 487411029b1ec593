package unnamed;

/**
 * One sparkle of a Swarm: it rises from where it spawned to targetY.
 */
final class Particle {

    boolean active;

    int y, targetY, offsetX, frame, speed;
}
