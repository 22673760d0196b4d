/*
 * Parses a record detail reply: status and err come from the "Message" object, and RecDelElement
 * reads its own fields from that same object; without Message the empty defaults remain.
 */
package com.alderex.upark.response;

import com.alderex.upark.element.RecDelElement;

import org.json.JSONObject;

public class RecDetailResponse extends JsonResponse
{
	
	public RecDelElement recEl;
	public String status;
	public String err;
	
	public RecDetailResponse(){ this.recEl = new RecDelElement(); this.status = ""; this.err = ""; }
	
	public void parserJson(JSONObject jsonObj) throws Exception{
		
		JSONObject resultObj = jsonObj.optJSONObject("Message");
		if(resultObj != null){
		
			this.status = resultObj.optString("status", "");
			this.err = resultObj.optString("err", "");
			this.recEl.parseJson(resultObj); 
			
		}
		
	}
	
	
}
