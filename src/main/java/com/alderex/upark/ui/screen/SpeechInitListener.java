package com.alderex.upark.ui.screen;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;

/**
 * MainSecondActivity's speech engine has started: a failure is shown with its code.
 */
public class SpeechInitListener implements InitListener {
	private final MainSecondActivity host;

	public SpeechInitListener(MainSecondActivity host) {
		this.host = host;
	}

	@Override
	public void onInit(int code) {
		if (code != ErrorCode.SUCCESS) {
			host.showToast("初始化失败,错误码：" + code);
		}
	}
}
