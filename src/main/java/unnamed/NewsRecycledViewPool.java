package unnamed;

import com.wellatro.kepu.ui.content.NewsActivity;

public class NewsRecycledViewPool extends NewsPool {
    final NewsActivity activity;
    public NewsRecycledViewPool(NewsActivity newsActivity) {
        super();
        this.activity = newsActivity;
    }

    @Override
    public BaseViewHolder getRecycledView(int type) {
        return super.getRecycledView(type);
    }
}
