/*
 * Holds the views of one comment row and fills them from a Comment, with an optional panel that
 * shows up to three replies. The constructor looks up the child views and wires the listeners it
 * is given: cl1 and the touch listener go on the comment text, cl2 on the thumb icon, and cl3 on
 * the share button. Each view a listener sees is tagged with this holder. The comment text and
 * reply rows also carry their Comment under the R.id.comment key, so shared listeners can tell
 * which row and comment were touched. Rows are recycled, so bind sets views for both outcomes
 * rather than only the changed one.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.image.YdNetworkImageView;

public class ArticleViewHolder extends RecyclerView.ViewHolder {
  public YdNetworkImageView thumbnail;
	public TextView titleView;
	public TextView commentButton;
	public TextView commentCount;
	public TextView sourceText;
	public ImageView thumbIcon;
	public ImageView shareButton;
	public Comment newsItem;
	private NewsItem2 userInfo;
	/**
	 * Read once in the constructor, so a holder keeps the mode it was created in.
	 */
	private boolean nightMode = false;
	/**
	 * Kept so the reply rows, which bind creates later, can be given the same click and touch
	 * listeners as the comment text.
	 */
	public View.OnClickListener clickListener;
	public View.OnTouchListener touchListener;
	
  /**
   * These are created together with relatedPanel the first time a comment with replies is bound,
   * and stay null until then.
   */
  public TextView[] relatedTitles;
  public View relatedMoreView;
	public View relatedPanel;
	/**
	 * When false, bind leaves the reply panel as it is.
	 */
	public boolean showRelated = true;

	public ArticleViewHolder(View itemView, NewsItem2 info, View.OnTouchListener touchListener2, View.OnClickListener cl1, View.OnClickListener cl2, View.OnClickListener cl3) {
	  super(itemView);
		nightMode = HipuApplication.getInstance().nightMode;
		
  	thumbnail = (YdNetworkImageView) itemView.findViewById(R.id.cover);
    sourceText = (TextView) itemView.findViewById(R.id.source);
    thumbIcon = (ImageView) itemView.findViewById(R.id.thumbicon);
    commentCount = (TextView) itemView.findViewById(R.id.commentcount);
    titleView = (TextView) itemView.findViewById(R.id.nickname);
    commentButton = (TextView) itemView.findViewById(R.id.comment);
    shareButton = (ImageView) itemView.findViewById(R.id.share_button);
  	commentButton.setTag(this);
  	userInfo = info;
  	clickListener = cl1;
  	touchListener = touchListener2;
  	commentButton.setOnClickListener(cl1);
  	commentButton.setOnTouchListener(touchListener2);
  	
  	shareButton.setOnClickListener(cl3);
  	thumbIcon.setOnClickListener(cl2);
  }

	public void bind(Comment c, NewsItem2 info) {
		// info is stored even when c is null; a null comment leaves every view as the previous
		// bind left it.
		userInfo = info;
		Comment item = c;
		if (item != null) {
			if (item.nickname != null) {
  			// The nickname goes through ByteLengthUtils.truncateByteLength with a limit of 20
  			// before it is shown.
  			String s = ByteLengthUtils.truncateByteLength(item.nickname, 20, true);
			  titleView.setText(s);
			} else {
				titleView.setText(" ");
			}
			// Formats createdAt against the timestamp held by UserSession.
			sourceText.setText(TimeUtils.formatPostTime(item.createdAt, sourceText.getContext(), UserSession.getInstance().timestamp));
			commentButton.setText(item.content);
      if (item.verified) {
        if (nightMode)
          titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
              R.drawable.publisher_title_night, 0);
        else
          titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
              R.drawable.publisher_title, 0);
      } else
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      
      // A like count below 1 hides the counter: 0 hides it, while 5 shows "5".
      if (item.likeCount < 1) {
        commentCount.setVisibility(View.GONE);
      } else {
        commentCount.setVisibility(View.VISIBLE);
        commentCount.setText(String.valueOf(item.likeCount));
      }
      
      thumbnail.setImageUrl(item.profileIcon, 4, true);
      thumbnail.setDefaultImageResId(R.drawable.icon_comment_profile);
      newsItem = item;
      // This uses a keyed tag, so it does not replace the holder tag set in the constructor.
      commentButton.setTag(R.id.comment, item);
      thumbIcon.setTag(this);
      shareButton.setTag(this);
      
      // The thumb icon is only updated when a NewsItem2 is present; otherwise it keeps the image
      // from the last bind.
      if (userInfo != null) {
        boolean upped = AppDataStore.isCommentUpped(userInfo.docId, item.id);
        if (upped) {
          if (nightMode)
            thumbIcon.setImageResource(R.drawable.follow_icon_selected);
          else
            thumbIcon.setImageResource(R.drawable.follow_icon_selected);
        } else {
          if (nightMode)
            thumbIcon.setImageResource(R.drawable.follow_icon_unselected);
          else
            thumbIcon.setImageResource(R.drawable.follow_icon_unselected);
        }
      }
      
      if (showRelated) {
        if (item.replies != null && item.replies.size() > 0) {
  	      // The stub is inflated only once; later binds reuse the stored panel and rows.
  	      if (relatedPanel==null) {
  	        ViewStub vs = (ViewStub) itemView.findViewById(R.id.related_comment_stub);
  	        View panel = vs.inflate();
  	        relatedPanel = panel;
  	        relatedTitles = new TextView[3];
  	        relatedTitles[0] = (TextView) panel.findViewById(R.id.related_title1);
  	        relatedTitles[1] = (TextView) panel.findViewById(R.id.related_title2);
  	        relatedTitles[2] = (TextView) panel.findViewById(R.id.related_title3);
  	        for(TextView tx : relatedTitles) {
  	          tx.setOnClickListener(clickListener);
  	          tx.setOnTouchListener(touchListener);
  	          tx.setTag(this);
  	        }
  	        relatedMoreView = panel.findViewById(R.id.related_more);
  	        relatedMoreView.setOnClickListener(clickListener);
  	        relatedMoreView.setOnTouchListener(touchListener);
  	        relatedMoreView.setTag(this);
  	      }
  	      this.relatedPanel.setVisibility(View.VISIBLE);
  	      
  	      int i;
  	      // Fills at most three rows. With 2 replies, rows 0 and 1 are filled, i ends at 2, and
  	      // the next loop hides row 2.
  	      for(i=0;i<item.replies.size() && i<3;i++) {
  		      TextView relatedTitle = relatedTitles[i];
  		      relatedTitle.setVisibility(View.VISIBLE);
  	        Comment relatedItem = item.replies.get(i);
  	        // The row text is built from both the reply and its parent comment.
  	        String relatedTitleText = CommentFormatter.buildReplyText(relatedItem, item);
  	        relatedTitle.setText(relatedTitleText);
  	        relatedTitle.setTag(R.id.comment, relatedItem);
  	      }
  	      for(int i1=i;i1<3;i1++) {
  	        relatedTitles[i1].setVisibility(View.GONE);
  	      }
  	      // With more than three replies, for example 5, three rows are shown, the more view
  	      // appears, and the comment is marked expanded.
  	      if (item.replies.size() > 3) {
  	        item.expanded = true;
  	        relatedMoreView.setVisibility(View.VISIBLE);
  	      } else {
  	        relatedMoreView.setVisibility(View.GONE);
  	        for(;i<=2;i++) {
  	          relatedTitles[i].setVisibility(View.GONE);
  	        }
  	      }
  	    } else {
  	      // With no replies, the panel is hidden only if an earlier bind inflated it.
  	      if (relatedPanel!=null) {
            relatedPanel.setVisibility(View.GONE);
  	      }
  	    }
      }
		}
	}
}
