/*
 * Opens the news screen for the item bound to a ChannelViewHolder when its title is tapped. It
 * passes the docid and source_type 6, adds mtype only when moreType is nonzero, tracks the action,
 * and clears the session's pushNewsCache before starting the activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.wellatro.kepu.ui.content.NewsActivity;

class ChannelClickListener implements View.OnClickListener {
  final ChannelViewHolder holder;

  ChannelClickListener(ChannelViewHolder helder) {
    this.holder = helder;
  }

  @Override
  public void onClick(View v) {
    Context ctx = holder.titleView.getContext();
    if (ctx != null) {
      Intent intent = new Intent(ctx, NewsActivity.class);
      String docid = holder.item.docId;
      if (holder.item.moreType != 0) {
        intent.putExtra("mtype", holder.item.moreType);
      }
      ActionTracker.trackAction(ctx, "bottom_channel_news");
      intent.putExtra("source_type", 6);
      intent.putExtra("docid", docid);
      UserSession.getInstance().pushNewsCache = null;
      ctx.startActivity(intent);
    }    
  }
}
