package com.alderex.upark.records;

import com.alderex.upark.records.frame.JsonParser;

import org.json.JSONObject;

public class UserfulInfoRecords extends JsonParser {

	@Override
	protected void buildJsonBody(JSONObject jsonObj) throws Exception {
		
	}

	@Override
	public void parserJsonBody(JSONObject jsonObj) throws Exception {
		
	}

}
