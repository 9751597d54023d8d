package unnamed;

import com.wellatro.kepu.ui.lists.ContentListActivity;

/**
 * Title bar callback. Its registerTopReceiver hook acts as back; the other hooks do nothing.
 */
public class ContentTitleBarCallback implements LoadingDialogCallback {
    final ContentListActivity activity;

    public ContentTitleBarCallback(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void registerTopReceiver() {
        activity.onBackPressed();
    }

    @Override
    public void unregisterTopReceiver() {
    }

    @Override
    public void onDismiss() {
    }
}
