/*
 * Finishes data-loading tasks for the comment detail screen: it unregisters every finished task
 * from the activity, and only a DocContentRequest is handed on to onNewsLoaded.
 */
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
	public void onChildFinished(Task child)
	{
	}

	@Override
	public void onTaskFinished(Task task)
	{
		// Unregistering comes first, so the activity drops every finished task, including types
		// that get no further handling.
		activity.unregisterTask(task);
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
