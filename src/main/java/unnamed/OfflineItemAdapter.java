/*
 * List adapter that shows the activity's channels, one row per entry. Each row has the name, a
 * checked or unchecked icon for the pinned flag, and a percent label with a progress bar when the
 * channel's count is above zero. The icon's clicks go to the activity's clickListener, with the
 * row index stored as the tag for that handler to read back.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.kepu.ui.offline.OfflineDownloadActivity;

public class OfflineItemAdapter extends BaseAdapter
{
	final OfflineDownloadActivity activity;

	public OfflineItemAdapter(OfflineDownloadActivity offlineDownloadActivity) {
		activity = offlineDownloadActivity;
	}

	@Override
	public int getCount() {
		return activity.channels.size();
	}

	/**
	 * Items aren't exposed through the adapter; handlers look up activity.channels by the index
	 * tag instead.
	 */
	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		// A recycled row keeps the layout it was inflated with, so a night-mode switch only
		// affects newly inflated rows.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			if (OfflineDownloadActivity.isNightMode(activity))
				view = inflater.inflate(R.layout.list_item_offline_download_night, parent, false);
			else
				view = inflater.inflate(R.layout.list_item_offline_download, parent, false);
		}
		
		TextView name = (TextView)view.findViewById(R.id.name);
		ImageView imageview = (ImageView) view.findViewById(R.id.download_image);
		TextView downloadView = (TextView) view.findViewById(R.id.download);
		ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
				
		OfflineChannel item = activity.channels.get(index);
		
		name.setText(item.name);
		if (item.pinned) {
			imageview.setImageResource(R.drawable.set_offline_channel_checked);
		} else {
			imageview.setImageResource(R.drawable.set_offline_channel_unchecked);
		}
		
		// A count of 0 hides the bar and clears the label, which is how a toggled channel loses
		// its shown progress.
		if (item.count > 0) {
			downloadView.setText(String.valueOf(item.count) + "%");
			progress.setVisibility(View.VISIBLE);
			progress.setProgress(item.count);
		} else {
			downloadView.setText("");
			progress.setVisibility(View.INVISIBLE);
		}
		
		// Tags are reset on every bind because recycled views still carry the previous row's
		// index.
		imageview.setTag(Integer.valueOf(index));
		imageview.setOnClickListener(activity.clickListener);
		
		view.setTag(Integer.valueOf(index));
		
		return view;
	}
}
