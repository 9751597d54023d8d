/*
 * Callbacks that a search panel reports to its host: refresh, back and its new bounds.
 */
package unnamed;

public interface SearchPanelListener {
    void onRefresh();

    void onBack();

    void onBoundsChanged(int left, int top, int right, int bottom);
}
