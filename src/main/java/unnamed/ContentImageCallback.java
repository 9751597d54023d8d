/*
 * Receives a channel item for the content list activity. It marks the activity subscribed when the
 * current user already holds a similar item, then loads the item's image into the header.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.kepu.ui.lists.ContentListActivity;

public class ContentImageCallback implements ContentImageListener {
    final ContentListActivity activity;

    public ContentImageCallback(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageItem(Channel2 item) {
        if (item == null)
            return;

        boolean favorite = UserSession.getInstance().getCurrentUserData().containsSimilar(item);
        if (favorite) {
            activity.setSubscribed();
        }

        // Media items and items without an image leave the header untouched; URLs on the static
        // host are flagged so the header loads them as static images.
        if (!"media".equals(item.type) && !TextUtils.isEmpty(item.image)) {
            boolean staticImage = false;
            if (item.image.startsWith("http://static.newsapp.example"))
                staticImage = true;

            if (activity.headerImage != null) {
                activity.headerImage.setImageUrl(item.image, 1, staticImage);
                activity.headerImage.setDefaultImageResId(-1);
            }
        }
    }
}
