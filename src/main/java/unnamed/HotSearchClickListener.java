/*
 * Handles taps on a hot-search card. A tapped keyword tag opens a content list, and a tap on the
 * search box opens the channel search screen while the card's data enables the search bar. Each
 * path records a "triggleSearch" action with its own "from" value.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.wellatro.kepu.ui.lists.ContentListActivity;
import com.wellatro.kepu.ui.newslist.cardWidgets.HotSearchCardView;
import com.wellatro.kepu.ui.search.SearchChannelActivity;

public class HotSearchClickListener implements View.OnClickListener {
    final HotSearchCardView card;

    public HotSearchClickListener(HotSearchCardView card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();

        // A BookInfo tag marks a tapped hot-search entry. Other taps reach the search-box check
        // only when their tag is not a BookInfo.
        if (object instanceof BookInfo) {
            BookInfo hotSearch = (BookInfo) v.getTag();
            Channel2 channel2 = new Channel2();

            channel2.name = hotSearch.bookName;
            channel2.id = hotSearch.bookId;
            channel2.image = hotSearch.imageUrl;

            // An entry with no id opens the list with mode 3 and is tracked as a keyword; an entry
            // with an id uses mode 0 and is tracked as a channel.
            if (TextUtils.isEmpty(channel2.id)) {
                // The cast needs the card's context to be an Activity.
                ContentListActivity.launch((Activity) card.getContext(), channel2,
                        3);
                ActionTracker.trackActionWithKeyValue(card.getContext(),
                                "triggleSearch", "from", "clickHotSearchCardKeyword");
            } else {
                ContentListActivity.launch((Activity) card.getContext(), channel2,
                        0);
                ActionTracker.trackActionWithKeyValue(
                                card.getContext(), "triggleSearch", "from",
                                "clickHotSearchCardChannel");
            }
        } else if (v.getId() == R.id.searchContainer) {
            // Taps on the search box do nothing while showSearchBar is false.
            if (card.hotSearchData.showSearchBar) {
                Intent intent = new Intent(card.getContext(), SearchChannelActivity.class);
                // CLEAR_TOP reuses an existing search screen in the task, closing the screens
                // above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                card.getContext().startActivity(intent);
                ActionTracker.trackActionWithKeyValue(
                                card.getContext(), "triggleSearch", "from",
                                "clickHotSearchCardSearch");
            }
        }
    }
}
