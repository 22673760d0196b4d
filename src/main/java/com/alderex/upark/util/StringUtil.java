/*
 * Provides small string helpers for empty checks, mobile numbers, money formatting and joining
 * URLs.
 */
package com.alderex.upark.util;

import java.text.DecimalFormat;

/**
 * 字符串工具
 */
public class StringUtil {

	/** 为null或空串 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	/** 手机号：1开头的11位数字 */
	public static boolean isMobile(String str) {
		return str != null && str.matches("1\\d{10}");
	}

	/** 金额，保留两位小数 */
	public static String formatMoney(double money) {
		return new DecimalFormat("0.00").format(money);
	}

	/** 把相对地址补成host下的绝对地址 */
	public static String getValidUrl(String host, String url) {
		// Null, empty or absolute URLs come back unchanged, for example host h with a/b gives
		// h/a/b, and with /a gives h/a.
		if (isNull(url) || url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return host + (url.startsWith("/") ? "" : "/") + url;
	}
}
