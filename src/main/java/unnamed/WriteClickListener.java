/*
 * Passes a tap on the write button to the holder's activity, along with the tapped view.
 */
package unnamed;

import android.view.View;

class WriteClickListener implements View.OnClickListener {
  final WriteCommentViewHolder holder;

  WriteClickListener(WriteCommentViewHolder helder) {
    this.holder = helder;
  }

  @Override
  public void onClick(View v) {
    holder.activity.onWriteComment(v);
  }

}
