/*
 * Adapts a list of Channel2 items to a grid of at most eight cells, each showing either the
 * channel's network image or its name, depending on the selected flag. The layout is picked by
 * night mode only when a cell is first inflated.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.image.YdNetworkImageView;

import java.util.List;

public class ChannelGridAdapter extends BaseAdapter {
    private Context context;
    private int backgroundRes;

	private List<Channel2> items;

	public ChannelGridAdapter(Context context, List<Channel2> items, int backgroundRes) {
        this.items = items;
        this.context = context;
        this.backgroundRes = backgroundRes;
	}

	/**
	 * Caps the count at eight. A list of 12 channels yields 8 cells and a list of 5 yields 5, so
	 * channels past index 7 are never shown.
	 */
	@Override
	public int getCount() {
        // max 8
		return items.size()<=8 ? items.size() : 8;
	}

    public Channel2 getChannel(int stubid) {
		return items.get(stubid);
	}

	@Override
	public long getItemId(int stubid) {
		return 0;
	}
	
	@Override
	public Object getItem(int position) {
		return getChannel(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View gridView ;
        // A recycled cell keeps the layout it was inflated with, so a night-mode change only
        // affects cells inflated afterwards.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if(HipuApplication.getInstance().nightMode == true)
                gridView = inflater.inflate(R.layout.select_channel_night_grid_item, parent, false);
            else
                gridView = inflater.inflate(R.layout.select_channel_grid_item, parent, false);
        } else {
            gridView = convertView;
        }

		Channel2 channel = getChannel(position);

		final TextView textView = (TextView) gridView.findViewById(R.id.channelTv);
		textView.setText(channel.name);
		textView.setBackgroundResource(backgroundRes);
		
		final YdNetworkImageView image = (YdNetworkImageView) gridView.findViewById(R.id.image);
        image.setImageUrl(channel.image, 3, false);
        image.setShouldFadeIn(false);
		
		// Visibility is set in both branches because a recycled cell may still carry the opposite
		// state from a previous channel.
		if(channel.selected) {
			image.setVisibility(View.VISIBLE);
			textView.setVisibility(View.INVISIBLE);
        } else {
			image.setVisibility(View.INVISIBLE);
			textView.setVisibility(View.VISIBLE);
        }
		
		return gridView;
	}

}
