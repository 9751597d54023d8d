/*
 * PositionedItem keyed by channel id that adds an immutable int type alongside the position.
 */
package unnamed;

/**
 * Posted when the reader leaves an article after swiping through a list: the channel as key, the
 * index of the last article read, and the source type of the list it came from.
 */
public class NewsPositionEvent extends PositionedItem {

	private int type;

	public NewsPositionEvent(String channelId, int position, int type) {
		super(channelId, position);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
