/*
 * Reports a view event for each ad card at most once while it stays tracked. trackItem reports a
 * card not yet marked as exposed and remembers it as the current card. onScroll drops the current
 * card once its position leaves the visible range and marks it unexposed, so a later trackItem
 * reports it again. resetExposure forgets every card.
 */
package unnamed;

import android.widget.ListView;

import java.util.HashMap;

public class ListItemExposureTracker {

	/**
	 * Keyed by the card as its equals and hashCode define it; true means a view was reported.
	 */
	private HashMap<AdvertisementCard, Boolean> exposureMap;
	private int currentPosition;
	private AdvertisementCard currentAd;
	private ListView listView;

	public ListItemExposureTracker(final ListView listView) {
		this.exposureMap = new HashMap<AdvertisementCard, Boolean>();
		this.currentPosition = -1;
		this.currentAd = null;
		if (listView == null) {
			throw new NullPointerException("ListView should be null.");
		}
		this.listView = listView;
	}

	public void onScroll(final int firstPosition, final int lastPosition) {
		if (this.currentPosition == -1) {
			return;
		}
		if ((this.currentPosition < firstPosition) || (this.currentPosition > lastPosition)) {
			// out of range
			this.currentPosition = -1;
			this.exposureMap.put(this.currentAd, false);
			return;
		}
		// check if reported
		final Boolean exposedValue = this.exposureMap.get(this.currentAd);
		// Only an explicit false triggers a report here; a card missing from the map is left
		// alone.
		if ((exposedValue != null) && (exposedValue == false)) {
			// not reported
			this.exposureMap.put(this.currentAd, true);
			AdvertisementReporter.reportEvent(this.currentAd, "view");
			return;
		}

	}

	public void trackItem(final int position, final AdvertisementCard ad) {
		final Boolean exposedValue = this.exposureMap.get(ad);
		if ((exposedValue == null) || (exposedValue == false)) {
			// not exposed
			this.exposureMap.put(ad, true);
			AdvertisementReporter.reportEvent(ad, "view");
		}
		this.currentPosition = position;
		this.currentAd = ad;
	}

	public void resetExposure() {
		this.exposureMap.clear();
	}
}
