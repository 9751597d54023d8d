/*
 * Task that WebViewJsInterface posts to the UI thread to start a web share. Unless the activity is
 * finishing, it shows the loading view and opens the share activity with the captured values
 * marked as a web share.
 */
package unnamed;

import android.view.View;

class ShareRunnable implements Runnable {
    final WebViewJsInterface bridge;
    final String title;
    final String description;
    final String url;
    final String imageUrl;

    /**
     * imagePath is stored as url and thumbUrl as imageUrl. They reach ShareData as its third and
     * fourth arguments in that order.
     */
    ShareRunnable(WebViewJsInterface bridge, String title, String description, String imagePath, String thumbUrl) {
        this.bridge = bridge;
        this.title = title;
        this.description = description;
        this.url = imagePath;
        this.imageUrl = thumbUrl;
    }

    @Override
    public void run() {
        if (!bridge.activity.isFinishing()) {
            if (null != bridge.activity.loadingView) {
                bridge.activity.loadingView.setVisibility(View.VISIBLE);
            }
            ShareData shareData = new ShareData(title, description, url, imageUrl);
            shareData.shareType = ShareType.WEB_SHARE;
            ShareHelper.startShareActivity(bridge.activity, shareData);
        }
    }
}
