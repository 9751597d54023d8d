/*
 * Confirm handler for the sign-off dialog. It clears the account through SettingsFragment.signOff,
 * dismisses the dialog, then finishes the host activity, in that order.
 */
package unnamed;

import android.content.DialogInterface;

class SignOffConfirmListener
  implements DialogInterface.OnClickListener
{
  final SettingsFragment fragment;

  SignOffConfirmListener(SettingsFragment paramSettingsFragment)
  {
    this.fragment = paramSettingsFragment;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.fragment.signOff();
    paramDialogInterface.dismiss();
    this.fragment.getActivity().finish();
  }
}
