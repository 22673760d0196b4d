/*
 * Contract for the element classes: parseJson fills fields from a JSONObject, and buildJson turns
 * them back into one.
 */
package com.alderex.upark.element;

import org.json.JSONObject;

public abstract class JsonElement {

	public abstract void parseJson(JSONObject jsonObj) throws Exception;

	public abstract JSONObject buildJson() throws Exception;

}
