/*
 * Opens the category channel list when a category card is tapped, passing the card's category
 * title as the "categoryId" extra, then records the action with the explore source.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.kepu.ui.explore.card.ExploreCardCategoryItem;
import com.wellatro.kepu.ui.search.CategoryChannelListActivity;

/**
 * 分类按钮点击事件
 */
public class CategoryClickListener implements View.OnClickListener {
	final ExploreCardCategoryItem item;
	
	public CategoryClickListener(ExploreCardCategoryItem item) {
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		// A card without category data ignores the tap and records nothing.
		if (item.categoryData != null) {
			Intent intent = new Intent(item.getContext(), CategoryChannelListActivity.class);
			intent.putExtra("categoryId", item.categoryData.title);
			item.getContext().startActivity(intent);
			
			ActionTracker.trackActionWithSource(item.getContext(), "CategoryChannelList", "exploreV3");
		}
	}
}
