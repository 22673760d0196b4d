/*
 * Parses area data: head fields, detail and err come from the "Message" object, and each object in
 * its "LI" array becomes an AreaElement added to areaArr; no status is read.
 */
package com.alderex.upark.response;

import com.alderex.upark.element.AreaElement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParkSpaceResponse extends JsonResponse 
{
	
	public ArrayList<AreaElement> areaArr;
	public String detail;
	public String err;
	
	public ParkSpaceResponse()
	{
		
		this.areaArr = new ArrayList<AreaElement>(); 
		this.detail = ""; 
		this.err = ""; 
		
	}
	
	public void parserJson(JSONObject jsonObj) throws Exception
	{
		
		JSONObject resultObj = jsonObj.optJSONObject("Message");
		parseJsonHead(resultObj);
		// Message is not null-checked here, so a reply without it throws at this call.
		this.detail = resultObj.optString("detail", "");
		this.err = resultObj.optString("err", "");
		
		JSONArray jsonArr = resultObj.optJSONArray("LI");
		if(jsonArr != null)
		{
			
			for(int i = 0; i < jsonArr.length(); i++)
			{
				
				JSONObject obj = (JSONObject)jsonArr.get(i);
				AreaElement el = new AreaElement();
				el.parseJson(obj);
				this.areaArr.add(el);
				
			}
			
		}
		
	}
	
}
