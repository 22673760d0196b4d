/*
 * Parses payment records: err and balance come from the "Message" object, and each object in its
 * "LI" array becomes a PayElement appended to payArr in array order.
 */
package com.alderex.upark.response;

import com.alderex.upark.element.PayElement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayDetailResponse extends JsonResponse 
{
	
	public String detail;
	public String err;
	public ArrayList<PayElement> payArr;
	public String balance;
	
	public PayDetailResponse()
	{
		
		this.detail = ""; 
		this.err = ""; 
		this.payArr = new ArrayList<PayElement>(); 
		this.balance = ""; 
		
	}
	
	public void parserJson(JSONObject jsonObj) throws Exception
	{
		
		JSONObject resultObj = jsonObj.optJSONObject("Message");
		// Without Message, err, balance and payArr all keep their empty defaults.
		if(resultObj != null)
		{
			
			this.err = resultObj.optString("err", "");
			this.balance = resultObj.optString("balance", "");
			
			JSONArray jsonArr = resultObj.optJSONArray("LI");
			if(jsonArr != null)
			{
				
				for(int i = 0; i < jsonArr.length(); i++)
				{
					
					// A non-object entry makes this cast throw, failing the whole parse.
					JSONObject obj = (JSONObject)jsonArr.get(i);
					PayElement el = new PayElement();
					el.parseJson(obj);
					this.payArr.add(el);
					
				}
				
			}
			
		}
		
	}
	
}
