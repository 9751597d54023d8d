/*
 * Loading dialog with a spinning icon and a message. onCreate sets the day or night layout,
 * stretches the window to full width, finds the message and icon views and starts the rotate
 * animation. showSuccess and showFailure stop the spin and change the message, but only success
 * swaps the icon. Both rely on the views found in onCreate, so they must be called after the
 * dialog has been created.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;

public class LoadingDialog2 extends Dialog {

	private TextView messageView;
	private ImageView iconView;

	public LoadingDialog2(Context context) {
		// The default theme is the same style the other dialogs here pass.
		super(context, R.style.loading_dialog_style2);
	}

	public LoadingDialog2(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (HipuApplication.getInstance().nightMode){
			setContentView(R.layout.loading_dialog_new2_nightmode);
		}else {
			setContentView(R.layout.loading_dialog_new2);
		}

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		messageView = (TextView) findViewById(R.id.dialog_title);
		iconView = (ImageView) findViewById(R.id.icon);

		startLoadingAnimation();
	}

	public void showSuccess() {
		messageView.setText(R.string.web_kit_loading_success);
		stopLoadingAnimation();
		iconView.setImageResource(R.drawable.v5_web_loading_success);
	}

	public void showFailure() {
		messageView.setText(R.string.web_kit_loading_failure);
		stopLoadingAnimation();
	}

	private void startLoadingAnimation() {
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.web_loading_icon_rotate);
		iconView.startAnimation(anim);
	}

	private void stopLoadingAnimation() {
		iconView.clearAnimation();
	}
}
