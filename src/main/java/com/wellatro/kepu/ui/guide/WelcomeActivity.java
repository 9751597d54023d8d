/*
 * Splash screen that shows its layout, logs the visit and, 20 ms later, runs a StartGuideRunnable
 * built around this activity.
 */
package com.wellatro.kepu.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import unnamed.ActionTracker;
import unnamed.StartGuideRunnable;

public class WelcomeActivity extends Activity
{
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130903256);
    // The no-argument Handler binds to the looper of the thread running onCreate, the main thread,
    // so the runnable runs there.
    new Handler().postDelayed(new StartGuideRunnable(this), 20L);
    ActionTracker.trackAction(this, "PageWelcome");
  }
}
