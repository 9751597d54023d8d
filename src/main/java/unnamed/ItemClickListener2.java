/*
 * Passes a tap on a search row's comment count to the adapter's listener, using the item and
 * position that bindView stored as view tags.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.R;

class ItemClickListener2 implements View.OnClickListener {
    final SearchResultAdapter adapter;

    ItemClickListener2(SearchResultAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        NewsItem2 item = (NewsItem2) v
                .getTag(R.id.listview_item_tag);
        int pos = (Integer) v.getTag(R.id.position_tag);
        if (item != null && adapter.listener != null) {
            adapter.listener.onItemClick(item, pos);
        }
    }
}
