/*
 * Marks a url inside chat text as a link. A tap opens HipuWebViewActivity with the url in its
 * "url" extra, started from the tapped view's context.
 */
package unnamed;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.content.HipuWebViewActivity;

class UrlClickableSpan extends ClickableSpan {
    private String url;

    public UrlClickableSpan(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(widget.getContext(),
                HipuWebViewActivity.class);
        intent.putExtra("url", this.url);
        widget.getContext().startActivity(intent); // 处理该url
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The color comes from the application's resources, so every link looks the same in
        // whichever view draws it, and the underline marks it as tappable.
        HipuApplication app = HipuApplication.getInstance();
        ds.setColor(app.getResources().getColor(R.color.blue_list));
        ds.setUnderlineText(true);
    }
}
