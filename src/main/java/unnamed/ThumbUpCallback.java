/*
 * Handles a finished thumbs-up request. On success, the holder's upCount is raised to the server
 * count only when that count is larger, and then redrawn. With a local count of 4 and a server
 * count of 3, the count stays 4.
 */
package unnamed;

class ThumbUpCallback implements TaskListener {
  final ThumbUpClickListener holder;

  ThumbUpCallback(ThumbUpClickListener thumbUpClickListener) {
    this.holder = thumbUpClickListener;
  }

  @Override
  public void onChildFinished(Task task) {
    // do nothing.
  }

  @Override
  public void onCancel() {
    // do nothing.
  }

  @Override
  public void onTaskFinished(Task task) {
    // The cast assumes the finished task is a ThumbsUpNews.
    ThumbsUpNews tusTask = (ThumbsUpNews) task;
    if (tusTask.getResponse().isSuccess()) {
      int c = tusTask.getUpCount();
      if (c > holder.holder.item.upCount) {
        holder.holder.item.upCount = c;
        holder.holder.updateThumbUp();
      }
    }
  }
}
