/*
 * A WebView that attaches a fixed Referer header to every single-argument loadUrl call and keeps
 * the last vertical scroll range it computed. topInset is static, so it is shared by all
 * instances; the two- and three-argument constructors set it from a dimension resource, while the
 * one-argument constructor leaves it as it was.
 */
package com.wellatro.kepu.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class ScrollWebView extends WebView {
	public static String TAG =  ScrollWebView.class.getSimpleName();
	public static int topInset;
	private int verticalScrollRange = -1;
 	
	public ScrollWebView(Context context) {
		super(context);
	}

	public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		topInset =  (int) getResources().getDimension(2131165221);
	}

	public ScrollWebView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	@Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
	
	@Override
	public void loadUrl(String url) {
		Map<String, String> headers = new HashMap<String, String>();
		// Sends the load through the two-argument overload so that every such load carries the
		// Referer header.
		headers.put("Referer", "http://www.newsportal.example/");
		super.loadUrl(url, headers);
	}

	@Override
	public int computeVerticalScrollRange() {
		// Each call refreshes the cached range from the WebView's own computation.
		verticalScrollRange = super.computeVerticalScrollRange(); 
		return this.verticalScrollRange;  
	}
}
