package unnamed;

/**
 * Hooks for a loading dialog's owner, which supplies all three methods.
 */
public interface LoadingDialogCallback {

	public void registerTopReceiver();

	public void unregisterTopReceiver();

	public void onDismiss();
}
