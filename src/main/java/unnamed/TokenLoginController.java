/*
 * Login controller whose onLoginSuccess marks the account's role selection as finished and then
 * signs it in through loginWithPhone. Its other two hooks do nothing.
 */
package unnamed;

import android.app.Activity;

public class TokenLoginController extends BaseLoginController {

    public TokenLoginController(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(final User account) {
        this.account = account;
        this.account.finishedRoleSelect = true;
        loginWithPhone(account);
    }

    @Override
    protected void onLoginError(int errorCode) {
        
    }

    @Override
    protected void onXiaomiLoginSuccess(LoginOtherAccountRequest req) {
        
    }

}
