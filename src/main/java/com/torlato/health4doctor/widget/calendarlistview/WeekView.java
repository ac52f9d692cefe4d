/*
 * Draws one week of the calendar as seven columns, each with a weekday label, a day number and a
 * status dot, and turns taps into day selections. The week shown and the selected day live in the
 * shared CalendarVariable. setParams, leftSlide, rightSlide and taps change it and then
 * invalidate. onDraw then rebuilds every column from it through getDay, which looks up each day's
 * status in the shared StatuMap.
 */
package com.torlato.health4doctor.widget.calendarlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.torlato.health4doctor.R;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.utils.Utility;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 按周查看的一页：一周七天（周日开始），每天下面的圆点是它的日程状态（StatuMap），选中的那天画红底。
 * 显示哪一周、选中哪天都放在共用的 CalendarVariable 里。
 */
public class WeekView extends View {

	private static final String[] WEEK_LABELS = {"日", "一", "二", "三", "四", "五", "六"};
	private static final String COLOR_CHOOSED_DAY = "#ffffff";
	private static final String COLOR_CHOOSED_DAY_BG = "#f05a52";
	private static final String COLOR_DIS_DAY = "#cccccc";
	private static final String COLOR_WEEK_LABEL = "#999999";
	private static final String COLOR_TODAY = "#26c4be";
	private static final String COLOR_DEFAULT_DAY = "#000000";
	private static final String COLOR_ORDER_HAVEN = "#fdcd01";
	private static final String COLOR_ORDER_MAKE = "#26c5bc";
	private static final String COLOR_ORDER_NON = "#cccccc";
	private static final int NUM_DAYS = 7;

	/**
	 * Not owned by this view: moveWeeks and setSelectedDay change it for every holder of the same
	 * instance.
	 */
	private final CalendarVariable calendarVariable;
	private OnDayClickListener mOnDayClickListener;
	private final Paint mLabelPaint;
	private final Paint mDayPaint;
	private final Paint mCirclePaint;
	private final Paint mPointPaint;
	private final float density;

	public interface OnDayClickListener {
		void onDayClick(WeekView weekView, CalendarDay calendarDay);
	}

	/**
	 * 传给 setParams 的日期，month 从 0 开始
	 */
	public class DateBean {
		int year;
		int month;
		int day;

		public void setYear(int year) {
			this.year = year;
		}

		public void setMonth(int month) {
			this.month = month;
		}

		public void setDay(int day) {
			this.day = day;
		}
	}

	public WeekView(Context context, CalendarVariable calendarVariable) {
		super(context);
		this.calendarVariable = calendarVariable;
		// Scales text sizes and the status dot so they keep the same physical size on any screen.
		density = context.getResources().getDisplayMetrics().density;

		// Text is centred on the x passed to drawText, since both text paints align CENTER.
		mLabelPaint = newTextPaint(12 * density);
		mLabelPaint.setColor(Color.parseColor(COLOR_WEEK_LABEL));
		mDayPaint = newTextPaint(15 * density);
		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setStyle(Paint.Style.FILL);
		mCirclePaint.setColor(Color.parseColor(COLOR_CHOOSED_DAY_BG));
		mPointPaint = new Paint();
		mPointPaint.setAntiAlias(true);
		mPointPaint.setStyle(Paint.Style.FILL);
	}

