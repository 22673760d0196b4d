/*
 * Parses spending records: head fields come from "Message", and each object of the top-level "LI"
 * array, not one inside Message, becomes a SpendElement appended to spendArr.
 */
package com.alderex.upark.response;

import com.alderex.upark.element.SpendElement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpendResponse extends JsonResponse 
{
	
	public ArrayList<SpendElement> spendArr;
	
	public SpendResponse(){ this.spendArr = new ArrayList<SpendElement>(); }
	
	public void parserJson(JSONObject jsonObj) throws Exception
	{
		
		JSONObject resultObj = jsonObj.optJSONObject("Message");
		// A missing Message is tolerated because parseJsonHead ignores null and nothing else here
		// reads it.
		parseJsonHead(resultObj);
		
		JSONArray jsonArr = jsonObj.optJSONArray("LI");
		if(jsonArr != null)
		{
			
			for(int i = 0; i < jsonArr.length(); i++)
			{
				
				JSONObject obj = (JSONObject)jsonArr.get(i);
				SpendElement el = new SpendElement();
				el.parseJson(obj);
				this.spendArr.add(el);
				
			}
			
		}
		
	}
	
}
