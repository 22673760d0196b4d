/*
 * Parses one space's monthly usage; the name comes from the JSON key space, and absent numbers
 * become zero.
 */
package com.alderex.upark.element;

import org.json.JSONObject;

/** 一个车位一个月的使用情况 */
public class SpaceElement extends JsonElement {

	public String name = "";
	public int count, hours;
	public double money;

	@Override
	public void parseJson(JSONObject jsonObj) throws Exception {
		if (jsonObj != null) {
			name = jsonObj.optString("space", "");
			count = jsonObj.optInt("count", 0);
			// optInt truncates a fractional hours value.
			hours = jsonObj.optInt("hours", 0);
			money = jsonObj.optDouble("money", 0);
		}
	}

	@Override
	public JSONObject buildJson() throws Exception {
		return null;
	}

}
