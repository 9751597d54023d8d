/*
 * Downloads one splash image to the image directory's splash folder, under a name
 * StoragePaths.getCacheFileName derives from the URL. SplashDownloadCallback receives the result
 * and tells chainCallback once the path is saved.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;

public class SplashImageDownloader {
    SplashConfig splash = null;
    SplashChainCallback chainCallback;

    public SplashImageDownloader(SplashConfig splashInfo, SplashChainCallback callback) {
        splash = splashInfo;
        chainCallback = callback;
    }

    public void download() {
        Logger2.d(SplashScreenManager.LOG_TAG, "downloadSplashImage:" + splash.imageUrl);

        // An empty image URL downloads nothing and never calls chainCallback, so a chain stops at
        // that config.
        if (!TextUtils.isEmpty(splash.imageUrl)) {
            String fileName = StoragePaths.getCacheFileName(splash.imageUrl, 0);
            String dirPath = StoragePaths.getImageDir() + "/splash";
            File dir = new File(dirPath);
            // mkdir creates only the last folder, so the image directory itself must already
            // exist.
            if (!dir.exists()) {
                dir.mkdir();
            }
            String filePath = dirPath + "/" + fileName;

            new ImageFileRequest(splash.imageUrl, new SplashDownloadCallback(this, filePath), null, filePath);
        }
    }
}
