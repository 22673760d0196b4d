/*
 * Reads one payment record from JSON: id, fee, name, time, type and balance.
 */
package com.alderex.upark.element;

import org.json.JSONObject;

public class PayElement extends JsonElement {

	public String pid, pname, ptime;
	public int ptype;
	public double pfees, pbalance;

	@Override
	public void parseJson(JSONObject jsonObj) throws Exception {
		if (null != jsonObj) {
			pid = jsonObj.optString("id", "");
			// Fee and balance default to 0 when their keys are absent or not numeric.
			pfees = jsonObj.optDouble("fees", 0);
			pname = jsonObj.optString("name", "");
			ptime = jsonObj.optString("time", "");
			ptype = jsonObj.optInt("type", 0);
			pbalance= jsonObj.optDouble("balance", 0);
		}
	}

	@Override
	public JSONObject buildJson() throws Exception {
		return null;
	}

}
