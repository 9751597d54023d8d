/*
 * First-run slide guide. A ViewPager shows pages from UserGuideSlideAdapter, with GuideSlideHost
 * listening for page changes. onStartUse records that the guide was seen, then replaces this
 * screen with UserGuideActivity. Opening the screen also logs the visit and stores a preference
 * value.
 */
package com.wellatro.kepu.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import unnamed.ActionTracker;
import unnamed.AppReporter;
import unnamed.GuideSlideHost;
import unnamed.UserGuideSlideAdapter;
import unnamed.SettingsPrefs;

public class UserGuideSlideActivity extends Activity
{
  private static final String logTag = UserGuideSlideActivity.class.getSimpleName();
  ViewPager viewPager = null;
  ImageView pageIndicator = null;
  public View[] pageViews = new View[3];

  public static void moveToPage(UserGuideSlideActivity activity, int page)
  {
    activity.showPage(page);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // This call must come before setContentView, because Android rejects window features requested
    // after content is added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(2130903265);
    this.viewPager = ((ViewPager)findViewById(2131231074));
    this.viewPager.setAdapter(new UserGuideSlideAdapter(this, null));
    this.viewPager.setOnPageChangeListener(new GuideSlideHost(this));
    AppReporter.reportAction(this, "enter_welcome", logTag);
    SettingsPrefs.saveInt("add_channel_tip", 6);
    ActionTracker.trackAction(this, "PageGuideSlideView");
  }

  private void showPage(int page)
  {
  }

  public void onStartUse(View view)
  {
    // The flag is saved before leaving, so it is already stored when UserGuideActivity starts.
    SettingsPrefs.saveBoolean("guide_slide_showed", true);
    startActivity(new Intent(this, UserGuideActivity.class));
    finish();
    overridePendingTransition(2130968595, 2130968580);
  }
}
