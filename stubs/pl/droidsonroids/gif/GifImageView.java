package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the GIF library's image view: a plain ImageView; the GIF it shows comes as a
 * GifDrawable through setImageDrawable.
 */
public class GifImageView extends ImageView {
    /**
     * Unlike the library's view, this does not read a GIF from android:src.
     */
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
