/*
 * Forwards the page's like request to the activity only when the WebView's current URL matches the
 * whitelist.
 */
package unnamed;

class LikeRunnable implements Runnable {
    final WebContentHost container;

    LikeRunnable(WebContentHost container){
        this.container = container;
    }

    @Override
    public void run() {
        if (container.card.isUrlAllowed(container.card.webView.getUrl())) {
            container.card.newsActivity.onLikeClicked(null);
        }
    }
}
