package unnamed;

/**
 * Hears how an UpdateChecker run ends.
 */
public interface UpdateCallback {

    /**
     * The server has answered, or the request failed.
     */
    void onCheckFinished();

    /**
     * The offer of a new version was turned down.
     */
    void onUpdateDismissed();
}
