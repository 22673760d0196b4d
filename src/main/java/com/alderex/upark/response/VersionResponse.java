/*
 * Parses a version reply: head fields, detail, err and status come from the "Message" object, and
 * VersionElement reads its fields from that same object rather than a nested one; Message must be
 * present.
 */
package com.alderex.upark.response;

import com.alderex.upark.element.VersionElement;

import org.json.JSONObject;

public class VersionResponse extends JsonResponse
{
	
	public String detail;
	public String err;
	public String status;
	public VersionElement verEl;
	
	public VersionResponse() { this.detail = ""; this.err = ""; this.status = ""; this.verEl = new VersionElement(); }
	
	public void parserJson(JSONObject jsonObj) throws Exception
	{
		
		JSONObject resultObj = jsonObj.optJSONObject("Message");
		parseJsonHead(resultObj);
		this.detail = resultObj.optString("detail", "");
		this.err = resultObj.optString("err", "");
		this.status = resultObj.optString("status", "");
		this.verEl.parseJson(resultObj);
		
	}
	
}
