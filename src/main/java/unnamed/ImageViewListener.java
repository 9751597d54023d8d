/*
 * Applies ImageLoader results to a network image view: the error image on failure, the loaded
 * bitmap with its scale type and an optional fade-in, or the default image while nothing is
 * loaded. When animation is on, an immediate callback is reposted to the view's queue and replayed
 * as non-immediate, so cache hits fade in too.
 */
package unnamed;

import com.android.volley.VolleyError;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.wellatro.kepu.image.YdNetworkImageView;

//显示图像的主要类 当有一个新的响应时会被调用
public class ImageViewListener implements ImageListener
{
	final YdNetworkImageView view;
	final boolean animate;

	public ImageViewListener(YdNetworkImageView view2, boolean animate)
	{
		this.view = view2;
		this.animate = animate;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		if (view.errorImageResId != 0)
		{
			view.setImageResource(view.errorImageResId);
			view.setScaleType(view.imageScaleType);
		}
	}

	@Override
	public void onResponse(ImageContainer response, boolean isImmediate)
	{
		if (isImmediate && this.animate)
		{
			view.post(new PostResponseRunnable(this, response));
			return;
		}

		Bitmap bitmap = response.getBitmap();
		if (bitmap != null)
		{
			view.setImageBitmap(bitmap);
			view.setScaleType(view.imageScaleType);
			view.imageLoaded = true;
			// The fade-in runs only on non-immediate delivery to a visible view with fading
			// enabled, going from transparent to opaque over 300 ms.
			if (!isImmediate && view.getVisibility() == View.VISIBLE
			        && view.fadeInEnabled)
			{
				AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
				localAlphaAnimation.setDuration(300L);
				view.startAnimation(localAlphaAnimation);
			}
		}
		else if (view.defaultImageResId != 0)
		{
			view.setImageResource(view.defaultImageResId);
			if (view.defaultImageResId == view.centerInsideResId) {
				view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
		}
	}
}
