/*
 * Guide screen where the user picks roles from a fixed grid of twelve and sends them to the
 * server. onCreate inflates a day or night layout, fills the roles array through initRoles, and
 * attaches an adapter and an item-click listener that are both built around this activity. The
 * finish button's onSelectFinish resets the retry budget and calls submitRoles, which sends the
 * selected role names as a ChannelQaRequest whose reply goes to responseCallback. The static
 * openAddChannelFrom and submitRolesFor let code outside the class move on to the add-channel
 * screen or send again. When that screen returns RESULT_OK, this one passes the result on and
 * closes.
 */
package com.wellatro.kepu.ui.guide;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.HipuBaseActivity;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionTracker;
import unnamed.AppReporter;
import unnamed.TaskListener;
import unnamed.UserGuideRolesAdapter;
import unnamed.RolesLoadCallback;
import unnamed.RolesItemClickListener;
import unnamed.ToastUtil;
import unnamed.Logger2;
import unnamed.ChannelQaRequest;
import unnamed.Channel2;
import unnamed.UserSession;
import unnamed.CacheEntry2;

public class UserGuideRolesActivity extends HipuBaseActivity
{
  private static final String logTag4 = UserGuideRolesActivity.class.getSimpleName();
  public View loadingView = null;
  /**
   * One slot per selectable role. initRoles fills all 12, and each send reads .selected on
   * every slot, so no slot may be null when a send runs.
   */
  public CacheEntry2[] roles = new CacheEntry2[12];
  BaseAdapter adapter = new UserGuideRolesAdapter(this);
  GridView gridView = null;
  JSONObject requestJson = null;
  public Button finishButton = null;
  boolean isSubmitting = false;
  boolean isInitialized = false;
  boolean isExiting = false;
  public int selectedCount = 0;
  /**
   * Retry budget for submitRoles; onSelectFinish sets it back to 6 before each first send.
   */
  int retryCount = 6;
  /**
   * One listener is handed to every ChannelQaRequest built in submitRoles, so all replies go to
   * the same object.
   */
  TaskListener responseCallback = new RolesLoadCallback(this);

  /**
   * Static entry to the private openAddChannel, giving code outside the class a way to start the
   * add-channel step.
   */
  public static void openAddChannelFrom(UserGuideRolesActivity activity, LinkedList<Channel2> channels)
  {
    activity.openAddChannel(channels);
  }

  /**
   * Returns the night-mode flag of the base activity.
   */
  public static boolean isNightMode(UserGuideRolesActivity activity)
  {
    return activity.nightMode;
  }

  /**
   * Static entry to the private submitRoles, so code outside the class can send again and use up
   * another retry.
   */
  public static void submitRolesFor(UserGuideRolesActivity activity)
  {
    activity.submitRoles();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Both fields are set before super.onCreate so they are already in place when the base class's
    // onCreate runs.
    this.pageName = "uiRoles";
    this.imageSettingEnabled = false;
    super.onCreate(savedInstanceState);
    // nightMode is read only after super.onCreate, and it picks which of two layouts is inflated.
    if (this.nightMode)
      setContentView(2130903263);
    else
      setContentView(2130903262);
    this.loadingView = findViewById(2131230969);
    this.gridView = ((GridView)findViewById(2131230721));
    this.gridView.setAdapter(this.adapter);
    this.finishButton = ((Button)findViewById(2131231027));
    DisplayMetrics displayMetrics = HipuApplication.getInstance().getDisplayMetrics();
    FrameLayout rolesFrame = (FrameLayout)findViewById(2131231070);
    // Narrow screens get a fixed 30-pixel horizontal spacing; for example, a width of 480 gets it,
    // and 720 keeps the layout's own spacing.
    if (displayMetrics.widthPixels < 540)
      this.gridView.setHorizontalSpacing(30);
    initRoles();
    this.gridView.setOnItemClickListener(new RolesItemClickListener(this));
    // A transparent selector hides the grid's default press highlight.
    this.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    ActionTracker.trackAction(this, "PageSelectRole");
  }

