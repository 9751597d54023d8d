/*
 * Maps the web view screen's action-bar tabs to browser actions. Selection and reselection both
 * dispatch, so tapping the current tab repeats its action.
 */
package unnamed;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.view.View;

import com.wellatro.kepu.ui.content.HipuWebViewActivity;

public class WebTabListener implements ActionBar.TabListener {
    final HipuWebViewActivity activity;

    public WebTabListener(HipuWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        int pos = tab.getPosition();
        View v = tab.getCustomView();
        dispatchTabAction(v, pos);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        int pos = tab.getPosition();
        View v = tab.getCustomView();
        dispatchTabAction(v, pos);
    }

    /**
     * Position 0 refreshes, 1 goes back and 2 goes forward. Unlike the news tabs there is no
     * first-selection guard, so every selection of tab 0 refreshes.
     */
    private void dispatchTabAction(View v, int pos) {
        switch (pos) {
            case 0:
                activity.onRefresh(v);
                break;
            case 1:
                activity.goBack(v);
                break;
            case 2:
                activity.goForward(v);
                break;
            default:
                break;
        }
    }
}
