/*
 * Handles taps on a channel's delete button. The button's default tag is a flag that ignores
 * repeat taps until it is cleared. Groups first get a confirmation dialog; other channels shrink
 * at once and are removed after the animation.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.wellatro.kepu.R;

class ChannelItemClickListener3 implements View.OnClickListener {
    final ChannelGridAdapter2 adapter;
    
	ChannelItemClickListener3(ChannelGridAdapter2 adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onClick(final View v) {
		final Channel2 item = (Channel2) v.getTag(R.id.grid_item_title);
		final View view = (View)v.getTag(2131230880);
		Boolean showingDialog = (Boolean)v.getTag();
		
		if (showingDialog == null || !showingDialog) {
			v.setTag(true);
			
			if (item instanceof ChannelGroup) {
				ChannelGroup group = (ChannelGroup)item;
				int layoutId = adapter.nightMode ? R.layout.custom_dialog_two_button_item_group_night : R.layout.custom_dialog_two_button_item_group;
				
				CustomViewDialog dialog = (new CustomViewDialogBuilder())
                        .setLayoutRes(layoutId)
                        .setPositiveText(adapter.context.getString(R.string.confirmation_confirm))
                        .setNegativeText(adapter.context.getString(R.string.delete))
                        .setListener(new DeleteGroupDialogListener(this, item, view, v, group))
                        .create(adapter.context);
				// Closing the dialog clears the flag, whichever button closed it.
				dialog.setOnDismissListener(new ChannelDismissListener(this, v));
				dialog.show();
			} else {
				removeWithAnimation(item, view, v);
			}
		}
	}
	/**
	 * The position is read before the animation and the removal, and ChannelRemoveTask runs on the
	 * calling thread's looper after the configured animation_duration, so the shrink finishes
	 * before the item leaves the adapter.
	 */
	final void removeWithAnimation(final Channel2 item, final View view, final View v) {
		final int position = adapter.gridView.getPositionForView(view);
		Animation lAnimationAlpha = AnimationUtils.loadAnimation(
				v.getContext(), R.anim.plugin_ui_share_icon_shrink);
		view.startAnimation(lAnimationAlpha);
		new Handler().postDelayed(new ChannelRemoveTask(this, item,
				position, v), adapter.gridView.getResources()
				.getInteger(R.integer.animation_duration));
	}
}
