/*
 * Limits the group name to 12 units as counted by ByteLengthUtils.getByteLength. It also colours
 * the activity's status view gray while the text is empty and black otherwise.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.navibar.ChannelGroupCreateActivity;

public class GroupNameWatcher implements TextWatcher {
  private final int maxLength;
  final ChannelGroupCreateActivity activity;

  public GroupNameWatcher(ChannelGroupCreateActivity activity) {
    this.activity = activity;
    maxLength = 12;
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Drops the last character, one at a time, until the count is 12 or less. Editing the Editable
    // here fires the watcher again, and that second pass finds nothing to trim.
    while (ByteLengthUtils.getByteLength(s) > maxLength) {
      s.delete(s.length() - 1, s.length());
    }
    if (TextUtils.isEmpty(s)) {
      ChannelGroupCreateActivity.getStatusView(activity)
          .setTextColor(activity.getResources().getColor(R.color.text_Gray));
    } else {
      ChannelGroupCreateActivity.getStatusView(activity)
          .setTextColor(activity.getResources().getColor(R.color.text_Black));
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
