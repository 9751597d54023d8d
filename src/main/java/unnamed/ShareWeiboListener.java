/*
 * Share result handler: code 0 shows a success toast and any other code logs a failure; nothing
 * happens if the application instance is null.
 */
package unnamed;

import com.wellatro.kepu.R;

import com.wellatro.kepu.HipuApplication;

public final class ShareWeiboListener implements ShareResultListener {
    @Override
    public void onResult(int errorCode) {
        HipuApplication app = HipuApplication.getInstance();
        if (app != null) {
            if (errorCode == 0) {
                ToastUtil.showToastText(app.getBaseContext().getString(R.string.share_channel_succeed), true);
            } else {
                Logger2.error("channel", "share channel to weibo failed");
            }
        }
    }
};
