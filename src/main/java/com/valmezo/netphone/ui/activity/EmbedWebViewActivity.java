/*
 * Shows the web page named by the URL extra in a WebView, titled by the title extra, and lets the
 * back key walk the page's history before closing the screen.
 */
package com.valmezo.netphone.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmezo.qnbutel.R;

/**
 * 内嵌网页：显示 KEY_PARAMETER_URL 的页面，标题为 KEY_PARAMETER_TITLE
 */
public class EmbedWebViewActivity extends BaseActivity {

	public static final String KEY_PARAMETER_URL = "EmbedWebViewActivity.url";
	public static final String KEY_PARAMETER_TITLE = "EmbedWebViewActivity.title";

	private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.embed_webview_activity);
		getTitleBar().setTitle(getIntent().getStringExtra(KEY_PARAMETER_TITLE));
		getTitleBar().enableBack();
		webView = (WebView) findViewById(R.id.embed_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of passing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra(KEY_PARAMETER_URL);
		logD("url:" + url);
		// A missing URL extra loads an empty string.
		webView.loadUrl(url == null ? "" : url);
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
