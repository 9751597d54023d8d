/*
 * Receives the finished request started by SplashScreenManager.checkAndUpdateSplashScreens. When
 * it succeeded with an ok response and a non-empty array, it passes the configs to
 * saveSplashConfigs.
 */
package unnamed;

final class SplashLoadCallback implements TaskListener {

    @Override
    public void onChildFinished(Task child) {
    }

    @Override
    public void onTaskFinished(Task finished) {
        if (finished.getResult().isSuccess()) {
            // The cast holds for both request types checkAndUpdateSplashScreens creates, since
            // SplashConfigRequest is used there as a LaunchScreenRequest.
            LaunchScreenRequest splashRequest = (LaunchScreenRequest) finished;
            if (splashRequest.getResponse().isOk()) {
                SplashConfig[] splashes = splashRequest.getLaunchScreens();
                if (null != splashes && splashes.length > 0) {
                    SplashScreenManager.saveSplashConfigs(splashes);
                }
            }
        }
    }

    @Override
    public void onCancel() {
    }
}
