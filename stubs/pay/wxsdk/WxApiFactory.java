// Stand-in for the WeChat-style SDK's factory.
package wxsdk;

import android.content.Context;

public final class WxApiFactory {
	private WxApiFactory() {
	}

	public static WxApi createWxApi(Context context, String appId) {
		return new WxApi(context, appId);
	}

	public static WxApi createWxApi(Context context, String appId, boolean checkSignature) {
		return new WxApi(context, appId);
	}
}
