// Stand-in for iFlytek's error codes: success, and the code the stand-in recognizer reports when it heard nothing.
package com.iflytek.cloud;

public final class ErrorCode {
	public static final int SUCCESS = 0;
	/** Nothing was said into the (stand-in) microphone. */
	public static final int ERROR_NO_SPEECH = 1;

	private ErrorCode() {
	}
}
