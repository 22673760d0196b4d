/*
 * Keeps up to SIZE search keywords, each a name with an optional address, newest first, and stores
 * them as JSON in keyword.dat under the cache data folder on external storage. Unlike the collect
 * records, getInstance does not load the file, so loadRecord must run before the list reflects
 * earlier sessions. addItem and clearHisRecords rewrite the file after each change through
 * saveJson, which calls back buildJsonBody.
 */
package com.alderex.upark.records;

import com.alderex.upark.element.KeyElement;
import com.alderex.upark.records.frame.JsonParser;
import com.alderex.upark.records.frame.RecordsPath;
import com.alderex.upark.records.frame.SDCardStoreManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchHistoryRecords extends JsonParser {

	public final static int SIZE = 20;

	private static SearchHistoryRecords instance;
	public ArrayList<KeyElement> keywordArr;

	public SearchHistoryRecords() {
		keywordArr = new ArrayList<KeyElement>();
	}

	public static SearchHistoryRecords getInstance() {
		if (instance == null) {
			instance = new SearchHistoryRecords();
		}
		return instance;
	}

	public void addItem(String keyName, String keyAddr) {
		// For a repeated name (case ignored) the old entry moves to the front with its old
		// address; keyAddr is not used in that case.
		boolean isIN = checkIn(keyName);
		if (!isIN) {
			keywordArr.add(0, new KeyElement(keyName, keyAddr));
		}
		int size = keywordArr.size();
		// Entries past index SIZE - 1 are cut from the tail; for example, 21 entries become 20.
		if (size > SIZE) {
			for (int i = (size - 1); i >= SIZE; i--) {
				keywordArr.remove(i);
			}
		}
		saveRecord();
	}

	private boolean checkIn(String name) {
		boolean isIN = false;
		for (KeyElement el : keywordArr) {
			if (el.mKeyName.equalsIgnoreCase(name)) {
				// Changing the list inside the for-each is tolerated only because of the break
				// that follows.
				keywordArr.remove(el);
				keywordArr.add(0, el);
				isIN = true;
				break;
			}
		}
		return isIN;
	}

	public void clearHisRecords() {
		keywordArr.clear();
		saveRecord();
	}

	public synchronized void loadRecord() {
		SDCardStoreManager.getInstance().loadJson(RecordsPath.upark_cache_data + "keyword.dat", this);
	}

	public synchronized boolean saveRecord() {
		return SDCardStoreManager.getInstance().saveJson(RecordsPath.upark_cache_data + "keyword.dat", this);
	}

	@Override
	protected void buildJsonBody(JSONObject jsonObj) throws Exception {
		JSONArray jsonArr = new JSONArray();
		for (KeyElement el : keywordArr) {
			// org.json drops a key whose value is null, so an entry with no address is saved
			// without "addr", and parserJsonBody reads it back as null.
			jsonArr.put(new JSONObject().put("name", el.mKeyName).put("addr", el.mKeyAddr));
		}
		jsonObj.put("keys", jsonArr);
	}

	@Override
	public void parserJsonBody(JSONObject jsonObj) throws Exception {
		JSONArray jsonArr = jsonObj.optJSONArray("keys");
		keywordArr.clear();
		// The null check sits in the loop condition, so a missing "keys" array leaves the list
		// empty.
		for (int i = 0; jsonArr != null && i < jsonArr.length(); i++) {
			JSONObject obj = jsonArr.getJSONObject(i);
			// A missing "name" becomes "" through optString.
			keywordArr.add(new KeyElement(obj.optString("name"), obj.has("addr") ? obj.getString("addr") : null));
		}
	}

}
