package unnamed;

/**
 * Callbacks for a swipe back (also sent on a double tap) and for a swipe to the next item.
 */
public interface LoadCallback {
	
	public void onSwipeBack();
	
	public void onSwipeNext();
}
