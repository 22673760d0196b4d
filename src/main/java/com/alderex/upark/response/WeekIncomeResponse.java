/*
 * Parses the Message object of a weekly income reply into the error code, status, title and money
 * total, and one WeekElement per LI entry in server order.
 */
package com.alderex.upark.response;

import com.alderex.upark.element.WeekElement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 一个月内的周收入（4050） */
public class WeekIncomeResponse extends JsonResponse 
{
	
	public String code = "", status = "", title = "";
	public double money;
	public ArrayList<WeekElement> weekList = new ArrayList<WeekElement>();
	
	public void parserJson(JSONObject jsonObj) throws Exception
	{
		
		JSONObject resultObj = jsonObj.optJSONObject("Message");
		parseJsonHead(resultObj);
		this.code = resultObj.optString("err", "");
		this.status = resultObj.optString("status", "");
		this.title = resultObj.optString("title", "");
		this.money = resultObj.optDouble("money", 0);
		
		// An absent LI leaves weekList empty; parsing again appends to the list.
		JSONArray jsonArr = resultObj.optJSONArray("LI");
		for(int i = 0; jsonArr != null && i < jsonArr.length(); i++)
		{
			WeekElement el = new WeekElement();
			el.parseJson(jsonArr.getJSONObject(i));
			this.weekList.add(el);
		}
		
	}
	
}
