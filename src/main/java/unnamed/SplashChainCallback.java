/*
 * Package-private, so only classes in this package can chain splash downloads through it.
 */
package unnamed;

/**
 * Told when one splash image has been downloaded, so the next one can start.
 */
interface SplashChainCallback {
    void onDownloadFinished();
}
