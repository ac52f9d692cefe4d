/*
 * Converts between epoch milliseconds, pattern-formatted date strings and clock-style durations,
 * and builds relative "ago" labels. DateStyle supplies the SimpleDateFormat patterns that
 * getFriendlyTime and getTimestamp use. The string overload of getRecentlyTime parses with the
 * Chinese full pattern and hands off to the millisecond overload, which compares Calendar fields
 * obtained from getCalendar. The duration formatters split milliseconds into hours, minutes and
 * seconds by integer division and print them with the shared format constants. No instance state
 * is kept, and each formatter or calendar is created per call in the default time zone.
 */
package com.torlato.HealthBase.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/********************************************************************************
 * 功能说明：生活时间工具类
 ********************************************************************************/
public class TimeUtils {

	/**日期格式化表达式枚举类**/
	public enum DateStyle {
		/**
		 * Each constant carries a SimpleDateFormat pattern: this group uses dashes, the _EN group
		 * slashes, the _CN group Chinese date characters, and the last three are time-only.
		 */
		MM_DD("MM-dd"), 
		YYYY_MM("yyyy-MM"),
		YYYY_MM_DD("yyyy-MM-dd"), 
		MM_DD_HH_MM("MM-dd HH:mm"), 
		MM_DD_HH_MM_SS("MM-dd HH:mm:ss"), 
		YYYY_MM_DD_HH_MM("yyyy-MM-dd HH:mm"),
		YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss"),
		
		MM_DD_EN("MM/dd"), 
		YYYY_MM_EN("yyyy/MM"),
		YYYY_MM_DD_EN("yyyy/MM/dd"), 
		MM_DD_HH_MM_EN("MM/dd HH:mm"), 
		MM_DD_HH_MM_SS_EN("MM/dd HH:mm:ss"), 
		YYYY_MM_DD_HH_MM_EN("yyyy/MM/dd HH:mm"),
		YYYY_MM_DD_HH_MM_SS_EN("yyyy/MM/dd HH:mm:ss"),
		
		MM_DD_CN("MM月dd日"), 
		YYYY_MM_CN("yyyy年MM月"),
		YYYY_MM_DD_CN("yyyy年MM月dd日"), 
		MM_DD_HH_MM_CN("MM月dd日 HH:mm"), 
		MM_DD_HH_MM_SS_CN("MM月dd日 HH:mm:ss"), 
		YYYY_MM_DD_HH_MM_CN("yyyy年MM月dd日 HH:mm"),
		YYYY_MM_DD_HH_MM_SS_CN("yyyy年MM月dd日 HH:mm:ss"),
		
		HH_MM("HH:mm"),
		HH_MM_SS("HH:mm:ss"),
		MM_SS("mm:ss");
		
		private String value;
		
		DateStyle(String value) {
			this.value = value;
		}
		public String getValue() {
			return value;
		}
	}

	/**
	 * 格式化时间
	 */
	public final static String HourSecFormat = "%02d:%02d";
	/**
	 * The three-field form is used by getFriendlyTime2, e.g. 01:02:03, and HourSecFormat3 is the
	 * labelled form used by getFriendlyTimeShowDay.
	 */
	public final static String HourSecFormat2 = "%02d:%02d:%02d";
	public final static String HourSecFormat3 = "%02d小时%02d分%02d秒";
	
	/**时间间隔—15分钟**/
	public static long INTERVAL_15_MIN = 1000 * 60 * 15;
	
	/**时间间隔—24小时**/
	public static long INTERVAL_24_HOR = 1000 * 60 * 60 * 24;
	
	/**时间间隔—30分钟**/
	public static long INTERVAL_30_MIN = 1000 * 60 * 30;
	
	/**时间间隔—10分钟**/
	public static int INTERVAL_10_MIN = 10;
	/**
	 * INTERVAL_10_MIN is a plain minute count that getRecentlyTime compares against; this is the
	 * same span in milliseconds, 600000.
	 */
	public static long INTERVAL_10_MIN_MILL = 1000 * 60 * 10;
	
	/**
	 * @return 当前毫秒时间
	 */
	public static long getCurrentMilliseconds(){
		return System.currentTimeMillis();
	}
	
	/**
	 * @param milliseconds
	 * @return 日历实例
	 */
	public static Calendar getCalendar(long milliseconds){
		// Calendar.getInstance uses the default time zone and locale, so the fields read later
		// depend on the device setting.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		return calendar;
	}

