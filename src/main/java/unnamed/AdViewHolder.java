/*
 * Shows one ad image in a RecyclerView row and turns a tap on it into either a landing page or a
 * download, depending on the ad's template. bindData must run before a tap does anything, because
 * onClick reads the card and document that bindData stores. Each handled tap is tracked with the
 * ad id and, when a document is bound, its document id.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.wellatro.kepu.image.YdNetworkImageView;
import com.wellatro.kepu.ui.content.HipuWebViewActivity;

public class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private NewsItem2 doc;
    private AdvertisementCard adItem;
    private YdNetworkImageView image;

    public AdViewHolder(View itemView) {
        super(itemView);
        this.image = (YdNetworkImageView) itemView.findViewById(R.id.imageView);
        // Only the image listens for taps, not the whole row.
        this.image.setOnClickListener(this);
    }

    public void bindData(AdvertisementCard adItem, NewsItem2 doc) {
        this.adItem = adItem;
        this.doc = doc;
        this.image.setImageUrl(this.adItem.image, 1, true);
        // The tag lets code that holds only the row view get back to the bound ad card.
        itemView.setTag(this.adItem);
    }

    @Override
    public void onClick(View v) {
        if (this.adItem != null) {
            String url = this.adItem.url;
            if (!TextUtils.isEmpty(url)) {
                ContentValues values = new ContentValues();
                values.put("aid", String.valueOf(this.adItem.aid));
                if (this.doc != null) {
                    values.put("docId", this.doc.docId);
                }
                Context context = itemView.getContext();
                // Template 103 opens the landing page in HipuWebViewActivity, stamped with the tap
                // time, and tracks a display. Template 101 downloads and tracks a download. Any
                // other template builds the values and then does nothing.
                if (this.adItem.template == 103) {
                    long now = System.currentTimeMillis();
                    HipuWebViewActivity.start(context, url, adItem, now);
                    ActionTracker.trackActionWithValues(context, "contentAdDisplay", "content", values);
                } else if (this.adItem.template == 101) {
                    // actionUrl is set before the download calls because they receive the card,
                    // not the URL.
                    this.adItem.actionUrl = url;
                    if (url.endsWith(".apk")) {
                        String name = AdvertisementReporter.getApkFileName(url);
                        AdvertisementReporter.downloadApk(context, adItem, name, name + ".apk");
                    } else {
                        AdvertisementReporter.downloadAd(context, adItem);
                    }
                    ActionTracker.trackActionWithValues(context, "contentAdDownload", "content", values);
                }
            }
        }
    }

}
