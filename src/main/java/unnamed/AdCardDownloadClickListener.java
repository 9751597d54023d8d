/*
 * Starts a download when a tap lands on a template-4 download ad card, but only if the ad has a
 * non-empty action URL. The AppConfig2.useAdDownload flag chooses the generic ad download over a
 * direct APK download. Unlike the other download listeners, this one has no repeat-tap guard, so
 * every tap starts a new request.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.wellatro.kepu.ui.newslist.cardWidgets.ad.AdCardTemplate4;

/* download ad template / 下载广告模版 */
public class AdCardDownloadClickListener implements View.OnClickListener {
    final AdCardTemplate4 template;

    public AdCardDownloadClickListener(AdCardTemplate4 template) {
        this.template = template;
    }

    @Override
    public void onClick(View v) {
        // The file name is the ad title with ".apk" added; it is used only when the direct APK
        // download path runs.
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
