/*
 * Shows the user agreement from a bundled HTML asset in a WebView. The back key first steps back
 * through pages inside the WebView, and only leaves the screen when there is no page history left.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;

/**
 * 用户协议页面
 * 
 */
public class UserProtocolActivity extends NavigationActivity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_user_protocol);
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("用户协议");
		getRightImg().setVisibility(View.GONE);
		registerComponent();
	}

	private void registerComponent() {
		mWebView = (WebView) findViewById(R.id.webView1);
		mWebView.loadUrl("file:///android_asset/protocol.html");
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the WebView has history; otherwise the default handling
		// runs, which closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
