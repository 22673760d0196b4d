/*
 * Holds one parking area's free-space count read from a JSON object; keys that are absent fall
 * back to empty text or 0, and buildJson returns null.
 */
package com.alderex.upark.element;

import org.json.JSONObject;

public class AreaElement extends JsonElement {

	public String parkName = "", areaName = "", floor = "";
	public int freeNum;

	@Override
	public void parseJson(JSONObject jsonObj) throws Exception {
		if (jsonObj != null) {
			// The park name comes from the "area" key and the area name from "carspacename". A
			// null object leaves the empty-string defaults.
			parkName = jsonObj.optString("area", "");
			areaName = jsonObj.optString("carspacename", "");
			freeNum = jsonObj.optInt("freenumber", 0);
			floor = jsonObj.optString("floor", "");
		}
	}

	@Override
	public JSONObject buildJson() throws Exception {
		return null;
	}

}
