/*
 * Applies a finished ThumbsDownNews request to the fragment's news item: on success, isDown flips
 * and downCount takes the count from the response. Any other task type fails the cast.
 */
package unnamed;

class ThumbDownCallback2 implements TaskListener {
    final NewsJsInterface outer;

    ThumbDownCallback2(NewsJsInterface newsJsInterface) {
        this.outer = newsJsInterface;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onTaskFinished(Task baseTask) {
        ThumbsDownNews req = (ThumbsDownNews) baseTask;
        if (req.getResponse().isSuccess()) {
            outer.fragment.newsItem.isDown = !outer.fragment.newsItem.isDown;
            outer.fragment.newsItem.downCount = req.getDownCount();
        }
    }

    @Override
    public void onChildFinished(Task baseTask) {
    }
}
