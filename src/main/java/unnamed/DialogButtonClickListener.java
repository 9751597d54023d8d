/*
 * One click handler shared by both buttons of a TwoButtonDialog. It tells them apart by view id
 * and forwards to the dialog's listener; nothing happens when no listener is set.
 */
package unnamed;

import android.view.View;

class DialogButtonClickListener
  implements View.OnClickListener
{
  final TwoButtonDialog dialog;

  DialogButtonClickListener(TwoButtonDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    // These are the same ids that TwoButtonDialog.onCreate looks up for its positive and negative
    // buttons.
    if (view.getId() == 2131231158)
    {
      if (this.dialog.listener != null)
        this.dialog.listener.onPositive(this.dialog);
      return;
    }
    if ((view.getId() == 2131231159) && (this.dialog.listener != null))
      this.dialog.listener.onNegative(this.dialog);
  }
}
