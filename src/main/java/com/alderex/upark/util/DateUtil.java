/*
 * Formats Calendar and Date values as text through shared static SimpleDateFormat patterns, parses
 * the date-time pattern back, and renders elapsed or remaining time as short Chinese phrases. Both
 * relative-time methods measure against the current clock at call time and use integer division,
 * so partial units are truncated.
 */
package com.alderex.upark.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
/**
 * 
 * 日期操作处理类
 */
public class DateUtil {
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat longformat = new SimpleDateFormat("yyyyMMdd");
	private static SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm");
	private static SimpleDateFormat dtformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static SimpleDateFormat longdtformat = new SimpleDateFormat("yyyyMMddHHmm");

	public static String toTimeStr(Calendar c){
		return timeformat.format(c.getTime());
	}
	
	public static String toDateStr(Calendar c){
		return dateformat.format(c.getTime());
	}
	
	public static String toDateStr(Date date){
		return dateformat.format(date);
	}
	
	public static String toLongDateStr(Calendar c){
		return longformat.format(c.getTime());
	}
	
	public static String toLongDTDateStr(Calendar c){
		return longdtformat.format(c.getTime());
	}
	
	public static String toDateAndTimeStr(Calendar c){
		return dtformat.format(c.getTime());
	}
	
	public static Date strToDate(String str)throws Exception{
		// When StringUtil.isNull accepts the string, the current time is returned instead of
		// parsing; otherwise the text must match yyyy-MM-dd HH:mm or parse throws.
		return StringUtil.isNull(str)?new Date():dtformat.parse(str);
	}
	
	/**
	 * 计算时间差  return "1分前"|"2小时前"|"1天前"|"2017-02-28"
	 */
	public static String toDifferDate(Date date) {
		long currentTimeMillis = new Date().getTime();
        long time = date.getTime();
        long difference = currentTimeMillis-time;
		// Integer division truncates each unit, e.g. 90 minutes ago gives days 0, hour 1, minute
		// 90, so the result is "1小时前".
		long days = difference/(1000*3600*24);
        long hour =  difference/(1000*3600);
        long minute = difference/(1000*60);
        String differDate = "";
        if(days>0){
        	// Six or more days ago falls back to the plain yyyy-MM-dd date.
        	if(days>=6){
        		return dateformat.format(date);
        	}
        	differDate = days+"天前";
        }else{
	        if(hour>0){
	        	differDate = hour+"小时前";
	        }else{
	        	if(minute>0){
	        		differDate = minute+"分钟前";
	        	}else{
	        		// Under one minute, and also any future date (negative difference), ends here.
	        		differDate="1分前";
	        	}
	        }
        }
        return differDate;
	}
	
	/**
	 * 计算时间差  传入结束时间
	 * return "3天7小时8分钟"|"已结束"
	 */
	public static String reduceTime(Date date){
		long currentTimeMillis = new Date().getTime();
        long time = date.getTime();
        long difference = time-currentTimeMillis;
        String reduceDate = "";
        // Less than one minute left, including an end time already passed, counts as finished.
        if(difference<(60*1000)){
        	return "已结束";
        }
        long day = 1000*3600*24;
        long hour =  1000*3600;
        long minute = 1000*60;
        long days = difference/day;
        if(days>0){
        	reduceDate=reduceDate+days+"天";
        }
        long hours = (difference % day)/hour;
        if(hours>0){
        	reduceDate=reduceDate+hours+"小时";
        }
        // Seconds are dropped and minutes are always appended, e.g. 1 day 2 h 30 m 45 s gives
        // "1天2小时30分钟", while exactly 2 hours gives "2小时0分钟" with no day part.
        long minutes = (difference % day % hour);
        reduceDate=reduceDate+(minutes/minute)+"分钟";
        return reduceDate;
	}
	
	
}
