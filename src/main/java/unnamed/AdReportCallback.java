/*
 * Task listener for a finished ad report request. When both the task result and the server
 * response succeed, it marks the install check done, but only for app_install_success events. On
 * any other outcome it resends the same report with a higher retry count.
 */
package unnamed;

final class AdReportCallback implements TaskListener {

    final AdvertisementCard ad;
    final String event;
    final int retryCount;
    final String url;
    final long downloadId;

    AdReportCallback(String event, int retryCount, AdvertisementCard ad,
                     long downloadId, String url) {
        super();
        this.event = event;
        this.retryCount = retryCount;
        this.ad = ad;
        this.downloadId = downloadId;
        this.url = url;
    }

    @Override
    public void onChildFinished(Task child) {
    }

    @Override
    public void onTaskFinished(Task task) {
        if (task instanceof AdReportRequest) {
            AdReportRequest request = (AdReportRequest) task;
            if (request.getResult().isSuccess() && request.getResponse().isSuccess()) {
                if ("app_install_success".equals(event)) {
                    Analytics.markEventDone(AnalyticsEvent.AD_APP_INSTALL_CHECK);
                }
            } else if (retryCount < 3) {
                // The retry count starts at 0 and rises by one per resend. A report that fails
                // every time is sent at most four times, with counts 0, 1, 2 and 3.
                AdvertisementReporter.sendReport(ad, event, downloadId, url, retryCount + 1);
            }
        }
    }

    @Override
    public void onCancel() {
    }

}
