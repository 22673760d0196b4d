/*
 * Loads a web page from ConnectionManager.OTHER_HOST into a WebView under the shared blue header,
 * with the right header image hidden. The back key first walks back through the WebView's page
 * history, and only when no earlier page is left does it fall through to the parent's key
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
import com.alderex.upark.network.ConnectionManager;

/**
 * 违章查询
 */
public class QueryRuleActivity extends NavigationActivity {
	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_query_rule);
		
		registerHeadComponent();
		totalPanel.setBackgroundResource(R.color.color_blue);
		setHeadTitle("违章查询");
		getRightImg().setVisibility(View.GONE);
		registerComponent();
	}
	
	private void registerComponent(){
		mWebView=(WebView) findViewById(R.id.webView1);
		mWebView.loadUrl(ConnectionManager.OTHER_HOST + "api/weizhang/");
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links the page opens inside this WebView instead of passing
		// them to an outside browser.
		mWebView.setWebViewClient(new WebViewClient());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle;
		// Back is consumed only while page history exists. Other keys, and back on the first page,
		// get the parent's default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&&mWebView.canGoBack()){
			mWebView.goBack();
			handle=true;
		}else{
			handle=super.onKeyDown(keyCode, event);
		}
		return handle;
	}
	
}
