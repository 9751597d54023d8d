/*
 * Applies a finished ThumbsUpNews request to the fragment's news item: on success, isUp flips and
 * upCount takes the count from the response. Any other task type fails the cast.
 */
package unnamed;

class ThumbUpCallback2 implements TaskListener {
    final NewsJsInterface outer;

    ThumbUpCallback2(NewsJsInterface newsJsInterface) {
        this.outer = newsJsInterface;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onTaskFinished(Task baseTask) {
        ThumbsUpNews req = (ThumbsUpNews) baseTask;
        if (req.getResponse().isSuccess()) {
            outer.fragment.newsItem.isUp = !outer.fragment.newsItem.isUp;
            outer.fragment.newsItem.upCount = req.getUpCount();
        }
    }

    @Override
    public void onChildFinished(Task baseTask) {
    }
}
