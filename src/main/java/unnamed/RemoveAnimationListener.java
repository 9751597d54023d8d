/*
 * Listens to the slide-out animation of one news row. Only the end event does work: the row
 * collapses and the list is told which position to drop.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.wellatro.kepu.ui.newslist.NewsListView;

/**
 * After a row has slid out, it is folded to one pixel (getView gives a recycled card its height
 * back) and its item is removed from the list's source.
 */
public class RemoveAnimationListener implements Animation.AnimationListener {

	final NewsListView listView;
	final View view;
	final int height;
	final int position;

	public RemoveAnimationListener(NewsListView listView, View view, int height, int position) {
		this.listView = listView;
		this.view = view;
		this.height = height;
		this.position = position;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The row shrinks to one pixel before its item goes, so it does not show at full height in
		// between; requestLayout makes the new height take effect.
		view.getLayoutParams().height = 1;
		view.requestLayout();
		// position is the adapter index given when the listener was built, passed on unchanged.
		listView.notifyAdapterPosition(position);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
