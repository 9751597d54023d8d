/*
 * Welcome screen fragment inside UserGuideActivity. It inflates the welcome layout and keeps
 * references to its views so the host can show or hide a progress spinner and a status message.
 * Both setters do nothing until onCreateView has run.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.kepu.ui.guide.UserGuideActivity;

public class WelcomeFragment extends TrackedFragment {
    private static final String TAG = WelcomeFragment.class.getSimpleName();
    BaseLoginController loginHelper = null;
    View contentView = null;
    ImageView imageView = null;
    View rootView = null;
    UserGuideActivity guideActivity = null;

    ProgressBar progressBar = null;

    public WelcomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = "uiWelcome";
        rootView = inflater.inflate(R.layout.content_welcome_fragment, container, false);
        imageView = (ImageView) rootView.findViewById(R.id.background_image);
        contentView = rootView.findViewById(R.id.welcome_content);
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        guideActivity = (UserGuideActivity) getActivity();

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        return rootView;
    }

    public void setLoading(boolean loading) {
        // progressBar is null before the view is created.
        if (progressBar != null) {
            if (loading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * vis goes straight to setVisibility, so it takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setMessage(String msg, int vis) {
        if (rootView != null) {
            TextView messageView = (TextView) rootView.findViewById(R.id.message_view);
            // The message view is looked up on each call; if the layout lacks it, the call does
            // nothing.
            if (messageView != null) {
                messageView.setText(msg);
                messageView.setVisibility(vis);
            }
        }
    }
}
