/*
 * Reads one parking fee record from JSON into public fields, including the charging text, order
 * number, park id and owner type; buildJson returns null.
 */
package com.alderex.upark.element;

import org.json.JSONObject;

public class FeeElement extends JsonElement {

	public String carnNo, explan, inTime, outTime, ordeNo, parkId, parkName,
			stopTime;
	public double fee;
	public int ownerType;

	@Override
	public void parseJson(JSONObject jsonObj) throws Exception {
		if (jsonObj != null) {
			// The explanation comes from the "charging" key and the order number from
			// "outtradeno", so field names and keys differ.
			explan = jsonObj.optString("charging", "");
			carnNo = jsonObj.optString("carnumber", "");
			fee = jsonObj.optDouble("fees", 0);
			inTime = jsonObj.optString("intime", "");
			outTime = jsonObj.optString("outtime", "");
			ordeNo = jsonObj.optString("outtradeno", "");
			parkId = jsonObj.optString("parkid", "");
			parkName = jsonObj.optString("parkname", "");
			stopTime = jsonObj.optString("stoptime", "");
			// ownerType falls back to 0 when "owner" is missing or not a number.
			ownerType = jsonObj.optInt("owner", 0);
		}
	}

	@Override
	public JSONObject buildJson() throws Exception {
		return null;
	}

}
