/*
 * Receives the tapped image view from a chat row that shows an image.
 */
package unnamed;

import android.widget.ImageView;

public interface ImageClickCallback {
    void onImageClick(ImageView imageView);
}
