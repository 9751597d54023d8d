/*
 * Handles the editor's error dialog: the positive button, labelled cancel, abandons the edit and
 * reloads channels; the negative one, labelled retry, reruns save.
 */
package unnamed;

import android.app.Dialog;

class ChannelEditDialogListener implements TwoButtonDialogListener {
    final ChannelEditor editor;
    
    ChannelEditDialogListener(ChannelEditor editor) {
        this.editor = editor;
    }
    
    @Override
    public void onPositiveClick(Dialog dialog) {
        editor.cancelRequests();
        editor.dismissErrorDialog();
        editor.notifyFinish();
        editor.activity.refreshChannels(false);
    }
    
    @Override
    public void onNegativeClick(Dialog dialog) {
        // Retry post request
        editor.dismissErrorDialog();
        editor.showLoading();
        // save rebuilds the add and delete requests from the lists computed in the constructor.
        editor.save(editor.targetId);
    }
}
