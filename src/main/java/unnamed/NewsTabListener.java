/*
 * Turns the news screen's action-bar tabs into buttons. Selecting or reselecting a tab runs the
 * activity action for its position, so tapping the current tab repeats its action.
 */
package unnamed;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.view.View;

import com.wellatro.kepu.ui.content.NewsActivity;

public class NewsTabListener implements ActionBar.TabListener {
    final NewsActivity activity;

    public NewsTabListener(NewsActivity newsActivity) {
        this.activity = newsActivity;
        // firstTab starts true so that the first position-0 event is swallowed.
        firstTab = true;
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

    private boolean firstTab;

    /**
     * Positions 0 to 3 map to write comment, comments, share and more, and other positions are
     * ignored. Write comment runs only from the second position-0 event onward.
     */
    private void dispatchTabAction(View v, int pos) {
        switch (pos) {
            case 0:
                if (firstTab) {
                    firstTab = false;
                } else {
                    activity.onWriteComment(v);
                }
                break;
            case 1:
                activity.onCommentClicked(v);
                break;
            case 2:
                activity.onShareClicked(v);
                break;
            case 3:
                activity.onMoreClicked(v);
                break;
            default:
                break;
        }
    }
}
