/*
 * Handles taps on an app-download ad card by starting a download for the card's ad data. A
 * two-second guard drops repeated taps, and nothing happens when the ad has no action URL. A
 * global flag in AppConfig2 chooses between the generic ad download and a direct APK download
 * named after the ad title.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.wellatro.kepu.ui.newslist.cardWidgets.ad.AdAppTemplate5;

/* for download ad template / 下载广告模版 */
public class AdAppDownloadClickListener implements View.OnClickListener {
    final AdAppTemplate5 template;

    /**
     * Time in milliseconds of the last accepted tap; it starts at 0, so the first tap passes the
     * guard.
     */
    private long lastClickTime;

    public AdAppDownloadClickListener(AdAppTemplate5 template) {
        this.template = template;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Taps less than 2000 ms after the last accepted one are dropped; for example, taps at
        // 10000 and 11500 ms start only one download, while a third tap at 12100 ms passes.
        if (currentTime - lastClickTime < 2000) {
            return;
        }

        // The time is recorded before the URL check, so a tap on an ad without a URL still blocks
        // taps for the next two seconds.
        lastClickTime = currentTime;

        // The file name is the ad title plus ".apk", so a title "Foo" gives "Foo.apk"; only the
        // direct APK branch uses it.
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
