/*
 * Plain holder of city, plate, engine and chassis strings; its JSON methods read nothing and build
 * null.
 */
package com.alderex.upark.element;

import org.json.JSONObject;

/**
 * 违章查询的车辆：城市、车牌、发动机号、车架号
 */
public class CarElement extends JsonElement {
	public String city, carNumber, engine, chassis;

	@Override
	public void parseJson(JSONObject jsonObj) throws Exception {

	}

	@Override
	public JSONObject buildJson() throws Exception {
		return null;
	}

}
