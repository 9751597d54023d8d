/*
 * Static checks with no state. The KitKat tests read Build.VERSION.SDK_INT, and the SmartBar calls
 * look up their methods by reflection, so the code runs on devices that lack those methods.
 */
package unnamed;

import android.app.ActionBar;
import android.os.Build;

/**
 * Differences between Android versions and devices: a translucent status bar needs KitKat, and
 * devices with a SmartBar show the action bar's tabs at the bottom.
 */
public class CompatUtil {

    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Before KitKat the status bar cannot be made translucent. */
    public static boolean isLegacyUi() {
        return !isKitKat();
    }

    /** Content is laid out below the status bar, not under it, so needs no padding for it. */
    public static boolean skipStatusBarPadding() {
        return isLegacyUi();
    }

    /** True on devices whose Build has hasSmartBar() and reports one. */
    public static boolean hasSmartBar() {
        try {
            // A missing method, a null result or any other failure lands in the catch and counts
            // as no SmartBar.
            return (Boolean) Build.class.getMethod("hasSmartBar").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    /** On SmartBar devices, puts the action bar's tabs into the SmartBar; elsewhere does nothing. */
    public static void setTabsShowAtBottom(ActionBar actionBar, boolean showAtBottom) {
        try {
            // The method is looked up on the action bar's runtime class; where that class has no
            // such method, the call is skipped.
            actionBar.getClass().getMethod("setTabsShowAtBottom", boolean.class).invoke(actionBar, showAtBottom);
        } catch (Exception e) {
            // not a SmartBar device
        }
    }
}
