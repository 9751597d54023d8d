/*
 * Holds one static popup reference. Setting a new popup dismisses the old one if it is still
 * showing, and clear dismisses the popup and forgets it; both methods are synchronized, so the
 * swap and the dismiss happen together.
 */
package unnamed;

import android.widget.PopupWindow;

/**
 * Keeps the one popup of the news list cards that is showing, so that a new one closes the
 * previous one and the list can close it when it lets go of its rows.
 */
public class AdPopupManager {

	private static PopupWindow activePopup;

	public static synchronized void setActivePopup(PopupWindow popup) {
		// Passing the same popup again never dismisses it, and passing null just drops the old
		// reference without closing it.
		if (popup != null && activePopup != null && activePopup != popup && activePopup.isShowing()) {
			activePopup.dismiss();
		}
		activePopup = popup;
	}

	public static synchronized void clear() {
		if (activePopup != null && activePopup.isShowing()) {
			activePopup.dismiss();
		}
		activePopup = null;
	}
}
