/*
 * Callback with one no-argument method, onDone, that signals completion.
 */
package unnamed;

public interface DoneCallback {
    public void onDone();
}
