/*
 * Reports the outcome of an unbind request on the settings screen. Only NoopRequest completions
 * are handled, and cancel and child events are ignored.
 */
package unnamed;

class UnbindListener
  implements TaskListener
{
  final SettingsFragment fragment;

  UnbindListener(SettingsFragment paramSettingsFragment)
  {
    this.fragment = paramSettingsFragment;
  }

  @Override
  public void onCancel()
  {
  }

  @Override
  public void onChildFinished(Task paramApiTask)
  {
  }

  @Override
  public void onTaskFinished(Task paramApiTask)
  {
    if ((paramApiTask instanceof NoopRequest))
    {
      NoopRequest localNoopRequest = (NoopRequest)paramApiTask;
      // Both the task result and the server response must succeed. Then token slot 0 is removed
      // from the current account and the account is saved; otherwise a failure toast is shown.
      if ((localNoopRequest.getResult().isSuccessful()) && (localNoopRequest.getResponse().isSuccessful()))
      {
        ToastUtil.showToastRes(2131296285, true);
        User localUser = UserSession.getInstance().getAccount();
        localUser.removeThirdPartyToken(0);
        localUser.saveToPrefs();
      }
      else
      {
        ToastUtil.showToastRes(2131296286, false);
      }
      // The event is tracked whether or not the unbind succeeded.
      ActionTracker.trackActionWithKeyValue(this.fragment.getActivity(), "unbind3rdParty", "src", "sina");
    }
  }
}
