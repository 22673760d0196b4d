/*
 * Base for records stored as JSON inside an outer object whose only key is "body". buildJson wraps
 * what the subclass's buildJsonBody writes; parseJson reads a whole stream, unwraps "body" and
 * passes it to parserJsonBody. Errors in either direction are printed and swallowed, so callers
 * never see an exception.
 */
package com.alderex.upark.records.frame;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public abstract class JsonParser {

	public String buildJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonBody = new JSONObject();
			buildJsonBody(jsonBody);
			// If buildJsonBody throws, this put is skipped and the result is "{}".
			jsonObject.put("body", jsonBody);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public void parseJson(InputStream input) {
		try {
			String content = read(input);
			JSONObject jsonObject = new JSONObject(content);
			// Null when "body" is absent, and that null is passed straight to parserJsonBody.
			JSONObject jsonBody = jsonObject.optJSONObject("body");
			parserJsonBody(jsonBody);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called by the store managers on a missing file; subclasses may override it, and the default
	 * does nothing.
	 */
	public void handleNoFound() {
		//空实现
	}

	private String read(InputStream input) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		while ((len = input.read(data)) != -1) {
			baos.write(data, 0, len);
		}
		// The stream is closed here, so callers must not reuse it.
		input.close();
		baos.close();
		// Decodes with the platform default charset, matching the getBytes calls used when saving.
		return new String(baos.toByteArray());
	}

	protected abstract void buildJsonBody(JSONObject jsonObj) throws Exception;

	public abstract void parserJsonBody(JSONObject jsonObj) throws Exception;
}
