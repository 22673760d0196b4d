/*
 * Holds one static string shared across the app, starting empty.
 */
package com.alderex.upark.util;

/**
 * 推送消息的日志
 */
public class LogBuffer {
	public static String content = "";
}
