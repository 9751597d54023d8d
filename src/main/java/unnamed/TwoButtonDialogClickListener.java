/*
 * Shared click listener for both buttons of a TwoButtonDialog2. By view id it calls
 * onPositiveClick or onNegativeClick on the dialog's listener with the dialog itself. Other views
 * and a null listener are ignored.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.R;

class TwoButtonDialogClickListener implements View.OnClickListener {

	TwoButtonDialogClickListener(TwoButtonDialog2 dialog2) {
		this.dialog = dialog2;
	}

	final TwoButtonDialog2 dialog;

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.positiveButton) {
			if (this.dialog.listener != null) {
				this.dialog.listener.onPositiveClick(this.dialog);
			}
		} else if (view.getId() == R.id.negativeButton) {
			if (this.dialog.listener != null) {
				this.dialog.listener.onNegativeClick(this.dialog);
			}
		}

	}

}
