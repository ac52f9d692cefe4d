/*
 * Holds the displayed week's Sunday and the selected day in one lazily created instance for the
 * whole process, starting with today selected. setSelectedDay recomputes the week start from the
 * chosen day; moveWeeks shifts the week without touching the selection.
 */
package com.torlato.health4doctor.widget.calendarlistview;

import java.util.Calendar;

/**
 * 按周查看的几页 WeekView 共用的变量：当前显示的那一周（从周日开始）和选中的那天。
 * 翻页时只有被翻到的那页按它重画，所以几页之间必须共享同一份。
 */
public class CalendarVariable {

	private static CalendarVariable calendarVariable;

	/** 当前显示那一周的周日 */
	private Calendar startDate;
	/** 选中的那天，没有选中时为 null */
	private CalendarDay selectedDay;

	private CalendarVariable() {
		setSelectedDay(new CalendarDay(Calendar.getInstance()));
	}

	public static synchronized CalendarVariable getCalendarVariable() {
		// Created on the first request; synchronized so concurrent first calls share one instance.
		if (calendarVariable == null) {
			calendarVariable = new CalendarVariable();
		}
		return calendarVariable;
	}

	public Calendar getStartDate() {
		// Returns the live Calendar, so moveWeeks changes what an earlier caller holds.
		return startDate;
	}

	/**
	 * 选中某天，并显示它所在的那一周
	 */
	public void setSelectedDay(CalendarDay day) {
		selectedDay = day;
		Calendar calendar = Calendar.getInstance();
		// clear drops the time of day, so startDate falls at midnight.
		calendar.clear();
		calendar.set(day.year, day.month, day.day);
		// Steps back to Sunday: DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so a Wednesday
		// (4) moves 1 - 4 = -3 days, and add rolls across month and year boundaries.
		calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
		startDate = calendar;
	}

	public CalendarDay getSelectedDay() {
		return selectedDay;
	}

	/**
	 * 显示的那一周前后移动几周
	 */
	public void moveWeeks(int weeks) {
		// Shifts startDate in place by whole weeks; the selected day stays where it was.
		startDate.add(Calendar.DAY_OF_MONTH, weeks * 7);
	}
}
