/*
 * Cancel handler for the sign-off dialog: it only dismisses the dialog and leaves the account and
 * the fragment unchanged.
 */
package unnamed;

import android.content.DialogInterface;

class SignOffCancelListener
  implements DialogInterface.OnClickListener
{
  final SettingsFragment fragment;

  SignOffCancelListener(SettingsFragment paramSettingsFragment)
  {
    this.fragment = paramSettingsFragment;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
