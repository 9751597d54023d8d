/*
 * Shows a ButtonInfo as a title, an icon and a divider color. iconResId must be a drawable id and
 * colorResId a color resource id, because the color is resolved through the divider's resources.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class TitleViewHolder extends RecyclerView.ViewHolder {

  public TextView titleView;
  public ImageView iconView;
  public View dividerView;

  public TitleViewHolder(View itemView) {
    super(itemView);
    titleView = (TextView) itemView.findViewById(R.id.title);
    iconView = (ImageView) itemView.findViewById(R.id.icon);
    dividerView = itemView.findViewById(R.id.divider);
  }

  public void bind(ButtonInfo data) {
    titleView.setText(data.title);
    iconView.setImageResource(data.iconResId);
    dividerView.setBackgroundColor(dividerView.getResources().getColor(data.colorResId));
  }
	
}
