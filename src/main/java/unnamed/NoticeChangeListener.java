/*
 * NoticeSyncManager calls this after the user's notice list changes.
 */
package unnamed;

public interface NoticeChangeListener {
  public void onNoticesChanged();
}
