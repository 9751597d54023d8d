/*
 * Callback run when a Channel2 reports a change.
 */
package unnamed;

public interface ChangeListener {
	public abstract void onChanged();
}
