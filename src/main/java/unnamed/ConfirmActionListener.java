/*
 * Two-method callback: one for confirming, one for cancelling.
 */
package unnamed;

public interface ConfirmActionListener {

	public void onConfirm();

	public void onCancel();
}
