// Stand-in for the WeChat Open SDK's API (the members the app calls); WXAPIFactory makes it.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	int getWXAppSupportAPI();

	/** Sends a payment request; the answer reaches <package>.wxapi.WXPayEntryActivity. */
	boolean sendReq(BaseReq request);

	/** Delivers the answer an intent carries; false if it carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
