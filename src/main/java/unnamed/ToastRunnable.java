/*
 * Shows the page's message as a toast through ToastUtil; NewsJsInterface.toast posts it to the UI
 * thread.
 */
package unnamed;

class ToastRunnable implements Runnable {
        final NewsJsInterface outer;
        final String message;
        ToastRunnable(NewsJsInterface newsJsInterface, String str) {
            this.outer = newsJsInterface;
            this.message = str;
        }
        public void run() {
            ToastUtil.showToastText(message, true);
        }
    }
