/*
 * Accumulates item strings and a listener, then hands both to a new ListDialog. create returns
 * null when no item was added or no listener was set. The dialog gets this builder's own list, not
 * a copy, so items added afterwards appear in it too.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ListDialogBuilder {
	public ListDialogBuilder addItems(String... items) {
		if (this.items == null) {
			this.items = new ArrayList<>();
		}
		for (final String item : items) {
			this.items.add(item);
		}
		return this;
	}

	public ListDialogBuilder setListener(ListDialogItemListener listener) {
		this.listener = listener;
		return this;
	}

	public ListDialog create(Context context) {
		if ((this.items == null) || this.items.isEmpty() || (this.listener == null)) {
			return null;
		}

		ListDialog dialog = new ListDialog(context);
		dialog.items = this.items;
		dialog.listener = this.listener;
		return dialog;
	}

	private List<String> items;
	private ListDialogItemListener listener;
}
