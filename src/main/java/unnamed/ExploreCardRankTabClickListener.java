/*
 * Switches the rank card to the tapped tab title, redraws the tabs and logs the chosen tab's title
 * text.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.view.View;

import com.wellatro.kepu.ui.explore.card.ExploreCardRank;

public class ExploreCardRankTabClickListener implements View.OnClickListener{

	final ExploreCardRank card;

	public ExploreCardRankTabClickListener(ExploreCardRank card) {
		this.card = card;
	}

	@Override
	public void onClick(View v) {

		// Detaching on any tap keeps ExploreCardRankRotateTask from redrawing over the user's
		// choice.
		card.detached = true;
		if (card.tabs != null) {
			int id = v.getId();
			// The three tab titles select tabs 0, 1 and 2. An unknown id keeps the current tab.
			if (id == R.id.card_rank_tab_0) {
				card.selectedTab = 0;
			} else if (id == R.id.card_rank_tab_1) {
				card.selectedTab = 1;
			} else if (id == R.id.card_rank_tab_2) {
				card.selectedTab = 2;
			}
			card.updateTabs();
			// tabTitles must have an entry at selectedTab; with three tabs that means at least
			// three titles.
			ActionTracker.trackActionWithKeyValue(card.getContext(),
					"changeRankTab", "rankName",
					card.tabTitles[card.selectedTab].getText()
							.toString());
		}
		
	}

}
