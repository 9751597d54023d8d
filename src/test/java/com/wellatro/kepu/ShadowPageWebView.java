/*
 * Renders an article page without a script engine. loadDataWithBaseURL cuts the JSON object that
 * follows "var params = " out of the page data, and render turns its document into a vertical
 * LinearLayout of TextViews added as the WebView's child; onMeasure takes the WebView's height
 * from that layout. body walks the content's tags with TAG, collecting text until a block, link or
 * picture tag makes flush emit it, and picture sizes each picture through naturalSize. Taps and
 * the finished load reach the app through call, which invokes the object registered as "android"
 * by reflection. rendered and imageIndex hold one page's state, and clear drops that state before
 * each new load and on about:blank.
 */
package com.wellatro.kepu;

import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A plain stand-in for the page renderer of the article page (Robolectric's WebView runs no script
 * and draws nothing). A page built from assets/main.html is laid out as main.html's script and a
 * phone's WebView would lay it out: title, source and date line, then the body's paragraphs, each
 * picture ("[picture n]", "[GIF]") and each link ("[link] text"), as views inside the WebView, so
 * that the screen shows them and the WebView takes the height of its page. A tap on a picture or a
 * link makes the script's call to the page's "android" interface, and on load the script's
 * android.loadFinished(0) comes.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
    /**
     * Group 1 is "/" on a closing tag and empty otherwise, group 2 is the tag name, and group 3 is
     * the rest up to ">": for <img src="a.png" class="gif"> these are "", "img" and the two
     * attributes.
     */
    private static final Pattern TAG = Pattern.compile("<(/?)(\\w+)([^>]*)>");

    @RealObject
    WebView page;
    private LinearLayout rendered;
    /**
     * Counts every img of the body in order, skipped ones too, and starts again at 0 with each
     * render.
     */
    private int imageIndex;

    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        // Cleared first, so a page without params, or with params that fail to parse, shows
        // nothing of the previous page.
        clear();
        int at = data == null ? -1 : data.indexOf("var params = ");
        if (at < 0)
            return;
        try {
            // nextValue reads a single JSON value and stops at its end, so the script after the
            // object is never parsed; a value that is not an object throws ClassCastException,
            // which is caught below like a parse error.
            JSONObject params = (JSONObject) new JSONTokener(data.substring(at + "var params = ".length())).nextValue();
            render(params);
        } catch (Exception e) {
            return; // the script stops at its first line
        }
        // Posted rather than called, so loadFinished(0) reaches the app only after this load has
        // returned and the main looper runs; it is never sent when there were no usable params.
        new Handler(Looper.getMainLooper()).post(() -> call("loadFinished", 0));
    }

    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        // Only about:blank clears the rendered page; any other URL, such as a javascript: call,
        // leaves it in place.
        if ("about:blank".equals(url))
            clear();
    }

    /** The WebView is as high as its page (its own height when its parent sets one). */
    @Implementation
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The page is measured at the given width with no height limit, and resolveSize then fits
        // that height to the parent's spec. A 2400 px page gets 1800 under AT_MOST 1800 and 2400
        // under UNSPECIFIED, while an EXACTLY spec always wins. With nothing rendered the height
        // is 0.
        int width = View.MeasureSpec.getSize(widthSpec), height = 0;
        if (rendered != null) {
            rendered.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = rendered.getMeasuredHeight();
        }
        // onMeasure must set the measured size or View.measure throws IllegalStateException, and
        // setMeasuredDimension is not public, so it is reached by reflection.
        ReflectionHelpers.callInstanceMethod(View.class, page, "setMeasuredDimension",
                ClassParameter.from(int.class, width), ClassParameter.from(int.class, View.resolveSize(height, heightSpec)));
    }

    /** Its place on the screen, as a phone's WebView takes it. */
    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return Shadow.directlyOn(page, View.class, "setFrame", ClassParameter.from(int.class, left),
                ClassParameter.from(int.class, top), ClassParameter.from(int.class, right), ClassParameter.from(int.class, bottom));
    }

    private void clear() {
        if (rendered != null)
            page.removeView(rendered);
        rendered = null;
    }

    /** What main.html's script writes into the page from its params. */
    private void render(JSONObject params) {
        JSONObject doc = params.optJSONObject("document");
        doc = doc == null ? new JSONObject() : doc;
        String style = params.optString("style");
        float size = style.contains("f-1") ? 14 : style.contains("f-3") ? 20 : style.contains("f-4") ? 24 : 16;
        int color = style.contains("night") ? 0xffb4b4b8 : 0xff222222;
        rendered = new LinearLayout(page.getContext());
        rendered.setOrientation(LinearLayout.VERTICAL);
        // The 16 dp on each side is why picture subtracts dp(32) from the screen width.
        rendered.setPadding(dp(16), dp(12), dp(16), dp(12));
        text(doc.optString("title"), size * 1.3f, color, null);
        // When source and date are both empty, the two spaces trim away and no meta line is added;
        // when only one is empty, the other stands alone.
        String meta = (doc.optString("source") + "  " + doc.optString("date")).trim();
        text(meta, size * 0.8f, 0xff888888, null);
        imageIndex = 0;
        body(doc.optString("content"), size, color, params.optBoolean("no_image"));
        page.addView(rendered);
    }

    /** The body's blocks in order: paragraphs of text, links and pictures. */
    private void body(String html, float size, int color, boolean noImage) {
        // Raw text between tags collects in text, entities included, until flush turns it into a
        // view. Tags not handled below, such as <b> or <span>, drop out, while their text stays in
        // the current block.
        Matcher m = TAG.matcher(html);
        StringBuilder text = new StringBuilder();
        String href = null;
        int from = 0;
        while (true) {
            boolean found = m.find();
            // Appends the text from the end of the last tag up to this one, or to the end of html
            // when no tag is left, so the tail is kept before the loop stops.
            text.append(html, from, found ? m.start() : html.length());
            if (!found)
                break;
            from = m.end();
            String name = m.group(2).toLowerCase(), attrs = m.group(3);
            boolean closing = !m.group(1).isEmpty();
            // Text before a link goes out as plain text, and the link's href is held until its
            // closing tag. An <a> without a double-quoted href gives null, so its text is later
            // shown plain, though in the link color.
            if (name.equals("a") && !closing) {
                flush(text, size, color, null);
                href = attribute(attrs, "href");
            } else if (name.equals("a")) {
                flush(text, size, 0xff1a5fb4, href);
                href = null;
            } else if (name.equals("img")) {
                // Text before a picture is flushed first so that blocks keep the body's order;
                // inside a link that text keeps the link's href. The (?s) flag lets class="gif"
                // match even when the attributes span lines.
                flush(text, size, color, href);
                picture(attribute(attrs, "src"), attrs.matches("(?s).*class=\"gif\".*"), size, noImage);
            } else if (name.matches("p|div|h\\d|br|li")) {
                flush(text, size, color, href);
            }
        }
        flush(text, size, color, href);
    }

    private void flush(StringBuilder html, float size, int color, String href) {
        // Html.fromHtml decodes entities such as &amp; and drops any markup that is left; a block
        // that is only whitespace adds no view.
        String t = Html.fromHtml(html.toString()).toString().trim();
        html.setLength(0);
        if (!t.isEmpty())
            text(href == null ? t : "[link] " + t, size, color, href == null ? null : v -> call("link", href));
    }

    /** A picture as the page shows it, as wide as the page and as high as its own shape makes it. */
    private void picture(String src, boolean gif, float size, boolean noImage) {
        // Incremented before the early return, so skipped pictures still count. If the first img
        // has no src, the second shows as "[picture 2]" and its tap passes index 1.
        int index = imageIndex++;
        if (noImage || src == null)
            return;
        int[] natural = naturalSize(src);
        // Labels count from 1, while the "image" call passes the 0-based index; a GIF passes its
        // natural width and height instead.
        TextView v = text(gif ? "[GIF]" : "[picture " + (index + 1) + "]", size, 0xff555555,
                gif ? x -> call("gif", src, natural[0], natural[1]) : x -> call("image", src, index));
        int width = page.getResources().getDisplayMetrics().widthPixels - dp(32);
        // The height keeps the picture's shape at the page's width. On a 1080 px screen at density
        // 3 the width is 1080 − 96 = 984, so an 800×600 picture gets 984 × 600 / 800 = 738; an
        // unknown width falls back to 3:4, which also gives 738.
        v.setHeight(natural[0] > 0 ? width * natural[1] / natural[0] : width * 3 / 4);
        v.setBackgroundColor(0xffdddddd);
    }

    /** The picture's own size, read as the page loads it: through the WebViewClient first, else from the network. */
    private int[] naturalSize(String src) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try {
            WebViewClient client = getWebViewClient();
            // The app's WebViewClient is asked first; only a null answer leads to a network fetch,
            // which is limited to 3 s to connect and 3 s to read.
            WebResourceResponse cached = client == null ? null : client.shouldInterceptRequest(page, src);
            URLConnection c = cached != null ? null : new URL(src).openConnection();
            if (c != null) {
                c.setConnectTimeout(3000);
                c.setReadTimeout(3000);
            }
            try (InputStream in = cached != null ? cached.getData() : c.getInputStream()) {
                BitmapFactory.decodeStream(in, null, o);
            }
        } catch (Exception e) {
            return new int[] { 0, 0 }; // not loaded: the page keeps its place
        }
        // Negative sizes become 0, which picture treats as an unknown shape.
        return new int[] { Math.max(o.outWidth, 0), Math.max(o.outHeight, 0) };
    }

    private TextView text(String t, float size, int color, View.OnClickListener click) {
        TextView v = new TextView(page.getContext());
        v.setText(t);
        v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        v.setTextColor(color);
        v.setLineSpacing(0, 1.6f);
        if (click != null) {
            v.setOnClickListener(click);
            v.setPaintFlags(v.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        // An empty text gives a view that is returned but never added to the page.
        if (!t.isEmpty())
            rendered.addView(v);
        return v;
    }

    private static String attribute(String attrs, String name) {
        // Only double-quoted values match, and the first match wins. The value's entities are
        // decoded, so a src written with &amp; comes back with &.
        Matcher m = Pattern.compile(name + "\\s*=\\s*\"([^\"]*)\"").matcher(attrs);
        return m.find() ? Html.fromHtml(m.group(1)).toString() : null;
    }

    private int dp(float dp) {
        // Truncates toward zero: 16 dp at density 1.5 gives 24 px, and 12 dp gives 18.
        return (int) (dp * page.getResources().getDisplayMetrics().density);
    }

    /** The page script's call to the app's "android" interface (as a phone hands it, to its public method). */
    private void call(String method, Object... args) {
        // ShadowWebView keeps what addJavascriptInterface registered; with nothing under
        // "android", taps and loadFinished are dropped.
        Object android = getJavascriptInterface("android");
        if (android == null)
            return;
        // getMethods lists only public methods, inherited ones included, and they are matched by
        // name and argument count. Every overload with that count is invoked, and boxed arguments
        // such as the Integer from call("loadFinished", 0) are unboxed for int parameters.
        for (java.lang.reflect.Method m : android.getClass().getMethods())
            if (m.getName().equals(method) && m.getParameterCount() == args.length)
                try {
                    // Needed when the interface's class is not public, since otherwise even its
                    // public methods cannot be invoked reflectively.
                    m.setAccessible(true);
                    m.invoke(android, args);
                } catch (ReflectiveOperationException e) {
                    // An exception thrown by the app's method arrives wrapped in
                    // InvocationTargetException; its cause is rethrown so that the test fails on
                    // the app's own error.
                    throw new IllegalStateException(e.getCause());
                }
    }
}
