/*
 * Item actions for the local list: a click opens the item's page through requestPage, and share
 * launches the app picker with the item as extra data.
 */
package unnamed;

import android.content.Intent;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.settings.LocalDBListFragment;
import com.wellatro.kepu.ui.share.ShareAppPicker;

public class ItemShareListener implements ItemActionListener {

    public ItemShareListener (LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    final LocalDBListFragment fragment;

    @Override
    public void onItemClick(NewsItem2 newsItem, int position) {
        // The true flag is what separates this path from LocalDBItemClickListener, which passes
        // false for the same call.
        LocalDBListFragment.requestPage(fragment, newsItem, position, true);
    }

    @Override
    public void onShare(NewsItem2 newsItem) {
        Intent intent = new Intent(fragment.getActivity(), ShareAppPicker.class);
        ShareData shareContent = new ShareData(newsItem);
        intent.putExtra("shareData", shareContent);
        // Reports the share (doc id, channel, "newsContentView" as view name, meta) and starts
        // that request before the picker opens.
        ReadDocReportRequest request = new ReadDocReportRequest(null);
        request.logShareDoc(newsItem.docId, newsItem.channelId, "newsContentView", newsItem.meta);
        request.tryStart();
        fragment.startActivity(intent);
        fragment.getActivity().overridePendingTransition(R.anim.abs__slide_down_in, 0);
        // The overlay is shown after the picker launch and the slide-down transition are set.
        LocalDBListFragment.showOverlay(fragment);
    }
}
