/*
 * Parses one week's total from JSON; missing week or label become empty strings, missing money
 * becomes zero, and a null object leaves all defaults.
 */
package com.alderex.upark.element;

import org.json.JSONObject;

/** 一周的收入：week是该周第一天(yyyy-MM-dd) */
public class WeekElement extends JsonElement {

	public String week = "", label = "";
	public double money;

	@Override
	public void parseJson(JSONObject jsonObj) throws Exception {
		if (jsonObj != null) {
			week = jsonObj.optString("week", "");
			label = jsonObj.optString("label", "");
			money = jsonObj.optDouble("money", 0);
		}
	}

	@Override
	public JSONObject buildJson() throws Exception {
		return null;
	}

}
