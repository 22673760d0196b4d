/*
 * Copies fourteen snake_case keys of one JSON record into camelCase fields: ints for id, fen,
 * money and the city and province ids, and strings for the rest.
 */
package com.alderex.upark.element;

import org.json.JSONObject;

public class HistoryElement extends JsonElement {
	public int id, fen, money, cityId, provinceId;
	public String carId, status, officer, occurDate, occurArea, code, info,
			archive, cityName;

	@Override
	public void parseJson(JSONObject jsonObj) throws Exception {
		// A null object leaves every field at its Java default, which is 0 for the ints and null
		// for the strings.
		if (null != jsonObj) {
			id = jsonObj.optInt("id", 0);
			carId = jsonObj.optString("car_id", "");
			status = jsonObj.optString("status", "");
			fen = jsonObj.optInt("fen", 0);
			officer = jsonObj.optString("officer", "");
			occurDate = jsonObj.optString("occur_date", "");
			occurArea = jsonObj.optString("occur_area", "");
			cityId = jsonObj.optInt("city_id", 0);
			provinceId = jsonObj.optInt("province_id", 0);
			code = jsonObj.optString("code", "");
			info = jsonObj.optString("info", "");
			// money is read as an int, so optInt truncates a value such as 150.5 to 150.
			money = jsonObj.optInt("money", 0);
			archive = jsonObj.optString("archive", "");
			cityName = jsonObj.optString("city_name", "");
		}
	}

	@Override
	public JSONObject buildJson() throws Exception {
		return null;
	}

}
