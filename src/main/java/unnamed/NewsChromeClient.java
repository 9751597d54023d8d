/*
 * Chrome client for the card's WebView. Page alerts become toasts, and loading progress drives the
 * card's progress bar. The bar is shown when a load starts at 0 and is hidden by an animation once
 * progress reaches 100.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class NewsChromeClient extends WebChromeClient {
    final NewsContentFragment card;

    NewsChromeClient(NewsContentFragment card){
        this.card = card;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        // Confirming right away releases the page's blocked alert call, and returning true stops
        // the WebView from showing its own dialog.
        result.confirm();
        Logger2.e(NewsContentFragment.TAG, "Wsebview alert:" + message);
        ToastUtil.showToastText(message, true);
        return true;
    }

    /**
     * Notify host application of our current progress when loading a page.
     *
     * @param view The WebView that initiated the callback.
     * @param newProgress Current page loading progress, value from 0 to 100.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (card.progressBar != null) {
            if (newProgress == 0 && card.progressBar.getVisibility() == View.GONE) {
                card.progressBar.setVisibility(View.VISIBLE);
            }
            int progress = newProgress;
            // Values at or below 10 are raised to 10 so the bar always shows some fill; e.g.
            // progress 3 is drawn as 10, while the log still prints 3.
            if(progress <= 10){
                progress = 10;
            }
            if (NewsContentFragment.DEBUG) {
                Logger2.d(NewsContentFragment.TAG, "progress = " + newProgress);
            }
            card.progressBar.setProgress(progress);
            // The bar stays visible until this animation ends, when ProgressHideListener sets it
            // to GONE.
            if (newProgress == 100) {
                Animation animation = AnimationUtils.loadAnimation(card.itemView.getContext(), 2130968576);
                animation.setAnimationListener(new ProgressHideListener(this));
                card.progressBar.startAnimation(animation);
            }
        }
    }
}
