/*
 * One static method. It either enqueues a DownloadManager request and shows a toast, or, when
 * anything in that path throws, opens the URL with an ACTION_VIEW intent.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.wellatro.kepu.R;

/**
 * Hands a file to the system download manager, into the public download folder.
 */
public class DownloadHelper {

    /**
     * Where the download manager is missing or refuses the request, the URL goes to a viewer.
     * actId names the events page that asked for the file, if any.
     */
    public static void downloadFile(Context context, String url, String title, String fileName, String actId) {
        try {
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(title);
            // Without an actId, the request keeps the download manager's default description.
            if (actId != null) {
                request.setDescription(actId);
            }
            request.setDestinationInExternalPublicDir("/download/", fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            manager.enqueue(request);
            // Shown only after enqueue has returned, so the toast never appears in the fallback
            // path.
            ToastUtil.showToastRes(R.string.start_downloading, false);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets a non-activity context, such as the application, start the viewer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
