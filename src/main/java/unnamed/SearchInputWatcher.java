/*
 * Reacts to each edit of the search field. An empty field hides the clear button, shows the empty
 * view and drops the previous results. Non-empty text shows the results panel, echoes the text in
 * the header and runs a search. Two exact keywords, matched ignoring case, instead turn on an
 * application flag, save it in settings and show a toast.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.search.SearchChannelActivity;

public class SearchInputWatcher implements TextWatcher {
    final SearchChannelActivity activity;

    public SearchInputWatcher(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null || s.length() <= 0) {
            activity.clearButton.setVisibility(View.INVISIBLE);
            activity.showEmptyView();
            activity.recentWords.clear();
        } else {
            activity.clearButton.setVisibility(View.VISIBLE);
            activity.showResults();
            if (activity.headerTitle != null) {
                activity.headerTitle.setText(s.toString());
            }

            // These keywords skip the search entirely, so they never reach the results list.
            if (s.toString().equalsIgnoreCase("hipu1234hipu")) {
                HipuApplication.getInstance().enableInternalReport = true;
                SettingsPrefs.saveBoolean("enableInternalReport", true);
                ToastUtil.showToastText("内部报告模式已激活，在分享界面中选择内部报告", true);
            } else if (s.toString().equalsIgnoreCase("hipu1234test")) {
                HipuApplication.getInstance().enableTestUi = true;
                SettingsPrefs.saveBoolean("enableTestUI", true);
                ToastUtil.showToastText("测试模式已激活，请查看Setting UI", true);
            } else {
                activity.search(s);
                // The result adapter is refreshed as soon as search returns.
                activity.resultAdapter.notifyDataSetChanged();
            }
        }
    }
}
