/*
 * Callback pair that DialogButtonClickListener invokes for a TwoButtonDialog's two buttons.
 */
package unnamed;

import android.app.Dialog;

public abstract interface DialogActionListener2
{
  public abstract void onNegative(Dialog dialog);

  public abstract void onPositive(Dialog dialog);
}
