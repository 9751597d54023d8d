/*
 * Finishes an edit on the UI thread after a successful reorder: closes the loading dialog,
 * notifies the finish listener, then, if notification was requested, refreshes the target channel
 * or all channels.
 */
package unnamed;

class ChannelEditFinishTask implements Runnable {
    final ChannelEditCallback callback;
    
    ChannelEditFinishTask(ChannelEditCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void run() {
        callback.editor.dismissLoading();
        callback.editor.notifyFinish();
        if (callback.editor.shouldNotify) {
            if (callback.editor.targetId != null) {
                callback.editor.activity.scheduleRefresh(callback.editor
                        .findIdByName(callback.editor.targetId),
                        true);
            } else {
                callback.editor.activity.refreshChannels(true);
            }
        }
    }
}
