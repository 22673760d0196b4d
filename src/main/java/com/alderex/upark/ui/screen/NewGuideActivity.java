/*
 * Shows the bundled help page guide.html from the app assets in a WebView under the standard
 * header, and the back key steps back through visited pages before it leaves the screen.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;

@SuppressWarnings("unused")
public class NewGuideActivity extends NavigationActivity {
	private WebView	webView;

	/**
	 * 初始化控件
	 */
	private void initWebView() {
		webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl("file:///android_asset/guide.html");
		// A plain WebViewClient keeps links loading inside this WebView instead of handing them to
		// another app.
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_new_guide);

		// 初始化顶部栏
		registerHeadComponent();
		getLeftImg().setImageResource(R.drawable.btn_left_selector2);
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("新手指南");
		getRightImg().setVisibility(View.GONE);

		initWebView();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();// 返回前一个页面
			// Returning true consumes the key so the screen stays open; once there is no history,
			// the key goes on to super.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
