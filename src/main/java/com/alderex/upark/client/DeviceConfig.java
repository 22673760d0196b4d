/*
 * Static fields read from anywhere; they stay null or zero until UparkApplication.onCreate sets
 * them.
 */
package com.alderex.upark.client;

/**
 * 设备信息，启动时由UparkApplication填入
 */
public class DeviceConfig {
	public static String imei;
	public static int mWidth;
	public static int mHeight;
}
