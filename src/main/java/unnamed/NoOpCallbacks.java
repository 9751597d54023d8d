/*
 * Ignores both callbacks. NoticeFragment uses it whenever no host activity is attached.
 */
package unnamed;

/** A no-op callbacks implementation. */
final class NoOpCallbacks implements NoticeFragmentCallbacks {
  @Override
  public void onNoticesViewed() {
  }

  @Override
  public void onNoticeSelected(Action action) {
  }
}
