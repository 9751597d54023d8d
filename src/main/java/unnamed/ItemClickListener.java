/*
 * Forwards a tapped message row to the fragment's callback, reading the Comment that the adapter
 * stored on the row under the title tag key.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final MessageListFragment fragment;

    ItemClickListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Comment message = (Comment) view.getTag(R.id.title);
        // Rows without a stored Comment are ignored.
        if (message != null) {
            fragment.callback.onMessageSelected(message);
        }
    }
}
