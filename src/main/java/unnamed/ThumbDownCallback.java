/*
 * Handles a finished thumbs-down request. On success, the holder's downCount is raised to the
 * server count only when that count is larger, and then redrawn. With a local count of 6 and a
 * server count of 5, the count stays 6.
 */
package unnamed;

class ThumbDownCallback implements TaskListener {
  final ThumbDownClickListener holder;

  ThumbDownCallback(ThumbDownClickListener thumbDownClickListener) {
    this.holder = thumbDownClickListener;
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
    // The cast assumes the finished task is a ThumbsDownNews.
    ThumbsDownNews tusTask = (ThumbsDownNews) task;
    if (tusTask.getResponse().isSuccess()) {
      int c = tusTask.getDownCount();
      if (holder.holder.item.downCount < c) {
        holder.holder.item.downCount = c;
        holder.holder.updateThumbDown();
      }
    }
  }
}
