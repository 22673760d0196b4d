/*
 * Parses a fee reply: the head fields, detail, err and status come from the "Message" object, and
 * the fee data comes from its nested "info" object, which is skipped when absent.
 */
package com.alderex.upark.response;

import com.alderex.upark.element.FeeElement;

import org.json.JSONObject;

public class ParkFeeResponse extends JsonResponse
{
	
	public String detail;
	public String err;
	public String status;
	public FeeElement feeEl;
	
	public ParkFeeResponse()
	{
		
		this.detail = "";
		this.err = "";
		this.status = "";
		this.feeEl = new FeeElement();
		
	}
	
	public void parserJson(JSONObject jsonObj) throws Exception
	{
		
		JSONObject resultObj = jsonObj.optJSONObject("Message");
		parseJsonHead(resultObj);
		// Message must be present here: parseJsonHead skips a null, but this call then throws, and
		// parseBody rethrows it.
		this.detail = resultObj.optString("detail", "");
		this.err = resultObj.optString("err", "");
		this.status = resultObj.optString("status", "");
		
		JSONObject bodyObj = resultObj.optJSONObject("info");
		if(bodyObj != null)
		{

			this.feeEl.parseJson(bodyObj);
			
		}
		
	}
	
}
