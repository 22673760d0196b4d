/*
 * Parses a contract detail reply: status and err come from the "Message" object, and ConDelElement
 * reads its own fields from that same object; without Message the empty defaults stay.
 */
package com.alderex.upark.response;

import com.alderex.upark.element.ConDelElement;

import org.json.JSONObject;

public class ConDetailResponse extends JsonResponse
{
	public ConDelElement conEl;
	public String status;
	public String err;
	
	public ConDetailResponse(){ this.conEl = new ConDelElement(); this.status = ""; this.err = ""; }
	
	public void parserJson(JSONObject jsonObj) throws Exception{
		
		JSONObject resultObj = jsonObj.optJSONObject("Message");
		if(resultObj != null){
		
			this.status = resultObj.optString("status", "");
			this.err = resultObj.optString("err", "");
			this.conEl.parseJson(resultObj); 
			
		}
		
	}
	
}
