/*
 * Enumerates the item kinds held in NewsItem2.type and CardItem.itemType.
 */
package unnamed;

public enum CardType2 {
    UNKNOWN,
    NEWS,
    CHANNELS,
    NEWSLIST,
    RECOMMEND_MORE_NEWS,
    RECOMMEND_MORE_CHNS,
    ADVERTISE,
    LOADING_FOOTER,
    JOKE,
    YES_NO_QUESTION,
    TESTING,
    HOT_SEARCH,
    FUNCTION_CARD,
    PICTURE,
    BAIKE
}
