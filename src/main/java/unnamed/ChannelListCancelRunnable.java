/*
 * Posted to the UI thread by ChannelListUpdateCallback when loading is cancelled; it hides the
 * activity's progress view there.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.navibar.ChannelListActivity;

class ChannelListCancelRunnable implements Runnable {
    
    final ChannelListUpdateCallback owner;
    
    ChannelListCancelRunnable(ChannelListUpdateCallback owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        ChannelListActivity.getProgressView(this.owner.activity)
                .setVisibility(View.GONE);
    }
}
