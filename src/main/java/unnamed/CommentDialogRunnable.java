/*
 * Handles a page's request to write a comment, on the UI thread. A user with userId 0 is sent to
 * the login screen with the request id attached, and any other user goes straight to the
 * activity's comment editor.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.kepu.ui.guide.CommentLoginActivity;

class CommentDialogRunnable implements Runnable {
    final WebContentHost container;
    final String requestId;

    CommentDialogRunnable(WebContentHost container, String requestId){
        this.container = container;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // not logged in: ask for login first
        if(UserSession.getInstance().getAccount().userId == 0) {
            if(!container.card.nightMode) {
                container.card.newsActivity.toolbarView.setVisibility(View.VISIBLE);
            }
            Intent intent = new Intent(container.card.newsActivity, CommentLoginActivity.class);
            // The request id travels in the intent, and 113 is the request code that
            // newsActivity's result callback will receive for this launch.
            intent.putExtra("web_requestId", requestId);
            container.card.newsActivity.startActivityForResult(intent, 113);
            container.card.newsActivity.overridePendingTransition(2130968592, 0);
        } else {
            container.card.newsActivity.openAddComment(requestId);
        }
    }
}
