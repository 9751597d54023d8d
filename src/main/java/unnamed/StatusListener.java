/*
 * The callback through which a news list reports its state; each call carries one flag or one
 * text.
 */
package unnamed;

/**
 * Told by a news list about its loading state, its empty state and the count line it shows.
 */
public interface StatusListener {
	void showLoading(boolean loading);

	void showEmptyView(boolean empty);

	void showStatusText(String text);
}
