/*
 * Parses the Message object of a space usage reply into the month and money totals, a ParkElement
 * list from parks and a SpaceElement list from LI.
 */
package com.alderex.upark.response;

import com.alderex.upark.element.ParkElement;
import com.alderex.upark.element.SpaceElement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 管理员查看的车位使用状况（4040） */
public class SpaceResponse extends JsonResponse 
{
	
	public String code = "", status = "", month = "";
	public double money;
	public ArrayList<ParkElement> parkList = new ArrayList<ParkElement>();
	public ArrayList<SpaceElement> spaceList = new ArrayList<SpaceElement>();
	
	public void parserJson(JSONObject jsonObj) throws Exception
	{
		
		JSONObject resultObj = jsonObj.optJSONObject("Message");
		parseJsonHead(resultObj);
		this.code = resultObj.optString("err", "");
		this.status = resultObj.optString("status", "");
		this.month = resultObj.optString("month", "");
		this.money = resultObj.optDouble("money", 0);
		
		// Parks are read before spaces, and a missing array leaves its list empty.
		JSONArray parkArr = resultObj.optJSONArray("parks");
		for(int i = 0; parkArr != null && i < parkArr.length(); i++)
		{
			ParkElement el = new ParkElement();
			// A non-object entry makes getJSONObject throw JSONException, so both lists can be
			// left partly filled.
			el.parseJson(parkArr.getJSONObject(i));
			this.parkList.add(el);
		}
		JSONArray jsonArr = resultObj.optJSONArray("LI");
		for(int i = 0; jsonArr != null && i < jsonArr.length(); i++)
		{
			SpaceElement el = new SpaceElement();
			el.parseJson(jsonArr.getJSONObject(i));
			this.spaceList.add(el);
		}
		
	}
	
}
