/*
 * Keeps a newest-first list of at most SIZE ParkElement entries and stores it as JSON in park.dat
 * under the cache data folder on external storage. getInstance creates the shared object and loads
 * the file once. addItem, remove and clearFavoriteRecords each change the list and then rewrite
 * the whole file through SDCardStoreManager.saveJson, which calls back buildJsonBody. Loading goes
 * through loadJson and parseJson, which hand the unwrapped body to parserJsonBody to replace the
 * list contents.
 */
package com.alderex.upark.records;

import com.alderex.upark.element.ParkElement;
import com.alderex.upark.records.frame.JsonParser;
import com.alderex.upark.records.frame.RecordsPath;
import com.alderex.upark.records.frame.SDCardStoreManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCollectRecords extends JsonParser {

	public static final int SIZE = 20;

	private static MyCollectRecords instance;
	public ArrayList<ParkElement> parkArr;
	/**
	 * Starts true and is not written by buildJsonBody, so every new instance starts true again.
	 */
	private boolean isFirst;

	public MyCollectRecords() {
		parkArr = new ArrayList<ParkElement>();
		isFirst = true;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public static MyCollectRecords getInstance() {
		if (instance == null) {
			instance = new MyCollectRecords();
			// Runs only on first creation; a missing file leaves the list empty.
			instance.loadRecord();
		}
		return instance;
	}

	public void addItem(ParkElement parkEl) {
		// A name already present (case ignored) is moved to the front by checkIn, and the passed
		// object is then discarded rather than inserted.
		boolean isIN = checkIn(parkEl.pName);
		if (!isIN) {
			parkArr.add(0, parkEl);
		}
		int size = parkArr.size();
		// After an insert the list can hold SIZE + 1 entries; for example, 21 entries drop index
		// 20 and leave 20.
		if (size > SIZE) {
			for (int i = (size - 1); i >= SIZE; i--) {
				parkArr.remove(i);
			}
		}
		saveRecord();
	}
	
	public void remove(ParkElement parkEl) {
		parkArr.remove(parkEl);
		saveRecord();
	}
	

	private boolean checkIn(String name) {
		boolean isIN = false;
		for (ParkElement el : parkArr) {
			if (el.pName.equalsIgnoreCase(name)) {
				// Changing the list inside the for-each works only because the loop breaks right
				// after; continuing would make the iterator throw ConcurrentModificationException.
				parkArr.remove(el);
				parkArr.add(0, el);
				isIN = true;
				break;
			}
		}
		return isIN;
	}

	public void clearFavoriteRecords() {
		parkArr.clear();
		saveRecord();
	}

	public synchronized void loadRecord() {
		SDCardStoreManager.getInstance().loadJson(RecordsPath.upark_cache_data + "park.dat", this);
	}

	public synchronized boolean saveRecord() {
		return SDCardStoreManager.getInstance().saveJson(RecordsPath.upark_cache_data + "park.dat", this);
	}

	
	@Override
	protected void buildJsonBody(JSONObject jsonObj) throws Exception {
		JSONArray jsonArr = new JSONArray();
		for (ParkElement el : parkArr) {
			jsonArr.put(el.buildJson());
		}
		jsonObj.put("parks", jsonArr);
	}

	@Override
	public void parserJsonBody(JSONObject jsonObj) throws Exception {
		// A missing "parks" key gives null, so the list is left cleared and empty.
		JSONArray jsonArr = jsonObj.optJSONArray("parks");
		parkArr.clear();
		if (jsonArr != null) {
			JSONObject obj = null;
			for (int i = 0; i < jsonArr.length(); i++) {
				// Each array element must be a JSON object; otherwise the cast throws, parseJson
				// swallows it, and the list keeps only the entries read so far.
				obj = (JSONObject) jsonArr.get(i);
				ParkElement el = new ParkElement();
				el.parseJson(obj);
				parkArr.add(el);
			}
		}
	}

}
