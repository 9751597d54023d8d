/*
 * Lets the signed-in user change their nickname. onCreate fills the field from the current account
 * and remembers that value as originalNickname. onSave trims the text, checks its byte length,
 * hides the keyboard and, only if the name changed, sends a SetNicknameRequest whose result goes
 * to callback. isSaving blocks a second save while one is running, and the static accessors expose
 * the new nickname, the input, the progress bar and that flag to code outside this class.
 */
package com.wellatro.kepu.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;

import java.util.Timer;

import unnamed.ActionTracker;
import unnamed.ByteLengthUtils;
import unnamed.LoadingDialogCallback;
import unnamed.NicknameEditCallback;
import unnamed.SetNicknameRequest;
import unnamed.ShowKeyboardTask;
import unnamed.TaskListener;
import unnamed.ToastUtil;
import unnamed.User;
import unnamed.UserSession;

// Screen: Settings - Nickname Edit
public class NicknameEditActivity extends HipuBaseActivity
    implements LoadingDialogCallback {
  private User userInfo = null;
  private EditText nicknameInput = null;
  private ProgressBar progressBar = null;
  /**
   * True while a save is in progress; every early return in onSave resets it, but once a request
   * is sent it stays true until setSaving clears it.
   */
  private boolean isSaving = false;
  private String newNickname = null;
  /**
   * Receives the SetNicknameRequest outcome; it is built with this activity.
   */
  TaskListener callback = new NicknameEditCallback(this);
  /**
   * Stays null when there is no account, so any non-empty name then counts as a change.
   */
  private String originalNickname = null;

  public static ProgressBar getProgressBar(NicknameEditActivity activity) {
    return activity.progressBar;
  }

  /**
   * Returns the value it sets, so callers can use it in an expression.
   */
  public static boolean setSaving(NicknameEditActivity activity, boolean saving) {
    activity.isSaving = saving;
    return saving;
  }

  public static User getUserInfo(NicknameEditActivity activity) {
    return activity.userInfo;
  }

  public static String getNewNickname(NicknameEditActivity activity) {
    return activity.newNickname;
  }

  public static EditText getNicknameInput(NicknameEditActivity activity) {
    return activity.nicknameInput;
  }

  public void onCreate(Bundle bundle) {
    pageName = "uiNickName";
    super.onCreate(bundle);
    // The tinted decor background is applied only when applyTranslucentStatusBar returns true.
    if (nightMode) {
      if (HipuApplication.applyTranslucentStatusBar(this, false)) {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(
                R.color.title_bar_translucent_background_night));
      }
    } else {
      if (HipuApplication.applyTranslucentStatusBar(this, true)) {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(
                R.color.title_bar_translucent_background));
      }
    }

    if (HipuApplication.getInstance().nightMode) {
      setContentView(R.layout.activity_settings_nickname_edit_night);
    } else {
      setContentView(R.layout.activity_settings_nickname_edit);
    }
    userInfo = UserSession.getInstance().getAccount();
    nicknameInput = (EditText) findViewById(R.id.settings_nickname_edit_text);
    // With no account, the field stays empty and originalNickname stays null.
    if (userInfo != null) {
      nicknameInput.setText(userInfo.nickname);
      originalNickname = userInfo.nickname;
    }
    progressBar = (ProgressBar) findViewById(R.id.settings_nickname_progress_bar);
    nicknameInput.requestFocus();
    // ShowKeyboardTask runs once on the Timer's own thread, 300 ms after the field takes focus.
    new Timer().schedule(new ShowKeyboardTask(this), 300L);
    ActionTracker.trackSimpleAction("pageNickname");
  }

  public void onBack(View view) {
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    InputMethodManager inputMethodManager =
        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    // The keyboard is hidden only when the input method reports itself active.
    if (inputMethodManager.isActive()) {
      inputMethodManager.hideSoftInputFromWindow(nicknameInput.getApplicationWindowToken(), 0);
    }
    super.onBackPressed();
    // Passing 0 as the enter animation leaves the incoming screen unanimated while no_anim covers
    // the exit.
    overridePendingTransition(0, R.anim.no_anim);
  }

  @Override
  public void onSwipeRight() {
    // A right swipe behaves like the back button; the other gestures do nothing.
    onBack(null);
  }

  @Override
  public void onSwipeLeft() {
  }

  @Override
  public void onDoubleTap() {
  }

  public void onSave(View view) {
    // Repeated taps while a save is running are ignored.
    if (isSaving) {
      return;
    }
    isSaving = true;
    newNickname = nicknameInput.getText().toString();
    if (newNickname != null) {
      newNickname = newNickname.trim();
    }
    // Nickname empty?
    if (TextUtils.isEmpty(newNickname)) {
      ToastUtil.showToastRes(R.string.settings_nickname_edit_empty, false);
      isSaving = false;
      return;
    }
    // Nickname too short or too long?
    int byteLen = ByteLengthUtils.getByteLength(newNickname);
    // The allowed range is 4 to 20 bytes inclusive, so a name of 3 or 21 bytes is rejected.
    if (byteLen < 4
        || byteLen > 20) {
      ToastUtil.showToastRes(R.string.settings_nickname_edit_invalid, false);
      isSaving = false;
      return;
    }
    try {
      // Hide soft keyboard
      InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      if (inputMethodManager.isActive()) {
        inputMethodManager.hideSoftInputFromWindow(nicknameInput.getApplicationWindowToken(), 0);
      }
    } catch (Exception e) {
      // If hiding the keyboard throws, nothing is sent and the flag is reset, so the user can try
      // again.
      e.printStackTrace();
      isSaving = false;
      return;
    }
    // Nickname not changed.
    if (newNickname.equals(originalNickname)) {
      ToastUtil.showToastRes(R.string.settings_info_no_change, true);
      onBack(null);
      // The flag is cleared after leaving, so a late tap before the activity closes can still
      // start a save.
      isSaving = false;
      return;
    } else {
      // Send request
      progressBar.setVisibility(View.VISIBLE);
      // The progress bar is already visible. The new name reaches the request through setNickname
      // before send.
      SetNicknameRequest setNicknameRequest = new SetNicknameRequest(callback);
      setNicknameRequest.setNickname(newNickname);
      // isSaving is left true here; only a later setSaving call allows another save.
      setNicknameRequest.tryStart();
    }
  }

  public void onClear(View view) {
    nicknameInput.setText("");
  }
}
