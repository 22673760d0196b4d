/*
 * Maps one parking order record from a JSON object onto public fields: plate, entry and exit
 * times, order number, park, duration, fee and pay type.
 */
package com.alderex.upark.element;

import org.json.JSONObject;

public class ConDelElement extends JsonElement {

	/**
	 * These fields have no initial values, so they stay null until parseJson runs with a non-null
	 * object.
	 */
	public String carNumber, inTime, outTime, orderNo, parkName, stopTime,
			time;
	public double fees;
	public int payType;

	@Override
	public void parseJson(JSONObject jsonObj) throws Exception {
		if (jsonObj != null) {
			carNumber = jsonObj.optString("carnumber", "");
			// A missing or non-numeric fee gives 0, so a zero fee can't be told apart from an
			// absent one.
			fees = jsonObj.optDouble("fees", 0);
			inTime = jsonObj.optString("intime", "");
			outTime = jsonObj.optString("outtime", "");
			orderNo = jsonObj.optString("ordernumber", "");
			parkName = jsonObj.optString("parkname", "");
			payType = jsonObj.optInt("paytype", 0);
			stopTime = jsonObj.optString("stoptime", "");
			time = jsonObj.optString("time", "");
		}
	}

	@Override
	public JSONObject buildJson() throws Exception {
		return null;
	}

}
