/*
 * Reads the Action that NoticeAdapter.bindView tagged on the clicked row and passes it to the
 * fragment's current callbacks. Those callbacks do nothing while the fragment is detached.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.kepu.R;

class NoticeItemClickListener implements AdapterView.OnItemClickListener {
  final NoticeFragment owner;

  NoticeItemClickListener(NoticeFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Action action = (Action) view.getTag(R.id.hip_notice_content);
    owner.callback.onNoticeSelected(action);
  }
}
