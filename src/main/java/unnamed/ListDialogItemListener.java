/*
 * Callback that receives the dialog and the text of the chosen row.
 */
package unnamed;

import android.app.Dialog;

public interface ListDialogItemListener {

	void onItemSelected(Dialog dialog, String itemText);
}
