/*
 * Parses user info: head fields, detail, err and status come from the "Message" object, and
 * UserElement reads the nested "info" object when it is present.
 */
package com.alderex.upark.response;

import com.alderex.upark.element.UserElement;

import org.json.JSONObject;

public class UserInfoResponse extends JsonResponse
{
	
	public String detail;
	public String err;
	public String status;
	public UserElement userEl;
	
	public UserInfoResponse()
	{
		
		this.detail = "";
		this.err = "";
		this.status = "";
		this.userEl = new UserElement();
		
	}
	
	public void parserJson(JSONObject jsonObj) throws Exception
	{
		
		JSONObject resultObj = jsonObj.optJSONObject("Message");
		parseJsonHead(resultObj);
		// Message must be present; a null here throws and parseBody rethrows it as a
		// RuntimeException.
		this.detail = resultObj.optString("detail", "");
		this.err = resultObj.optString("err", "");
		this.status = resultObj.optString("status", "");
		
		JSONObject bodyObj = resultObj.optJSONObject("info");
		if(bodyObj != null)
		{
			
			this.userEl.parseJson(bodyObj);
			
		}
		
	}
	
}
