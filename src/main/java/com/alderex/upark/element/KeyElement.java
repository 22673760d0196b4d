/*
 * Pairs a key name with an address set through the constructor; its JSON methods read nothing and
 * return null.
 */
package com.alderex.upark.element;

import org.json.JSONObject;

public class KeyElement extends JsonElement {
	public String mKeyName, mKeyAddr;

	/**
	 * Leaves both fields null.
	 */
	public KeyElement() {

	}

	public KeyElement(String name, String addr) {
		mKeyName = name;
		mKeyAddr = addr;
	}

	@Override
	public void parseJson(JSONObject jsonObj) throws Exception {

	}

	@Override
	public JSONObject buildJson() throws Exception {
		return null;
	}

}
