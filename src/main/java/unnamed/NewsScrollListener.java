/*
 * Relays content scrolling from each news view to the activity's address bar controller.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import com.wellatro.kepu.ui.content.NewsActivity;

class NewsScrollListener extends RecyclerView.OnScrollListener {
    final NewsContentViewFactory factory;

    NewsScrollListener(NewsContentViewFactory newsContentViewFactory_) {
        super();
        this.factory = newsContentViewFactory_;
    }

    @Override
    public void onScrollStateChanged(RecyclerView rv, int newState) {
        super.onScrollStateChanged(rv, newState);
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);
        // Each scroll step first leaves search editing, which drops focus and the keyboard. It
        // then passes the vertical delta so the bar shrinks or grows. A horizontal-only scroll
        // passes dy 0, so the height stays put.
        NewsActivity.getPageController(factory.activity).collapseSearch();

        NewsActivity.getPageController(factory.activity).onScroll(dy);
    }

}
