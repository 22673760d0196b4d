/*
 * Parses recharge records: the head fields come from "Message", while the "LI" array is read from
 * the top-level object, not from Message, each entry becoming a RechargeElement in rechargeArr.
 */
package com.alderex.upark.response;

import com.alderex.upark.element.RechargeElement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeResponse extends JsonResponse 
{
	
	public ArrayList<RechargeElement> rechargeArr;
	
	public RechargeResponse(){ this.rechargeArr = new ArrayList<RechargeElement>(); }
	
	public void parserJson(JSONObject jsonObj) throws Exception
	{
		
		JSONObject resultObj = jsonObj.optJSONObject("Message");
		parseJsonHead(resultObj);
		
		JSONArray jsonArr = jsonObj.optJSONArray("LI");
		if(jsonArr != null)
		{
			
			for(int i = 0; i < jsonArr.length(); i++)
			{
				
				// Each entry must be a JSON object or the cast throws.
				JSONObject obj = (JSONObject)jsonArr.get(i);
				RechargeElement el = new RechargeElement();
				el.parseJson(obj);
				this.rechargeArr.add(el);
				
			}
			
		}
		
	}
	
}
