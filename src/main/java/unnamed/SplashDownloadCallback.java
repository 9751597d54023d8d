/*
 * Success listener for a splash image download. It stores the local file path on the splash config
 * as its landingUrl and saves it through AppDataStore. Once that save succeeds, it moves the
 * download chain on to the next image.
 */
package unnamed;

import com.android.volley.Response.Listener;

import android.content.Context;
import android.widget.Toast;

import com.wellatro.kepu.HipuApplication;

class SplashDownloadCallback implements Listener<Void>{

	final SplashImageDownloader downloader;
	final String localPath;

	SplashDownloadCallback(SplashImageDownloader split, String filePath){
		downloader = split;
		localPath = filePath;
	}

	@Override
	public void onResponse(Void response){
		downloader.splash.landingUrl = localPath;
		// If the save fails the chain is not advanced, and the remaining images wait for a later
		// downloadSplashImagesIfNecessary while the need-download flag is still set.
		if (AppDataStore.updateSplashImage(downloader.splash)) {
			if (HipuApplication.getInstance().isDefaultServerUrl()) {
				try {
					Context ctx = HipuApplication.getInstance().getApplicationContext();
					String msg = "aid=" + downloader.splash.aid + ", from:" + downloader.splash.adsFrom;
					Toast.makeText(ctx, ctx.getResources().getString(2131296765, msg), Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					Logger2.warn(SplashScreenManager.LOG_TAG, "Cannot show toast.");
				}
			}

			if (downloader.chainCallback != null) {
				downloader.chainCallback.onDownloadFinished();
			}
		}
	}
}
