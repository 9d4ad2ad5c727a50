package com.game.comm.utils;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A dialog whose whole view is a WebView on the given url.
 */
public class WebviewDialog extends Dialog {

	public WebviewDialog(Context con, String url) {
		super(con);
		WebView webView = new WebView(con);
		// With a WebViewClient set, links load inside this WebView instead of opening a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		setContentView(webView);
	}
}
