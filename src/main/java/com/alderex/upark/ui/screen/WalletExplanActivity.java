/*
 * Shows a help page bundled in the app's assets inside a WebView under the blue header. The back
 * key steps back through the page history before falling through to the activity's normal key
 * handling.
 */
package com.alderex.upark.ui.screen;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alderex.upark.R;
import com.alderex.upark.client.NavigationActivity;

public class WalletExplanActivity extends NavigationActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_wallet_explan);

		registerHeadComponent();
		getLeftImg().setImageResource(R.drawable.btn_left_selector2);
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("钱包说明");
		getRightImg().setVisibility(View.GONE);

		initWebView();
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.webView1);

		// 加载assets文件夹里面的网页
		webView.loadUrl("file:///android_asset/question.html");
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to an external browser.
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// 覆盖返回键的处理，保证是在访问的网页中返回上一网页，而不是退出程序
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
