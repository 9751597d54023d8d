/*
 * Finishes a guest sign-in once its GuestLoginRequest completes. The guest is accepted only when
 * the transport result succeeds, the server response succeeds and a user is returned. It then
 * installs the account in UserSession, saves it, replaces the user's channels with any returned
 * list, logs a success event and reports 0. Every other outcome reports a negative code and logs a
 * failure event. Tasks of other types are ignored, and tracking is skipped when the controller has
 * no activity.
 */
package unnamed;

import java.util.LinkedList;

class GuestLoginListener implements TaskListener {
    final GuestLoginController controller;

    GuestLoginListener(GuestLoginController controller) {
        this.controller = controller;
    }

    @Override
    public void onChildFinished(Task child) {
        
    }

    @Override
    public void onTaskFinished(Task task) {
        if (task instanceof GuestLoginRequest) {
            GuestLoginRequest request = (GuestLoginRequest) task;
            if (request.getResult().isSuccessful()) {
                if (request.getResponse().isSuccessful()) {
                    User account = request.getUser();
                    if (account != null) {
                        // The account enters the session before its channels are replaced and
                        // before the controller is told.
                        UserSession.getInstance().setAccount(account);
                        account.saveToPrefs();
                        LinkedList<Channel2> pendingDocs = request.getUserChannels();
                        // A null channel list leaves the session's channels untouched.
                        if (pendingDocs != null) {
                            UserSession.getInstance().getCurrentUserData()
                                    .replaceChannels(pendingDocs);
                        }

                        if (controller.activity != null) {
                            ActionTracker.trackActionWithKeyValue(
                                    controller.activity,
                                    "create_guest_result",
                                    "result", "success");
                        }
                        // GuestLoginController.reportError turns 0 into a success result for the
                        // callback.
                        controller.reportError(0);
                    } else {
                        controller.reportError(-1);
                        if (controller.activity != null) {
                            ActionTracker.trackActionWithKeyValue(
                                    controller.activity,
                                    "create_guest_result",
                                    "result", "failed");
                        }
                    }

                } else if (request.getResponse().getCode() == 31) {
                    // Response code 31 is reported as -4 instead of the generic -1. The callback
                    // still receives -1, but getErrorCode returns -4.
                    controller.reportError(-4);
                    if (controller.activity != null) {
                        ActionTracker.trackActionWithKeyValue(controller.activity,
                                "create_guest_result",
                                "result", "failed");
                    }
                } else {
                    controller.reportError(-1);
                    if (controller.activity != null) {
                        ActionTracker.trackActionWithKeyValue(controller.activity,
                                "create_guest_result",
                                "result", "failed");
                    }
                }
            } else {
                // A transport failure is reported at once, with no retry.
                controller.reportError(-1);
                if (controller.activity != null) {
                    ActionTracker.trackActionWithKeyValue(controller.activity,
                            "create_guest_result",
                            "result", "failed");
                }
            }
        }
    }

    @Override
    public void onCancel() {
        
    }
    
}
