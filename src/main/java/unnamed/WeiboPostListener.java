/*
 * Weibo SDK request listener that turns a post's outcome into an int result for its owner's
 * callback. The result is 0 when the response has no nonzero error_code or cannot be parsed. It is
 * -1 for any other error code or for an exception without one of the three codes. For those three
 * codes it is -2, and the current account's third-party token 0 is removed. Both paths report only
 * when owner.callback is set.
 */
package unnamed;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

class WeiboPostListener
  implements RequestListener
{
  final WeiboPoster owner;

  WeiboPostListener(WeiboPoster poster)
  {
    this.owner = poster;
  }

  @Override
  public void onComplete(String response)
  {
    int result = 0;
    try
    {
      // A missing error_code reads as 0 and counts as success.
      int errorCode = new JSONObject(response).optInt("error_code", 0);
      if (errorCode != 0)
      {
        if ((errorCode != 21315) && (errorCode != 21327) && (errorCode != 21332))
        {
          Logger2.log("***", "post weibo response:" + response);
          result = -1;
        }
        else
        {
          // access token errors: forget the stored Weibo token
          result = -2;
          // The account is checked for null before its token is removed.
          User account = UserSession.getInstance().getAccount();
          if (account != null)
            account.removeThirdPartyToken(0);
        }
      }
    }
    catch (Exception e)
    {
    }
    // A JSON parse failure is swallowed above, leaving result at 0.
    if (this.owner.callback != null)
      this.owner.callback.onResult(result);
  }

  @Override
  public void onWeiboException(WeiboException exception)
  {
    exception.printStackTrace();
    String message = exception.getMessage();
    // The result starts at -1, so an exception whose message is null or not JSON reports -1.
    int result = -1;
    if (message != null)
    {
      try
      {
        JSONObject json = new JSONObject(message);
        if (json != null)
        {
          // optInt without a default yields 0 when error_code is absent, which keeps the result at
          // -1.
          int errorCode = json.optInt("error_code");
          // access token errors: forget the stored Weibo token
          if ((errorCode == 21315) || (errorCode == 21332) || (errorCode == 21327))
          {
            result = -2;
            User account = UserSession.getInstance().getAccount();
            if (account != null)
              account.removeThirdPartyToken(0);
          }
        }
      }
      catch (Exception e)
      {
      }
    }
    if (this.owner.callback != null)
      this.owner.callback.onResult(result);
  }
}
