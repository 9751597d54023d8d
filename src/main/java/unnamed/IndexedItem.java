/*
 * IdentifiedItem that also carries an integer index given at construction.
 */
package unnamed;

public class IndexedItem extends IdentifiedItem {

	int index = 0;

	public IndexedItem(String key, int index) {
		super(key);
		this.index = index;
	}
}
