/*
 * Caches one notice row's child views. NoticeAdapter.newView fills it, and bindView reads it back
 * from the row's tag.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
  final NoticeAdapter owner;
  TextView nameView;
  TextView dateView;
  TextView contentView;
  TextView actionView;
  LinearLayout actionContainer;

  ViewHolder(NoticeAdapter owner) {
    this.owner = owner;
  }
}
