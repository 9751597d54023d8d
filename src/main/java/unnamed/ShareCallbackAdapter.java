/*
 * Hides the settings screen's share spinner when an update check finishes; a dismissed update
 * prompt does nothing.
 */
package unnamed;

class ShareCallbackAdapter
  implements UpdateCallback
{
  final SettingsFragment fragment;

  ShareCallbackAdapter(SettingsFragment paramSettingsFragment)
  {
    this.fragment = paramSettingsFragment;
  }

  @Override
  public void onCheckFinished()
  {
    this.fragment.setShareProgress(false);
  }

  @Override
  public void onUpdateDismissed()
  {
  }
}
