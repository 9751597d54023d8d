package unnamed;

/**
 * No-op callback. Any result passed to it is discarded.
 */
final class EmptyResultCallback2 implements ResultCallback2 {
    @Override
    public void onResult(boolean success, final String message) {

    }
}
