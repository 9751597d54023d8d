/*
 * Sends a share request for the item captured at bind time to the adapter's listener. The listener
 * is read at click time and skipped when it is null.
 */
package unnamed;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final SearchResultAdapter adapter;
    final NewsItem2 item;

    ShareClickListener(SearchResultAdapter adapter, NewsItem2 item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onShare(item);
        }
    }
}
