package unnamed;

import android.view.View;

class ItemViewHolder extends BaseViewHolder {

    final NewsListAdapter2 adapter;

    /**
     * Footer row holder; onBindViewHolder sets its text and full span.
     */
    ItemViewHolder(NewsListAdapter2 adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

}
