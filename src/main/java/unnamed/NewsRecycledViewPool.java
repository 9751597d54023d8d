/*
 * RecycledViewPool subclass that keeps a reference to the news activity. getRecycledView defers
 * entirely to the base pool.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import com.wellatro.kepu.ui.content.NewsActivity;

public class NewsRecycledViewPool extends RecyclerView.RecycledViewPool {
    final NewsActivity activity;
    public NewsRecycledViewPool(NewsActivity newsActivity) {
        super();
        this.activity = newsActivity;
    }

    @Override
    public RecyclerView.ViewHolder getRecycledView(int type) {
        return super.getRecycledView(type);
    }
}
