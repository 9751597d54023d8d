/*
 * Creates a guest account and signs it in. startGuestLogin sends a GuestLoginRequest for a
 * generated name. GuestLoginListener then stores the returned account and calls reportError, which
 * passes code 0 on as success and any other code as failure. When onLoginSuccess runs, it derives
 * a password from the username and continues with loginWithPhone through the inherited listener.
 */
package unnamed;

import android.app.Activity;

public class GuestLoginController extends BaseLoginController {

    /**
     * A separate listener, so guest request results reach GuestLoginListener instead of
     * LoginRequestListener.
     */
    TaskListener guestListener = new GuestLoginListener(this);

    public GuestLoginController(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void startGuestLogin(boolean rememberLogin) {
        account = createGuestAccount();
        if (account == null) {
            notifyResult(false);
        } else {
            requestGuestToken(account.username, rememberLogin);
        }
    }

    private User createGuestAccount() {
        User guest = new User();
        guest.username = DataSyncHelper.generateGuestName();
        // A new guest's credits start out equal to its username.
        guest.credits = guest.username;
        guest.accountType = 0;
        return guest;
    }

    private void requestGuestToken(final String username, final boolean rememberMe) {
        GuestLoginRequest req = new GuestLoginRequest(guestListener);
        req.setCredentials(username, rememberMe);
        req.tryStart();
    }

    @Override
    public void onLoginSuccess(final User account) {
        this.account = account;
        // Derived from the lowercased name and the name as given: "Guest_A" passes "guest_a" and
        // "Guest_A".
        this.account.credits = LoginTask.encryptPassword(
                this.account.username.toLowerCase(), this.account.username);
        loginWithPhone(this.account);
    }

    @Override
    protected void onLoginError(int errorCode) {
        
    }

    @Override
    protected void onXiaomiLoginSuccess(LoginOtherAccountRequest req) {
        
    }

    @Override
    protected void failWithError(int errorCode) {
        
    }
    
    @Override
    protected void reportError(int errorCode) {
        this.errorCode = errorCode;
        // 0 reaches the callback as 0. Any other code, such as -4, reaches it as -1, while
        // getErrorCode still returns -4.
        if (errorCode == 0) {
            notifyResult(true);
        } else {
            notifyResult(false);
        }
    }
}
