/*
 * Background task that works out a file name for an ad's download. doInBackground requests the
 * ad's action URL without following redirects and derives the name from the Location header
 * through getApkFileName, falling back to the ad's title. onPostExecute then starts the download
 * with that name when shouldDownload is set.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

class RedirectResolveTask extends AsyncTask {

    private boolean reportStart;
    private AdvertisementCard ad;
    private Context context;
    private boolean shouldDownload;

    public RedirectResolveTask(Context context, final AdvertisementCard ad, final boolean reportStart,
                               final boolean shouldDownload) {
        this.reportStart = reportStart;
        this.ad = ad;
        this.context = context;
        this.shouldDownload = shouldDownload;
    }

    @Override
    protected String doInBackground(Object[] params) {
        // The cast works because resolveAndDownload passes an AdvertisementCard array, which
        // becomes the params array itself.
        return resolveRedirectUrl((AdvertisementCard[]) params);
    }

    protected String resolveRedirectUrl(AdvertisementCard... cards) {
        AdvertisementCard card = cards[0];
        String filename = null;
        if (!TextUtils.isEmpty(card.actionUrl)) {
            try {
                URL url = new URL(card.actionUrl);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                // With redirects off, the first response is the one read, so its Location header
                // names the target. getHeaderField opens the connection implicitly.
                httpURLConnection.setInstanceFollowRedirects(false);
                String redirectUrl = httpURLConnection.getHeaderField("Location");
                if (redirectUrl == null) {
                    redirectUrl = httpURLConnection.getHeaderField("location");
                }

                int filenameBegin = redirectUrl.lastIndexOf('/');
                int filenameEnd = redirectUrl.lastIndexOf(".apk");
                if (filenameEnd == -1) {
                    filenameEnd = redirectUrl.length();
                }

                //文件名多次unescape
                filename = AdvertisementReporter.getApkFileName(redirectUrl);

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // Any failure above, including a response without a Location header, leaves filename null,
        // so the ad's title is used.
        if (filename == null) {
            filename = card.title;
        }
        return filename;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the UI thread after doInBackground, receiving its returned name.
        startDownload((String) result);
    }


    protected void startDownload(String filename) {
        if (shouldDownload) {
            // The same name serves as the download title and, with .apk appended, as the file
            // name.
            AdvertisementReporter.startDownload(context, ad, filename, filename + ".apk", reportStart);
        }
    }
}
