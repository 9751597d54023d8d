/*
 * Toggles a report reason when its row is tapped. Group 0 reads generalReasons and every other
 * group reads otherReasons, the same mapping ReportExpandableAdapter uses, so the flag changed
 * here is what the adapter shows on the next bind.
 */
package unnamed;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;

import com.wellatro.kepu.ui.settings.InternalReportActivity;

public class ReportChildClickListener implements ExpandableListView.OnChildClickListener {
    final InternalReportActivity activity;

    public ReportChildClickListener(InternalReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(
            final ExpandableListView parent,
            final View v,
            final int groupPosition,
            final int childPosition,
            final long id) {
        final ReportItem reason = groupPosition == 0 ? activity.generalReasons.get(childPosition)
                : activity.otherReasons.get(childPosition);
        reason.checked = !reason.checked;
        ((CheckedTextView) v).setChecked(reason.checked);
        // Returning false leaves the click unconsumed, so the list's own child-click handling
        // still runs.
        return false;
    }
}
