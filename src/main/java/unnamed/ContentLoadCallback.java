/*
 * Handles the result of a subscribe operation for the content list activity. On success it marks
 * the channel subscribed, adopts the returned id, resets the source type and posts a FlaggedItem
 * event; on failure it shows an error toast.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.text.TextUtils;

import com.wellatro.kepu.ui.lists.ContentListActivity;

import de.greenrobot.event.EventBus;

public class ContentLoadCallback implements OperationResultCallback {
    final ContentListActivity activity;

    public ContentLoadCallback(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int errCode, Channel2... nis) {
        if (errCode == 0) {
            if (nis != null && nis.length != 0) {
                // Only the first returned channel is used; a null or empty array on success
                // changes nothing and shows no toast.
                activity.setSubscribed();

                if (activity.needBookRefresh) {
                    ToastUtil.showToastRes(R.string.book_already_subscribed, true);
                }

                Channel2 ni = nis[0];
                if (ni != null) {
                    if (!TextUtils.isEmpty(ni.id)) {
                        activity.channel.id = ni.id;
                    }
                }
                activity.sourceType = 0;

                EventBus eb = EventBus.getDefault();
                eb.post(new FlaggedItem(ni.id, ni.name, true));
            }
        } else {
            // Codes from 700 upward get a code-specific toast; a lower code, for example 404,
            // shows the generic network error message.
            if (errCode > 699) {
                ToastUtil.showErrorToast(errCode);
            } else {
                ToastUtil.showToastRes(R.string.msg_network_error, false);
            }
        }
    }
}
