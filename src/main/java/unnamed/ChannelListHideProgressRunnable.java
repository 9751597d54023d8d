/*
 * Posted to the UI thread by ChannelListUpdateCallback after a successful load; it hides the
 * activity's progress view there.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.navibar.ChannelListActivity;

class ChannelListHideProgressRunnable implements Runnable {
    
    final ChannelListUpdateCallback owner;
    
    ChannelListHideProgressRunnable(ChannelListUpdateCallback owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        ChannelListActivity.getProgressView(this.owner.activity)
                .setVisibility(View.GONE);
    }
}
