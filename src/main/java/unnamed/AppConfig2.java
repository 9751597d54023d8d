/*
 * Build-time switches held as static final constants, which Java inlines where they are read, so
 * code that reads one must be recompiled when it changes.
 */
package unnamed;

/**
 * Build switches of this release: which push SDKs and login ways are on, and the pages trusted
 * with the article page's script bridge.
 */
public class AppConfig2 {
    public static final boolean debugEnabled = false;
    public static final boolean debugMode = false;
    public static final boolean testing = false;

    public static final boolean umengEnabled = true;
    public static final boolean umengPushEnabled = true;
    public static final boolean getuiEnabled = true;
    public static final boolean getuiPushEnabled = true;

    public static final boolean isXiaomiBuild = false;
    public static final boolean xiaomiLoginEnabled = false;
    public static final boolean mobileLoginEnabled = true;

    public static final boolean useSplashConfigApi = true;
    public static final boolean useAdDownload = true;
    /** Ignores a second link tap within two seconds. */
    public static final boolean throttleEnabled = true;

    /**
     * Each entry is anchored with ^ and $, so it must match the whole URL: http or https, any
     * number of subdomain labels before the listed host names, and an optional path.
     */
    public static final String[] URL_WHITELIST = {
            "^https?://([\\w-]+\\.)*(newsapp|news-app|news)\\.example(/.*)?$",
    };
}
