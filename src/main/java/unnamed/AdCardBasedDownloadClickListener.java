/*
 * Handles taps on a card-based download ad and starts a download of its ad data when an action URL
 * is present. A two-second guard ignores repeated taps. AppConfig2.useAdDownload picks the generic
 * ad download; otherwise a direct APK download is named from the title.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.wellatro.kepu.ui.newslist.cardWidgets.ad.AdCardBasedTemplate;

/* download ad template / 下载广告模版 */
public class AdCardBasedDownloadClickListener implements View.OnClickListener {
    final AdCardBasedTemplate template;

    /**
     * Holds the time of the last accepted tap; at its starting value of 0 the first tap always
     * passes.
     */
    private long lastClickTime;

    public AdCardBasedDownloadClickListener(AdCardBasedTemplate template) {
        this.template = template;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // A tap within 2000 ms of the previous accepted one returns at once; taps at 5000 and 6999
        // ms start one download, and a tap at 7000 ms starts a second.
        if (currentTime - lastClickTime < 2000) {
            return;
        }

        lastClickTime = currentTime;

        // Appending ".apk" to the title gives the saved file name, for example "Game.apk".
        String apkName = template.adData.title + ".apk";
        if (!TextUtils.isEmpty(template.adData.actionUrl)) {
            if (AppConfig2.useAdDownload)
                {
                    AdvertisementReporter.downloadAd(
                            template.getContext(), template.adData);
                }
            else
                {
                    AdvertisementReporter.downloadApk(
                            template.getContext(), template.adData, template.adData.title, apkName);
                }
        }

    }

}
