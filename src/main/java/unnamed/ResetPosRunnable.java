/*
 * Queued on the UI thread by NewsJsInterface.resetPos; running it performs no action.
 */
package unnamed;

class ResetPosRunnable implements Runnable {
    final NewsJsInterface outer;

    ResetPosRunnable(NewsJsInterface newsJsInterface) {
        this.outer = newsJsInterface;
    }

    public void run() {
        // Nothing to reset.
    }
}
