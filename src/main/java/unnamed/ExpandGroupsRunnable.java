/*
 * When run, expands groups 0 and 1 of the report activity's reason list, so both reason groups
 * show open.
 */
package unnamed;

import com.wellatro.kepu.ui.settings.InternalReportActivity;

public class ExpandGroupsRunnable implements Runnable {
    final InternalReportActivity activity;

    public ExpandGroupsRunnable(InternalReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reasonList.expandGroup(0);
        activity.reasonList.expandGroup(1);
    }
}
