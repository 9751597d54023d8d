/*
 * Login-result callback for the settings screen. It hides the progress bar and redraws the account
 * row on every result.
 */
package unnamed;

import android.view.View;

class SignOffListener
  implements LoginResultCallback
{
  final SettingsFragment fragment;

  SignOffListener(SettingsFragment paramSettingsFragment)
  {
    this.fragment = paramSettingsFragment;
  }

  @Override
  public void onResult(int paramInt)
  {
    this.fragment.progressBar.setVisibility(View.GONE);
    // Code 0 with loginTask set resets all users; any other code except -2 shows a failure toast.
    if ((this.fragment.loginTask != null) && (paramInt == 0))
      User.resetAll();
    else if (paramInt != -2)
      ToastUtil.showToastRes(2131296286, false);
    this.fragment.updateUserInfo();
  }
}
