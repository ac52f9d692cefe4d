package com.torlato.health4doctor.widget.calendarlistview;

import java.util.HashMap;

/**
 * 回调日历
 */
public interface DatePickerController {

	/** 最大的年份  **/
	int getMaxYear();
	
	/** 每次点击日历 **/
    void onDayOfMonthSelected(CalendarDay day, HashMap<Integer,Integer> statuMap);
    
}
