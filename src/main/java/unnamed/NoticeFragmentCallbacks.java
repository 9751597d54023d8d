package unnamed;

/** Callbacks contract required by NoticeFragment. */
public interface NoticeFragmentCallbacks {
  /**
   * Receives the Action tagged on the tapped row, which may be null.
   */
  public void onNoticeSelected(Action action);

  /**
   * Called after notices load from the server successfully.
   */
  public void onNoticesViewed();
}
