/*
 * Opens the share screen for a web page from the owner card's news activity, passing title,
 * summary, image and URL in a ShareData marked WEB_SHARE. It first shows the share progress view
 * when that view exists.
 */
package unnamed;

import android.view.View;

class ShareWebRunnable implements Runnable {
    final WebContentHost owner;
    final String shareTitle;
    final String shareSummary;
    final String shareImage;
    final String shareUrl;

    ShareWebRunnable(WebContentHost webContentHost, String shareTitle,
            String shareSummary,
            String shareImage, String shareUrl2) {
        this.owner = webContentHost;
        this.shareTitle = shareTitle;
        this.shareSummary = shareSummary;
        this.shareImage = shareImage;
        this.shareUrl = shareUrl2;
    }

    public void run() {
        // This runs later than it was queued, so it does nothing if the activity has begun
        // finishing by then.
        if (!owner.card.newsActivity.isFinishing()) {
            if (owner.card.newsActivity.shareProgressView != null) {
                owner.card.newsActivity.shareProgressView.setVisibility(View.VISIBLE);
            }
            ShareData data = new ShareData(this.shareTitle, this.shareSummary, this.shareImage, this.shareUrl);
            data.shareType = ShareType.WEB_SHARE;
            ShareHelper.startShareActivity(owner.card.newsActivity, data);
        }
    }
}
