/*
 * One checker serves one check. checkUpdate starts a ClientVersionRequest with this object as
 * listener. onTaskFinished stores the answer in latest and chooses between the dialog and a toast.
 * The dialog's buttons call back into this same object. The callback is told the check has ended
 * before any dialog is shown.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;

import com.wellatro.kepu.R;

/**
 * Asks the server for the latest client version (config/client-version). A version newer than
 * this build's is offered in a dialog whose positive button downloads it; otherwise, when
 * showResult is set, a toast says whether this build is the latest or the check failed.
 */
public class UpdateChecker implements TaskListener, TwoButtonDialogListener {
    final Activity activity;
    final UpdateCallback callback;
    final boolean showResult;
    /**
     * Set only when the request returned code 0. The positive button reads it, and that button
     * exists only on a dialog built from a non-null value.
     */
    UpdateInfo latest = null;

    public UpdateChecker(Activity activity, UpdateCallback callback, boolean showResult) {
        this.activity = activity;
        this.callback = callback;
        this.showResult = showResult;
    }

    public void checkUpdate() {
        new ClientVersionRequest(this).tryStart();
    }

    /**
     * Compares dotted versions number by number: "1.10" is newer than "1.9", and a missing part
     * counts as 0.
     */
    static boolean isNewer(String version, String current) {
        // An empty server version is never newer.
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        String[] a = version.split("\\.");
        // An empty current version splits into no parts, so every part counts as 0.
        String[] b = TextUtils.isEmpty(current) ? new String[0] : current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Parts must be plain integers; parseInt throws on anything else, such as "1.2-beta".
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                // Example: "1.10" against "1.9" compares 10 with 9 at index 1, so it is newer;
                // "2.0" against "2" ends equal and returns false.
                return x > y;
            }
        }
        return false;
    }

    @Override
    public void onTaskFinished(Task task) {
        // Any other code leaves latest null, which later shows as the network error toast.
        if (task.getResult().getCode() == 0) {
            latest = ((ClientVersionRequest) task).getLatestVersion();
        }
        // Called before the finishing check, so the caller is told even when no UI follows.
        if (callback != null) {
            callback.onCheckFinished();
        }
        // No dialog or toast is shown for an activity that is going away.
        if (activity.isFinishing()) {
            return;
        }
        if (latest != null && isNewer(latest.version, AppInfoUtil.getAppVersion())) {
            // update_found is formatted with the server's version, and any description goes on a
            // new line.
            String message = activity.getString(R.string.update_found, latest.version);
            if (!TextUtils.isEmpty(latest.description)) {
                message = message + "\n" + latest.description;
            }
            new TwoButtonDialogBuilder2()
                    .setTitle(message)
                    .setPositiveText(activity.getString(R.string.update_now))
                    .setNegativeText(activity.getString(R.string.update_later))
                    .setListener(this)
                    .create(activity).show();
        } else if (showResult) {
            // Reached when there is no newer version: a non-null latest means this build is
            // current, and a null one means the check failed.
            ToastUtil.showToastRes(latest != null ? R.string.update_latest : R.string.network_error, false);
        }
    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        dialog.dismiss();
        // Nothing downloads without a url; the file name is the url's last path segment.
        if (!TextUtils.isEmpty(latest.url)) {
            DownloadHelper.downloadFile(activity, latest.url, activity.getString(R.string.app_name),
                    Uri.parse(latest.url).getLastPathSegment(), null);
        }
    }

    @Override
    public void onNegativeClick(Dialog dialog) {
        // Only the negative button reports a dismissal to the callback.
        dialog.dismiss();
        if (callback != null) {
            callback.onUpdateDismissed();
        }
    }

    @Override
    public void onChildFinished(Task task) {
    }

    @Override
    public void onCancel() {
    }
}
