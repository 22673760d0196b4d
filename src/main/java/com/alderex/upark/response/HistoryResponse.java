/*
 * Parses the Message object of a history reply into the detail and err strings and one
 * HistoryElement per LI entry.
 */
package com.alderex.upark.response;

import com.alderex.upark.element.HistoryElement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryResponse extends JsonResponse 
{
	
	public ArrayList<HistoryElement> historyArr;
	public String detail;
	public String err;
	
	/**
	 * Starts with an empty list and empty strings, so readers never see null in these fields.
	 */
	public HistoryResponse() { this.historyArr = new ArrayList<HistoryElement>(); this.detail = ""; this.err = ""; }
	
	public void parserJson(JSONObject jsonObj) throws Exception
	{
		
		JSONObject resultObj = jsonObj.optJSONObject("Message");
		parseJsonHead(resultObj);
		this.detail = resultObj.optString("detail", "");
		this.err = resultObj.optString("err", "");
		
		JSONArray jsonArr = resultObj.optJSONArray("LI");
		// Without an LI array the list stays empty; each call to parserJson appends to the
		// existing list.
		if(jsonArr != null)
		{
			
			for(int i = 0; i < jsonArr.length(); i++)
			{
				
				HistoryElement el = new HistoryElement();
				el.parseJson(jsonArr.getJSONObject(i));
				this.historyArr.add(el);
				
			}
			
		}
		
	}
	
}
