/*
 * Callbacks for the positive and negative buttons, each given the dialog.
 */
package unnamed;

import android.app.Dialog;

public interface TwoButtonDialogListener {

	void onPositiveClick(Dialog dialog);

	void onNegativeClick(Dialog dialog);
}
