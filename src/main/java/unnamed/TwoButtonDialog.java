/*
 * Dialog with a title, a message and two buttons. When created, it uses a day or night layout
 * based on HipuApplication's nightMode. Its texts and listener are package fields that
 * TwoButtonDialogBuilder fills, and onCreate copies them into the views, so they must be set
 * before the dialog is first shown. Both buttons share one DialogButtonClickListener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;

public class TwoButtonDialog extends Dialog
{
  DialogActionListener2 listener;
  protected String message;
  String negativeText;
  String positiveText;
  protected String title;
  private View.OnClickListener clickListener = new DialogButtonClickListener(this);

  protected TwoButtonDialog(Context context)
  {
    // The dialog is built with a fixed theme resource.
    super(context, 2131361812);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // nightMode is read only in onCreate, so a later change does not restyle a dialog that has
    // already been created.
    if (HipuApplication.getInstance().nightMode)
      setContentView(2130903283);
    else
      setContentView(2130903282);
    ((TextView)findViewById(2131231156)).setText(this.title);
    ((TextView)findViewById(2131231157)).setText(this.message);
    TextView positiveButton = (TextView)findViewById(2131231158);
    positiveButton.setText(this.positiveText);
    positiveButton.setOnClickListener(this.clickListener);
    TextView negativeButton = (TextView)findViewById(2131231159);
    negativeButton.setText(this.negativeText);
    negativeButton.setOnClickListener(this.clickListener);
  }
}
