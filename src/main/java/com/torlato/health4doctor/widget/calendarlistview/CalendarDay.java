/*
 * Serializable value holding a date and a status code. Year, month and day are fixed at
 * construction and package-visible, so CalendarVariable reads them directly; type is set
 * afterwards.
 */
package com.torlato.health4doctor.widget.calendarlistview;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 日历中的一天。month 和 Calendar.MONTH 一样从 0 开始（0 是一月）；
 * type 是这一天的日程状态（StatuMap 里的值，0 表示没有），随 Intent 传给按周查看。
 */
public class CalendarDay implements Serializable {

	/**
	 * Kept fixed so serialized instances passed in an Intent stay readable.
	 */
	private static final long serialVersionUID = 1L;

	int year;
	int month;
	int day;
	private int type;

	public CalendarDay(Calendar calendar) {
		// Copies the three fields, so later changes to the Calendar do not affect this day.
		this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	public CalendarDay(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Adds 1 for display; for example, month 0 and day 5 print as year-1-5.
		return year + "-" + (month + 1) + "-" + day;
	}
}
