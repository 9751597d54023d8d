/*
 * Runnable that advances the given explore header's pages each time it runs.
 */
package unnamed;

import com.wellatro.kepu.ui.explore.card.ExploreCardHeader;

public class HeaderAutoScrollTask implements Runnable {
	final ExploreCardHeader header;

	public HeaderAutoScrollTask(ExploreCardHeader header) {
		this.header = header;
	}

	@Override
	public void run() {
		header.advancePage();
	}
}
