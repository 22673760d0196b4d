/*
 * Parses a park list: detail, err and status come from the "Message" object, and each entry of its
 * "LI" array becomes a ParkElement appended to parkArr in array order.
 */
package com.alderex.upark.response;

import com.alderex.upark.element.ParkElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParkListResponse extends JsonResponse
{

	public List<ParkElement> parkArr;
	public String detail;
	public String err;
	public String status = "";

	public ParkListResponse()
	{

		this.parkArr = new ArrayList<ParkElement>();
		this.detail = "";
		this.err = "";

	}

	public void parserJson(JSONObject jsonObj) throws Exception 
	{
		
		JSONObject resultObj = jsonObj.optJSONObject("Message");
		// A missing Message or LI leaves parkArr and the strings empty.
		if (resultObj != null)
		{

			this.detail = resultObj.optString("detail", "");
			this.err = resultObj.optString("err", "");
			this.status = resultObj.optString("status", "");

			JSONArray jsonArr = resultObj.optJSONArray("LI");
			if (jsonArr != null)
			{

				for (int i = 0; i < jsonArr.length(); i++)
				{

					// Each LI entry must be a JSON object; any other value makes the cast throw
					// and the whole parse fail.
					JSONObject obj = (JSONObject) jsonArr.get(i);
					ParkElement el = new ParkElement();
					el.parseJson(obj);
					this.parkArr.add(el);

				}

			}
			
		}

	}

}
