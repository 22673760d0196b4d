/*
 * Stores two common addresses, family and company, as JSON in USEFUL_ADDR.DAT in app-private
 * storage. getInstance does not load the file, so loadRecord(Context) must run first, and
 * saveRecord(Context) writes the current field values.
 */
package com.alderex.upark.records;

import android.content.Context;

import com.alderex.upark.records.frame.AppStoreManager;
import com.alderex.upark.records.frame.JsonParser;

import org.json.JSONObject;

/**
 * 常用地址：家庭地址和公司地址
 */
public class UserfulInfoRecords extends JsonParser {

	private static final String FILE_NAME = "USEFUL_ADDR.DAT";
	private static UserfulInfoRecords instance;
	/**
	 * Both start as "", and a missing key loads back as "", so they stay non-null unless a caller
	 * assigns null.
	 */
	public String family = "", company = "";

	public static UserfulInfoRecords getInstance() {
		if (instance == null) {
			instance = new UserfulInfoRecords();
		}
		return instance;
	}

	public void loadRecord(Context context) {
		AppStoreManager.getInstance(context).load(FILE_NAME, this);
	}

	public void saveRecord(Context context) {
		AppStoreManager.getInstance(context).save(FILE_NAME, this);
	}

	@Override
	protected void buildJsonBody(JSONObject jsonObj) throws Exception {
		jsonObj.put("family", family);
		jsonObj.put("company", company);
	}

	@Override
	public void parserJsonBody(JSONObject jsonObj) throws Exception {
		family = jsonObj.optString("family", "");
		company = jsonObj.optString("company", "");
	}

}
