/*
 * Callback that AutoRefreshManager runs after every feedback load finishes.
 */
package unnamed;

public interface Refreshable {
    public void refresh();
}
