/*
 * Reacts to a share result code with a toast: 0 shows one message and -1 or -2 show another. For
 * -2, it also removes the account's third-party token 0 and saves the account to preferences. Any
 * other code does nothing.
 */
package unnamed;

import com.wellatro.kepu.HipuApplication;

final class ShareResultHandler
  implements ShareResultListener
{
  @Override
  public void onResult(int result)
  {
    HipuApplication.getInstance();
    switch (result)
    {
    case -2:
      ToastUtil.showToastRes(2131296330, false);
      User account = UserSession.getInstance().getAccount();
      account.removeThirdPartyToken(0);
      account.saveToPrefs();
      return;
    case -1:
      ToastUtil.showToastRes(2131296330, false);
      return;
    case 0:
      ToastUtil.showToastRes(2131296329, true);
      return;
    default:
      return;
    }
  }
}
