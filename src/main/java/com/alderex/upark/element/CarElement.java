package com.alderex.upark.element;

import org.json.JSONObject;

/**
 * Carries no fields; parseJson reads nothing from the object.
 */
public class CarElement extends JsonElement {

	@Override
	public void parseJson(JSONObject jsonObj) throws Exception {

	}

	@Override
	public JSONObject buildJson() throws Exception {
		return null;
	}

}
