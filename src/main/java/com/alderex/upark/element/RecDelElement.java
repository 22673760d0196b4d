/*
 * Reads a record of trade number, total fee, type and time from JSON, using empty text or 0 where
 * a key is missing.
 */
package com.alderex.upark.element;

import org.json.JSONObject;

public class RecDelElement extends JsonElement {

	public String tradeNo, time;
	public double totalFee;
	public int type;

	@Override
	public void parseJson(JSONObject jsonObj) throws Exception {
		if (null != jsonObj) {
			// These keys are snake_case, unlike the camelCase keys that RechargeElement reads.
			tradeNo = jsonObj.optString("out_trade_no", "");
			totalFee = jsonObj.optDouble("total_fee", 0);
			type = jsonObj.optInt("type", 0);
			time = jsonObj.optString("time", "");
		}
	}

	@Override
	public JSONObject buildJson() throws Exception {
		return null;
	}

}
