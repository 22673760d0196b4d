/*
 * Describes one car park: position, id, names, lot counts, address, tariff and a distance.
 * parseJson and buildJson use the same thirteen keys, so a park written out and read back keeps
 * its values, except that null strings come back as empty text. equals and hashCode depend on the
 * id alone.
 */
package com.alderex.upark.element;

import org.json.JSONObject;

public class ParkElement extends JsonElement implements Comparable {

	public double pLat, pLng, pDistance;
	/**
	 * pEmpty starts as "123", but parseJson replaces it, using empty text when the key is absent.
	 */
	public String pId, pName, pTotalNum, pEmpty = "123", pAddress, pArea,
			pCity, pProvince, pNo, pTariff;

	public ParkElement() {
		super();
	}

	@Override
	public void parseJson(JSONObject jsonObj) throws Exception {
		if (null != jsonObj) {
			pLat = jsonObj.optDouble("latitude", 0);
			pLng = jsonObj.optDouble("longitude", 0);
			pId = jsonObj.optString("id", "");
			pName = jsonObj.optString("parkname", "");
			pTotalNum = jsonObj.optString("lotno", "");
			pEmpty = jsonObj.optString("empty", "");
			pAddress = jsonObj.optString("address", "");
			pArea = jsonObj.optString("area", "");
			pCity = jsonObj.optString("city", "");
			pProvince = jsonObj.optString("province", "");
			pNo = jsonObj.optString("parkno", "");
			pTariff = jsonObj.optString("tariff", "");
			pDistance= jsonObj.optDouble("dis", 0);
		}
	}

	@Override
	public JSONObject buildJson() throws Exception {
		JSONObject obj = new JSONObject();
		// put drops a key whose value is null, so null string fields are left out and later parse
		// as empty text. A NaN or infinite coordinate or distance makes put throw.
		obj.put("latitude", pLat).put("longitude", pLng).put("id", pId).put("parkname", pName)
				.put("lotno", pTotalNum).put("empty", pEmpty).put("address", pAddress).put("area", pArea)
				.put("city", pCity).put("province", pProvince).put("parkno", pNo).put("tariff", pTariff).put("dis", pDistance);
		return obj;
	}

	/** The same park (by id), so a park reloaded from the favourites file is recognised. */
	@Override
	public boolean equals(Object o) {
		// A null id makes this return false for any argument.
		return o instanceof ParkElement && pId != null && pId.equals(((ParkElement) o).pId);
	}

	@Override
	public int hashCode() {
		// Hashes only the id, matching equals, so equal parks land in the same bucket; a null id
		// hashes to 0.
		return pId == null ? 0 : pId.hashCode();
	}

	@Override
	public int compareTo(Object another) {
		// Every pair compares as equal, so a stable sort such as Collections.sort leaves the list
		// in its incoming order.
		return 0;
	}
}
