/*
 * BaseItem subclass that passes null as the base's second argument and adds an immutable list
 * position.
 */
package unnamed;

/**
 * A channel event that also names the list position to show.
 */
public class PositionedItem extends BaseItem {

	private int position;

	public PositionedItem(String key, int position) {
		super(key, null);
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
