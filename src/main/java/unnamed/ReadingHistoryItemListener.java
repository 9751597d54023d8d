package unnamed;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.wellatro.kepu.ui.settings.ReadingHistoryActivity;

public class ReadingHistoryItemListener implements AdapterView.OnItemClickListener {
    final ReadingHistoryActivity activity;

    public ReadingHistoryItemListener(ReadingHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        // The adapter's item at the tapped position is a Cursor row, which the data store turns
        // into a news item; the item and its position then go to the activity, which opens it.
        final NewsItem2 doc = AppDataStore
                .readNewsItem((Cursor) ReadingHistoryActivity.accessHistoryAdapter(activity).getItem(position));
        ReadingHistoryActivity.accessOpenHistoryItem(activity, doc, position);
    }
}
