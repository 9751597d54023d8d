/*
 * Forwards the page's share request to the activity's share click handler on the UI thread.
 */
package unnamed;

class ShareViewRunnable implements Runnable {
    final WebContentHost container;

    ShareViewRunnable(WebContentHost container){
        this.container = container;
    }

    @Override
    public void run() {
        container.card.newsActivity.onShareClicked(null);
    }
}
