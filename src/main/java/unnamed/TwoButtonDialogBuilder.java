/*
 * Collects a title, a message, two button texts and a DialogActionListener2. build copies those
 * references onto a new TwoButtonDialog.
 */
package unnamed;

import android.content.Context;

public class TwoButtonDialogBuilder
{
  private DialogActionListener2 listener;
  private String message;
  private String negativeText;
  private String positiveText;
  private String title;

  public TwoButtonDialogBuilder setButtonTexts(String first, String second)
  {
    // The first text goes to the positive button and the second to the negative one. These match
    // the ids that DialogButtonClickListener routes to onPositive and onNegative.
    this.positiveText = first;
    this.negativeText = second;
    return this;
  }

  // Returns null unless every part has been set.
  public TwoButtonDialog build(Context context)
  {
    TwoButtonDialog dialog;
    // Only null blocks building; empty strings are accepted.
    if ((this.positiveText != null) && (this.negativeText != null) && (this.title != null) && (this.message != null) && (this.listener != null))
    {
      // Each call creates a new dialog, so one builder can produce several that share the same
      // listener.
      dialog = new TwoButtonDialog(context);
      dialog.title = this.title;
      dialog.message = this.message;
      dialog.positiveText = this.positiveText;
      dialog.negativeText = this.negativeText;
      dialog.listener = this.listener;
    }
    else
      dialog = null;
    return dialog;
  }

  public TwoButtonDialogBuilder setListener(DialogActionListener2 listener)
  {
    this.listener = listener;
    return this;
  }

  public TwoButtonDialogBuilder setMessage(String message)
  {
    this.message = message;
    return this;
  }

  public TwoButtonDialogBuilder setTitle(String title)
  {
    this.title = title;
    return this;
  }
}
