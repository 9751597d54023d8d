/*
 * Dialog showing a list of strings. onCreate loads the day or night layout and attaches a
 * ListDialogAdapter that reads items from this dialog. Item clicks go through
 * ListDialogItemClickListener to listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;

import java.util.List;

public class ListDialog extends Dialog {

	ListDialogItemListener listener;

	List<String> items;
	private ListView listView;
	/**
	 * Created in onCreate, so it stays null until the dialog is first shown; the item click
	 * listener reads it.
	 */
	ListDialogAdapter adapter;

	ListDialog(Context context) {
		super(context, R.style.loading_dialog_style2);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if (HipuApplication.getInstance().nightMode){
			this.setContentView(R.layout.simple_list_dialog_nightmode);
		}else {
			this.setContentView(R.layout.simple_list_dialog);
		}
		this.listView = (ListView) this.findViewById(R.id.item_list);
		this.adapter = new ListDialogAdapter(this);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new ListDialogItemClickListener(this));
	}
}
