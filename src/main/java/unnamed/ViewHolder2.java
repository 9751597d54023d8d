/*
 * Views of one grid cell; header cells leave deleteButton, indicator and itemRoot null.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public class ViewHolder2 {
    public TextView title;
    public View deleteButton;
    public View itemRoot;
    public View indicator;
    
}
