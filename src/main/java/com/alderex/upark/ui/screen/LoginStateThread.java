package com.alderex.upark.ui.screen;

/**
 * Started by MainSecondActivity on its first start: asks the screen (message 200) to show the
 * new-user guide.
 */
public class LoginStateThread implements Runnable {
	private final MainSecondActivity host;

	public LoginStateThread(MainSecondActivity host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.sendEmptyMessage(200);
	}
}
