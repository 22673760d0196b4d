/*
 * Reads an app version record from JSON: app name, date, remark, url, version code and name, and a
 * force flag.
 */
package com.alderex.upark.element;

import org.json.JSONObject;

public class VersionElement extends JsonElement {
	public String appName, dateTime, remark, url, verName;
	public int verCode;
	public boolean force=false;

	@Override
	public void parseJson(JSONObject jsonObj) throws Exception {
		if (null != jsonObj) {
			appName = jsonObj.optString("appName", "");
			dateTime = jsonObj.optString("dateTime", "");
			remark = jsonObj.optString("remark", "");
			url = jsonObj.optString("url", "");
			// verCode reads the "version" key, while verName reads "versionName".
			verCode = jsonObj.optInt("version", 0);
			verName = jsonObj.optString("versionName", "");
			// force stays false when the key is absent; optBoolean also accepts the strings "true"
			// and "false".
			force= jsonObj.optBoolean("force", false);
		}
	}

	@Override
	public JSONObject buildJson() throws Exception {
		return null;
	}

}
