/*
 * Shows a NewsItem2 title, and a ChannelClickListener built from this holder opens that item when
 * the title is tapped. bind must run before any tap, since the listener reads item.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class ChannelViewHolder extends RecyclerView.ViewHolder {
  public TextView titleView;
  public NewsItem2 item;
  private View.OnClickListener clickListener = new ChannelClickListener(this);

  public ChannelViewHolder(View itemView) {
    super(itemView);
    titleView = (TextView) itemView.findViewById(R.id.title);
    titleView.setOnClickListener(clickListener);
  }
  
  public void bind(NewsItem2 info) {
    item = info;
    titleView.setText(info.title);
  }
}
