/*
 * A process-wide singleton, with every public method synchronized on it, so the cached set and
 * both flags are read and changed under one lock. getShownTips reads the set of shown tips from
 * the settings when first needed, and markTipShown writes the whole set back.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashSet;

/**
 * The one-time tips of the home screen. A tip is pending until markTipShown records it; the
 * shown tips are kept in the settings under "shown_tips". While tips are hidden (the app is
 * exiting) or paused, no tip is pending. After setDirty(true) the shown tips are read again from
 * the settings on the next query.
 */
public class TipStore {

	private static TipStore instance;

	/**
	 * Null means not loaded yet; getShownTips fills it on first use.
	 */
	private HashSet<String> shownTips = null;
	private boolean tipsVisible = true;
	private boolean tipsPaused = false;

	public static synchronized TipStore getInstance() {
		if (instance == null) {
			instance = new TipStore();
		}
		return instance;
	}

	private HashSet<String> getShownTips() {
		if (shownTips == null) {
			shownTips = new HashSet<String>();
			String saved = SettingsPrefs.getString("shown_tips");
			// An empty or missing setting gives an empty set, so every tip counts as not yet
			// shown.
			if (!TextUtils.isEmpty(saved)) {
				// Example: "a,b" loads {a, b}. Tip names must not contain commas, since the saved
				// list is split on them.
				for (String tip : saved.split(",")) {
					shownTips.add(tip);
				}
			}
		}
		return shownTips;
	}

	public synchronized boolean isTipPending(String tip) {
		// Both flags must allow tips before the set is consulted; the settings are read only when
		// the set is not cached.
		return tipsVisible && !tipsPaused && !getShownTips().contains(tip);
	}

	/**
	 * A tip that some part of the app raised with the setting of the same name, and that has not
	 * been shown since.
	 */
	public synchronized boolean hasTip(String tip) {
		// Unlike isTipPending, this ignores the visible and paused flags.
		return SettingsPrefs.getBooleanOrDefault(tip, false) && !getShownTips().contains(tip);
	}

	public synchronized void markTipShown(String tip) {
		// add returns false for a tip already shown, so repeating the call writes nothing.
		if (getShownTips().add(tip)) {
			// The whole set is saved, joined by commas, in the HashSet's own order.
			SettingsPrefs.saveString("shown_tips", TextUtils.join(",", shownTips));
		}
	}

	public synchronized void setTipsVisible(boolean visible) {
		tipsVisible = visible;
	}

	public synchronized void setTipsPaused(boolean paused) {
		tipsPaused = paused;
	}

	public synchronized void setDirty(boolean dirty) {
		if (dirty) {
			// setDirty(false) keeps the cache; only true drops it.
			shownTips = null;
		}
	}
}
