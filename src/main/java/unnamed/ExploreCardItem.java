/*
 * Holds one explore row's type and, for channel rows, the channel it shows.
 */
package unnamed;

class ExploreCardItem {
	public ExploreCardType type;
	public Channel2 data = null;
	
	public ExploreCardItem(ExploreCardType type) {
		this.type = type;
	}
}
