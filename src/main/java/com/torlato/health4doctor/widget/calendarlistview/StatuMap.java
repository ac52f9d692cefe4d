/*
 * Keeps each day's status for the calendar in one shared map keyed by a "year-month" string, each
 * value mapping day to status. putStatu creates a month's inner map on first write, and getStatus
 * reads it back by the same key.
 */
package com.torlato.health4doctor.widget.calendarlistview;

import java.util.HashMap;

/**
 * 日历中每天的预约状态，按年月分组：年月 -> (日 -> 状态)，月份从1开始
 */
public class StatuMap extends HashMap<String, HashMap<Integer, Integer>> {
	private static final long serialVersionUID = 1L;

	private static StatuMap instance;

	public static StatuMap getInstance() {
		if (instance == null) {
			instance = new StatuMap();
		}
		return instance;
	}

	/**
	 * 丢弃共享的实例，下次getInstance时重新创建
	 */
	public void setNull() {
		instance = null;
	}

	public void putStatu(Integer year, Integer month, Integer date, Integer status) {
		String key = year + "-" + month;
		HashMap<Integer, Integer> monthMap = get(key);
		if (monthMap == null) {
			monthMap = new HashMap<Integer, Integer>();
			put(key, monthMap);
		}
		// A second status for the same day replaces the first.
		monthMap.put(date, status);
	}

	/**
	 * 某年某月每天的状态（日 -> 状态），没有数据时返回null
	 */
	public HashMap<Integer, Integer> getStatus(int year, int month) {
		return get(year + "-" + month);
	}
}
