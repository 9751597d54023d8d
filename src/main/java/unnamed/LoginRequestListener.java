/*
 * Shared completion handler for every request started by BaseLoginController. When a request's
 * transport result fails, it resets and restarts the request while that kind's retry counter is
 * above zero; otherwise it tells the controller of the failure. A completed request is routed by
 * type: LoginOtherAccountRequest to onXiaomiLoginSuccess or onLoginError, RegisterRequest to
 * handleLoginResult, and LoginRequest to handleAccountResult or reportError with the server code.
 */
package unnamed;

import android.util.Log;

class LoginRequestListener implements TaskListener {
    final BaseLoginController base;

    LoginRequestListener(BaseLoginController base) {
        this.base = base;
    }

    @Override
    public void onChildFinished(Task child) {

    }

    @Override
    public void onTaskFinished(Task task) {
        // failed requests are retried while their retry budget lasts
        if (!task.getResult().isSuccessful()) {
            // With a budget of 6, a request can start up to seven times. The seventh failure
            // reaches notifyFailure, which sends -1 to the callback.
            if (task instanceof LoginOtherAccountRequest && base.xiaomiRetries > 0) {
                base.xiaomiRetries--;
                LoginOtherAccountRequest loginWithXiaomiRequest = (LoginOtherAccountRequest) task;
                loginWithXiaomiRequest.reset();
                loginWithXiaomiRequest.tryStart();
                Log.v(BaseLoginController.TAG, "going to retry login with xiaomi token");
            } else if (task instanceof LoginRequest && base.phoneRetries > 0) {
                base.phoneRetries--;
                LoginRequest loginWithPhoneRequest = (LoginRequest) task;
                loginWithPhoneRequest.reset();
                loginWithPhoneRequest.tryStart();
            } else if (task instanceof RegisterRequest && base.loginRetries > 0) {
                base.loginRetries--;
                RegisterRequest registerRequest = (RegisterRequest) task;
                registerRequest.reset();
                registerRequest.tryStart();
            } else {
                // Also reached by task types not listed above. errorCode is left unchanged.
                base.notifyFailure();
            }
        } else {
            if (task instanceof LoginOtherAccountRequest) {
                base.xiaomiRetries--;
                LoginOtherAccountRequest loginWithXiaomiRequest = (LoginOtherAccountRequest) task;
                if (loginWithXiaomiRequest.getResponse().isSuccessful()) {
                    base.loggedIn = loginWithXiaomiRequest.isFreshUser();
                    Log.v(BaseLoginController.TAG, "Login with xiaomi token success.");
                    Analytics.markEventDone(AnalyticsEvent.LOGIN);
                    base.onXiaomiLoginSuccess(loginWithXiaomiRequest);
                } else {
                    base.onLoginError(loginWithXiaomiRequest.getResponse().getCode());
                }
            } else if (task instanceof RegisterRequest) {
                base.handleLoginResult((RegisterRequest) task);
            } else if (task instanceof LoginRequest) {
                LoginRequest loginWithPhoneRequest = (LoginRequest) task;
                if (loginWithPhoneRequest.getResponse().isSuccessful()) {
                    // Even with a successful response, handleAccountResult reports failure when no
                    // user is returned.
                    base.handleAccountResult(loginWithPhoneRequest);
                } else {
                    // The server's code goes to the callback unchanged.
                    base.reportError(loginWithPhoneRequest.getResponse().getCode());
                }
            }
        }
    }

    @Override
    public void onCancel() {
    }
}
