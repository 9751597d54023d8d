package unnamed;

/**
 * Receives a success flag and a message when an operation ends.
 */
public interface ResultCallback2 {
    public void onResult(boolean success, final String message);
}
