/*
 * Reads a status-only reply: head fields plus detail, status and err from the "Message" object,
 * which must be present or the parse throws.
 */
package com.alderex.upark.response;

import org.json.JSONObject;

public class UserStatusResponse extends JsonResponse 
{
	
	public String detail;
	public String status;
	public String err;
	
	public UserStatusResponse()
	{
		
		this.detail = ""; 
		this.status = ""; 
		this.err = ""; 
		
	}
	
	public void parserJson(JSONObject jsonObj) throws Exception
	{
		
		JSONObject resultObj = jsonObj.optJSONObject("Message");
		parseJsonHead(resultObj);
		this.detail = resultObj.optString("detail", "");
		this.status = resultObj.optString("status", "");
		this.err = resultObj.optString("err", "");
		
	}
	
}
