/*
 * Lists the kinds of list row. ALL holds one array from values(), which otherwise builds a new
 * copy on every call.
 */
package unnamed;

public enum ItemType {
    TOP_PADDING, WEB_VIEW, JOKE, THUMB_ACTION, DOC_AD_DISPLAY, DOC_AD_APP, RELATED_NEWS, RELATED_CHANNEL_NEWS, COMMENT, DIVIDER, EMPTY_COMMENT, LOADING, MORE_HOT_COMMENT, NEXT_COMMENT_LOADING, LOADING_COMMENT_ERROR;

    public static final ItemType[] ALL = values();
}
