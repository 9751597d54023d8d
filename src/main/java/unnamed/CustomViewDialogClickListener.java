/*
 * Shared click listener for both buttons of a CustomViewDialog. It tells them apart by view id and
 * calls the matching method of the dialog's listener with the dialog itself. Clicks on other
 * views, and clicks while the listener is null, are ignored.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.R;

class CustomViewDialogClickListener implements View.OnClickListener {

	CustomViewDialogClickListener(CustomViewDialog dialog2) {
		this.dialog = dialog2;
	}

	final CustomViewDialog dialog;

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
