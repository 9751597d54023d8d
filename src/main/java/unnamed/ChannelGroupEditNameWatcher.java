/*
 * Runs after every edit of the name field. It first trims the text, then recolours the activity's
 * title view to show whether a name has been given.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.navibar.ChannelGroupEditActivity;

/**
 * The group name field of the group editor: keeps the name within 12 bytes, and the status text
 * is gray while the name is empty and black otherwise, as in the group creator.
 */
public class ChannelGroupEditNameWatcher implements TextWatcher {
  private final int maxLength = 12;
  final ChannelGroupEditActivity activity;

  public ChannelGroupEditNameWatcher(ChannelGroupEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Drops characters from the end one at a time, so the last typed or pasted characters are the
    // ones lost. The limit is measured by ByteLengthUtils.getByteLength, not by character count.
    // Deleting from the Editable calls this watcher again, and that call finds the text already
    // within the limit.
    while (ByteLengthUtils.getByteLength(s) > maxLength) {
      s.delete(s.length() - 1, s.length());
    }
    // The watcher is added while the header is built, before the title view is looked up.
    if (ChannelGroupEditActivity.getTitleView(activity) == null) {
      return;
    }
    if (TextUtils.isEmpty(s)) {
      ChannelGroupEditActivity.getTitleView(activity)
          .setTextColor(activity.getResources().getColor(R.color.text_Gray));
    } else {
      ChannelGroupEditActivity.getTitleView(activity)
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
