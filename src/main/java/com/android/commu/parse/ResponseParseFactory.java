/*
 * A singleton created on first use. It parses a reply with the task's own parser and hands a
 * non-null result to the task's listener before returning it.
 */
package com.android.commu.parse;

import java.io.InputStream;

import com.android.commu.net.ICommuDataListener;
import com.android.commu.net.RequestTask;

/**
 * 用任务自带的解析器解析应答，再交给任务的监听器
 */
public class ResponseParseFactory {
	private static ResponseParseFactory instance;

	public static synchronized ResponseParseFactory getInstance() {
		if (instance == null) {
			instance = new ResponseParseFactory();
		}
		return instance;
	}

	public Response parse(InputStream in, RequestTask task) throws Exception {
		IResponseParser parser = task.getResponseParser();
		// Without a parser the result is null, and the listener is skipped.
		Response response = parser == null ? null : parser.parseResponse(in, task);
		ICommuDataListener listener = task.getCommuDataListener();
		if (listener != null && response != null) {
			// The listener runs on the calling thread before parse returns.
			listener.onFinished(task, response);
		}
		return response;
	}
}
