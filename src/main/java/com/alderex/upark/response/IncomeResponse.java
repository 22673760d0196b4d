/*
 * Parses the Message object of a monthly income reply. It reads the head fields, total money and
 * paging, plus the park id and fail info. It then builds DayElement rows from LI and filter
 * choices from details.
 */
package com.alderex.upark.response;

import com.alderex.upark.element.DayElement;
import com.alderex.upark.element.DetailElement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 车场月收入，按日分页（4030）；车主查询时还有车场、筛选项或审核未通过的原因 */
public class IncomeResponse extends JsonResponse 
{
	
	/**
	 * parkId and failInfo stay empty strings when the reply omits them.
	 */
	public String code = "", status = "", month = "", parkId = "", failInfo = "";
	public int page, pageSize;
	public double money;
	public ArrayList<DayElement> dayList = new ArrayList<DayElement>();
	public ArrayList<DetailElement> details = new ArrayList<DetailElement>();
	
	public void parserJson(JSONObject jsonObj) throws Exception
	{
		
		JSONObject resultObj = jsonObj.optJSONObject("Message");
		parseJsonHead(resultObj);
		this.code = resultObj.optString("err", "");
		this.status = resultObj.optString("status", "");
		this.month = resultObj.optString("month", "");
		this.money = resultObj.optDouble("money", 0);
		this.page = resultObj.optInt("page", 1);
		this.pageSize = resultObj.optInt("pagesize", 0);
		this.parkId = resultObj.optString("parkid", "");
		this.failInfo = resultObj.optString("failinfo", "");
		
		// Both arrays are optional: each absent one leaves its list empty, and entries are kept in
		// server order.
		JSONArray jsonArr = resultObj.optJSONArray("LI");
		// getJSONObject throws JSONException when an entry is not an object, which stops the whole
		// parse with earlier rows already added.
		for(int i = 0; jsonArr != null && i < jsonArr.length(); i++)
		{
			DayElement el = new DayElement();
			el.parseJson(jsonArr.getJSONObject(i));
			this.dayList.add(el);
		}
		JSONArray detailArr = resultObj.optJSONArray("details");
		for(int i = 0; detailArr != null && i < detailArr.length(); i++)
		{
			DetailElement el = new DetailElement();
			el.parseJson(detailArr.getJSONObject(i));
			this.details.add(el);
		}
		
	}
	
}
