package unnamed;

/**
 * Hooks for a right swipe, a left swipe and a double tap.
 */
public interface LoadingDialogCallback {

	public void onSwipeRight();

	public void onSwipeLeft();

	public void onDoubleTap();
}
