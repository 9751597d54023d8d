/*
 * IdentifiedItem holding only a key.
 */
package unnamed;

public class SimpleItem extends IdentifiedItem {

	public SimpleItem(String key) {
		super(key);
	}
}
