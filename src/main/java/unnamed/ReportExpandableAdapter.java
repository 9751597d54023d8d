/*
 * Shows report reasons in two fixed groups: group 0 lists generalReasons and any other position
 * lists otherReasons. Child rows are platform multiple-choice rows. Their check mark comes from
 * each ReportItem's checked flag, which ReportChildClickListener toggles.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.wellatro.kepu.ui.settings.InternalReportActivity;

public class ReportExpandableAdapter extends BaseExpandableListAdapter {
    final InternalReportActivity activity;

    public ReportExpandableAdapter(InternalReportActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Every group position other than 0 maps to otherReasons; with a group count of 2, only
        // positions 0 and 1 occur.
        return groupPosition == 0 ? activity.generalReasons.get(childPosition) :
                activity.otherReasons.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final ReportItem localItem = (ReportItem) getChild(
                groupPosition, childPosition);
        View view = convertView;
        // Recycled child views are reused. Text and check state are set on every call, so a reused
        // row never shows another item's state.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        CheckedTextView checkedView = ((CheckedTextView) view);
        checkedView.setText(localItem.text);
        checkedView.setChecked(localItem.checked);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupPosition == 0 ? activity.generalReasons.size() :
                activity.otherReasons.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // A new header is inflated on every call, ignoring convertView. It gets a fixed background
        // color and an 80-pixel left padding that indents the label.
        View localView = LayoutInflater.from(parent.getContext()).inflate(
                android.R.layout.simple_list_item_1, parent, false);
        TextView textView = (TextView) localView;
        int bgColor = Color.rgb(135, 206, 250);
        textView.setBackgroundColor(bgColor);
        textView.setPadding(80, 10, 0, 10);
        // Group 0 gets the first fixed label and group 1 the second, matching the two reason
        // lists.
        if (groupPosition == 0) {
            textView.setText("一般用户");
        } else {
            textView.setText("高级用户");
        }
        return localView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for ReportChildClickListener to receive taps.
        return true;
    }
}
