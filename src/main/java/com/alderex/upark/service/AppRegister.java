package com.alderex.upark.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Registers the app id with the API from WXAPIFactory every time a broadcast arrives. No state is
 * kept between broadcasts.
 */
public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		WXAPIFactory.createWXAPI(context, null).registerApp("wx0000000000000000");
	}
}
