/*
 * Keeps one in-memory set of badge values and mirrors them into SettingsPrefs: a new-version flag,
 * the activity, message and feedback counts, and an activity name. The constructor reads all five
 * once. Each setter changes its field and then rewrites all five keys. The string helpers read
 * MessageStore, NoticeStore, ActivityState and FeedbackDao, and return "-1" when the value is
 * empty.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;

/**
 * This class stores and wraps all the info about unread counts, new version etc.
 */
public class BadgeState {
  private static String TAG = BadgeState.class.getSimpleName();

  /**
   * Created when the class loads, so loadCounts runs at that point and getInstance normally just
   * returns it.
   */
  static BadgeState instance = new BadgeState();

  boolean hasNewVersion = false;
  int newActivityCount = 0;
  int newMessageCount = 0;
  int newFeedbackCount = 0;
  String newActivityName = null;

  private BadgeState() {
    loadCounts();
  }

  public boolean hasNewVersion() {
    return hasNewVersion;
  }

  /**
   * True while notices are not yet loaded or the notice fragment is visible, whatever the counts
   * are. Otherwise it is true only when the three counts add up to more than zero. Example: counts
   * 0, 2 and 0, with notices loaded and the fragment hidden, give true. hasNewVersion plays no
   * part here.
   */
  public boolean hasAnyBadge() {
    int count = newActivityCount + newMessageCount + newFeedbackCount;
    return !HipuApplication.getInstance().noticeLoaded || HipuApplication
        .getInstance().noticeFragmentVisible || count > 0;
  }

  public void setHasNewVersion(boolean hasNewVersion) {
    this.hasNewVersion = hasNewVersion;
    saveCounts();
  }

  public void setNewActivityCount(int count) {
    this.newActivityCount = count;
    saveCounts();
  }

  public void setNewMessageCount(int count) {
    this.newMessageCount = count;
    saveCounts();
  }

  public int getNewMessageCount() {
    return newMessageCount;
  }

  /**
   * ActivityState is refreshed only for a positive count. A zero count still stores the name and
   * persists it.
   */
  public void setNewActivity(int count, String newActivityName) {
    this.newActivityCount = count;
    this.newActivityName = newActivityName;
    if (count > 0) {
      ActivityState.getInstance().refresh();
    }
    saveCounts();
  }

  public int getNewActivityCount() {
    return newActivityCount;
  }

  public String getNewActivityName() {
    return newActivityName;
  }

  public void setNewFeedbackCount(int count) {
    this.newFeedbackCount = count;
    saveCounts();
  }

  public int getNewFeedbackCount() {
    return newFeedbackCount;
  }

  public static BadgeState getInstance() {
    if (instance == null) {
      instance = new BadgeState();
    }
    return instance;
  }

  /**
   * Keeps the version name up to the character before the first "(": in "3.2.0 (45)" the "(" sits
   * at index 6, so substring(0, 5) gives "3.2.0". With no "(" after index 0, or if the package
   * lookup throws, the literal default is returned.
   */
  public String getAppVersion() {
    Context ctx = HipuApplication.getInstance().getBaseContext();
    String version = "3.1.3";
    try {
      String versionName =
          ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
      int indexOf = versionName.indexOf("(");
      if (indexOf > 0) {
        version = versionName.substring(0, indexOf - 1);
        Logger2.d(TAG, "version = " + version);
      }
    } catch (Exception e) {
    }
    return version;
  }

  public String getUserIdOrDefault() {
    String userId = MessageStore.getLastMessageId();
    return TextUtils.isEmpty(userId) ? "-1" : userId;
  }

  public String getGroupIdOrDefault() {
    String favoriteId = NoticeStore.getLastNoticeId();
    return TextUtils.isEmpty(favoriteId) ? "-1" : favoriteId;
  }

  public String getUnreadCount() {
    return String.valueOf(ActivityState.getInstance().getPageId());
  }

  public String getSessionIdOrDefault() {
    FeedbackItem message = FeedbackDao.getLatestFeedback();
    return (message != null && !TextUtils.isEmpty(message.msgId)) ? message.msgId : "-1";
  }

  /**
   * These keys must match the ones in saveCounts. A name stored as null is read back as "".
   */
  private void loadCounts() {
    newMessageCount = SettingsPrefs.getInt("newMessageCount");
    newFeedbackCount = SettingsPrefs.getInt("newFeedbackCount");
    hasNewVersion = SettingsPrefs.getBooleanOrDefault("hasNewVersion", false);
    newActivityCount = SettingsPrefs.getInt("newActivityCount");
    newActivityName = SettingsPrefs.getString("newActivityName");
    if (newActivityName == null) {
      newActivityName = "";
    }
  }

  /**
   * Writes every key on every call, whichever field changed.
   */
  private void saveCounts() {
    SettingsPrefs.saveInt("newMessageCount", newMessageCount);
    SettingsPrefs.saveInt("newFeedbackCount", newFeedbackCount);
    SettingsPrefs.saveBoolean("hasNewVersion", hasNewVersion);
    SettingsPrefs.saveInt("newActivityCount", newActivityCount);
    SettingsPrefs.saveString("newActivityName", newActivityName);
  }
}
