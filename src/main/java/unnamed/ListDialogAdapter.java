/*
 * Adapter that reads straight from the owning ListDialog's items list on every call instead of
 * keeping a copy. It uses the position as the item id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;

class ListDialogAdapter extends BaseAdapter {

	ListDialogAdapter(ListDialog dialog2) {
		this.dialog = dialog2;
	}

	final ListDialog dialog;

	@Override
	public Object getItem(int position) {
		return getStringItem(position);
	}

	@Override
	public int getCount() {
		// items must be non-null here. ListDialogBuilder.create only builds a dialog that has a
		// non-empty list.
		return this.dialog.items.size();
	}

	public String getStringItem(int position) {
		return this.dialog.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String item = this.getStringItem(position);
		// Rows are recycled: a new item view is inflated only when the list offers none to reuse.
		// Text and colour are reset every time.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.dialog.getContext()).inflate(R.layout.simple_list_dialog_item, parent, false);
		}
		final TextView textView = (TextView) convertView.findViewById(R.id.text);
		textView.setText(item);
		if (HipuApplication.getInstance().nightMode){
			textView.setTextColor(this.dialog.getContext().getResources().getColor(R.color.mine_setting_item_text_color_nightMode));
		}else {
			textView.setTextColor(this.dialog.getContext().getResources().getColor(R.color.mine_setting_item_text_color));
		}
		return convertView;
	}

}
