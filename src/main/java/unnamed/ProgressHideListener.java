/*
 * Animation listener that sets the card's progress bar to GONE when the animation NewsChromeClient
 * starts at full progress ends; start and repeat events are ignored.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

class ProgressHideListener implements Animation.AnimationListener{
    final NewsChromeClient chromeClient;

    ProgressHideListener(NewsChromeClient newsChromeClient){
        chromeClient = newsChromeClient;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        chromeClient.card.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
