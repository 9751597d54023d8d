package unnamed;

import android.view.View;

/**
 * No data is bound here; onBindViewHolder has no TOP_PADDING case.
 */
class TopPaddingViewHolder extends BaseViewHolder {
    final CommentAdapter adapter;

    TopPaddingViewHolder(CommentAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
