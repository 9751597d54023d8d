/*
 * One shared instance sets a flag on the application object; reading and clearing accountChanged
 * is left to the screens.
 */
package unnamed;

import com.wellatro.kepu.HipuApplication;

/**
 * Told when the session's account is about to be replaced; it marks the change for the screens
 * that reload per account.
 */
public class AccountWatcher {
    private static final AccountWatcher instance = new AccountWatcher();

    public static AccountWatcher getInstance() {
        return instance;
    }

    public void onAccountChanged() {
        // This only ever sets true, so several changes before a screen checks collapse into one.
        HipuApplication.getInstance().accountChanged = true;
    }
}
