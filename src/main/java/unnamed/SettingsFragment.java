/*
 * Builds and runs a settings screen. onCreateView inflates a day or night layout into rootView and
 * binds the clickable rows to onClick. onClick dispatches by view id to handlers that flip flags
 * on HipuApplication or SettingsPrefs, save them, and redraw the matching switch icon. onResume
 * redraws most rows from stored state, and CacheTask measures or clears the cache by calling back
 * into getCacheSize and clearCacheFiles. The font-size and image-load pickers share one dialog
 * field and one item-click handler, told apart by settingType, while the helper listener objects
 * call back into updateUserInfo, setShareProgress and signOff.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.umeng.message.PushAgent;
import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.push.GetuiPushReceiver;
import com.wellatro.kepu.test.MainTestActivity;
import com.wellatro.kepu.ui.HipuBaseFragmentActivity;
import com.wellatro.kepu.ui.guide.NormalLoginActivity;
import com.wellatro.kepu.ui.offline.OfflineDownloadActivity;
import com.wellatro.kepu.ui.settings.AboutActivity;
import com.wellatro.kepu.ui.settings.AppRecommendationActivity;
import com.wellatro.kepu.ui.settings.FeedbackMessageActivity;
import com.wellatro.kepu.ui.settings.SettingsActivity;
import com.wellatro.kepu.ui.widgets.FontSizeSelectListView;
import com.wellatro.kepu.ui.widgets.ImageLoadSelectListView;
import com.wellatro.kepu.ui.widgets.SwipableVerticalLinearLayout;

import java.io.File;

public class SettingsFragment extends TrackedFragment implements View.OnClickListener, AdapterView.OnItemClickListener, LoadingDialogCallback
{
  HipuBaseFragmentActivity activity = null;
  /**
   * Read by CacheTask and by every refresh method, so all of them need onCreateView to have run
   * first.
   */
  View rootView = null;
  /**
   * Cache size in whole megabytes. It is -1 until measured, set by getCacheSize, and reset to 0 by
   * clearCacheFiles.
   */
  long cacheSize = -1L;
  /**
   * Read in this class only by forwardActivityResult; while it is null, forwarded results are
   * dropped.
   */
  ActivityResultHandler resultHandler = null;
  /**
   * Decides how onItemClick reads the picked position. onFontSizeClick or onImageLoadClick sets it
   * just before its dialog opens.
   */
  SettingType settingType = SettingType.FONT_SIZE_SETTING;
  boolean initialized = false;
  /**
   * The open selection dialog, shared by both pickers; onItemClick dismisses it and sets this back
   * to null.
   */
  AlertDialog dialog = null;
  private static final String TAG = SettingsFragment.class.getSimpleName();
  /**
   * Bound in onCreateView; SignOffListener hides it when a login result arrives.
   */
  ProgressBar progressBar;
  BaseLoginController loginTask;
  /**
   * Each of these listeners holds this fragment. shareCallback ends the share spinner once an
   * update check finishes.
   */
  UpdateCallback shareCallback = new ShareCallbackAdapter(this);
  TaskListener unbindListener = new UnbindListener(this);
  private LoginResultCallback signOffListener = new SignOffListener(this);

  /**
   * Registers this fragment as the click listener on each actionable row, then draws the account
   * and mute rows. onResume does not redraw the mute row, so it is drawn only here and after a
   * toggle.
   */
  private void bindClickListeners()
  {
    this.rootView.findViewById(2131230738).setOnClickListener(this);
    this.rootView.findViewById(2131231366).setOnClickListener(this);
    this.rootView.findViewById(2131231371).setOnClickListener(this);
    this.rootView.findViewById(2131230819).setOnClickListener(this);
    this.rootView.findViewById(2131231388).setOnClickListener(this);
    this.rootView.findViewById(2131231393).setOnClickListener(this);
    this.rootView.findViewById(2131231374).setOnClickListener(this);
    this.rootView.findViewById(2131231382).setOnClickListener(this);
    this.rootView.findViewById(2131231378).setOnClickListener(this);
    this.rootView.findViewById(2131231370).setOnClickListener(this);
    this.rootView.findViewById(2131231391).setOnClickListener(this);
    this.rootView.findViewById(2131231361).setOnClickListener(this);
    this.rootView.findViewById(2131231365).setOnClickListener(this);
    this.rootView.findViewById(2131231385).setOnClickListener(this);
    this.rootView.findViewById(2131231386).setOnClickListener(this);
    this.rootView.findViewById(2131231387).setOnClickListener(this);
    this.rootView.findViewById(2131231380).setOnClickListener(this);
    // The test entry is only made visible and clickable when enableTestUi is
    // set.
    if (HipuApplication.getInstance().enableTestUi)
    {
      View testEntry = this.rootView.findViewById(2131231394);
      testEntry.setVisibility(View.VISIBLE);
      testEntry.setOnClickListener(this);
    }
    this.rootView.findViewById(2131231384).setOnClickListener(this);
    updateUserInfo();
    refreshMuteSound();
  }

  private void initLogger()
  {
    // Records this screen as the current page source; onAboutClick calls this just before leaving
    // for the About screen.
    PageSource.current = PageSourceBuilder.build(TAG, 2);
  }

  private void refreshBookChannelShare()
  {
    ImageView switchIcon;
    // A flag that was never saved reads as off, and the favorite and thumb-up rows use the same
    // rule with their own keys.
    if (SettingsPrefs.getBooleanOrDefault("book_channel_share", Boolean.valueOf(false)))
    {
      switchIcon = (ImageView)this.rootView.findViewById(2131231386);
      switchIcon.setImageResource(2130838138);
    }
    else
    {
      switchIcon = (ImageView)this.rootView.findViewById(2131231386);
      switchIcon.setImageResource(2130838137);
    }
  }

  private void refreshCacheSize()
  {
    TextView sizeText = (TextView)this.rootView.findViewById(2131231368);
    // Reuses the stored size only when it is above 0 and Analytics.isEnabled returns false for
    // CACULATE_CACHE, an event both getCacheSize and clearCacheFiles mark done. Otherwise a
    // measurement starts. After a clear cacheSize is 0, so the next resume measures again.
    if ((this.cacheSize > 0L) && (!Analytics.isEnabled(AnalyticsEvent.CACULATE_CACHE, false)))
    {
      Object[] arrayOfObject = new Object[1];
      arrayOfObject[0] = Long.valueOf(this.cacheSize);
      String str = String.format("%dM", arrayOfObject);
      sizeText.setText(str);
      return;
    }
    // The spinner is shown and the size text hidden until CacheTask.onPostExecute
    // swaps them back.
    this.rootView.findViewById(2131231369).setVisibility(View.VISIBLE);
    sizeText.setVisibility(View.GONE);
    new CacheTask(this).execute(new Integer[] { Integer.valueOf(1) });
  }

  private void refreshFavoriteShare()
  {
    ImageView switchIcon;
    if (SettingsPrefs.getBooleanOrDefault("favorite_share", Boolean.valueOf(false)))
    {
      switchIcon = (ImageView)this.rootView.findViewById(2131231385);
      switchIcon.setImageResource(2130838138);
    }
    else
    {
      switchIcon = (ImageView)this.rootView.findViewById(2131231385);
      switchIcon.setImageResource(2130838137);
    }
  }

  /**
   * Maps fontSize 0 to 3 to one label each. Case 3 falls out of the switch to the final setText,
   * and any other value leaves the text as it was.
   */
  private void refreshFontSizeText()
  {
    TextView fontSizeText = (TextView)this.rootView.findViewById(2131231372);
    switch (HipuApplication.getInstance().fontSize)
    {
    default:
      return;
    case 0:
      fontSizeText.setText(2131296345);
      return;
    case 1:
      fontSizeText.setText(2131296346);
      return;
    case 2:
      fontSizeText.setText(2131296347);
      return;
    case 3:
    }
    fontSizeText.setText(2131296348);
  }

  /**
   * Stored values 0 and 2 get their own labels, while 1 and any other value share the default
   * label.
   */
  private void refreshImageLoadText()
  {
    TextView imageLoadText = (TextView)this.rootView.findViewById(2131231375);
    switch (HipuApplication.getInstance().loadingImage)
    {
    default:
      imageLoadText.setText(2131296377);
      return;
    case 0:
      imageLoadText.setText(2131296376);
      return;
    case 2:
    }
    imageLoadText.setText(2131296378);
  }

  /**
   * Uses the two switch images the opposite way from the other switch rows: a muted sound shows
   * the image that the push, night-mode and swipe rows show when their flag is false.
   */
  private void refreshMuteSound()
  {
    TextView muteText = (TextView)this.rootView.findViewById(2131231383);
    ImageView switchIcon = (ImageView)this.rootView.findViewById(2131231384);
    if (HipuApplication.getInstance().mutePushSound)
    {
      switchIcon.setImageResource(2130838137);
      return;
    }
    switchIcon.setImageResource(2130838138);
  }

  private void refreshNightMode()
  {
    ImageView switchIcon;
    if (HipuApplication.getInstance().nightMode)
    {
      switchIcon = (ImageView)this.rootView.findViewById(2131231378);
      switchIcon.setImageResource(2130838138);
      return;
    }
    switchIcon = (ImageView)this.rootView.findViewById(2131231378);
    switchIcon.setImageResource(2130838137);
  }

  private void refreshPushSwitch()
  {
    ImageView switchIcon;
    if (HipuApplication.getInstance().enablePush)
    {
      switchIcon = (ImageView)this.rootView.findViewById(2131231382);
      switchIcon.setImageResource(2130838138);
    }
    else
    {
      switchIcon = (ImageView)this.rootView.findViewById(2131231382);
      switchIcon.setImageResource(2130838137);
    }
  }

  private void refreshSwipeDoc()
  {
    ImageView switchIcon;
    if (HipuApplication.getInstance().enableSwipeDoc)
    {
      switchIcon = (ImageView)this.rootView.findViewById(2131231380);
      switchIcon.setImageResource(2130838138);
    }
    else
    {
      switchIcon = (ImageView)this.rootView.findViewById(2131231380);
      switchIcon.setImageResource(2130838137);
    }
  }

  private void refreshThumbUpShare()
  {
    ImageView switchIcon;
    if (SettingsPrefs.getBooleanOrDefault("thumb_up_comment_share", Boolean.valueOf(false)))
    {
      switchIcon = (ImageView)this.rootView.findViewById(2131231387);
      switchIcon.setImageResource(2130838138);
    }
    else
    {
      switchIcon = (ImageView)this.rootView.findViewById(2131231387);
      switchIcon.setImageResource(2130838137);
    }
  }

  private void startClearCache()
  {
    // CacheTask.onPreExecute shows the spinner here, and onPostExecute prints 0M because
    // clearCacheFiles leaves cacheSize at 0.
    new CacheTask(this).execute(new Integer[] { Integer.valueOf(2) });
  }

  private void startLogin()
  {
    Intent intent = new Intent(getActivity(), NormalLoginActivity.class);
    // Request code 1234 is the one onActivityResult checks before refreshing the account row.
    startActivityForResult(intent, 1234);
  }

  /**
   * Reads the stored flag (off if unset), saves its inverse, then redraws the switch;
   * toggleFavoriteShare and toggleThumbUpShare follow the same steps.
   */
  private void toggleBookChannelShare()
  {
    boolean bool = SettingsPrefs.getBooleanOrDefault("book_channel_share", Boolean.valueOf(false));
    SettingsPrefs.saveBoolean("book_channel_share", bool ^ true);
    refreshBookChannelShare();
  }

  private void toggleFavoriteShare()
  {
    boolean bool = SettingsPrefs.getBooleanOrDefault("favorite_share", Boolean.valueOf(false));
    SettingsPrefs.saveBoolean("favorite_share", bool ^ true);
    refreshFavoriteShare();
  }

  private void toggleMutePush()
  {
    // The in-memory flag is flipped first, so the saved value and the redraw both see the new
    // state.
    boolean bool = HipuApplication.getInstance().mutePushSound;
    HipuApplication.getInstance().mutePushSound = (bool ^ true);
    SettingsPrefs.saveBoolean("mute_push_sound", HipuApplication.getInstance().mutePushSound);
    refreshMuteSound();
    // Token bind requests are sent again once the new mute value is stored. The
    // XiaomiTokenBindRequest is always sent; the other two only when their channel is enabled in
    // AppConfig2.
    if (AppConfig2.umengPushEnabled)
    {
      UmengTokenBindRequest umengBindRequest = new UmengTokenBindRequest(null);
      umengBindRequest.tryStart();
    }
    XiaomiTokenBindRequest xiaomiBindRequest = new XiaomiTokenBindRequest(null);
    xiaomiBindRequest.tryStart();
    if (AppConfig2.getuiPushEnabled)
    {
      PushManager pushManager = PushManager.getInstance();
      String str = pushManager.getClientid(getActivity());
      // A bind request is sent only once PushManager has a client id; an empty or null id skips
      // it.
      boolean bool2 = TextUtils.isEmpty(str);
      if (!bool2)
      {
        GetuiTokenBindRequest getuiBindRequest = new GetuiTokenBindRequest(null, null);
        getuiBindRequest.tryStart();
      }
    }
  }

  /**
   * Same flip, save and redraw order as toggleMutePush, but with no bind requests afterwards.
   */
  private void toggleSwipeDoc(View view)
  {
    boolean bool = HipuApplication.getInstance().enableSwipeDoc;
    HipuApplication.getInstance().enableSwipeDoc = (bool ^ true);
    SettingsPrefs.saveBoolean("enable_swipe_doc", HipuApplication.getInstance().enableSwipeDoc);
    refreshSwipeDoc();
  }

  private void toggleThumbUpShare()
  {
    boolean bool = SettingsPrefs.getBooleanOrDefault("thumb_up_comment_share", Boolean.valueOf(false));
    SettingsPrefs.saveBoolean("thumb_up_comment_share", bool ^ true);
    refreshThumbUpShare();
  }

  /**
   * A username starting with "HG_" gets one fixed title and detail text. Any other name, including
   * an empty or null one, gets the other title plus the nickname. Called from bindClickListeners,
   * onResume, onActivityResult and SignOffListener.
   */
  final void updateUserInfo()
  {
    TextView accountTitle = (TextView)this.rootView.findViewById(2131231363);
    TextView accountDetail = (TextView)this.rootView.findViewById(2131231362);
    User user = UserSession.getInstance().getAccount();
    String str1 = user.username;
    if ((!TextUtils.isEmpty(str1)) && (str1.startsWith("HG_")))
    {
      String str3 = getString(2131296446);
      accountTitle.setText(str3);
      accountDetail.setText(2131296335);
      return;
    }
    String str2 = getString(2131296401);
    accountTitle.setText(str2);
    accountDetail.setText(user.nickname);
  }

  public void forwardActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Results reach resultHandler only if one was set.
    if (this.resultHandler != null)
      this.resultHandler.handleActivityResult(requestCode, resultCode, data);
  }

  /**
   * Runs on the CacheTask worker thread. Only the external directory is summed, and the byte total
   * is divided by 1048576 with integer division. For example, 1,572,864 bytes gives 1, and
   * anything under 1048576 bytes gives 0. cacheSize is written from that thread for onPostExecute
   * to read.
   */
  final long getCacheSize()
  {
    StoragePaths.getInternalDir();
    String str = StoragePaths.getExternalDir();
    long l = 0L + StoragePaths.getDirSize(new File(str));
    this.cacheSize = (l / 1048576L);
    Analytics.markEventDone(AnalyticsEvent.CACULATE_CACHE);
    return this.cacheSize;
  }

  final void clearCacheFiles()
  {
    // The steps run in a fixed order inside one try: the users directory under the internal dir is
    // deleted, then the app root and external logs directories are emptied, then the in-memory and
    // on-disk image caches are cleared. An exception stops all the remaining steps.
    try
    {
      String str1 = StoragePaths.getInternalDir() + "/users";
      File usersDir = new File(str1);
      StoragePaths.deleteRecursively(usersDir);
      // Recreating the users directory makes the path exist again, now empty, after the recursive
      // delete.
      usersDir.mkdirs();
      String str2 = StoragePaths.getAppRootDir();
      StoragePaths.clearDirectoryContents(new File(str2));
      String str3 = StoragePaths.getExternalDir() + "/logs";
      StoragePaths.clearDirectoryContents(new File(str3));
      LruImageCache.clear();
      StoragePaths.clearImageDir();
    }
    catch (Exception e)
    {
      // failures while deleting are ignored, the size is reset anyway
    }
    // Runs even after an exception, so the next refreshCacheSize sees 0 and measures again.
    Analytics.markEventDone(AnalyticsEvent.CACULATE_CACHE);
    this.cacheSize = 0L;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful return from the login screen refreshes the account row
    // and push registration.
    if ((requestCode == 1234) && (resultCode == Activity.RESULT_OK))
    {
      // The account row is redrawn first, then push binding is refreshed and push set up again for
      // the new account.
      updateUserInfo();
      GetuiPushReceiver.refreshBinding();
      HipuApplication.getInstance().setupPush();
    }
  }

  public void onAboutClick(View view)
  {
    Intent intent = new Intent(this.activity, AboutActivity.class);
    initLogger();
    startActivity(intent);
    getActivity().overridePendingTransition(2130968595, 2130968602);
  }

  public void onAppRecommendationClick(View view)
  {
    Intent intent = new Intent(this.activity, AppRecommendationActivity.class);
    startActivity(intent);
    getActivity().overridePendingTransition(2130968595, 2130968602);
    ActionTracker.trackActionWithSource(view.getContext(), "launchAppRecommendation", "setting");
  }

  public void onClearCacheClick(View view)
  {
    startClearCache();
  }

  @Override
  public void onClick(View view)
  {
    // Dispatches on the clicked view id, and each branch returns after its handler. An id with no
    // branch does nothing, and one bound row returns at once.
    int i = view.getId();
    if (i == 2131231366)
    {
      onClearCacheClick(view);
      return;
    }
    if (i == 2131231371)
    {
      onFontSizeClick(view);
      return;
    }
    if (i == 2131230819)
    {
      FeedbackMessageActivity.start(getActivity());
      return;
    }
    if (i == 2131231388)
    {
      onShareClick(view);
      return;
    }
    if (i == 2131231393)
    {
      onAboutClick(view);
      return;
    }
    if (i == 2131231394)
    {
      onTestClick(view);
      return;
    }
    if (i == 2131231374)
    {
      onImageLoadClick(view);
      return;
    }
    if (i == 2131231382)
    {
      onPushToggleClick(view);
      return;
    }
    if (i == 2131231378)
    {
      onNightModeClick(view);
      return;
    }
    if (i == 2131231370)
    {
      onOfflineDownloadClick();
      return;
    }
    if (i == 2131230738)
    {
      // This row finishes the host activity directly, as onSwipeRight does.
      getActivity().finish();
      return;
    }
    if (i == 2131231391)
    {
      onAppRecommendationClick(view);
      return;
    }
    if (i == 2131231361)
    {
      User user = UserSession.getInstance().getAccount();
      String str = user.username;
      // Same "HG_" rule as updateUserInfo. Empty or other names go to the sign-off confirmation.
      // "HG_" names go to login, through onXiaomiLogin when AppConfig2.xiaomiLoginEnabled is set.
      if ((TextUtils.isEmpty(str)) || (!str.startsWith("HG_")))
      {
        onSignOff();
        return;
      }
      if (AppConfig2.xiaomiLoginEnabled)
      {
        onXiaomiLogin();
        return;
      }
      startLogin();
      return;
    }
    if (i == 2131231384)
    {
      toggleMutePush();
      return;
    }
    if (i == 2131231365)
      return;
    if (i == 2131231385)
    {
      toggleFavoriteShare();
      return;
    }
    if (i == 2131231386)
    {
      toggleBookChannelShare();
      return;
    }
    if (i == 2131231380)
    {
      toggleSwipeDoc(view);
      return;
    }
    if (i == 2131231387)
    {
      toggleThumbUpShare();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    String str1 = "uiSettigs";
    this.pageName = str1;
    super.onCreateView(inflater, container, savedInstanceState);
    // The host must be a HipuBaseFragmentActivity, otherwise this cast throws ClassCastException.
    HipuBaseFragmentActivity hostActivity = (HipuBaseFragmentActivity)getActivity();
    this.activity = hostActivity;
    // Night mode is chosen only at inflate time, which is why onNightModeClick restarts the
    // activity instead of redrawing in place.
    if (HipuApplication.getInstance().nightMode)
      this.rootView = inflater.inflate(2130903392, container, false);
    else
      this.rootView = inflater.inflate(2130903391, container, false);
    View swipeView = this.rootView.findViewById(2131231274);
    SwipableVerticalLinearLayout swipeLayout = (SwipableVerticalLinearLayout)swipeView;
    // This fragment gets the layout's swipe callbacks: onSwipeRight closes the screen, while
    // onSwipeLeft and onDoubleTap do nothing.
    swipeLayout.setOnSwipingListener(this);
    // bindClickListeners reads rootView, so it must come after the inflate.
    bindClickListeners();
    ProgressBar progressView = (ProgressBar)this.rootView.findViewById(2131230760);
    this.progressBar = progressView;
    ActionTracker.trackAction(getActivity(), "PageSettings");
    return this.rootView;
  }

  @Override
  public void onDoubleTap()
  {
  }

  public void onFontSizeClick(View view)
  {
    // settingType is set before the dialog shows so that onItemClick reads the position as a font
    // size. The dialog is kept in the field so the pick can dismiss it.
    this.settingType = SettingType.FONT_SIZE_SETTING;
    FontSizeSelectListView fontSizeList = new FontSizeSelectListView(this.activity);
    fontSizeList.setOnItemClickListener(this);
    AlertDialog.Builder localBuilder1 = new AlertDialog.Builder(this.activity);
    AlertDialog.Builder localBuilder2 = localBuilder1.setView(fontSizeList);
    AlertDialog localAlertDialog = localBuilder2.create();
    this.dialog = localAlertDialog;
    this.dialog.show();
  }

  public void onImageLoadClick(View view)
  {
    // Switches onItemClick to the image-load mapping for this dialog.
    this.settingType = SettingType.IMAGE_LOAD_SETTING;
    ImageLoadSelectListView imageLoadList = new ImageLoadSelectListView(this.activity);
    imageLoadList.setOnItemClickListener(this);
    AlertDialog.Builder localBuilder1 = new AlertDialog.Builder(this.activity);
    AlertDialog.Builder localBuilder2 = localBuilder1.setView(imageLoadList);
    AlertDialog localAlertDialog = localBuilder2.create();
    this.dialog = localAlertDialog;
    this.dialog.show();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    int i = 1;
    // The dialog is closed before the pick is applied, even when the pick turns out to change
    // nothing.
    if ((this.dialog != null) && (this.dialog.isShowing()))
    {
      this.dialog.dismiss();
      this.dialog = null;
    }
    if (this.settingType == SettingType.FONT_SIZE_SETTING)
    {
      // A position equal to the current size, or position 4, is ignored; any other position is
      // stored as the size itself, for example position 2 stores 2.
      if ((HipuApplication.getInstance().fontSize != position) && (position != 4))
      {
        HipuApplication.getInstance().fontSize = position;
        SettingsPrefs.saveInt("font_size", position);
        refreshFontSizeText();
        ActionTracker.trackFontSize(getActivity(), position);
      }
    }
    else if (position != 3)
    {
      // list positions 0 and 1 are swapped relative to the stored values
      if (position != 0)
      {
        if (position == 1)
          i = 0;
        else
          i = position;
      }
      // Worked example: tapping position 1 gives i = 0, and tapping position 2 gives i = 2.
      // Nothing is saved or tracked when i equals the current loadingImage.
      if (HipuApplication.getInstance().loadingImage != i)
      {
        HipuApplication.getInstance().loadingImage = i;
        SettingsPrefs.saveInt("loading_image", i);
        refreshImageLoadText();
        // The tracked option is the list position, not the stored value.
        ActionTracker.trackActionWithKeyValue(getActivity(), "showImage", "option", String.valueOf(position));
      }
    }
  }

  private void onNightModeClick(View view)
  {
    // Flips nightMode and modeFlag, but only nightMode is saved. A fresh SettingsActivity then
    // starts and this one finishes, so onCreateView inflates the other layout.
    boolean bool = HipuApplication.getInstance().nightMode;
    HipuApplication.getInstance().nightMode = (bool ^ true);
    refreshNightMode();
    HipuApplication.getInstance().modeFlag = !HipuApplication.getInstance().modeFlag;
    SettingsPrefs.saveBoolean("nightMode", HipuApplication.getInstance().nightMode);
    Intent intent = new Intent(this.activity, SettingsActivity.class);
    this.activity.startActivity(intent);
    this.activity.finish();
  }

  private void onOfflineDownloadClick()
  {
    Intent intent = new Intent(this.activity, OfflineDownloadActivity.class);
    this.activity.startActivity(intent);
    getActivity().overridePendingTransition(2130968595, 2130968602);
  }

  public void onPushToggleClick(View view)
  {
    boolean bool;
    // The new state is computed once and drives every later step: save, redraw, enabling or
    // disabling each push library, resending bind requests, and resuming or pausing the app's push
    // service.
    if (!HipuApplication.getInstance().enablePush)
      bool = true;
    else
      bool = false;
    HipuApplication.getInstance().enablePush = bool;
    SettingsPrefs.saveBoolean("enable_push", bool);
    refreshPushSwitch();
    if (AppConfig2.umengPushEnabled)
    {
      PushAgent pushAgent = PushAgent.getInstance(getActivity());
      if (bool)
        pushAgent.enable();
      else
        pushAgent.disable();
      UmengTokenBindRequest umengBindRequest = new UmengTokenBindRequest(null);
      umengBindRequest.tryStart();
    }
    XiaomiTokenBindRequest xiaomiBindRequest = new XiaomiTokenBindRequest(null);
    xiaomiBindRequest.tryStart();
    if (AppConfig2.getuiPushEnabled)
    {
      if (bool)
        PushManager.getInstance().turnOnPush(getActivity());
      else
        PushManager.getInstance().turnOffPush(getActivity());
      // The same client-id check as in toggleMutePush; the bind request is skipped while the id is
      // empty.
      String str1 = PushManager.getInstance().getClientid(getActivity());
      if (!TextUtils.isEmpty(str1))
      {
        GetuiTokenBindRequest getuiBindRequest = new GetuiTokenBindRequest(null, null);
        getuiBindRequest.tryStart();
      }
    }
    if (bool)
      HipuApplication.getInstance().resumePushService();
    else
      HipuApplication.getInstance().pausePushService();
    // The tracked value is the text "true" or "false".
    String str = bool ? "true" : "false";
    ActionTracker.trackActionWithKeyValue(getActivity(), "enablePush", "on", str);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Redraws these rows from stored state so changes made elsewhere show on return;
    // refreshCacheSize may start a CacheTask.
    refreshFontSizeText();
    refreshCacheSize();
    refreshImageLoadText();
    refreshPushSwitch();
    refreshNightMode();
    refreshSwipeDoc();
    updateUserInfo();
    refreshFavoriteShare();
    refreshBookChannelShare();
    refreshThumbUpShare();
  }

  public void onShareClick(View view)
  {
    // The spinner stays up until shareCallback.onCheckFinished calls setShareProgress(false).
    setShareProgress(true);
    new UpdateChecker(this.activity, this.shareCallback, true).checkUpdate();
  }

  public void onSignOff()
  {
    // Only asks for confirmation. SignOffConfirmListener performs the sign-off and
    // SignOffCancelListener just closes the dialog.
    new AlertDialog.Builder(getActivity())
        .setTitle(2131296403)
        .setMessage(2131296402)
        .setNegativeButton(2131296256, new SignOffCancelListener(this))
        .setPositiveButton(2131296403, new SignOffConfirmListener(this))
        .create()
        .show();
  }

  public void onTestClick(View view)
  {
    Intent intent = new Intent(this.activity, MainTestActivity.class);
    startActivity(intent);
    getActivity().overridePendingTransition(2130968595, 2130968602);
  }

  public void onXiaomiLogin()
  {
  }

  @Override
  public void onSwipeRight()
  {
    getActivity().finish();
    // Sets an exit animation with no enter animation, after the finish request.
    getActivity().overridePendingTransition(0, 2130968597);
  }

  void setShareProgress(boolean showProgress)
  {
    // Shows exactly one of the share spinner and the share icon.
    ProgressBar shareProgress = (ProgressBar)this.rootView.findViewById(2131231390);
    ImageView shareIcon = (ImageView)this.rootView.findViewById(2131231389);
    if (showProgress)
    {
      shareProgress.setVisibility(View.VISIBLE);
      shareIcon.setVisibility(View.GONE);
      return;
    }
    shareProgress.setVisibility(View.GONE);
    shareIcon.setVisibility(View.VISIBLE);
  }

  /**
   * Logs out and resets the session, clears the login flag, local data, analytics and stored
   * documents, disables push, cancels all dispatched tasks, and resets offline settings. It does
   * not close the screen; SignOffConfirmListener finishes the activity afterwards.
   */
  public void signOff()
  {
    UserSession.getInstance().logout();
    UserSession.reset();
    SettingsPrefs.saveBoolean("login_finished", false);
    DataSyncHelper.clearLocalData();
    HipuApplication.getInstance().setPushDisabled(true);
    TaskDispatcher.getInstance().cancelAll();
    SettingsPrefs.saveBoolean("skipped_login_signoff", true);
    Analytics.clearAll();
    OfflineSettings.getInstance().refreshService();
    DocumentDao.clearRecommendDocs();
    DocumentDao.clearAll();
    DocumentDao.clearJokeFavorites();
    ActionTracker.trackSignOff(getActivity());
    TipStore.getInstance().setDirty(true);
    OfflineSettings.getInstance().reset();
  }

  @Override
  public void onSwipeLeft()
  {
  }
}
