/*
 * Loads the next page of a NewsRecyclerView's data source when scrolling nears the end of the
 * list, or tells the adapter there is nothing more to load. It reads the recycler view given to
 * the constructor, not the one passed to the callbacks, and does nothing while the source is null
 * or its news list is empty.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.wellatro.kepu.ui.newslist.NewsRecyclerView;

import java.util.LinkedList;

public class NewsRecyclerScrollListener extends RecyclerView.OnScrollListener {
	
	final NewsRecyclerView recyclerView;
	
	public NewsRecyclerScrollListener(NewsRecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
	}

	@Override
	public void onScrolled(RecyclerView view, int dx, int dy) {
		if (recyclerView.getDataSource() != null) {
	      LinkedList<NewsItem2> list = recyclerView.getDataSource().getNewsList();
	      if (list == null || list.isEmpty()) {
	        return;
	      }
		    RecyclerView.LayoutManager lm = recyclerView.getRefreshableView().getLayoutManager();
	      int lastVisible = 0;
	      int itemCount = lm.getChildCount();
	      int totalCount = lm.getItemCount();
	      // lastVisible actually holds the first visible position, taken for a staggered grid as
	      // the smallest over all spans, which get a wider margin of 6. Example, linear: 20 items,
	      // 5 children and margin 2 trigger once the first visible is 14, since 14 + 5 > 18;
	      // loading also needs it past 2.
	      int thre = 2;
	      if (lm instanceof StaggeredGridLayoutManager) {
	        int[] ids = ((StaggeredGridLayoutManager) lm).findFirstVisibleItemPositions((int[])null);
	        lastVisible = (ids != null) ? ids[0] : 0;
	        for (int i=1; i<ids.length; ++i) {
	          if (lastVisible > ids[i]) {
	            lastVisible = ids[i];
	          }
	        }
	        thre = 6;
	      } else if (lm instanceof LinearLayoutManager) {
	        thre = 2;
	        lastVisible = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
	      }
		    if (lastVisible + itemCount > totalCount - thre) {
	        if (recyclerView.getDataSource().isNoMoreRecords()) {
	          recyclerView.getAdapter().showNoMore();
	        } else {
	          if (lastVisible > 2) {
	            recyclerView.getDataSource().loadNextPage();
	          }
	        }
	      }
		}
	  }
}