  // Fills the fixed list of selectable roles (icon, label, role name sent to the server)
  private void initRoles()
  {
    this.roles[0] = new CacheEntry2();
    this.roles[0].iconRes = 2130837985;
    this.roles[0].label = "科技";
    this.roles[0].roleName = "IT民工";
    this.roles[1] = new CacheEntry2();
    this.roles[1].iconRes = 2130837982;
    this.roles[1].label = "数码";
    this.roles[1].roleName = "数码控";
    this.roles[2] = new CacheEntry2();
    this.roles[2].iconRes = 2130837986;
    this.roles[2].label = "健康";
    this.roles[2].roleName = "养生控";
    this.roles[3] = new CacheEntry2();
    this.roles[3].iconRes = 2130837984;
    this.roles[3].label = "时尚";
    this.roles[3].roleName = "时尚达人";
    this.roles[4] = new CacheEntry2();
    this.roles[4].iconRes = 2130837983;
    this.roles[4].label = "娱乐";
    this.roles[4].roleName = "娱乐";
    this.roles[5] = new CacheEntry2();
    this.roles[5].iconRes = 2130837981;
    this.roles[5].label = "人文";
    this.roles[5].roleName = "人文";
    this.roles[6] = new CacheEntry2();
    this.roles[6].iconRes = 2130837980;
    this.roles[6].label = "汽车";
    this.roles[6].roleName = "汽车迷";
    this.roles[7] = new CacheEntry2();
    this.roles[7].iconRes = 2130837994;
    this.roles[7].label = "体育";
    this.roles[7].roleName = "体育迷";
    this.roles[8] = new CacheEntry2();
    this.roles[8].iconRes = 2130837995;
    this.roles[8].label = "职场";
    this.roles[8].roleName = "职场";
    this.roles[9] = new CacheEntry2();
    this.roles[9].iconRes = 2130837979;
    this.roles[9].label = "军事";
    this.roles[9].roleName = "军事爱好者";
    this.roles[10] = new CacheEntry2();
    this.roles[10].iconRes = 2130837993;
    this.roles[10].label = "休闲";
    this.roles[10].roleName = "休闲";
    this.roles[11] = new CacheEntry2();
    this.roles[11].iconRes = 2130837987;
    this.roles[11].label = "两性";
    this.roles[11].roleName = "情感专家";
  }

  public void onBack(View view)
  {
    onBackPressed();
  }

  @Override
  public void onBackPressed()
  {
    // super.onBackPressed runs first, and the transition override that follows applies to this
    // screen's exit, with no enter animation.
    super.onBackPressed();
    overridePendingTransition(0, 2130968597);
    ActionTracker.trackAction(this, "roleSelectCancel");
  }

  public void onSelectFinish(View view)
  {
    // With nothing selected, the user only sees a toast: no request is sent and the button stays
    // enabled.
    if (this.selectedCount < 1)
    {
      ToastUtil.showToastRes(2131296505, false);
      return;
    }
    // The button is disabled and the loading view shown before sending; in this class only the
    // out-of-retries path hides the loading view again.
    this.finishButton.setEnabled(false);
    this.loadingView.setVisibility(View.VISIBLE);
    ActionTracker.trackActionWithKeyValue(this, "GuideSelectRole", "roleCount", String.valueOf(this.selectedCount));
    // Reset on every tap, so each tap starts with a fresh budget.
    this.retryCount = 6;
    submitRoles();
  }

  // Sends the selected roles; each call uses up one retry
  private void submitRoles()
  {
    int i;
    CacheEntry2 role;
    // The budget is checked before the decrement. Starting from 6, calls send with 6, 5 … 0 left,
    // which is 7 requests in all, and the eighth call lands here, hides the loading view and shows
    // a toast instead of sending.
    if (this.retryCount < 0)
    {
      this.loadingView.setVisibility(View.GONE);
      Logger2.e(logTag4, "Max retry count reached");
      ToastUtil.showToastRes(2131296283, false);
    }
    else
    {
      this.retryCount -= 1;
      // A new object is built on each call, so a retry carries the current selection and not an
      // earlier one.
      this.requestJson = new JSONObject();
      JSONArray roleNames = new JSONArray();
      for (i = 0; i < this.roles.length; i++)
      {
        role = this.roles[i];
        // Only selected roles are sent, and the server gets roleName, not label.
        if (role.selected)
          roleNames.put(role.roleName);
      }
      // The ans array is always sent empty.
      JSONArray answers = new JSONArray();
      try
      {
        this.requestJson.put("roles", roleNames);
        this.requestJson.put("ans", answers);
      }
      catch (JSONException exception)
      {
        // A JSONException here is only printed, and the request still goes out with whatever was
        // put.
        exception.printStackTrace();
      }
      ChannelQaRequest request = new ChannelQaRequest(this.responseCallback);
      request.setContent(this.requestJson);
      // The request is registered with the base activity before it is started.
      registerTask(request);
      request.tryStart();
    }
  }

  private void openAddChannel(LinkedList<Channel2> channels)
  {
    AppReporter.reportAction(this, "beginQA", logTag4);
    Intent intent = new Intent(this, UserGuideAddChannelActivity.class);
    // The channel list is passed through the shared UserSession's pendingDocs field, not through
    // the Intent extras.
    UserSession.getInstance().pendingDocs = channels;
    // Request code 100 is the one onActivityResult checks for.
    startActivityForResult(intent, 100);
    overridePendingTransition(2130968595, 2130968580);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Any other result keeps this screen open, so the user can change roles or send again.
    if ((requestCode == 100) && (resultCode == RESULT_OK))
    {
      setResult(RESULT_OK);
      finish();
    }
  }
}
