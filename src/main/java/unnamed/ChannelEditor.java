/*
 * Works out how an edited channel list differs from the original and saves those differences to
 * the server. The constructor collects added channels, deleted ids and whether the sort order
 * changed. save then starts the add and delete requests in parallel and calls commitChanges, which
 * ChannelEditCallback calls again as each request succeeds. Once both are done, commitChanges
 * either stores the list in the user session and finishes, or first sends a reorder request whose
 * result ChannelEditCallback handles.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.navibar.ChannelListActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ChannelEditor {
    public final static String TAG = ChannelEditor.class.getSimpleName();
    
    private Channel2 homeChannel;
    /**
     * The edited list with the home channel at index 0 removed; commitChanges and
     * ChannelEditCallback store this list in the user session.
     */
    ArrayList<Channel2> channels;
    private String[] deletedIds;
    private String[] changedIds;
    private String[] reorderIds;
    private ArrayList<Channel2> addedChannels;
    List<Channel2> pendingChannels;
    ChannelListActivity activity;
    private LoadingDialog2 loadingDialog;
    private TwoButtonDialog2 errorDialog;
    /**
     * Holds the channel name passed to save; findIdByName turns it into an id when a refresh is
     * scheduled.
     */
    String targetId;
    private CreateChannelRequest addRequest;
    private DeleteChannelRequest deleteRequest;
    private SetChannelOrderRequest reorderRequest;
    boolean shouldNotify;
    private ArrayList<Channel2> channelSnapshot;
    boolean orderChanged;
    boolean channelsChanged;
    /**
     * Both flags start true so commitChanges can go ahead when save starts no add or delete
     * request; save clears each one it starts, and ChannelEditCallback sets it again on success.
     */
    boolean addRequestDone;
    boolean deleteRequestDone;
    private ChannelEditFinishListener finishListener;
    
    private TaskListener callback = new ChannelEditCallback(this);
    
    /**
     * channels is the list before editing, currentChannels the edited list with the home channel
     * first, and currentNotices is kept only for result reporting.
     */
    public ChannelEditor(ChannelListActivity activity, List<Channel2> channels,
            ArrayList<Channel2> currentChannels,
            ArrayList<Channel2> currentNotices) {
        
        orderChanged = false;
        deletedIds = new String[0];
        changedIds = new String[0];
        reorderIds = new String[0];
        addRequestDone = true;
        deleteRequestDone = true;
        addedChannels = new ArrayList<Channel2>();
        loadingDialog = null;
        errorDialog = null;
        
        targetId = null;
        shouldNotify = false;
        channelsChanged = false;
        addRequest = null;
        deleteRequest = null;
        reorderRequest = null;
        channelSnapshot = null;
        finishListener = null;
        // With a null activity or list the editor stays empty: channels and activity remain null,
        // so later calls that use them throw NullPointerException.
        if (activity == null || channels == null || currentChannels == null) {
            return;
        }
        channelSnapshot = currentNotices;
        this.activity = activity;
        this.channels = new ArrayList<Channel2>(currentChannels.size());
        // Check if the order has changed
        orderChanged = isOrderChanged(currentChannels);
        
        // Starts as every original channel; each one also found in the edited list is removed,
        // leaving the deleted ones. Matching uses Channel2 equality.
        HashSet<Channel2> deletedSet = new HashSet<Channel2>();
        
        Iterator<Channel2> it = channels.iterator();
        while (it.hasNext()) {
            deletedSet.add(it.next());
        }
        
        this.channels.addAll(currentChannels);
        // The edited list must not be empty, since remove(0) throws on an empty list; the first
        // entry is kept aside as the home channel and is not checked by the loop below.
        homeChannel = this.channels.remove(0);
        
        int i = 0;
        while (i < this.channels.size()) {
            Channel2 item = this.channels.get(i);
            if (deletedSet.contains(item)) {
                deletedSet.remove(item);
            } else {
                // Reached when a channel repeats in the edited list after its first match already
                // removed it from deletedSet; it is neither added nor deleted.
                if (channels.contains(item)) {
                    i++;
                    continue;
                } else {
                    addedChannels.add(item);
                }
            }
            i++;
        }
        
        this.deletedIds = toIdArray(deletedSet);
        Logger2.log(TAG, "Delete channels:" + deletedSet);
        Logger2.log(TAG, "Added channels:" + addedChannels);
    }
    
    /**
     * Checks the home channel first, only for a non-empty name, then scans the edited list and
     * returns the first match's id, or null when none matches.
     */
    String findIdByName(String targetChannelName) {
        if (homeChannel != null && !TextUtils.isEmpty(targetChannelName)
                && targetChannelName.equals(homeChannel.name)) {
            return homeChannel.id;
        } else {
            for (Channel2 channel : channels) {
                if (channel.name.equals(targetChannelName)) {
                    return channel.id;
                }
            }
            return null;
        }
    }
    
    /**
     * Tracks the last sort key seen and reports a change at the first key smaller than it; keys
     * equal to Short.MIN_VALUE, given to sub-channels of a removed group, are skipped. Example:
     * keys 0, 1, 3, 2 give true at 2 because 3 > 2, while keys 0, MIN_VALUE, 1 give false.
     */
    private boolean isOrderChanged(ArrayList<Channel2> currentItems) {
        boolean result = false;
        short order = -1;
        Iterator<Channel2> it = currentItems.iterator();
        while (it.hasNext()) {
            Channel2 item = it.next();
            if (item.sortKey == Short.MIN_VALUE) {
                continue;
            }
            if (order > item.sortKey) {
                result = true;
                break;
            } else {
                order = item.sortKey;
            }
        }
        return result;
    }
    
    /**
     * Matches by name, not id: every local channel whose name equals a remote one takes the remote
     * id, and that id is added to the application history that drives the grid's read indicator.
     */
    void syncChannelNames(List<Channel2> remoteChannels) {
        for (Channel2 channel : remoteChannels) {
            for (int i = 0; i < channels.size(); i++) {
                Channel2 localChannel = channels.get(i);
                if (localChannel.name.equals(channel.name)) {
                    localChannel.id = channel.id;
                    HipuApplication.getInstance().addToHistory(channel.id);
                }
            }
        }
    }
    
    /**
     * Gives each channel its list index as sortKey. The cast to short wraps past 32767: index
     * 32768 becomes -32768, Short.MIN_VALUE, which isOrderChanged skips.
     */
    public static void assignOrderIndices(List<Channel2> channels) {
        for (int i = 0; i < channels.size(); i++) {
            channels.get(i).sortKey = (short) i;
        }
    }
    
    final void commitChanges(String targetChannelName) {
        // Does nothing until both the add and delete requests have succeeded, so whichever of save
        // and the callbacks calls last does the commit.
        if (addRequestDone && deleteRequestDone) {
            // If order not changed
            if (!orderChanged) {
                ActionTracker.trackActionWithKeyValue(
                        HipuApplication.getInstance(),
                        "chnEdtReorder", "chnEdit", "false");
                boolean shouldRefresh = false;
                // The session is rewritten only when an add or delete succeeded, and only then
                // does the scheduled refresh ask for a reload.
                if (channelsChanged) {
                    UserSession.getInstance().getCurrentUserData()
                            .replaceChannels(channels);
                    shouldRefresh = true;
                }
                dismissLoading();
                notifyFinish();
                if (shouldNotify) {
                    activity.scheduleRefresh(findIdByName(targetChannelName),
                            shouldRefresh);
                }
            } else // Order changed
            {
                ActionTracker.trackActionWithKeyValue(
                        HipuApplication.getInstance(),
                        "chnEdtReorder", "chnEdit", "true");
                // orderChanged is always true in this branch, so only an empty edited list skips
                // the reorder request.
                if (channels.size() > 0 && orderChanged) {
                    reorderRequest = new SetChannelOrderRequest(callback);
                    // pendingChannels holds the add response's channels, so newly added channels
                    // get their server ids before the order is sent.
                    if (pendingChannels != null) {
                        syncChannelNames(pendingChannels);
                    }
                    reorderRequest.setOrder(channels);
                    targetId = targetChannelName;
                    reorderRequest.tryStart();
                } else {
                    boolean shouldRefresh = false;
                    if (deletedIds.length > 0) {
                        UserSession.getInstance().getCurrentUserData()
                                .replaceChannels(channels);
                        reportResult();
                        shouldRefresh = true;
                    }
                    dismissLoading();
                    notifyFinish();
                    if (shouldNotify) {
                        activity.scheduleRefresh(
                                findIdByName(targetChannelName), shouldRefresh);
                    }
                }
            }
        }
    }
    
    private String[] toIdArray(Set<Channel2> nodeSet) {
        String[] idArray = new String[nodeSet.size()];
        Iterator<Channel2> it = nodeSet.iterator();
        int i = 0;
        while (it.hasNext()) {
            Channel2 node = it.next();
            idArray[i] = node.id;
            i++;
        }
        return idArray;
    }
    
    final void cancelRequests() {
        if (addRequest != null) {
            addRequest.cancel();
        }
        if (deleteRequest != null) {
            deleteRequest.cancel();
        }
        if (reorderRequest != null) {
            reorderRequest.cancel();
        }
    }
    
    /**
     * Shows the loading dialog only when there is server work, starts the add and delete requests,
     * then calls commitChanges, which finishes at once if neither started. Example: no additions,
     * no deletions and an unchanged order leave both done flags true and channelsChanged false, so
     * the session is untouched and a refresh without reload is scheduled.
     */
    public void save(String targetId) {
        
        if (addedChannels.size() > 0 || deletedIds.length > 0
                || (channels.size() > 0 && orderChanged)) {
            showLoading();
        }
        if (addedChannels.size() > 0) {
            // Add new channels
            addRequest = new CreateChannelRequest(callback);
            pendingChannels = null;
            addRequest.setChannels(addedChannels, "chnEdt");
            this.targetId = targetId;
            addRequest.tryStart();
            // The done flag is cleared after tryStart, so the commitChanges call at the end of
            // save waits for this request's callback.
            addRequestDone = false;
        }
        
        // Delete channels
        if (deletedIds.length > 0) {
            deleteRequest = new DeleteChannelRequest(callback);
            deleteRequest.addDeletedChannels(deletedIds);
            this.targetId = targetId;
            deleteRequest.tryStart();
            deleteRequestDone = false;
        }
        commitChanges(targetId);
    }
    
    /**
     * Any open error dialog is closed first so at most one is held; the new one is not cancelable,
     * so the user must pick cancel or retry, handled by ChannelEditDialogListener.
     */
    void showErrorDialog(int errMessageRes) {
        dismissErrorDialog();
        
        errorDialog = (new TwoButtonDialogBuilder2())
                .setTitle(activity.getString(errMessageRes))
                .setPositiveText(activity.getString(R.string.cancel))
                .setNegativeText(activity.getString(R.string.retry_error_title))
                .setListener(new ChannelEditDialogListener(this))
                .create(activity);
        errorDialog.setCancelable(false);
        errorDialog.show();
    }
    
    final void showLoading() {
        dismissLoading();
        loadingDialog = new LoadingDialog2(activity);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog
                .setOnCancelListener(new ChannelEditCancelListener(this));
        loadingDialog.show();
    }
    
    final void dismissErrorDialog() {
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }
    
    final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    
    final void reportResult() {
        ActionTracker.trackChannelEdit(HipuApplication.getInstance(),
                "chnEdtReorderResult", "chnEdit",
                reorderIds, changedIds, channelSnapshot);
    }
    
    public void setNotifyOnFinish(boolean shouldNotify) {
        this.shouldNotify = shouldNotify;
    }
    
    public void setFinishListener(ChannelEditFinishListener listener) {
        finishListener = listener;
    }
    
    public void notifyFinish() {
        if (finishListener != null) {
            finishListener.onFinished();
        }
    }
}
