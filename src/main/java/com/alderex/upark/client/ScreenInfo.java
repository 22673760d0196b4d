/*
 * width and screenWidth always hold the same pixel width.
 */
package com.alderex.upark.client;

/**
 * 屏幕尺寸，启动时由UparkApplication填入
 */
public class ScreenInfo {
	public static int width;
	public static int height;
	public static int screenWidth;
}
