/*
 * Callback through which a popup action on a comment, identified by the clicked button's view id,
 * reaches its owner.
 */
package unnamed;

public interface CommentActionListener
{
	/**
	 * The commentId is a view id such as R.id.btn_delete, not a comment's own id; comment may be
	 * null.
	 */
	public void onCommentAction(int commentId, Comment comment);
}
