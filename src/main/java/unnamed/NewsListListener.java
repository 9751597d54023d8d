package unnamed;

/**
 * Callback for BaseNewsList that gets notified when there is any updates going on with the list.
 */
public interface NewsListListener {

  /**
   * Callback to notify the load state change for caller to update the view.
   *
   * @param startPos start position of the fetch this state refers to
   * @param success indicates whether the list was loaded
   * @param messageId string resource id of the failure message, or -1
   */
  void onLoadStateChanged(int startPos, boolean success, int messageId);
}
