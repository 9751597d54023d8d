package unnamed;

/**
 * The responses a Channel keeps.
 */
public interface ResponseCache {
}
