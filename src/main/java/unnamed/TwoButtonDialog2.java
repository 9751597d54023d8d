/*
 * Dialog with a title and two buttons. onCreate picks the day or night layout and fills the title
 * and button labels from package-private fields set by TwoButtonDialogBuilder2. One click listener
 * attached to both buttons forwards to listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;

/**
 * Dialog that shows a title and two buttons
 * 
 */
public class TwoButtonDialog2 extends Dialog {

	TwoButtonDialogListener listener;
	protected String title;
	String positiveText, negativeText;

	/**
	 * Built at construction but holding only this dialog, so it reads listener at click time and
	 * sees a listener assigned later.
	 */
	private View.OnClickListener clickListener = new TwoButtonDialogClickListener(this);

	protected TwoButtonDialog2(final Context context) {
		super(context, R.style.loading_dialog_style2);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (HipuApplication.getInstance().nightMode) {
			setContentView(R.layout.simple_two_button_dialog_nightmode);
		}
		else {
			setContentView(R.layout.simple_two_button_dialog);
		}

		final TextView titleTextView = (TextView) this.findViewById(R.id.dialog_title);
		titleTextView.setText(title);
		final TextView positiveButton = (TextView) this.findViewById(R.id.positiveButton);
		positiveButton.setText(positiveText);
		positiveButton.setOnClickListener(this.clickListener);
		final TextView negativeButton = (TextView) this.findViewById(R.id.negativeButton);
		negativeButton.setText(negativeText);
		negativeButton.setOnClickListener(this.clickListener);
	}
}
