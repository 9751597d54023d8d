/*
 * Recycler listener attached by NewsContentViewFactory; recycling a view holder triggers no extra
 * work.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

class NewsRecyclerListener implements RecyclerView.RecyclerListener {
    final NewsContentViewFactory factory;

    NewsRecyclerListener(NewsContentViewFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder vh) {
    }

}
