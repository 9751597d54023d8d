package unnamed;

import android.content.Intent;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.settings.ReadingHistoryActivity;

public class ReadingHistoryOpenCallback implements NewsListListener {

    final ReadingHistoryActivity activity;

    final NewsItem2 item;
    final int position;

    public ReadingHistoryOpenCallback(ReadingHistoryActivity host, NewsItem2 item, int position) {
        this.activity = host;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onLoadStateChanged(final int loadType, final boolean success, final int refreshType) {
        // It unregisters itself first, so later load changes do not open the article again.
        UserSession.getInstance().bannerCache.removeListener(this);
        final Intent intent = new Intent(activity, NewsActivity.class);
        intent.putExtra("docid", this.item.docId);
        intent.putExtra("index", this.position);
        // The same value 14 is used for the source_type extra and for the list name passed to
        // tracking, keeping both in step.
        intent.putExtra("source_type", 14);
        intent.putExtra("sourcename", this.item.source);

        ActionTracker.trackClickDoc(HipuApplication.getInstance(),
                this.item.docId, this.item.channelId, this.item.channelName,
                ListViewNames.getListViewName(14),
                null, null, null, null, 9);

        activity.startActivity(intent);
    }

}
