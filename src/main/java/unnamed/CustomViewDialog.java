/*
 * Two-button dialog whose middle area is a layout the caller supplies. onCreate picks the day or
 * night frame layout and inflates layoutRes into the custom_view_frame container. Both buttons are
 * wired to one click listener that forwards to listener. The fields are package-private and are
 * filled by CustomViewDialogBuilder before the dialog is shown.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;

public class CustomViewDialog extends Dialog {

	String positiveText, negativeText;

	protected int layoutRes;

	TwoButtonDialogListener listener;

	private View.OnClickListener clickListener = new CustomViewDialogClickListener(this);

	protected CustomViewDialog(final Context context) {
		super(context, R.style.loading_dialog_style2);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflater is built from the application's base context rather than from the dialog's
		// own context.
		final LayoutInflater inflater = LayoutInflater.from(HipuApplication.getInstance().getBaseContext());
		if (HipuApplication.getInstance().nightMode) {
			setContentView(R.layout.custom_two_button_dialog_nightmode);
		}
		else {
			setContentView(R.layout.custom_two_button_dialog);
		}

		final View view = inflater.inflate(this.layoutRes, null, false);
		((ViewGroup) this.findViewById(R.id.custom_view_frame)).addView(view);

		final TextView positiveButton = (TextView) this.findViewById(R.id.positiveButton);
		positiveButton.setText(this.positiveText);
		positiveButton.setOnClickListener(this.clickListener);
		final TextView negativeButton = (TextView) this.findViewById(R.id.negativeButton);
		negativeButton.setText(this.negativeText);
		negativeButton.setOnClickListener(this.clickListener);
	}
}
