/*
 * Row click handler for the local list: in edit mode a click toggles the row's selection and
 * updates the selection counter; otherwise it opens the item's page.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.settings.LocalDBListFragment;

public class LocalDBItemClickListener implements AdapterView.OnItemClickListener {
    public LocalDBItemClickListener(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    final LocalDBListFragment fragment;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one ahead of the adapter index, so position 1 reads adapter item 0,
        // and the same shifted index goes to requestPage; a null item ends the click with no
        // effect.
        NewsItem2 newsItem = LocalDBListFragment.getCursorAdapter(fragment).getItemAt(position - 1);
        if (newsItem != null) {
            if (LocalDBListFragment.isEditing(fragment)) {
                LocalDBListFragment.getCursorAdapter(fragment).toggleSelection(newsItem.docId, view);
                int count = LocalDBListFragment.getCursorAdapter(fragment).getSelectedCount();
                // The icon and count mirror the selection: three selected items give a checked
                // icon and the text "(3)", and none give an unchecked icon and empty text.
                if (count > 0) {
                    LocalDBListFragment.getCheckIcon(fragment).setImageResource(R.drawable.radioicon_checked);
                    LocalDBListFragment.getCountText(fragment).setText("(" + count + ")");
                }
                else {
                    LocalDBListFragment.getCheckIcon(fragment).setImageResource(R.drawable.radioicon_uncheck);
                    LocalDBListFragment.getCountText(fragment).setText("");
                }
            }
            else {
                LocalDBListFragment.requestPage(fragment, newsItem, position - 1, false);
            }
        }
    }
}
