/*
 * Runs when the loading dialog is cancelled: it closes that dialog and offers the cancel-or-retry
 * dialog with the request-canceled message.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.kepu.R;

class ChannelEditCancelListener implements DialogInterface.OnCancelListener {
    final ChannelEditor editor;
    
    ChannelEditCancelListener(ChannelEditor editor) {
        this.editor = editor;
        
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        editor.dismissLoading();
        editor.showErrorDialog(R.string.channel_edit_request_canceled);
    }
}