	/**
	 * 获取当前的年-月-日 时：分：秒
	 */
	public static String getYMDHMS(long milliseconds) {
		return getFriendlyTime(DateStyle.YYYY_MM_DD_HH_MM_SS_CN, milliseconds);
	}

	/**
	 * 传入时间转化为字符串格式返回
	 * @param style
	 * @param milliseconds
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFriendlyTime(DateStyle style, long milliseconds) {
		// A fresh formatter per call means no formatter is shared between threads; it formats in
		// the default time zone.
		SimpleDateFormat sdFormat = new SimpleDateFormat(style.getValue());
		return sdFormat.format(new Date(milliseconds));
	}
	
	/**
	 * 获取当前时间毫秒表示的时间戳
	 * @param style 时间样式
	 * @param time 时间
	 * @return 0为不可转为时间格式、大于0为可以的、
	 */
	@SuppressLint("SimpleDateFormat")
	public static long getTimestamp(DateStyle style, String time) {
		// 0 doubles as the failure value, so parsing "abc" with YYYY_MM_DD returns 0 after
		// printing the stack trace.
		long curTimestamp = 0;
		SimpleDateFormat sdFormat = new SimpleDateFormat(style.getValue());
		try {
			Date date = sdFormat.parse(time);
			curTimestamp = date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return curTimestamp;
	}
	
	/**
	 * @param time 2:40
	 * @return 返回该时间对应的时间戳
	 */
	@SuppressLint("SimpleDateFormat")
	public static long getTimestamp(String time) {
		long res = 0;
		// Expects "m:s", e.g. "2:40" gives 2*60000 + 40*1000 = 160000. Input with no colon makes
		// split[1] throw ArrayIndexOutOfBoundsException, which is not caught; only
		// NumberFormatException falls back to 0.
		String[] split = time.split(":");
		String minute = split[0];
		String second = split[1];
		try {
			return Long.parseLong(minute) * 60 * 1000 + Long.parseLong(second) * 1000;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 获取分：秒，00:00
	 * @param milliseconds
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFriendlyTime(long milliseconds) {
		/* 秒数 */
		long seconds = milliseconds/1000;
		/* 分 */
		int minute = (int) (seconds / 60);
		/* 秒 */
		int second = (int) (seconds % 60);
		
		// Minutes are not capped at 59, so 3725000 ms gives 3725 s and prints "62:05".
		return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
	}
	
	/**
	 * @param start
	 * @param end 
	 * @return 返回时间间隔（一般是毫秒）
	 */
	public static long getIntervalTime(long start, long end) {
		// The result is negative when end precedes start, and the units are whatever the caller
		// passed in.
		return end - start;
	}
	
	/**
	 * @param time1
	 * @param time2
	 * @return 时间1减去时间2的小时数，不大于0时为"0"
	 */
	public static String getTwoHour(String time1, String time2){
		String[] temp1 = time1.split(":");
		String[] temp2 = time2.split(":");

		// Hours are compared first, and a smaller hour in time1 returns "0" at once. Otherwise
		// both times become fractional hours, e.g. "10:30" minus "08:15" = 10.5 − 8.25 gives
		// "2.25"; the result is a double string, so a whole hour reads "1.0".
		if(Integer.parseInt(temp1[0])<Integer.parseInt(temp2[0])){
			return "0";
		}else{
			double one = Double.parseDouble(temp1[0]) + Double.parseDouble(temp1[1])/60;
			double two = Double.parseDouble(temp2[0]) + Double.parseDouble(temp2[1])/60;
			if((one - two)>0) {
				return (one-two)+"";
			} else {
				return "0";
			}
		}
	}
	
    /**
     * date1、date2 时间格式是yyyy年MM月dd日 HH:mm:ss
	 * @param date1
	 * @param date2
	 * @return 返回变化细节，如3分钟前
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getRecentlyTime(String date1, String date2) {
		// Both strings must match yyyy年MM月dd日 HH:mm:ss; on a ParseException the method returns
		// null, not an empty string.
		SimpleDateFormat sdFormat = new SimpleDateFormat(DateStyle.YYYY_MM_DD_HH_MM_SS_CN.getValue());
		try {
			long firstTime = sdFormat.parse(date1).getTime();
			long secondTime = sdFormat.parse(date2).getTime();
			return getRecentlyTime(firstTime, secondTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * @param time1
	 * @param time2
	 * @return 根据毫秒时间返回时间描述
	 */
	public static String getRecentlyTime(long time1, long time2){
		// Fields are compared from year down to minute, and the first one that differs picks the
		// label, which always describes time2.
		Calendar calendar = getCalendar(time1);
		Calendar calendar2 = getCalendar(time2);
		
		String datime = "";
		
		int year_1 = calendar.get(Calendar.YEAR);
		int year_2 = calendar2.get(Calendar.YEAR);
		int month_1 = calendar.get(Calendar.MONTH);
		int month_2 = calendar2.get(Calendar.MONTH);
		int day_1 = calendar.get(Calendar.DAY_OF_MONTH);
		int day_2 = calendar2.get(Calendar.DAY_OF_MONTH);
		int hour_1 = calendar.get(Calendar.HOUR_OF_DAY);
		int hour_2 = calendar2.get(Calendar.HOUR_OF_DAY);
		int minute_1 = calendar.get(Calendar.MINUTE);
		int minute_2 = calendar2.get(Calendar.MINUTE);
		
		if(year_1-year_2!=0){//如果不是 同一年输出具体时间
			// For a different year the full date of time2 is printed, with month + 1 because
			// Calendar.MONTH is zero-based.
			datime = year_2 +"年"+ (month_2 +1) +"月"+ day_2+"日";
			return datime;
		}
		if(month_1-month_2!=0){//如果不是同一月 输出具体时间
			// Calendar.DATE is the same field as DAY_OF_MONTH, so this output matches the
			// day-differs branch.
			datime = month_2+1 +"月"+ calendar2.get(Calendar.DATE) +"日";
			return datime;
		}
		if(day_1-day_2!=0){//如果不是同一天 输出具体时间
			datime = month_2+1 +"月"+ day_2 +"日";
			return datime;
		}
		if(hour_1-hour_2!=0){//如果是同一天 不是通一小时 输出时间差
			// Only the hour fields are subtracted, with minutes ignored: 10:05 against 09:55 gives
			// "1小时前", and a later time2 gives a negative count.
			datime = (hour_1-hour_2)+"小时前";
			return datime;
		}
		// Within the same hour, a gap of 10 minutes or less, or a negative one, falls through to
		// an empty string.
		if (minute_1 - minute_2 > INTERVAL_10_MIN) {
			datime = (minute_1 - minute_2) + "分钟前";
			return datime;
		}
		return "";
	}
	
	/**
	 * @param milliseconds
	 * @return  00:00:00
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFriendlyTime2(long milliseconds) {
		/* 秒数 */
		long seconds = milliseconds/1000;
		// Seconds fold into minutes and minutes into hours, e.g. 3725000 ms → 62 min 5 s →
		// "01:02:05"; below 60 minutes the hour is simply 0.
		int minute = (int) (seconds / 60);
		int hour;
		/* 秒 */
		int second = (int) (seconds % 60);
		if(minute<60){
			hour = 0;
			return String.format(Locale.getDefault(), HourSecFormat2, hour, minute, second);
		}else{
			hour = minute / 60;
			minute = minute % 60;
			return String.format(Locale.getDefault(), HourSecFormat2, hour, minute, second);
		}
	}
	
	/**
	 * @param milliseconds
	 * @return 将毫秒时间转化为**小时**分**秒的形式
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFriendlyTimeShowDay(long milliseconds) {
		/* 秒数 */
		long seconds = milliseconds/1000;
		// Works like getFriendlyTime2 but with labels, and from 24 hours up whole days are
		// prefixed: 90061000 ms → 1501 min 1 s → 25 h 1 min → "1天01小时01分01秒".
		int minute = (int) (seconds / 60);
		int hour;
		/* 秒 */
		int second = (int) (seconds % 60);
		if(minute<60){
			hour = 0;
			return String.format(Locale.getDefault(), HourSecFormat3, hour, minute, second);//00小时42分08秒
		}else{
			hour = minute / 60;
			minute = minute % 60;
			if(hour<24){
				return String.format(Locale.getDefault(), HourSecFormat3, hour, minute, second);
			}else{
				int day = hour/24;
				hour = hour %24;
				if(day>0){
					String dayAndHourStr = "";
					dayAndHourStr = String.format(Locale.getDefault(), HourSecFormat3, hour, minute, second);
					dayAndHourStr = day+"天" + dayAndHourStr;
					return dayAndHourStr;
				}else{
					return String.format(Locale.getDefault(), HourSecFormat3, hour, minute, second);
				}
			}
		}
	}
}
