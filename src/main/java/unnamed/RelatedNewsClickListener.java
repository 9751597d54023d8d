/*
 * Opens the news screen for the docId of the bound channel summary when its source title is
 * tapped. It passes source_type 6 and docid, adds mtype only when mediaType is nonzero, tracks the
 * tap, and clears the session's pushNewsCache first.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.kepu.ui.content.NewsActivity;

class RelatedNewsClickListener implements View.OnClickListener {

 final RecDocViewHolder holder;

 RelatedNewsClickListener(RecDocViewHolder helder) {
   this.holder = helder;
 }

 @Override
 public void onClick(View v) {
    Intent intent = new Intent(holder.activity, NewsActivity.class);
    String docid = holder.recItem.docId;
    if (holder.recItem.mediaType != 0) {
      intent.putExtra("mtype", holder.recItem.mediaType);
    }

    ActionTracker.trackAction(holder.activity, "bottom_related_news");
    intent.putExtra("source_type", 6);
    intent.putExtra("docid", docid);
    UserSession.getInstance().pushNewsCache = null;
    holder.activity.startActivity(intent);
  }

}
