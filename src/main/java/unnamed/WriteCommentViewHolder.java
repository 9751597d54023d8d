/*
 * A row with a write button whose taps reach the activity's onWriteComment through a
 * WriteClickListener. The icon is chosen once in the constructor from nightMode, so showing the
 * other icon needs a new holder.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.ui.comment.HipuBasedCommentActivity;

public class WriteCommentViewHolder extends RecyclerView.ViewHolder {
  public TextView writeButton;
  public ImageView iconView;
  public HipuBasedCommentActivity activity;

  public WriteCommentViewHolder(View itemView, HipuBasedCommentActivity act, boolean nightMode) {
    super(itemView);
    activity = act;
    writeButton = (TextView) itemView.findViewById(R.id.write_btn);
    writeButton.setOnClickListener(new WriteClickListener(this));
    iconView = (ImageView) itemView.findViewById(R.id.write_icon);
    if (nightMode)
      iconView.setImageResource(R.drawable.comment_icon_night);
    else
      iconView.setImageResource(R.drawable.comment_icon);
  }
}
