/*
 * Runs a hot news response through the owner's filter listener, then writes the list back to
 * UserSession, marks it dirty and records the hot news analytics event.
 */
package unnamed;

class HotNewsListener implements ApiListener {
  final HotNewsList owner;

  HotNewsListener(HotNewsList outerReference) {
    owner = outerReference;
  }

  @Override public void onResponse(ChannelNewsRequest2 response) {
    owner.fetchListener.onResponse(response);

    owner.saveToCache();
    Analytics.markEventDone(AnalyticsEvent.HOT_NEWS);

    UserSession.getInstance().hotNewsDirty = true;

    if (owner.loaded) {
      Analytics.markEventDone(AnalyticsEvent.HOT_NEWS);
    }
  }
}
