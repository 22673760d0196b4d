// Stand-in for the WeChat Open SDK's answer: an error code (0 ok, -1 failed, -2 cancelled, -4 denied) and a type (5 = payment).
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
	public static final int TYPE_PAY = 5;
	public int errCode;
	private final int type;

	public BaseResp(int type, int errCode) {
		this.type = type;
		this.errCode = errCode;
	}

	public int getType() {
		return type;
	}
}
