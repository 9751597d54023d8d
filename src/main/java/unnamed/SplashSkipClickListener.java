/*
 * Records an adSkipAd event on tap and calls skipGuide only when the host is a UserGuideActivity.
 * Under any other host the tap is only tracked.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.wellatro.kepu.ui.guide.UserGuideActivity;

class SplashSkipClickListener implements View.OnClickListener {
    final SplashFragment fragment;

    SplashSkipClickListener(SplashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ActionTracker.trackAction(fragment.getActivity(), "adSkipAd");
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof UserGuideActivity) {
            UserGuideActivity guideActivity = (UserGuideActivity) activity;
            guideActivity.skipGuide();
        }
    }
}
