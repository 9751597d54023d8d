package unnamed;

/**
 * Stores the fetched app list through UserSession when run.
 */
class AppRecommendSaveTask implements Runnable {
    final AppRecommendLoadCallback owner;
    final RecommendedApp[] apps;

    AppRecommendSaveTask(final AppRecommendLoadCallback owner,
            final RecommendedApp[] apps) {
        this.owner = owner;
        this.apps = apps;
    }

    @Override
    public void run() {
        UserSession.getInstance().saveRecommendedApps(apps);
    }
}
