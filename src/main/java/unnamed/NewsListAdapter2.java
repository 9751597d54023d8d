/*
 * Shows a data source's news items in a RecyclerView. It keeps its own copy of the items with two
 * shared marker items: headerItem goes first when a header view is set, and footerItem always goes
 * last. refresh rebuilds that copy from the data source. View types and stable ids are chosen by
 * checking whether an entry is one of the two markers. Access to the items list is synchronized in
 * most methods.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.newslist.NewsRecyclerView;

import java.util.LinkedList;

/** 帖子列表适配器 */
public class NewsListAdapter2 extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseNewsList dataSource;
    
    /**
     * This list mirrors the data source's news list with the markers added; for five news items
     * and a header, it holds seven entries.
     */
    private LinkedList<NewsItem2> items = new LinkedList<NewsItem2>();
    private String keyword;
    private int channelType;
    private Context context;
    private LayoutInflater inflater;

    private View headerView;
    private TextView footerText;

    /**
     * Night mode is read once when the adapter is created and picks the large layouts for every
     * row this adapter creates.
     */
    private boolean useLargeLayout = HipuApplication.getInstance().nightMode;
    /**
     * The markers are static and matched by reference, so all adapters share them, and
     * footerItem's title is rewritten on each refresh.
     */
    public static final NewsItem2 footerItem = new NewsItem2();
    public static final NewsItem2 headerItem = new NewsItem2();

    public NewsListAdapter2(NewsRecyclerView recyclerView) {
        context = recyclerView.getContext();
        inflater = LayoutInflater.from(context);
        
        // Stable ids mean getItemId must return consistent values: 0 for the footer, 1 for the
        // header, and an image hash or -1 for other items.
        setHasStableIds(true);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        synchronized (items) {

            // Positions outside the list fall back to type 0, the news row.
            if (0 <= position && position < items.size()) {
                NewsItem2 item = items.get(position);
                if (item == footerItem) {
                    viewType = 1;
                } else if (item == headerItem) {
                    viewType = 2;
                } else {
                    viewType = 0;
                }
            } else {
                viewType = 0;
            }
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ret;
        if (viewType == 0) {
            View itemView;
            if (useLargeLayout) {
                itemView = inflater.inflate(R.layout.ranklist_news_item_card_large,
                        parent, false);
            } else {
                itemView = inflater.inflate(R.layout.ranklist_news_item_card,
                        parent, false);
            }

            ret = new NewsImageViewHolder(itemView);
        } else if (viewType == 2) {

            // The holder wraps the one headerView instance instead of inflating a new view.
            ret = new HeaderViewHolder(this, headerView);
        } else {
            View itemView;
            if (useLargeLayout) {
                itemView = inflater.inflate(R.layout.ranklist_news_item_card_footer_large,
                        parent, false);
            } else {
                itemView = inflater.inflate(R.layout.ranklist_news_item_card_footer,
                        parent, false);
            }

            ret = new ItemViewHolder(this, itemView);
        }

        return ret;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
            int position) {
        NewsItem2 item;
        synchronized (items) {
            item = items.get(position);
        }

        if (holder instanceof NewsImageViewHolder) {
            int index = 0;
            // With a header, position 3 maps to data index 2. A news row at position 0 would keep
            // index 0.
            if (hasHeaderView()) {
                // the header occupies the first row
                if (position - 1 >= 0) {
                    index = position - 1;
                }
            } else {
                index = position;
            }
            ((NewsImageViewHolder) holder).bind(item, dataSource, index);
        } else if (item == footerItem) {
            footerText = (TextView) holder.itemView.findViewById(R.id.CardFooterTxt);
            footerText.setText(item.title);

            // The cast assumes the list uses a StaggeredGridLayoutManager. A full span makes the
            // footer cover all columns.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView
                    .getLayoutParams();
            layoutParams.setFullSpan(true);
        } else if (item == headerItem) {

            // Layout params are set only the first time the header is bound, so later binds keep
            // whatever params the view already has.
            if (holder.itemView.getLayoutParams() == null) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                        StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                        StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(-12, 0, 12, 0);
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    public void refresh() {

        if (this.dataSource == null) {
            return;
        }

        // The rebuild clears the list and refills it from the data source, with the header first
        // and the footer last. It makes no notify call itself.
        synchronized (items) {
            items.clear();
            items.addAll(dataSource.getNewsList());

            if (headerView != null) {
                items.add(0, headerItem);
            }

            // The footer text shows "no more" once the source reports that it has no further
            // records, and "load more" otherwise.
            if (dataSource.isNoMoreRecords()) {
                footerItem.title = context.getString(R.string.load_no_more);
            } else {
                footerItem.title = context.getString(R.string.load_more);
            }

            items.add(footerItem);
        }
    }

    @Override
    public long getItemId(int position) {
        NewsItem2 item = items.get(position);
        if (item == footerItem) {
            return 0;
        }

        if (item == headerItem) {
            return 1;
        }
        
        long id = -1;
        
        try {
            // Only picture cards get an id from their image string's hash; every other item gets
            // -1, so several rows can share that id.
            if (PictureCard.class.isInstance(item.cardDetail)) {
                PictureCard card = (PictureCard) item.cardDetail;
                if (card == null) {
                    id = -1;
                } else {
                    id = card.image.hashCode();
                }
            } else {
                id = -1;
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            id = -1;
        }
        
        return id;
    }

    @Override
    public int getItemCount() {
        synchronized (items) {
            return items.size();
        }
    }

    public void setData(BaseNewsList dataSource, int viewType, 
            String keyword, boolean cleanView, boolean resetView) {
        this.dataSource = dataSource;
        this.channelType = viewType;
        this.keyword = keyword;
        refresh();
    }

    /** 显示无更多文章 */
    public void showNoMore() {
        // This relies on the last entry being the footer that refresh appends, and it changes that
        // entry's title in place before notifying its row.
        synchronized (items) {
            int count = items.size();
            int index = count - 1;
            NewsItem2 item = items.get(index);
            item.title = context.getString(R.string.load_no_more);
            notifyItemChanged(index);
        }
    }

    /**
     * 在指定位置插入一个帖子条目
     * 
     * @param position  位置
     * @param item      帖子条目
     */
    public void insertItem(int position, NewsItem2 item) {
        // The item is inserted without a lock or a notify call, and the next refresh discards it.
        items.add(position, item);
    }

    public void setHeaderView(View view) {
        this.headerView = view;
    }

    public boolean hasHeaderView() {
        return headerView != null;
    }
}
