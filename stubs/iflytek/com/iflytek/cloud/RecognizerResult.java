// Stand-in for iFlytek's dictation result: the JSON text {"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]},...]}.
package com.iflytek.cloud;

public class RecognizerResult {
	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
