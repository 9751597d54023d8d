/*
 * Shows a full-screen app-recommendation page. When hasDownloadUrl is true, the shrink button gets
 * a toggle listener and the download button gets a confirm listener. Otherwise both are hidden and
 * a runnable is posted to run after 2000 ms. The static accessors let those listener classes read
 * and change recommendVisible.
 */
package com.wellatro.kepu.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;

import unnamed.AppRecommendConfirmListener;
import unnamed.AppRecommendFinishRunnable;
import unnamed.AppRecommendToggleListener;

public class UserGuideAppRecommandedActivity extends HipuBaseActivity {

	private boolean recommendVisible = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise requestFeature
		// throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.user_guide_app_recommanded);
		ImageView logoIcon = (ImageView)findViewById(R.id.app_recommanded_logo);
		boolean hasDownloadUrl = !TextUtils.isEmpty("http://download.example/android/app_3.2.0.apk");
		ImageView shrinkBtn = (ImageView)findViewById(R.id.shrink_button);
		if(hasDownloadUrl) {
			shrinkBtn.setOnClickListener(new AppRecommendToggleListener(this, shrinkBtn));
		} else {
			shrinkBtn.setVisibility(View.GONE);
		}
		TextView downloadButton = (TextView)findViewById(R.id.download_button);
		if(hasDownloadUrl) {
			downloadButton.setOnClickListener(new AppRecommendConfirmListener(this));
		} else {
			downloadButton.setVisibility(View.GONE);
			Handler handler = new Handler();
			handler.postDelayed(new AppRecommendFinishRunnable(this), 2000);
		}
	}

	@Override
	public void onBackPressed() {
		// Set before the base call finishes the activity, which sends the result it holds then.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
		finish();
	}

	public static boolean getRecommendVisible(UserGuideAppRecommandedActivity a) {
		// Lets the toggle listener read the visibility state.
		return a.recommendVisible;
	}
	
	public static boolean setRecommendVisible(UserGuideAppRecommandedActivity a,
			boolean visible) {
		// Returns the new value so the caller can use it in the same expression.
		a.recommendVisible = visible;
		return visible;
	}
}
