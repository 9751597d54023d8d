/*
 * Runnable that advances the pages of an ExploreCardHeaderV4 each time it runs.
 */
package unnamed;

import com.wellatro.kepu.ui.explore.card.ExploreCardHeaderV4;

public class HeaderV4AutoScrollTask implements Runnable {
	final ExploreCardHeaderV4 header;
	
	public HeaderV4AutoScrollTask(ExploreCardHeaderV4 header) {
		this.header = header;
	}

	@Override
	public void run() {
		header.advancePage();
	}
}
