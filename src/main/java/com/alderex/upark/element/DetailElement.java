/*
 * Reads the name, key and value strings of one filter choice; each absent key gives an empty
 * string, and a null object keeps all defaults.
 */
package com.alderex.upark.element;

import org.json.JSONObject;

/** 收入的筛选项：名称及筛选键值（空键为全部） */
public class DetailElement extends JsonElement {

	public String name = "", filterKey = "", filterValue = "";

	@Override
	public void parseJson(JSONObject jsonObj) throws Exception {
		if (jsonObj != null) {
			name = jsonObj.optString("name", "");
			filterKey = jsonObj.optString("key", "");
			filterValue = jsonObj.optString("value", "");
		}
	}

	@Override
	public JSONObject buildJson() throws Exception {
		return null;
	}

}
