/*
 * A view holder for the list's footer row. It keeps a reference to the adapter that created it.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemViewHolder extends RecyclerView.ViewHolder {

    final NewsListAdapter2 adapter;

    ItemViewHolder(NewsListAdapter2 adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

}
