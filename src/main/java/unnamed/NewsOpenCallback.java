/*
 * One-shot listener that opens NewsActivity for a saved item. When it is called, it removes itself
 * from the session's banner cache, builds the intent with doc id, list position, source name and
 * the fixed source type 9, records the click and starts the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.settings.LocalDBListFragment;

public class NewsOpenCallback implements NewsListListener {
    public NewsOpenCallback(LocalDBListFragment fragment, NewsItem2 newsItem, int position) {
        this.fragment = fragment;
        this.newsItem = newsItem;
        this.position = position;
    }

    final LocalDBListFragment fragment;
    final NewsItem2 newsItem;
    final int position;

    @Override
    public void onLoadStateChanged(int state, boolean success, int version) {
        Activity activity = fragment.getActivity();
        // If the fragment has no activity or the activity is finishing, nothing happens, and the
        // listener also stays registered in the banner cache.
        if (activity != null && !activity.isFinishing()) {
            UserSession session = UserSession.getInstance();
            session.bannerCache.removeListener(this);
            Intent intent = new Intent(activity, NewsActivity.class);
            // Tab type 10 adds the is_joke extra to the intent.
            if (LocalDBListFragment.getTabType(fragment) == 10) {
                intent = new Intent(activity, NewsActivity.class);
                intent.putExtra("is_joke", true);
            }
            intent.putExtra("docid", newsItem.docId);
            intent.putExtra("index", position);
            intent.putExtra("source_type", 9);
            intent.putExtra("sourcename", newsItem.source);
            // The click is tracked under the list view name for source 9, the same value as the
            // source_type extra.
            ActionTracker.trackClickDoc(HipuApplication.getInstance(), newsItem.docId, newsItem.channelId, newsItem.channelName, ListViewNames.getListViewName(9), null, null, null, null, 9);
            fragment.startActivity(intent);
        }
    }


}
