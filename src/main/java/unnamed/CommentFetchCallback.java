/*
 * Hands a finished replies request back to whoever asked for more comments.
 */
package unnamed;

public interface CommentFetchCallback
{
	/**
	 * Called whether the request succeeded or not; the receiver must check the result itself.
	 */
	public void onFetched(CommentRepliesRequest req);
}
