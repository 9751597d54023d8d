package unnamed;

import com.wellatro.kepu.ui.lists.ContentListActivity;

/**
 * Title bar callback. Its onSwipeRight hook acts as back; the other hooks do nothing.
 */
public class ContentTitleBarCallback implements LoadingDialogCallback {
    final ContentListActivity activity;

    public ContentTitleBarCallback(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeRight() {
        activity.onBackPressed();
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onDoubleTap() {
    }
}
