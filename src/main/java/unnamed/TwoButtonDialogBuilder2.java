/*
 * Collects a title, two button labels and a listener, and copies them into a new TwoButtonDialog2.
 * create returns null unless all four were set, so callers must check for null.
 */
package unnamed;

import android.content.Context;

public class TwoButtonDialogBuilder2 {

	private TwoButtonDialogListener listener;
	private String title;
	private String positiveText;
	private String negativeText;

	public TwoButtonDialogBuilder2 setPositiveText(final String positiveText) {
		this.positiveText = positiveText;
		return this;
	}

	public TwoButtonDialogBuilder2 setNegativeText(final String negativeText) {
		this.negativeText = negativeText;
		return this;
	}

	public TwoButtonDialogBuilder2 setTitle(final String title) {
		this.title = title;
		return this;
	}

	public TwoButtonDialogBuilder2 setListener(final TwoButtonDialogListener listener) {
		this.listener = listener;
		return this;
	}

	public TwoButtonDialog2 create(final Context context) {
		// An empty string passes this check; only null counts as missing.
		if ((this.title == null) || (this.positiveText == null) || (this.negativeText == null) || (this.listener == null)) {
			return null;
		}
		final TwoButtonDialog2 dialog = new TwoButtonDialog2(context);
		dialog.title = this.title;
		dialog.positiveText = this.positiveText;
		dialog.negativeText = this.negativeText;
		dialog.listener = this.listener;
		return dialog;
	}
}
