/*
 * Supplies the views for the activity's news switcher. Each call inflates a day or night content
 * layout without attaching it. It then wires the scroll and recycler listeners, the shared
 * recycled view pool, the news mode and the loading bar before the ViewSwitcher adds the view.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewSwitcher;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.widgets.NewsContentRecyclerView;

public class NewsContentViewFactory implements ViewSwitcher.ViewFactory {
    final RecyclerView.RecycledViewPool pool;
    final NewsActivity activity;
    public NewsContentViewFactory(NewsActivity activity, RecyclerView.RecycledViewPool pool) {
        super();
        this.activity = activity;
        this.pool = pool;
    }

    @Override
    public View makeView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v;
        if (activity.nightMode4) {
            // Inflating against newsSwitcher with attach set to false gives the view layout params
            // from that parent without adding it; the switcher adds it itself.
            v = inflater.inflate(R.layout.news_content_view_dark, activity.newsSwitcher, false);
        } else {
            v = inflater.inflate(R.layout.news_content_view, activity.newsSwitcher, false);
        }

        NewsContentRecyclerView contentView = (NewsContentRecyclerView) v;
        contentView.setOnScrollListener(new NewsScrollListener(this));
        // Every view made here shares one pool, so item views can be reused across switcher pages.
        contentView.setRecycledViewPool(pool);
        contentView.setRecyclerListener(new NewsRecyclerListener(this));
        contentView.init(activity, NewsActivity.getNewsMode(activity));
        contentView.setWebViewProgressBar(NewsActivity.getLoadingBar(activity));
        return v;
    }

}
