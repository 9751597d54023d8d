/*
 * Finishes a group delete: on server success it runs the same animated removal as a plain channel;
 * otherwise it shows a network-error toast and leaves the group in place. The cast assumes only
 * GroupDelete tasks arrive here.
 */
package unnamed;

import com.wellatro.kepu.R;

class DeleteGroupCallback implements TaskListener {
    final DeleteGroupDialogListener listener;
    
    DeleteGroupCallback(DeleteGroupDialogListener listener) {
        this.listener = listener;
    }
    @Override
    public void onChildFinished(Task child) {
    }
    @Override
    public void onTaskFinished(Task task) {
        GroupDelete delete = (GroupDelete) task;
        if (delete.getResult().isSuccess()
                && delete.getResponse().isSuccess()) {
            listener.parent.removeWithAnimation(listener.item, listener.view, listener.itemView);
        } else {
            Toaster.showToastRes(R.string.network_error, false);
        }
    }
    @Override
    public void onCancel() {
    }
}
