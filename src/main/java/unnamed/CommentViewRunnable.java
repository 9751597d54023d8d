/*
 * Forwards the page's comment-view request to the activity's comment click handler on the UI
 * thread, passing no view.
 */
package unnamed;

class CommentViewRunnable implements Runnable {
    final WebContentHost container;

    CommentViewRunnable(WebContentHost container){
        this.container = container;
    }

    @Override
    public void run() {
        container.card.newsActivity.onCommentClicked(null);
    }
}
