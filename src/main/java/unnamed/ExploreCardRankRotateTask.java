/*
 * Advances the rank card to its next tab, wrapping after the third (2 becomes 0). It redraws only
 * while the card is not detached, but the index advances either way.
 */
package unnamed;

import com.wellatro.kepu.ui.explore.card.ExploreCardRank;

public class ExploreCardRankRotateTask implements Runnable {

	final ExploreCardRank card;

	public ExploreCardRankRotateTask(ExploreCardRank card) {
		this.card = card;
	}

	@Override
	public void run() {
		card.selectedTab = (card.selectedTab + 1) % 3;
		if (!card.detached) {
			card.updateTabs();
		}
		
	}

}
