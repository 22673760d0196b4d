/*
 * Reads the installed package's version code and name from PackageManager and the telephony device
 * ID, swallowing lookup failures and returning fallback values instead.
 */
package com.alderex.upark.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * 获取手机设备信息
 */
public class DeviceUtil {
	
	/**
	 * 获取客户端versionCode
	 */
	public static int getVersionCode(Context c) {
		// Stays 0 when the package lookup throws, so callers see 0 rather than an exception.
		int versionCode = 0;
		try {
			PackageManager packageManager = c.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(c.getPackageName(),
					0);
			versionCode = packInfo.versionCode;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * 获取客户端版本versionName */
	public static String getVersionName(Context c) {
		// Stays null when the package lookup throws.
		String versionName = null;
		try {
			PackageManager packageManager = c.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(c.getPackageName(),
					0);
			versionName = packInfo.versionName;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取手机设备ID */
	public static String getMobileID(Context c) {
		TelephonyManager telephonemanage = (TelephonyManager) c
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneID = telephonemanage.getDeviceId();
		if (phoneID == null || "".equals(phoneID)) {
			// The fallback is the current time in milliseconds, so it differs on every call and
			// cannot identify the device across calls.
			phoneID = String.valueOf(System.currentTimeMillis()); // 防止获取不到设备id
		}
		return phoneID;
	}
	
	

}
