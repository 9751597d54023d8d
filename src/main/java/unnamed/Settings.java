/*
 * An eagerly created singleton whose one action starts the application's sync task.
 */
package unnamed;

import com.wellatro.kepu.HipuApplication;

/**
 * App-wide start-up settings.
 */
public class Settings {
    /**
     * Built when the class loads, so getInstance needs no lock and never returns null.
     */
    private static final Settings instance = new Settings();

    public static Settings getInstance() {
        return instance;
    }

    /**
     * Once the user allows network use, the app-open sync goes out, as it does when a link opens
     * the app and allows it.
     */
    public void onNetworkAllowed() {
        HipuApplication.getInstance().runSyncTask();
    }
}
