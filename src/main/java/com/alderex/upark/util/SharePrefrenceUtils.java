/*
 * Reads and writes strings in two private preference files, keeping whichever file was opened last
 * in one static field.
 */
package com.alderex.upark.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/** sharePrefrence 操作*/
public class SharePrefrenceUtils {
	
	private static SharedPreferences sp;
	public static String getLocationValue(Context cx,String key){
		sp=cx.getSharedPreferences("last_know_location", Context.MODE_PRIVATE);
		// A missing key yields "长沙市".
		return  sp.getString(key, "长沙市");
	}
	
	public static String getValue(Context cx,String key){
		
		sp=cx.getSharedPreferences("car_parking", Context.MODE_PRIVATE);
		// A missing key yields "0731".
		return  sp.getString(key, "0731");
	}
	public static String getRefreshTime(Context cx,String key){
		
		sp=cx.getSharedPreferences("car_parking", Context.MODE_PRIVATE);
		return  sp.getString(key, "");
	}

	/**
	 * Always writes under "last_refresh_time", which getRefreshTime returns when given that key;
	 * commit writes synchronously.
	 */
	public static void setValue(Context cx,String value){
		sp=cx.getSharedPreferences("car_parking", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
	    editor.putString("last_refresh_time", value);
	    editor.commit();
	}
	
	

}
