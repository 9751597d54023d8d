package unnamed;

import com.wellatro.kepu.R;

/**
 * Receives the result of a delete started from CommentPopupMenu and, on success, reports it to the
 * menu's listener with the delete button id, as if delete had been clicked.
 */
class CommentPopupTaskListener implements TaskListener
{
    final CommentPopupMenu owner;

    CommentPopupTaskListener(CommentPopupMenu owner)
    {
        this.owner = owner;
    }

    @Override
    public void onChildFinished(Task child)
    {

    }

    @Override
    public void onTaskFinished(Task task)
    {
        if (task instanceof DeleteCommentRequest)
        {
            DeleteCommentRequest deleteRes = (DeleteCommentRequest) task;
            // A delete that fails on the server produces no callback and no toast.
            if (deleteRes.getResponse().isSuccess())
            {
                if (owner.listener != null)
                {
                    // Uses the menu's currentComment at completion time rather than a comment
                    // captured when the request started.
                    owner.listener.onCommentAction(R.id.btn_delete,
                            owner.currentComment);
                }
            }
        }
        else
        {
            // Reached only for tasks that are not DeleteCommentRequest, and shows a fixed text
            // toast.
            ToastUtil.showToastText("删除评论失败！", false);
        }
    }

    @Override
    public void onCancel()
    {

    }
}
