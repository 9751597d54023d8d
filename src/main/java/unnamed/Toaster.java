/*
 * Adds only show, which passes straight to showToastText; the inherited static helpers work the
 * same.
 */
package unnamed;

/**
 * ToastUtil under the name some callers use, with its show(String, boolean).
 */
public class Toaster extends ToastUtil {

    public static void show(String text, boolean longDuration) {
        showToastText(text, longDuration);
    }
}
