/*
 * Forwards a tap on a chat image to the adapter's ImageClickCallback. The callback is read at
 * click time, so one set after binding still applies.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

class ImageClickListener implements View.OnClickListener {
    final NewsListAdapter3 adapter;

    ImageClickListener(NewsListAdapter3 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.imageClickListener != null) {
            adapter.imageClickListener
                    .onImageClick(((ImageView) v));
        }
    }
}
