/*
 * Holds one report reason: its text, an int type, and a checked flag that starts false and is
 * toggled by ReportChildClickListener.
 */
package unnamed;

import com.wellatro.kepu.ui.settings.InternalReportActivity;

public class ReportItem {
    final InternalReportActivity activity;
    public boolean checked;
    public String text;
    public int type;

    public ReportItem(InternalReportActivity activity, String text, int type) {
        this.activity = activity;
        this.checked = false;
        this.text = text;
        this.type = type;
    }
}
