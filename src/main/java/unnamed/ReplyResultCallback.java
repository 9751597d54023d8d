/*
 * Adapts CommentFetchCallback so that a finished replies request goes to the detail activity's
 * onCommentLoaded.
 */
package unnamed;

import com.wellatro.kepu.ui.comment.CommentDetailActivity;

/**
 * 评论结果的回调。
 *
 */
public class ReplyResultCallback implements CommentFetchCallback
{
	final CommentDetailActivity activity;
	public ReplyResultCallback(CommentDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onFetched(final CommentRepliesRequest req)
	{
		// Called for failed requests too, so onCommentLoaded has to check the outcome.
		activity.onCommentLoaded(req);
	}
}
