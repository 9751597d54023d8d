/*
 * Posted 20 seconds after a load starts, this check treats a WebView height of 10 pixels or less
 * as a failed load.
 */
package unnamed;

import android.view.View;

class LoadFailureCheck implements Runnable {
    final NewsContentFragment card;

    LoadFailureCheck(NewsContentFragment card){
        this.card = card;
    }

    @Override
    public void run() {
        if (card.webView != null) {
            int height = card.webView.getHeight();
            int contentHeight = card.webView.getContentHeight();
            Logger2.d(NewsContentFragment.TAG, "getHeight=" + height + ", contentHeight=" + contentHeight);
            // In that case the retry button replaces the spinner and the failure is tracked; a
            // taller WebView leaves both views as they are, and a null WebView skips the check.
            if (height <= 10) {
                // Load failed. Prompt user to retry or reload.
                card.retryButton.setVisibility(View.VISIBLE);
                card.loadingView.setVisibility(View.GONE);
                ActionTracker.trackActionWithKeyValue(card.itemView.getContext(), "WebViewFailed", "showButton", "true");
            }
        }
    }
}
