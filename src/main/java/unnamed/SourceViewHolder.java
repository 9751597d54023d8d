/*
 * Shows a news item's summary and a source line, and opens the item's url in a web view screen
 * when the source line is tapped. bind stores the item for onClick. A null item is ignored,
 * leaving the previous item and texts in place. Before the first non-null bind, taps do nothing.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.wellatro.kepu.ui.content.HipuWebViewActivity;

public class SourceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
  private static final String TAG = SourceViewHolder.class.getSimpleName();
  private TextView sourceView;
  private TextView titleView;
  private NewsItem2 item;
  
  public SourceViewHolder(View itemView) {
    super(itemView);
    titleView = (TextView) itemView.findViewById(R.id.source_short_title);
    sourceView = (TextView) itemView.findViewById(R.id.source_original_title);
    sourceView.setOnClickListener(this);
  }

  public void bind(NewsItem2 item) {
    if (item != null) {
      this.item = item;
      titleView.setText(item.summary);
      Resources res = itemView.getResources();
      // The source name is put into the news_source string resource as its format argument.
      sourceView.setText(res.getString(R.string.news_source, item.source));
    }
  }

  /**
   * Logs the link, then starts the web view activity with it as the "url" extra. A null or empty
   * link only produces the log line.
   */
  private void openSource(final String lnk) {
    Log.v(TAG, "show source linkage:" + lnk);
    if (!TextUtils.isEmpty(lnk)) {
      Context ctx = itemView.getContext();
      Intent intent = new Intent(ctx, HipuWebViewActivity.class);
      intent.putExtra("url", lnk);
      ctx.startActivity(intent);
    }
  }
  
  @Override
  public void onClick(View v) {
    if (item != null) {
      openSource(item.url);
    }
  }
}
