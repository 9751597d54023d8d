/*
 * Reports the result of sending a report with a success or failure toast, then closes the activity
 * in both cases. A cancelled task does neither.
 */
package unnamed;

import com.wellatro.kepu.ui.settings.InternalReportActivity;

public class ReportResultCallback implements TaskListener {
    final InternalReportActivity activity;

    public ReportResultCallback(InternalReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildFinished(Task task) {

    }

    @Override
    public void onTaskFinished(Task task) {
        if (task.getResult().isSuccess()) {
            ToastUtil.showToastText("发送成功", true);
        } else {
            ToastUtil.showToastText("发送失败", false);
        }
        activity.finish();
    }

    @Override
    public void onCancel() {

    }
}
