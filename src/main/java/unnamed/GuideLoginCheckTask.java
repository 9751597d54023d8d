/*
 * Routes the user after a delayed login check. A logged-in account with thirdPartyType 0 goes to
 * role selection, and any other outcome goes to the main page.
 */
package unnamed;

import android.view.View;

class GuideLoginCheckTask implements Runnable {
    final GuideLoginFragment owner;

    GuideLoginCheckTask(GuideLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Does nothing once the fragment's loginTask has been cleared, as onDestroy does.
        if (owner.loginTask == null) {
            return;
        }
        owner.progressBar.setVisibility(View.GONE);
        if (owner.loginTask.isLoggedIn()) {
            User account = UserSession.getInstance().getAccount();
            if (account.thirdPartyType == 0) {
                owner.activity.showRoleSelectPage();
            } else {
                owner.activity.enterMainPage();
            }
        } else {
            owner.activity.enterMainPage();
        }
    }
}
