package unnamed;

import com.wellatro.kepu.ui.comment.CommentDetailActivity;

/**
 * {@link TaskListener} for data loading of news item and comments.
 *
 */
public class CommentDetailTaskListener implements TaskListener
{
	final CommentDetailActivity activity;

	public CommentDetailTaskListener(CommentDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onChildFinished(BaseTask child)
	{
	}

	@Override
	public void onTaskFinished(BaseTask task)
	{
		// Every finished task reaches the activity. Only a DocContentRequest also triggers
		// onNewsLoaded.
		activity.onTaskFinished(task);
		if (task instanceof DocContentRequest)
		{
			activity.onNewsLoaded(task);
		}
	}

	@Override
	public void onCancel()
	{
	}
}
