/*
 * Parses a wallet order reply: head fields, detail, err and status come from the "Message" object,
 * and its "info" value is kept as a plain string in wOrder.
 */
package com.alderex.upark.response;

import org.json.JSONObject;

public class WalletResponse extends JsonResponse
{
	
	public String detail;
	public String err;
	public String status;
	public String wOrder;
	
	public WalletResponse() { this.detail = ""; this.err = ""; this.status = ""; this.wOrder = ""; } 
	
	public void parserJson(JSONObject jsonObj) throws Exception 
	{
		
		JSONObject resultObj = jsonObj.optJSONObject("Message");
		parseJsonHead(resultObj);
		this.detail = resultObj.optString("detail", "");
		this.err = resultObj.optString("err", "");
		this.status = resultObj.optString("status", "");
		this.wOrder = resultObj.optString("info", "");
		
	}
	
}
