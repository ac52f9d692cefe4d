/*
 * Static date and number helpers for the month calendar views: day counts per month, a day-of-week
 * lookup, same-day checks against a Time, month labels, and float subtraction done in decimal.
 */
package com.torlato.health4doctor.widget.calendarlistview;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * 日历工具类
 *
 */
public class CalendarUtils {
	

	/** 一个月有多少天 **/
	public static int getDaysInMonth(int month, int year) {
		// Months are the zero-based Calendar constants, so 1 is February; any value outside 0..11
		// throws.
		switch (month) {
		case Calendar.JANUARY:
		case Calendar.MARCH:
		case Calendar.MAY:
		case Calendar.JULY:
		case Calendar.AUGUST:
		case Calendar.OCTOBER:
		case Calendar.DECEMBER:
			return 31;
		case Calendar.APRIL:
		case Calendar.JUNE:
		case Calendar.SEPTEMBER:
		case Calendar.NOVEMBER:
			return 30;
		case Calendar.FEBRUARY:
			// Gregorian leap rule: 2000 gives 29, 1900 gives 28 and 2024 gives 29.
			return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0) ? 29
					: 28;
		default:
			throw new IllegalArgumentException("Invalid Month");
		}
	}

	/** 相减 **/
	public static float subtract(float x, float y) {
		// Each float goes through its shortest decimal string, so 0.3f minus 0.1f is worked out as
		// 0.2 in decimal before converting back to float.
		BigDecimal xBig = new BigDecimal(Float.toString(x));
		BigDecimal yBig = new BigDecimal(Float.toString(y));
		return xBig.subtract(yBig).floatValue();
	}

	/** 查看本天和给定的time 一致 **/
	public static boolean sameDay(int year, int month, int monthDay, Time time) {
		// Month is compared with Time.month, which is zero-based like Calendar.
		return year == time.year && month == time.month
				&& monthDay == time.monthDay;
	}
	
	
	
	/*** 获取月份（1-12）*/
    public static int getMonth(Context context, Calendar c) {
    	int month = 0;
        try {
	        month = c.get(Calendar.MONTH) + 1;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return month;
    }
    
    /** 获取日历的月份  **/
    public static String getMonthStr(Context context, Calendar c) {
    	String month = "";
        try {
        	month = getMonth(context,c) + "月";
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return month;
    }
    
    /*** 获取月份  和 年*/
    public static String getMonthAndYearString(Context context, Calendar c) {
        final int flags =  DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
        return DateUtils.formatDateRange(context, c.getTimeInMillis(),c.getTimeInMillis(), flags).toString();
    }
    
    public static int getWeek(int year, int month, int day) {
    	// Starts from the current instant and replaces only the year, the zero-based month and the
    	// day.
    	Calendar cal = Calendar.getInstance();
    	cal.set(year, month, day);
        cal.setFirstDayOfWeek(Calendar.MONDAY);    
    	int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
    	// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so the result is 0 for Sunday through 6
    	// for Saturday, whatever the first day of the week is.
    	return dayOfWeek - 1 ;
    }
    

}
