/*
 * Calls the page's i_article JavaScript function in the card's WebView and swallows any exception
 * the call throws.
 */
package unnamed;

class ArticleInitRunnable implements Runnable {
    final NewsContentFragment card;

    ArticleInitRunnable(NewsContentFragment card){
        this.card = card;
    }

    @Override
    public void run() {
        try {
            card.webView.loadUrl("javascript:i_article();void(0)");
        } catch (Exception ignored) {

        }
    }
}
