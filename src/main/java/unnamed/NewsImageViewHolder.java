/*
 * Holds one grid cell that shows a picture card's image scaled to a shared column width, and opens
 * the slide view at the cell's position when tapped. The width is computed once, from the first
 * holder's display, and kept in a static field for all holders. bind stores the item, list and
 * position that onClick later uses.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.wellatro.kepu.image.YdNetworkImageView;
import com.wellatro.kepu.ui.content.SlideViewActivity;

public class NewsImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String TAG = NewsImageViewHolder.class.getSimpleName();

    private YdNetworkImageView imageView;
    private int position;
    private NewsItem2 news;
    private BaseNewsList newsList;
    /**
     * A value of -1 means the width is not computed yet. The first holder that is constructed sets
     * it once per process.
     */
    private static int imageWidth = -1;

    public NewsImageViewHolder(View layout) {
        super(layout);
        initViews();
        if (imageWidth == -1) {
            computeImageWidth(layout.getContext());
        }
    }

    private void initViews() {
        imageView = (YdNetworkImageView) itemView.findViewById(R.id.news_image);
        imageView.setDisposeImageOnDetach(false);
        imageView.setKeepImage(true);
        itemView.setOnClickListener(this);
    }

    public void bind(NewsItem2 news, BaseNewsList newsList, int position) {
        this.news = news;
        this.newsList = newsList;
        this.position = position;
        // The cast assumes the item's card is a PictureCard. A null card leaves the view exactly
        // as it was last bound.
        PictureCard card = (PictureCard) news.cardDetail;
        if (card != null) {
            if (TextUtils.isEmpty(card.image)) {
                imageView.setVisibility(View.GONE);
            } else {
                FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                // The height keeps the card's aspect ratio at the shared width, using integer
                // math: a 400x300 card at width 500 gives 500*300/400 = 375. card.width must be
                // non-zero.
                para.height = imageWidth * card.height / card.width;
                para.width = imageWidth;
                imageView.setLayoutParams(para);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageUrl(card.image, 7, false);
            }
        }
    }

    /**
     * The width is half the screen width, minus twice the interval dimension, minus one
     * side-interval dimension, truncated to int. For example, a 1080 px screen with 8 px and 16 px
     * dimensions gives 540 - 16 - 16 = 508.
     */
    @SuppressWarnings("deprecation")
    private static void computeImageWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width;
        // Display.getSize exists from API 13. Older versions fall back to the deprecated getWidth.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }
        // two images per row
        imageWidth = (int) (width / 2 - context.getResources().getDimension(R.dimen.dialy_photos_interval) * 2 - context.getResources().getDimension(R.dimen.dialy_photos_side_interval));
    }

    @Override
    public void onClick(View v) {
        // Stores the bound list in the session's bannerCache, then starts the slide view at the
        // bound position. The cell's context must be an Activity for the cast to succeed.
        UserSession.getInstance().bannerCache = newsList;
        SlideViewActivity.startForResult((Activity) itemView.getContext(), true, position);
    }
}
