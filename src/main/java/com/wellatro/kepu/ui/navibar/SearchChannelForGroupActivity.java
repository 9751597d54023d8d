/*
 * Reuses the channel search, but a picked channel is returned in the result intent and the screen
 * closes instead of opening the channel. start launches it for a result with request code 1234.
 */
package com.wellatro.kepu.ui.navibar;

import android.app.Activity;
import android.content.Intent;

import com.wellatro.kepu.ui.search.SearchChannelActivity;

import unnamed.Channel2;

/**
 * The channel search, opened from the group editor: the channel the user picks is handed back to
 * ChannelGroupCreateActivity ("channel_result", request 1234) instead of being opened.
 */
public class SearchChannelForGroupActivity extends SearchChannelActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SearchChannelForGroupActivity.class);
        activity.startActivityForResult(intent, 1234);
    }

    @Override
    public void openChannel(Channel2 channel) {
        // A null channel keeps the search open with no result set.
        if (channel != null) {
            Intent data = new Intent();
            data.putExtra("channel_result", channel);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