	private static Paint newTextPaint(float textSize) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(Paint.Style.FILL);
		return paint;
	}

	/**
	 * "selected_date"：选中这一天并显示它所在的那一周
	 */
	public void setParams(HashMap<String, DateBean> params) {
		// Only this key is read; a map without it changes nothing and does not redraw.
		DateBean date = params.get("selected_date");
		if (date != null) {
			calendarVariable.setSelectedDay(new CalendarDay(date.year, date.month, date.day));
			invalidate();
		}
	}

	public void setOnDayClickListener(OnDayClickListener listener) {
		mOnDayClickListener = listener;
	}

	/** 翻到下一周 */
	public void rightSlide() {
		calendarVariable.moveWeeks(1);
		invalidate();
	}

	/** 翻到上一周 */
	public void leftSlide() {
		calendarVariable.moveWeeks(-1);
		invalidate();
	}

	/**
	 * 第 column 列（0 是周日）是哪一天，type 是它的日程状态
	 */
	CalendarDay getDay(int column) {
		// Cloned because Calendar.add mutates, and adding to the shared start date would shift the
		// whole week on every call.
		Calendar calendar = (Calendar) calendarVariable.getStartDate().clone();
		calendar.add(Calendar.DAY_OF_MONTH, column);
		CalendarDay day = new CalendarDay(calendar);
		Integer statu = getStatu(day);
		// A day with no stored status gets type 0 rather than null.
		day.setType(statu == null ? 0 : statu);
		return day;
	}

	private Integer getStatu(CalendarDay day) {
		// StatuMap 的月份从 1 开始
		HashMap<Integer, Integer> statuMap = StatuMap.getInstance().getStatus(day.year, day.month + 1);
		return statuMap == null ? null : statuMap.get(day.day);
	}

	/** 可以选的日子：今天起三个月之内 */
	private static boolean isSelectable(CalendarDay day) {
		return Utility.isAfterToday(day.year, day.month, day.day) && Utility.isBefore3Month(day.year, day.month, day.day);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A float width lets seven columns fill the view exactly: at 700 px each column is 100 px,
		// and column 2 is centred at x = 250.
		float columnWidth = getWidth() / (float) NUM_DAYS;
		int height = getHeight();
		float labelY = height * 0.3f;
		float dayY = height * 0.68f;
		// The selection circle fits both the column and 45% of the height: 100 px columns in a 120
		// px view give min(100, 54) / 2 = 27.
		float radius = Math.min(columnWidth, height * 0.45f) / 2;
		CalendarDay today = new CalendarDay(Calendar.getInstance());
		CalendarDay selected = calendarVariable.getSelectedDay();
		for (int i = 0; i < NUM_DAYS; i++) {
			float x = columnWidth * i + columnWidth / 2;
			canvas.drawText(WEEK_LABELS[i], x, labelY, mLabelPaint);

			CalendarDay day = getDay(i);
			boolean selectable = isSelectable(day);
			// Colour order: the selected day first, then unselectable days in grey, then today,
			// then the default. A selected today is white on red; an unselectable today is grey.
			if (sameDay(day, selected)) {
				// Raised by a third of the text size so the circle surrounds the digits, whose
				// baseline is dayY.
				canvas.drawCircle(x, dayY - mDayPaint.getTextSize() / 3, radius, mCirclePaint);
				mDayPaint.setColor(Color.parseColor(COLOR_CHOOSED_DAY));
			} else if (!selectable) {
				mDayPaint.setColor(Color.parseColor(COLOR_DIS_DAY));
			} else if (sameDay(day, today)) {
				mDayPaint.setColor(Color.parseColor(COLOR_TODAY));
			} else {
				mDayPaint.setColor(Color.parseColor(COLOR_DEFAULT_DAY));
			}
			canvas.drawText(String.valueOf(day.day), x, dayY, mDayPaint);

			// Unselectable days switch on 0 instead of their stored status, so their status does
			// not choose the dot colour.
			switch (selectable ? day.getType() : 0) {
			case ConstantValues.CalendarMake:
				mPointPaint.setColor(Color.parseColor(COLOR_ORDER_MAKE));
				break;
			case ConstantValues.CalendarHaven:
				mPointPaint.setColor(Color.parseColor(COLOR_ORDER_HAVEN));
				break;
			default:
				mPointPaint.setColor(Color.parseColor(COLOR_ORDER_NON));
				break;
			}
			canvas.drawCircle(x, dayY + 6 * density, 2.5f * density, mPointPaint);
		}
	}

	private static boolean sameDay(CalendarDay a, CalendarDay b) {
		// Only b is null-checked, since the selected day may be unset; a always comes from getDay.
		return b != null && a.year == b.year && a.month == b.month && a.day == b.day;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
			// A touch at x = 260 on a 700 px view gives 260 * 7 / 700 = 2 (Tuesday); the clamp
			// keeps touches at or past the edges within columns 0 to 6.
			int column = (int) (event.getX() * NUM_DAYS / getWidth());
			onDayClick(getDay(Math.max(0, Math.min(NUM_DAYS - 1, column))));
		}
		// 接收 ACTION_DOWN，才能收到之后的 ACTION_UP
		return true;
	}

	private void onDayClick(CalendarDay day) {
		// 和月历一样：过去的和三个月之后的都不能选，后者给出提示
		if (isSelectable(day)) {
			// The selection is stored before the listener runs, so a listener reading
			// calendarVariable already sees the new day.
			calendarVariable.setSelectedDay(day);
			invalidate();
			if (mOnDayClickListener != null) {
				mOnDayClickListener.onDayClick(this, day);
			}
		} else if (!Utility.isBefore3Month(day.year, day.month, day.day)) {
			Utility.showToast(getContext(), R.string.schedule_only_3month);
		}
	}
}
