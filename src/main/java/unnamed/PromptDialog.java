/*
 * Prompt dialog that formats message into a string resource for its title. Clicks on the close,
 * positive and negative views all go to one shared clickListener. message and clickListener are
 * package-private and must be set before the dialog is shown, since onCreate reads them only once.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;

public class PromptDialog extends Dialog {

	String message;
	View.OnClickListener clickListener;

	TextView messageView;

	ImageView iconView;

	View closeView;

	protected PromptDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (HipuApplication.getInstance().nightMode){
			this.setContentView(R.layout.promote_pub_dialog_nightmode);
		}else {
			this.setContentView(R.layout.promote_pub_dialog);
		}

		closeView = this.findViewById(R.id.close);
		iconView = (ImageView) this.findViewById(R.id.icon);

		closeView.setOnClickListener(clickListener);

		messageView = (TextView) this.findViewById(R.id.dialog_title);
		this.findViewById(R.id.positiveButton).setOnClickListener(this.clickListener);
		this.findViewById(R.id.negativeButton).setOnClickListener(this.clickListener);

		// message is passed as the single format argument of the resource string.
		this.messageView.setText(this.getContext().getString(R.string.recieve_baidu_ref_count, this.message));
	}
}
