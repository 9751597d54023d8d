/*
 * Runs on the UI thread and opens the share screen for a web share, built from the title and the
 * image string passed by the page.
 */
package unnamed;

class ShareContentRunnable implements Runnable {
    final WebContentHost container;
    final String title;
    final String content;

    ShareContentRunnable(WebContentHost container, String image, String title){
        this.container = container;
        this.title = title;
        this.content = image;
    }

    @Override
    public void run() {
        ShareData sd = new ShareData(title, null, content);
        sd.shareType = ShareType.WEB_SHARE;
        ShareHelper.startShareActivity(container.card.newsActivity, sd);
    }
}
