/*
 * Holds a user's account data: id, balance, plate, IP, device id, phones, owner, auto-pay and auth
 * flags, and card number. parseJson and buildJson use the same thirteen keys, so an element that
 * is built, stored and parsed again keeps its numbers and its non-null strings.
 */
package com.alderex.upark.element;

import org.json.JSONObject;

public class UserElement extends JsonElement {

	public String userId, carCode, userIP, lastTime, deviceId, status, phone,
			msgphone;
	public double balance;
	public int isowner, autoPay, authStatus;
	public String cardNumber; // 泊霸一卡通卡号，没有卡时为空

	@Override
	public void parseJson(JSONObject jsonObj) throws Exception {
		if (null != jsonObj) {
			userId = jsonObj.optString("id", "");
			// balance falls back to 0 when the key is missing or not numeric.
			balance = jsonObj.optDouble("balance", 0);
			carCode = jsonObj.optString("carnumber", "");
			userIP = jsonObj.optString("ip", "");
			lastTime = jsonObj.optString("time", "");
			deviceId = jsonObj.optString("mobileid", "");
			status = jsonObj.optString("statu", "");
			phone = jsonObj.optString("phone", "");
			// isowner and autoPay are int flags that default to 0 when absent.
			isowner = jsonObj.optInt("isowner", 0);
			msgphone = jsonObj.optString("msgphone", "");
			autoPay = jsonObj.optInt("autopay", 0);
			// 0 no car bound yet, 1 certified, 2 refused, 3 under review.
			authStatus = jsonObj.optInt("auth", 0);
			cardNumber = jsonObj.optString("cardnumber", "");

		}
	}

	/**
	 * The same keys that parseJson reads, so that a stored user reads back.
	 */
	@Override
	public JSONObject buildJson() throws Exception {
		JSONObject jsonObj = new JSONObject();
		// A null string field is not written, because put with a null value drops the key;
		// parseJson then reads it back as empty text.
		jsonObj.put("id", userId);
		jsonObj.put("balance", balance);
		jsonObj.put("carnumber", carCode);
		jsonObj.put("ip", userIP);
		jsonObj.put("time", lastTime);
		jsonObj.put("mobileid", deviceId);
		jsonObj.put("statu", status);
		jsonObj.put("phone", phone);
		jsonObj.put("isowner", isowner);
		jsonObj.put("msgphone", msgphone);
		jsonObj.put("autopay", autoPay);
		// authStatus is written under "auth", the same key parseJson reads, so the code survives
		// the round trip.
		jsonObj.put("auth", authStatus);
		jsonObj.put("cardnumber", cardNumber);
		return jsonObj;
	}

}
