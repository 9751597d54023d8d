/*
 * IdentifiedItem that also records an enabled flag given at construction.
 */
package unnamed;

public class FlaggedIdItem extends IdentifiedItem {

	private boolean enabled = false;

	public FlaggedIdItem(String key, boolean enabled) {
		super(key);
		this.enabled = enabled;
	}

}
