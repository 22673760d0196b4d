/*
 * Fills one day's income from a JSON object using opt getters, so missing keys fall back to an
 * empty string or zero, and a null object leaves every default in place.
 */
package com.alderex.upark.element;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 一天的收入：金额、停车次数及每次停车的说明 */
public class DayElement extends JsonElement {

	public String date = "";
	public double money;
	public int count;
	public ArrayList<String> items = new ArrayList<String>();

	@Override
	public void parseJson(JSONObject jsonObj) throws Exception {
		if (jsonObj != null) {
			date = jsonObj.optString("date", "");
			money = jsonObj.optDouble("money", 0);
			count = jsonObj.optInt("count", 0);
			JSONArray arr = jsonObj.optJSONArray("items");
			// A missing items array leaves the list empty, and parsing twice appends the items
			// again instead of replacing them.
			for (int i = 0; arr != null && i < arr.length(); i++) {
				items.add(arr.getString(i));
			}
		}
	}

	@Override
	public JSONObject buildJson() throws Exception {
		return null;
	}

}
