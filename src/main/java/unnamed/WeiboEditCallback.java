/*
 * Reports a Weibo post's outcome to WeiboEditActivity: it re-enables sending, hides the progress
 * bar and shows a toast chosen by the result code.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.share.WeiboEditActivity;

public class WeiboEditCallback implements ShareResultListener
{
    final WeiboEditActivity activity;
    public WeiboEditCallback(WeiboEditActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(int result)
    {
        activity.sendButton.setEnabled(true);
        activity.progressBar.setVisibility(View.GONE);
        
        // -2 also removes the token in slot 0 and saves the account, and -1 only shows an error
        // toast. 0 shows a success toast and closes the screen; any other code only restores the
        // controls.
        switch (result)
        {
            case -2:
            {
                ToastUtil.showToastRes(R.string.err_retry, false);
                activity.account.removeThirdPartyToken(0);
                activity.account.saveToPrefs();
            }
            break;

            case -1:
            {
                ToastUtil.showToastRes(R.string.err_retry, false);
            }
            break;
            
            case 0:
            {
                ToastUtil.showToastRes(R.string.shared, true);
                activity.onBack(null);
            }
            break;
        }
    }
}
