/*
 * A view holder that wraps the adapter's single header view. It keeps a reference to the adapter
 * that created it.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class HeaderViewHolder extends RecyclerView.ViewHolder {

    final NewsListAdapter2 adapter;

    HeaderViewHolder(NewsListAdapter2 adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
