/*
 * Provides a floating action menu for one comment: reply, share, copy and delete, plus buttons
 * whose visibility is only toggled. show records the comment and lays the window out above a touch
 * point. onClick acts on that comment and informs the listener. Delete is asynchronous: the
 * request reports to CommentPopupTaskListener, which notifies the listener only after a successful
 * server response. currentComment is state shared between show, onClick and that task listener.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.comment.HipuBasedCommentActivity;

import de.greenrobot.event.EventBus;

/**
 * Implements the context menu in comment list.
 *
 */
public class CommentPopupMenu implements View.OnClickListener
{
	private HipuBasedCommentActivity activity;
	/**
	 * Package-visible so CommentPopupTaskListener can notify it after a delete completes.
	 */
	CommentActionListener listener;

	private PopupWindow popupWindow;
	private View popupView;

	private View replyButton;
	private View shareButton;
	private View copyButton;
	private View deleteButton;
	private View moreButton;
	private View reportButton;
	private View favoriteButton;

	private String docId;

	public CommentPopupMenu(HipuBasedCommentActivity activity, String docId)
	{
		this.activity = activity;
		this.docId = docId;
		LayoutInflater layoutInflater = LayoutInflater
				.from(activity);
		// The popup view is inflated once and reused for every comment; show only changes button
		// visibility.
		popupView = layoutInflater.inflate(R.layout.comment_action_popup,
				null);

		popupWindow = new PopupWindow(popupView);
		// The window is not focusable, so the screen underneath keeps input focus. Outside touches
		// reach it, and a background drawable is set for the window.
		popupWindow.setFocusable(false);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				this.activity.getResources().getColor(R.color.transparent)));

		replyButton = popupView.findViewById(R.id.btn_reply);
		replyButton.setOnClickListener(this);
		shareButton = popupView.findViewById(R.id.btn_share);
		shareButton.setOnClickListener(this);
		copyButton = popupView.findViewById(R.id.btn_copy);
		copyButton.setOnClickListener(this);
		deleteButton = popupView.findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(this);
		// Report, favorite and more get no click handler; show only changes their visibility.
		reportButton = popupView.findViewById(R.id.btn_report);
		favoriteButton = popupView.findViewById(R.id.btn_favorite);
		moreButton = popupView.findViewById(R.id.btn_more);
	}

	public void dismissPopup()
	{
		popupWindow.dismiss();
	}

	public void show(final View parent, final int pivotY,
			Comment comment, boolean reloadOnly)
	{
		// A finishing activity cannot host the window, so show does nothing and currentComment
		// keeps its previous value.
		if (activity.isFinishing())
			return;
		currentComment = comment;
		DisplayMetrics dm = HipuApplication.getInstance().getDisplayMetrics();
		// This sets a first visibility for delete and more. The branches below may override it, so
		// the final state is decided there.
		if (comment.mine)
		{
			deleteButton.setVisibility(View.VISIBLE);
			moreButton.setVisibility(View.VISIBLE);
		}
		else
		{
			deleteButton.setVisibility(View.GONE);
			moreButton.setVisibility(View.GONE);
		}

		// reloadOnly wins over ownership and leaves the delete button as the only visible action.
		if (reloadOnly)
		{
			replyButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
			copyButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			reportButton.setVisibility(View.GONE);
			favoriteButton.setVisibility(View.GONE);
			moreButton.setVisibility(View.GONE);
		}
		else
		{
			replyButton.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
			copyButton.setVisibility(View.VISIBLE);
			reportButton.setVisibility(View.VISIBLE);
			favoriteButton.setVisibility(View.VISIBLE);
			moreButton.setVisibility(comment.mine ? View.VISIBLE : View.GONE);
		}

		// Measures with unspecified specs to get the content's natural size, which then becomes
		// the window size.
		popupView.measure(0, 0);
		popupWindow.setWidth(popupView.getMeasuredWidth());
		popupWindow.setHeight(popupView.getMeasuredHeight());

		// Centered horizontally, placed above the touch point
		final int diffX = (parent.getWidth() - popupWindow.getWidth()) / 2;
		// showAsDropDown anchors below the parent's bottom edge. The y offset lifts the popup by
		// pivotY, its own height and 10dp. For example, pivotY 60, height 120 and density 2 give
		// -60-120-20 = -200, so the popup's bottom sits 10dp above the touch point.
		popupWindow.showAsDropDown(parent, diffX, -pivotY
				- popupWindow.getHeight() - (int) (10 * dm.density));
	}

	/**
	 * Set by show and read later by onClick and by CommentPopupTaskListener when a delete
	 * finishes, so it holds whichever comment was shown last.
	 */
	Comment currentComment;

	@Override
	public void onClick(View v)
	{
		int vid = v.getId();
		if (vid == R.id.btn_reply)
		{
			ActionTracker.trackActionWithSource(activity, "replyComment", "popup");
			String replyHint = activity.getString(R.string.write_comment_reply_hint,
					currentComment.nickname);
			activity.onWriteComment(v, currentComment, replyHint);
			if (listener != null)
			{
				// Reply, share and copy inform the listener at once; delete does so only through
				// the task listener.
				listener.onCommentAction(vid, currentComment);
			}
		}
		else if (vid == R.id.btn_share)
		{
			ActionTracker.trackActionWithSource(activity, "shareComment", "popup");
			activity.onShareClicked(v);
			if (listener != null)
			{
				listener.onCommentAction(vid, currentComment);
			}
		}
		else if (vid == R.id.btn_copy)
		{
			// API 11 introduced the content ClipboardManager; older versions use the text-based
			// one.
			if (Build.VERSION.SDK_INT >= 11)
			{
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity
						.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
				android.content.ClipData clip = android.content.ClipData
						.newPlainText("comment", currentComment.content);
				clipboard.setPrimaryClip(clip);
			}
			else
			{
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity
						.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
				clipboard.setText(currentComment.content);
			}
			Toast.makeText(activity, R.string.comment_detail_text_copied,
					Toast.LENGTH_SHORT).show();

			ActionTracker.trackActionWithSource(activity, "copyComment",
					activity.actionSrc);
			if (listener != null)
			{
				listener.onCommentAction(vid, currentComment);
			}
		}
		else if (vid == R.id.btn_delete)
		{
			// Without a network the method returns before dismissPopup, so the popup stays open.
			if (!HipuApplication.getInstance().isNetworkConnected())
			{
				ToastUtil.showToastRes(R.string.dialog_text_no_internet,
						false);
				return;
			}

			DeleteCommentRequest deleteReq = new DeleteCommentRequest(popupListener);
			// A main comment (no replyTarget) and a reply use different delete calls on the
			// request.
			if (currentComment.replyTarget == null)
			{
				deleteReq.setCommentId(docId, currentComment.id);
			}
			else
			{
				deleteReq.deleteReply(docId, currentComment.id);
			}

			activity.registerTask(deleteReq);
			deleteReq.tryStart();

			ContentValues contentValue = new ContentValues();
			contentValue.put("docid", docId);
			contentValue.put("commentid", currentComment.id);
			ActionTracker.trackActionWithValues(activity, "deleteComment",
					activity.actionSrc, contentValue);
			// Posted as soon as the request starts, before the server answers, with -1 as the
			// index.
			EventBus.getDefault().post(new IndexedItem(docId, -1));
		}
		// Dismisses the popup after reply, share, copy, a started delete, and clicks from any
		// other view.
		dismissPopup();
	}

	private TaskListener popupListener = new CommentPopupTaskListener(this);

	public void setListener(CommentActionListener listener)
	{
		this.listener = listener;
	}
}
