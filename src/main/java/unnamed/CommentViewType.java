/*
 * View types of the comment list; their ordinals are the RecyclerView view type numbers.
 */
package unnamed;

public enum CommentViewType
{
	COMMENT, REPLY, COMMENT_MORE;
	/**
	 * Cached once so ordinal-to-type lookups don't copy the array on every call.
	 */
	public static final CommentViewType[] VALUES = values();
}
