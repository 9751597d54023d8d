/*
 * Holds the top padding row's view and keeps a reference to the adapter that created it.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class TopPaddingViewHolder extends RecyclerView.ViewHolder {
    final CommentAdapter adapter;

    TopPaddingViewHolder(CommentAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
