/*
 * One click handler shared by both buttons of an HtmlLinkDialog. It tells them apart by view id
 * and calls onPositiveClick or onNegativeClick on the dialog's listener when one is set.
 */
package unnamed;

import android.view.View;

class HtmlDialogClickListener
  implements View.OnClickListener
{
  final HtmlLinkDialog dialog;

  HtmlDialogClickListener(HtmlLinkDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    // These are the ids that HtmlLinkDialog.onCreate binds to its positive and negative buttons.
    if (view.getId() == 2131231158)
    {
      if (this.dialog.listener != null)
        this.dialog.listener.onPositiveClick(this.dialog);
      return;
    }
    if ((view.getId() == 2131231159) && (this.dialog.listener != null))
      this.dialog.listener.onNegativeClick(this.dialog);
  }
}
