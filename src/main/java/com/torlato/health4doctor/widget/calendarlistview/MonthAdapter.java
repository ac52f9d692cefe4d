/*
 * Feeds a RecyclerView with one MonthView per month, starting at the current month, and relays day
 * taps. Each position is turned into a year and a zero-based month. That month is drawn with the
 * selection held here and with a status map from the StatuMap singleton. A tap goes from MonthView
 * to onDayClick and then to the controller, and storing the new selection rebinds every position
 * so each visible month redraws.
 */
package com.torlato.health4doctor.widget.calendarlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 用来显示列表的数据和月份的显示
 *
 */
public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.ViewHolder> implements MonthView.OnDayClickListener {

	// 一年12月份
	protected static final int MONTHS_IN_YEAR = 12;
	/**
	 * Captured once at construction; its year and month anchor position 0 for the life of the
	 * adapter.
	 */
	private final Calendar calendar;
	private final DatePickerController mController;
	private final Context mContext;
	private final TypedArray typedArray;
	private final int firstMonth;
	private final int currentMonth;
	private final int lastMonth;
	private CalendarDay selectedDay;

	public MonthAdapter(Context context,
			DatePickerController datePickerController, TypedArray a) {
		this.typedArray = a;
		calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.SUNDAY);
		firstMonth = calendar.get(Calendar.MONTH);
		currentMonth = firstMonth;
		lastMonth = firstMonth + MONTHS_IN_YEAR;
		
		selectedDay =  new CalendarDay(calendar);
		mContext = context;
		mController = datePickerController;
		init();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MonthView simpleMonthView = new MonthView(mContext, typedArray);
		return new ViewHolder(simpleMonthView, this);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		MonthView v = holder.simpleMonthView;
		HashMap<String, Integer> drawingParams = new HashMap<>();
		// Example: currentMonth 10 and position 3 give month (10 + 3) % 12 = 1, and the year gains
		// 13 / 12 = 1, so this is February of the next year.
		int month = (currentMonth + position % MONTHS_IN_YEAR) % MONTHS_IN_YEAR;
		int year = position / MONTHS_IN_YEAR + calendar.get(Calendar.YEAR)
				+ ((currentMonth + (position % MONTHS_IN_YEAR)) / MONTHS_IN_YEAR);
		int selectDay = -1;
		
		// The selected keys are put into the params, and the view's row count is reset, only when
		// a selection exists; setMonthParams recomputes the rows in either case.
		if (selectedDay != null) {
			selectDay = selectedDay.day;
			int selectedMonth = selectedDay.month;
			int selectedYear = selectedDay.year;

			v.reuse();
			drawingParams.put(MonthView.VIEW_PARAMS_SELECTED_DAY, selectDay);
			drawingParams.put(MonthView.VIEW_PARAMS_SELECTED_MONTH,selectedMonth);
			drawingParams.put(MonthView.VIEW_PARAMS_SELECTED_YEAR, selectedYear);
		} 

		drawingParams.put(MonthView.VIEW_PARAMS_YEAR, year);
		drawingParams.put(MonthView.VIEW_PARAMS_MONTH, month);
		drawingParams.put(MonthView.VIEW_PARAMS_WEEK_START,
				calendar.getFirstDayOfWeek());
		StatuMap statuMap = StatuMap.getInstance();
		// The status map is requested with a one-based month, while the view gets the zero-based
		// one.
		v.setMonthParams(drawingParams,statuMap.getStatus(year, month + 1));
		v.invalidate();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		// firstMonth is never -1 and lastMonth is always firstMonth + 12, so both corrections
		// apply. For example, maxYear equal to the current year and firstMonth 4 give 12 - 4 - (12
		// - 16 - 1) = 13.
		int itemCount = (mController.getMaxYear() - calendar.get(Calendar.YEAR) + 1) * MONTHS_IN_YEAR;
		if (firstMonth != -1) {
			itemCount -= firstMonth;
		} 
		if (lastMonth != -1) {
			itemCount -= MONTHS_IN_YEAR - lastMonth - 1;
		}
		return itemCount;
	}

	protected void init() {
	}

	@Override
	public void onDayClick(MonthView view, CalendarDay day, HashMap<Integer,Integer> statuMap) {
		if (day != null) {
			onDayTapped(day, statuMap);
		}
	}

	// 保存用户选择的时间，并通知适配器界面改变
	protected void onDayTapped(CalendarDay day, HashMap<Integer,Integer> statuMap) {
		// The controller hears of the tap before the selection changes here.
		mController.onDayOfMonthSelected(day,statuMap);
		setSelectedDay(day);
	}

	public void setSelectedDay(CalendarDay day) {
		this.selectedDay = day;
		// Rebinds every position, since the old and new selected days may lie in different months.
		notifyDataSetChanged();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		final MonthView simpleMonthView;

		public ViewHolder(View v, MonthView.OnDayClickListener listener) {
			super(v);
			simpleMonthView = (MonthView) v;
			// Each month view fills the space it is given, and the adapter passed in handles its
			// taps.
			simpleMonthView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));
			simpleMonthView.setClickable(true);
			simpleMonthView.setOnDayClickListener(listener);
		}

	}
}
