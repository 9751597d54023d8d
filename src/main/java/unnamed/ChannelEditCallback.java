/*
 * Receives the results of the add, delete and reorder requests that ChannelEditor starts, and
 * moves the editor to its next step. A successful add or delete sets that request's done flag and
 * calls commitChanges, which goes ahead only once both flags are set. A successful reorder merges
 * server group ids, stores the channels in the user session and finishes the edit on the UI
 * thread. Any failure closes the loading dialog and shows the retry dialog.
 */
package unnamed;

import com.wellatro.kepu.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class ChannelEditCallback implements TaskListener {
    
    final ChannelEditor editor;
    
    ChannelEditCallback(ChannelEditor editor) {
        this.editor = editor;
    }
    
    @Override
    public void onChildFinished(Task child) {
        
    }
    
    @Override
    public void onTaskFinished(Task task) {
        
        // Only the three request types the editor creates are handled; any other task finishes
        // silently.
        if (task instanceof CreateChannelRequest) // Add channel
        {
            CreateChannelRequest request = (CreateChannelRequest) task;
            if (request.getResult().isSuccess()
                    && request.getResponse().isSuccess()) {
                editor.addRequestDone = true;
                // Sync channel ids immediately
                LinkedList<Channel2> channels = request
                        .getChannels();
                // When the order changed, the id sync is left to commitChanges, which reads
                // pendingChannels before it starts the reorder request.
                if (!editor.orderChanged) {
                    editor.syncChannelNames(channels);
                }
                editor.channelsChanged = true;
                editor.pendingChannels = request.getChannels();
                editor.commitChanges(editor.targetId);
            } else {
                editor.dismissLoading();
                editor.showErrorDialog(R.string.channel_edit_add_error);
            }
            
        } else if (task instanceof DeleteChannelRequest) // Delete channel
        {
            DeleteChannelRequest request = (DeleteChannelRequest) task;
            if (request.getResult().isSuccess()
                    && request.getResponse().isSuccess()) {
                editor.deleteRequestDone = true;
                editor.channelsChanged = true;
                editor.commitChanges(editor.targetId);
            } else {
                editor.dismissLoading();
                editor.showErrorDialog(R.string.channel_edit_add_error);
            }
        } else if (task instanceof SetChannelOrderRequest) // Reorder channels
        {
            SetChannelOrderRequest request = (SetChannelOrderRequest) task;
            if (request.getResult().isSuccess()
                    && request.getResponse().isSuccess()) {
                mergeGroupNames(editor.channels, request.getChannels());
                UserSession.getInstance().getCurrentUserData()
                .replaceChannels(editor.channels);
                finishEdit();
            } else {
                editor.dismissLoading();
                editor.showErrorDialog(R.string.channel_edit_add_error);
            }
        }
    }
    
    /**
     * Copies server ids onto the local groups named as the new-news and favorite groups while they
     * still carry the local ids "g1" and "g0". Example: a local favorite group with id "g0" and a
     * response group of that name with id "x" leaves the local id as "x". If several response
     * groups share a name, the last one wins.
     */
    private void mergeGroupNames(List<Channel2> dest,
            List<Channel2> source) {
        // Without an activity the group names can't be read from resources, so nothing is merged.
        if (source == null || dest == null || editor.activity == null) {
            return;
        }
        String newGroupName = editor.activity.getString(R.string.group_new_news);
        String favoriteGroupName = editor.activity.getString(R.string.group_favorite);
        Channel2 value1 = null;
        Channel2 value2 = null;
        Iterator<Channel2> it = source.iterator();
        while (it.hasNext()) {
            Channel2 item = it.next();
            if ("group".equals(item.type)) {
                if (newGroupName.equals(item.name)) {
                    value1 = item;
                } else if (favoriteGroupName.equals(item.name)) {
                    value2 = item;
                }
            }
        }
        
        it = dest.iterator();
        while (it.hasNext()) {
            Channel2 item = it.next();
            if ("group".equals(item.type)) {
                if (newGroupName.equals(item.name) && "g1".equals(item.id)
                        && value1 != null) {
                    item.id = value1.id;
                } else if (favoriteGroupName.equals(item.name) && "g0".equals(item.id)
                        && value2 != null) {
                    item.id = value2.id;
                }
            }
        }
    }
    
    @Override
    public void onCancel() {
    }
    
    /**
     * The result is reported first, then the loading dialog and finish callbacks run on the UI
     * thread; with no activity, neither happens.
     */
    private void finishEdit() {
        if (editor.activity != null) {
            editor.reportResult();
            editor.activity.runOnUiThread(new ChannelEditFinishTask(this));
        }
    }
}
