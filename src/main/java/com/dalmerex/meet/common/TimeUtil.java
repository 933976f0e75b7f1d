/*
 * Formats the current time, and turns a "yyyy-MM-dd HH:mm:ss" string into a relative phrase. The
 * phrase is a count with a unit suffix followed by a trailing suffix, or "刚刚" for very recent
 * times. Parsing goes through one shared formatter, while now() builds its own.
 */
package com.dalmerex.meet.common;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换（XX分钟前等）工具类
 * 
 */
public class TimeUtil {
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	public static String now() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		return sdf.format(System.currentTimeMillis());
	}

	public static String timeAgo(String dateTime){
		StringBuilder now = new StringBuilder();
		long createTime = parseTime(stripFractionalSeconds(dateTime));
		long elapsedTime = System.currentTimeMillis()-createTime;
		// Seconds use integer division, so ceil does nothing there; the other units divide by a
		// float and round up. For 90,000 ms this gives 90 seconds, 2 minutes, 1 hour, 1 day and 0
		// months. Only minutes passes its value-1>0 test, so the result is 2 minutes plus the
		// suffix.
		long elapsedSeconds = (long) Math.ceil(elapsedTime/(1000));
		long elapsedMinutes = (long) Math.ceil(elapsedTime/60L/1000f);
		long elapsedHours = (long) Math.ceil(elapsedTime/60L/60L/1000f);
		long elapsedDays = (long) Math.ceil(elapsedTime/24L/60L/60L/1000f);
		long elapsedMonths = (long) Math.ceil(elapsedTime/30L/24L/60L/60L/1000f);
		if(elapsedMonths-1>0){
			now.append(elapsedMonths).append("月");
		}else if(elapsedDays-1>0){
			now.append(elapsedDays).append("天");
		}else if(elapsedHours-1>0){
			if (elapsedHours>=24){
				now.append("1天");
			}else {
				now.append(elapsedHours).append("小时");
			}
		}else if(elapsedMinutes-1>0){
			if (elapsedMinutes==60){
				now.append("1小时");
			}else {
				now.append(elapsedMinutes).append("分钟");
			}
		}else if(elapsedSeconds-1>0){
			if (elapsedSeconds==60){
				now.append("1分钟");
			}else {
				now.append(elapsedSeconds).append("秒");
			}
		}else{
			now.append("刚刚");
		}
		if(!now.toString().equals("刚刚")){
			now.append("前");
		}
		return now.toString();
	}

	/**
	 * Cuts from the last "." when it lies past index 0, so "...:05.123" becomes "...:05"; null or
	 * empty input comes back unchanged.
	 */
	public static String stripFractionalSeconds(String str) {
		try {
			if (!TextUtils.isEmpty(str) && str.lastIndexOf(".") > 0) {
				str = str.substring(0, str.lastIndexOf("."));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * On a ParseException the current time is used, so timeAgo then gives "刚刚".
	 */
	private static long parseTime(String time){
		Date date = new Date();
		try{
			date = DATE_FORMAT.parse(time);
		}catch (ParseException e){
			e.printStackTrace();
		}
		return date.getTime();
	}
}
