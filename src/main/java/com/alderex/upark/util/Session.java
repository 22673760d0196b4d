/*
 * Gives screens one process-wide map for handing objects to each other by key. get returns null
 * for an unknown key, and put replaces an earlier value.
 */
package com.alderex.upark.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面之间传递数据的全局表
 */
public class Session {
	private static final Session session = new Session();
	private final Map<String, Object> values = new HashMap<String, Object>();

	public static Session getSession() {
		return session;
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}
}
