/*
 * Callback handed to the channel page by ChannelListCreateClickListener; once that page reports it
 * has finished, it starts group creation from the owner's activity.
 */
package unnamed;

import com.wellatro.kepu.ui.navibar.ChannelGroupCreateActivity;

class ChannelCreateCallback implements ChannelEditFinishListener {
    
    final ChannelListCreateClickListener owner;
    
    ChannelCreateCallback(ChannelListCreateClickListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void onFinished() {
        ChannelGroupCreateActivity.startCreateGroup(this.owner.activity, null);
    }
}
