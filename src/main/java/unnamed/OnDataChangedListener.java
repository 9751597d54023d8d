/*
 * Single-method callback where actionType picks the kind of change and extras is untyped, so the
 * receiver must cast it per action.
 */
package unnamed;

/**
 * Told by the list page it is attached to when its data changes; action type 0 is a reload of
 * the list, with extras telling whether it followed a login.
 */
public interface OnDataChangedListener {
    void onDataChanged(int actionType, Object extras);
}
