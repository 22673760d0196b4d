/*
 * Reads one spending record from JSON into string fields and keeps the fee as text; only payType
 * is parsed as an int.
 */
package com.alderex.upark.element;

import org.json.JSONObject;

public class SpendElement extends JsonElement {
    public String carBuler, inTime, outTime, orderId, parkName, parkTime, recordTime, parkFee, appId;
    public int payType;

    @Override
    public void parseJson(JSONObject jsonObj) throws Exception {
        if (null != jsonObj) {
            // carBuler holds the "carNumber" value and parkTime holds "stopTime". The keys here
            // are camelCase, unlike the lowercase keys in ConDelElement.
            carBuler = jsonObj.optString("carNumber", "");
            // The fee stays a string, so a JSON number 5.5 becomes the text "5.5".
            parkFee = jsonObj.optString("fees", "");
            appId = jsonObj.optString("appId", "");
            inTime = jsonObj.optString("inTime", "");
            outTime = jsonObj.optString("outTime", "");
            orderId = jsonObj.optString("orderNum", "");
            parkName = jsonObj.optString("parkName", "");
            payType = jsonObj.optInt("payType", 0);
            parkTime = jsonObj.optString("stopTime", "");
            recordTime = jsonObj.optString("time", "");
        }
    }

    @Override
    public JSONObject buildJson() throws Exception {
        return null;
    }

}
