/*
 * Clickable span that opens the wrapped URLSpan's URL in HipuWebViewActivity. It passes the URL as
 * the "url" extra and starts the activity from the dialog's context.
 */
package unnamed;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.wellatro.kepu.ui.content.HipuWebViewActivity;

class UrlClickSpan extends ClickableSpan
{
  final HtmlLinkDialog dialog;
  final URLSpan span;

  UrlClickSpan(HtmlLinkDialog dialog, URLSpan span)
  {
    this.dialog = dialog;
    this.span = span;
  }

  @Override
  public void onClick(View view)
  {
    // The intent is built from the dialog's context, not the clicked view's.
    Intent intent = new Intent(this.dialog.getContext(), HipuWebViewActivity.class);
    intent.putExtra("url", this.span.getURL());
    this.dialog.getContext().startActivity(intent);
  }
}
