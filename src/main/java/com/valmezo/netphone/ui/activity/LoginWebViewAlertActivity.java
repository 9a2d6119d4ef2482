/*
 * Displays HTML text passed in the launching intent inside a WebView, under a title bar with a
 * back button and a close button. onCreate sets the layout and title bar once. onResume configures
 * the WebView and reloads the intent's HTML each time the activity comes to the foreground. The
 * close button stops the BizServices service, opens the home screen and kills the current process.
 */
package com.valmezo.netphone.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valmezo.biz.BizServices;
import com.valmezo.netphone.component.TitleBar;
import com.valmezo.qnbutel.R;

/**
 * 用于显示网关认证页面
 */
public class LoginWebViewAlertActivity extends BaseActivity {

	/**
	 * Intent extra key whose string is loaded as HTML; when it is missing or empty, the WebView is
	 * left unloaded.
	 */
	public static final String	DATA_FROM_GUIDEPAGE	= "data_from_guidepage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_webview);
		initTopTitle();
	}

	private void initTopTitle() {
		final TitleBar titleBar = super.getTitleBar();
		titleBar.enableBack();
		titleBar.setTitle("网关认证");
		titleBar.enableRightBtn("关闭", 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 停止业务服务
				Intent _intent = new Intent();
				_intent.setClass(LoginWebViewAlertActivity.this, BizServices.class);
				LoginWebViewAlertActivity.this.stopService(_intent);

				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(home);
				android.os.Process.killProcess(android.os.Process.myPid());
				LoginWebViewAlertActivity.this.finish();

			}
		});
	}

	/**
	 * Required because setDisplayZoomControls only exists from Honeycomb on.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onResume() {
		super.onResume();
		WebView mWebView = (WebView) this.findViewById(R.id.login_error_webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(true);

		// Read on every resume, so the same HTML is loaded again each time; the base URL and
		// history URL are null.
		String result = getIntent().getStringExtra(DATA_FROM_GUIDEPAGE);
		if (TextUtils.isEmpty(result) == false) {
			mWebView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
		}
	}

}
