/*
 * Holds two button texts and a TwoButtonDialogListener, and copies them onto a new HtmlLinkDialog
 * in build.
 */
package unnamed;

import android.content.Context;

public class HtmlLinkDialogBuilder
{
  private TwoButtonDialogListener listener;
  private String negativeText;
  private String positiveText;

  // Returns null unless every part has been set.
  public HtmlLinkDialog build(Context context)
  {
    HtmlLinkDialog dialog;
    // Only null blocks building; empty strings are accepted.
    if ((this.positiveText != null) && (this.negativeText != null) && (this.listener != null))
    {
      // Each call makes a new dialog, so one builder can produce several that share the same
      // listener.
      dialog = new HtmlLinkDialog(context);
      dialog.positiveText = this.positiveText;
      dialog.negativeText = this.negativeText;
      dialog.listener = this.listener;
    }
    else
      dialog = null;
    return dialog;
  }

  public HtmlLinkDialogBuilder setListener(TwoButtonDialogListener listener)
  {
    this.listener = listener;
    return this;
  }

  /**
   * Supplies the negative button's text; HtmlLinkDialog has no separate message field.
   */
  public HtmlLinkDialogBuilder setMessage(String text)
  {
    this.negativeText = text;
    return this;
  }

  /**
   * Supplies the positive button's text; HtmlLinkDialog has no title field.
   */
  public HtmlLinkDialogBuilder setTitle(String text)
  {
    this.positiveText = text;
    return this;
  }
}
