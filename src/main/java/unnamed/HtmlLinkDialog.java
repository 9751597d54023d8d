/*
 * Two-button dialog whose body is an HTML string resource. onCreate parses that string and swaps
 * every URLSpan for a UrlClickSpan, so a tapped link opens in HipuWebViewActivity;
 * LinkMovementMethod makes the links clickable. Both buttons share one HtmlDialogClickListener,
 * which reports to the TwoButtonDialogListener. The button texts and listener live in package
 * fields that must be set before the dialog is first shown, because onCreate reads them.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class HtmlLinkDialog extends Dialog
{
  String negativeText;
  String positiveText;
  TwoButtonDialogListener listener;
  /**
   * Created along with the dialog, and it holds a reference back to it.
   */
  private View.OnClickListener clickListener = new HtmlDialogClickListener(this);

  /**
   * Package-private constructor with a fixed theme resource; HtmlLinkDialogBuilder fills in the
   * fields.
   */
  HtmlLinkDialog(Context context)
  {
    super(context, 2131361812);
  }

  // Replaces a URL span so the link opens in the in-app web view.
  private void linkifySpan(SpannableStringBuilder builder, URLSpan span)
  {
    // The replacement reuses the old span's exact range and flags, so the linked text and its
    // extent stay the same.
    int start = builder.getSpanStart(span);
    int end = builder.getSpanEnd(span);
    int flags = builder.getSpanFlags(span);
    // The original span is kept inside the new one so its URL can be read on click.
    UrlClickSpan clickSpan = new UrlClickSpan(this, span);
    builder.setSpan(clickSpan, start, end, flags);
    builder.removeSpan(span);
  }

  private void setHtmlText(TextView textView, Context context)
  {
    CharSequence html = Html.fromHtml(context.getString(2131296667));
    SpannableStringBuilder builder = new SpannableStringBuilder(html);
    // The spans are gathered into an array first, so replacing them in the loop does not disturb
    // the set being walked.
    URLSpan[] spans = builder.getSpans(0, html.length(), URLSpan.class);
    int count = spans.length;
    for (int j = 0; j < count; j++)
      linkifySpan(builder, spans[j]);
    textView.setText(builder);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2130903310);
    TextView contentView = (TextView)findViewById(2131231012);
    setHtmlText(contentView, getContext());
    // Without a LinkMovementMethod, the TextView would not deliver taps to its ClickableSpans.
    contentView.setMovementMethod(LinkMovementMethod.getInstance());
    TextView positiveButton = (TextView)findViewById(2131231158);
    positiveButton.setText(this.positiveText);
    positiveButton.setOnClickListener(this.clickListener);
    TextView negativeButton = (TextView)findViewById(2131231159);
    negativeButton.setText(this.negativeText);
    negativeButton.setOnClickListener(this.clickListener);
    setCanceledOnTouchOutside(false);
  }
}
