/*
 * Collects a layout resource, both button labels and a listener, then builds a CustomViewDialog by
 * copying them into its package-private fields. create returns null unless every value was set, so
 * callers must check the result before showing it.
 */
package unnamed;

import android.content.Context;

public class CustomViewDialogBuilder {

	private TwoButtonDialogListener listener;
	/**
	 * -1 marks the layout as not set, and create refuses to build while it holds that value.
	 */
	private int layoutRes = -1;
	private String positiveText;
	private String negativeText;

	public CustomViewDialogBuilder setLayoutRes(final int layoutRes) {
		this.layoutRes = layoutRes;
		return this;
	}

	public CustomViewDialogBuilder setPositiveText(final String positiveText) {
		this.positiveText = positiveText;
		return this;
	}

	public CustomViewDialogBuilder setNegativeText(final String negativeText) {
		this.negativeText = negativeText;
		return this;
	}

	public CustomViewDialogBuilder setListener(final TwoButtonDialogListener listener) {
		this.listener = listener;
		return this;
	}

	public CustomViewDialog create(final Context context) {
		if ((this.layoutRes == -1) || (this.positiveText == null) || (this.negativeText == null) || (this.listener == null)) {
			return null;
		}
		final CustomViewDialog dialog = new CustomViewDialog(context);
		dialog.layoutRes = this.layoutRes;
		dialog.positiveText = this.positiveText;
		dialog.negativeText = this.negativeText;
		dialog.listener = this.listener;
		return dialog;
	}
}
