/*
 * Copies each img element's data-src attribute into its src in the loaded page, so images that
 * defer loading through data-src start to load. It does nothing when there is no WebView and
 * ignores any exception.
 */
package unnamed;

class LazyImageRunnable implements Runnable {
    final NewsContentFragment card;

    LazyImageRunnable(NewsContentFragment card){
        this.card = card;
    }

    @Override
    public void run() {
        try {
            if(card.webView != null){
                String imageLoadingJs = "javascript:var collection = document.body.getElementsByTagName('img');for(var i = 0;i < collection.length;i++){var dataSrc = collection[i].getAttribute(\n" +
                        "'data-src'); if (dataSrc){collection[i].src = dataSrc;}};void(0);";
                card.webView.loadUrl(imageLoadingJs);
            }
        } catch (Exception ignored) {

        }
    }
}
