/*
 * Parses a WeChat prepay order reply: the err, status and detail strings from Message, then the
 * seven payment fields from its nested info object.
 */
package com.alderex.upark.response;

import org.json.JSONObject;

/**
 * 微信预支付订单：info里是调起微信支付所需的各字段
 */
public class WxPayResponse extends JsonResponse
{
	
	public String err = "", status = "", detail = "";
	/**
	 * These stay null when info is absent, but become empty strings when info is present and a key
	 * is missing, so callers have to check for null.
	 */
	public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;
	
	public void parserJson(JSONObject jsonObj) throws Exception{
		
		JSONObject resultObj = jsonObj.optJSONObject("Message");
		parseJsonHead(resultObj);
		this.err = resultObj.optString("err", "");
		this.status = resultObj.optString("status", "");
		this.detail = resultObj.optString("detail", "");
		JSONObject info = resultObj.optJSONObject("info");
		if(info != null){
			this.appId = info.optString("appid", "");
			this.partnerId = info.optString("partnerid", "");
			this.prepayId = info.optString("prepayid", "");
			this.packageValue = info.optString("package", "");
			this.nonceStr = info.optString("noncestr", "");
			this.timeStamp = info.optString("timestamp", "");
			this.sign = info.optString("sign", "");
		}
		
	}
	
}
