/*
 * Calls loadNewsContent again with the saved fetch flag; it is posted 200 ms after the WebView has
 * been blanked.
 */
package unnamed;

class ContentReloadRunnable implements Runnable {
    final boolean fetched;
    final NewsContentFragment card;

    ContentReloadRunnable(NewsContentFragment card, boolean fetched){
        this.card = card;
        this.fetched = fetched;
    }

    @Override
    public void run() {
        card.loadNewsContent(fetched);
    }
}
