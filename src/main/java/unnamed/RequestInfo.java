package unnamed;

/**
 * What a request of the connection layer asked for, handed back with its results.
 */
public class RequestInfo {
}
