package unnamed;

/**
 * Callbacks for unregistering the top receiver and for the end of a load.
 */
public interface LoadCallback {
	
	public void unregisterTopReceiver();
	
	public void onLoadEnd();
}
