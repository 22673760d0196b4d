/*
 * Shows the service agreement from the bundled asset clause.html in a WebView under the shared
 * header. The back key steps back through pages opened inside it before leaving the screen.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;

public class ServiceActivity extends NavigationActivity{
	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_service);
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("服务协议");
		getRightImg().setVisibility(View.GONE);
		registerComponent();
	}
	
	private void registerComponent() {
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.loadUrl("file:///android_asset/clause.html");
		// A WebViewClient keeps link navigation inside this WebView, so the back-key handling
		// below has a page history to step through.
		mWebView.setWebViewClient(new WebViewClient());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves the screen only when the WebView has no earlier page to return to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack(); 
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
