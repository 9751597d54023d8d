/*
 * Callbacks a list adapter uses to share or open a news item.
 */
package unnamed;

public interface ItemActionListener {
    void onShare(NewsItem2 item);
    void onItemClick(NewsItem2 news, int dataType);
}
