/*
 * Turns a click on a list row into onItemSelected on the dialog's listener. It passes the dialog
 * and the row's text, looked up by position through the adapter.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class ListDialogItemClickListener implements AdapterView.OnItemClickListener {

	ListDialogItemClickListener(ListDialog dialog2) {
		this.dialog = dialog2;
	}

	final ListDialog dialog;

	@Override
	public void onItemClick(AdapterView<?> listView, View paramView, int n, long l) {
		if (this.dialog.listener != null) {
			this.dialog.listener.onItemSelected(this.dialog, this.dialog.adapter.getStringItem(n));
		}
	}

}
