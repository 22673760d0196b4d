/*
 * Copies a JSON record into fields: creation and settle times, app id, buyer and seller accounts,
 * IP, notify id and time, order id, sign, trade time and id, total fee and type. buildJson returns
 * null.
 */
package com.alderex.upark.element;

import org.json.JSONObject;

public class RechargeElement extends JsonElement {

	public String createTime, settleTime, appId, buyerAccount, tradeIp,
			notifyId, notifyTime, orderId, sellerAccount, orderSign, tradeTime,
			tradeId;
	public double totalFee;
	public int type;

	@Override
	public void parseJson(JSONObject jsonObj) throws Exception {
		if (null != jsonObj) {
			// Several keys differ from their field names; for example "GMTcerate" feeds createTime
			// and "buyEamil" feeds buyerAccount, so both sides must change together.
			createTime = jsonObj.optString("GMTcerate", "");
			settleTime = jsonObj.optString("GMTpayMen", "");
			appId = jsonObj.optString("appId", "");
			buyerAccount = jsonObj.optString("buyEamil", "");
			tradeIp = jsonObj.optString("ip", "");
			notifyId = jsonObj.optString("notifyId", "");
			notifyTime = jsonObj.optString("notifyTime", "");
			orderId = jsonObj.optString("outTrade", "");
			sellerAccount = jsonObj.optString("sellerEamil", "");
			orderSign = jsonObj.optString("sign", "");
			tradeTime = jsonObj.optString("time", "");
			totalFee = jsonObj.optDouble("totalFee", 0);
			tradeId = jsonObj.optString("tradeNo", "");
			// type and totalFee fall back to 0 when their keys are absent or not numeric.
			type = jsonObj.optInt("type", 0);
		}
	}

	@Override
	public JSONObject buildJson() throws Exception {
		return null;
	}

}
