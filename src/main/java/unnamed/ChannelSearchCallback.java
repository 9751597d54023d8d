/*
 * Callback used by ChannelListSearchClickListener. Once the channel page finishes, it launches
 * channel search from the edit screen and tracks the trigger with its source.
 */
package unnamed;

import com.wellatro.kepu.ui.search.SearchChannelActivity;

class ChannelSearchCallback implements ChannelEditFinishListener {
    
    final ChannelListSearchClickListener owner;
    
    ChannelSearchCallback(ChannelListSearchClickListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void onFinished() {
        SearchChannelActivity.launchFromChannelEdit(owner.activity);
        ActionTracker.trackActionWithKeyValue(owner.activity, "triggleSearch", "from", "sortChnUI");
    }
}
