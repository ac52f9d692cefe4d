/*
 * Custom View that draws one month as a grid of day numbers, with a status dot under each,
 * separator lines, and a title over the first day's column. It also turns touches into a chosen
 * day. setMonthParams must run before measuring or drawing. It fixes the month, the year, the
 * weekday of the 1st, the day count and the row count, which onMeasure, drawMonthNums and
 * getDayFromLocation all read. Colours depend on today, the selection and a day-to-status map
 * passed in with the month. On finger lift the touched cell becomes a CalendarDay, which must pass
 * date checks before the listener is told.
 */
package com.torlato.health4doctor.widget.calendarlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;

import com.torlato.health4doctor.R;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.utils.Utility;

import java.security.InvalidParameterException;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 日历布局的View 单个view 一个月的模式
 *
 */
class MonthView extends View {

	public static final String VIEW_PARAMS_YEAR = "year";
	public static final String VIEW_PARAMS_MONTH = "month";
	public static final String VIEW_PARAMS_SELECTED_DAY = "selected_day";
	public static final String VIEW_PARAMS_SELECTED_MONTH = "selected_month";
	public static final String VIEW_PARAMS_SELECTED_YEAR = "selected_year";
	public static final String VIEW_PARAMS_WEEK_START = "week_start";
	private static final String COLOR_CHOOSED_DAY = "#ffffff";
	private static final String COLOR_CHOOSED_DAY_BG = "#f05a52";
	private static final String COLOR_DIS_DAY = "#cccccc";
	private static final String COLOR_WEEK_DAY = "#999999";
	private static final String COLOR_LINE = "#b2b2b2";
	private static final String COLOR_ORDER_HAVEN = "#fdcd01";
	private static final String COLOR_ORDER_MAKE = "#26c5bc";
	private static final String COLOR_ORDER_NON = "#cccccc";
	private static final String COLOR_CURRENT_MONTH = "#26c4be";
	private static final String COLOR_DEFAULT_MONTH = "#000000";
	private static final String COLOR_DEFAULT_DAY = "#000000";
	
	/**
	 * Static but reassigned from resources by each constructor, so all instances share the latest
	 * value; the title fractions are taken from this header height.
	 */
	private static int MONTH_HEADER_SIZE;
	/**
	 * The SCALE values are fractions: the title ones of the header height, the rest of the row
	 * height. For example, a 600 px calendar_height gives 100 px rows, 22 px day text, 13 px dots
	 * and a 46 px selection circle.
	 */
	private static final float SCALE_DAY_SIZE = 0.22f;
	private static final float SCALE_TITLE_SIZE = 0.30f;
	private static final float SCALE_TITLE_PADDING_TOP = 0.43f;
	private static final float SCALE_TITLE_PADDING_BOTTOM = 0.24f;
	private static final float SCALE_PADDING_TOP = 0.21f;
	private static final float SCALE_PADDING_BOTTOM = 0.3f;
	private static final float SCALE_DOT_SIZE = 0.13f;
	private static final float SCALE_CHOOSED_CIRCLE = 0.46f;
	private static final float SCALE_DAY_BOTTOM = 0.14f;

	/**
	 * Also static, and overwritten by each constructor with half the dot size.
	 */
	private static float POINT_RADIUS = 8;
	private static int DEFAULT_HEIGHT = 32;
	private static final int DEFAULT_NUM_ROWS = 6;

	// 视图参数
	private static int MIN_HEIGHT = 10;

	private Paint mMonthTitlePaint;
	private Paint mMonthNumPaint;
	private Paint mMonthNumPointPaint;
    private Paint mSelectedCirclePaint;
    private Paint mLinePaint;
    
	private int mPadding = 0;
	private int mYear;
	private int mMonth;
	private int mSelectedDay = -1;
	private int mSelectedMonth = -1;
	private int mSelectedYear = -1;
	private int mToday = -1;
	/**
	 * Calendar weekday number (Sunday is 1) that the first grid column shows; replaced in
	 * setMonthParams.
	 */
	private int mWeekStart = 1;
	private int mNumDays = 7;
	/**
	 * Holds 7 until setMonthParams sets it to the number of days in the month.
	 */
	private int mNumCells = mNumDays;
	/**
	 * Weekday number of the 1st of the shown month, read from DAY_OF_WEEK.
	 */
	private int mDayOfWeekStart = 0;
	private int mWidth;
	private HashMap<Integer,Integer> statuMap;
	
	private int mRowHeight = DEFAULT_HEIGHT;

	private final Boolean isPrevDayEnabled = false;
	private OnDayClickListener mOnDayClickListener;
	private int mNumRows = DEFAULT_NUM_ROWS;

	private final Calendar mCalendar;
	final Time today;

	private final StringBuilder mStringBuilder;

	private float mTitlePaddingTop;
    private float mTitlePaddingBottom;
    private float mTitleSize;
    private float mPaddingTop;
    private float mDaySize;
    private float mDayBottom;
    private float mDotSize;
    private float mPaddingBottom;
    private float mChoosedCircle;
    
    public interface OnDayClickListener {
		void onDayClick(MonthView view, CalendarDay day, HashMap<Integer,Integer> statuMap);
	}

	public MonthView(Context context, TypedArray attr) {
		super(context);

		Resources resources = context.getResources();
		mCalendar = Calendar.getInstance();
		mCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
		today = new Time(Time.getCurrentTimezone());
		today.setToNow();
		mStringBuilder = new StringBuilder(50);

		MONTH_HEADER_SIZE = resources.getDimensionPixelOffset(R.dimen.month_height);
		
		mTitlePaddingTop = MONTH_HEADER_SIZE*SCALE_TITLE_PADDING_TOP; 
        mTitlePaddingBottom = MONTH_HEADER_SIZE*SCALE_TITLE_PADDING_BOTTOM; 
        mTitleSize = MONTH_HEADER_SIZE*SCALE_TITLE_SIZE;
        // The calendar height is split evenly over six rows whatever the month needs, so a
        // five-row month is measured one row shorter.
        mRowHeight =resources.getDimensionPixelOffset(R.dimen.calendar_height)/DEFAULT_NUM_ROWS;
        mPaddingTop = mRowHeight*SCALE_PADDING_TOP;
        mDaySize = mRowHeight*SCALE_DAY_SIZE;
        mDayBottom = mRowHeight*SCALE_DAY_BOTTOM;
        mDotSize = mRowHeight*SCALE_DOT_SIZE;
        POINT_RADIUS = mDotSize/2;
        mPaddingBottom = mRowHeight*SCALE_PADDING_BOTTOM;
        mChoosedCircle = mRowHeight*SCALE_CHOOSED_CIRCLE;
        
		initView();
	}

	private int calculateNumRows() {
		int offset = findDayOffset();
		// The leading blanks plus the days, rounded up to whole weeks: offset 5 and 31 days give
		// 36 cells, which is 5 full rows plus 1 for the remainder.
		int dividend = (offset + mNumCells) / mNumDays;
		int remainder = (offset + mNumCells) % mNumDays;
		return (dividend + (remainder > 0 ? 1 : 0));
	}


	private void drawMonthTitle(Canvas canvas, float monthX) {
	    // y is the text baseline: the top padding plus the text size.
	    float y = mTitlePaddingTop + mTitleSize;
	    int month = mCalendar.get(Calendar.MONTH) + 1;
	    String monthStr = month + "月";
	    if(today.month+1==month && today.year==mYear){
		    mMonthTitlePaint.setColor(Color.parseColor(COLOR_CURRENT_MONTH));
	    }else{
		    mMonthTitlePaint.setColor(Color.parseColor(COLOR_DEFAULT_MONTH));
	    }
	    canvas.drawText(monthStr, monthX, y, mMonthTitlePaint);
	}
	private int findDayOffset() {
		// Counts the blank columns before the 1st: Wednesday (4) with a Sunday start (1) gives 3,
		// while Sunday (1) with a Monday start (2) wraps to 1 + 7 - 2 = 6.
		return (mDayOfWeekStart < mWeekStart ? (mDayOfWeekStart + mNumDays)
				: mDayOfWeekStart) - mWeekStart;
	}

	
	private void onDayClick(CalendarDay day) {
		if (mOnDayClickListener != null) {
			int year = day.year;
			int month = day.month;
			int dayOfMonth = day.day;
			if(Utility.isAfterToday(year, month, dayOfMonth) && Utility.isBefore3Month(year, month, dayOfMonth)){ //过去的 和3 个月之后的都无法选择
			    mOnDayClickListener.onDayClick(this, day, statuMap);
			}else if(!Utility.isBefore3Month(year, month, dayOfMonth)){
			    Utility.showToast(getContext(), R.string.schedule_only_3month);
			}
		}
	}

	private boolean prevDay(int dayOfMonth, Time today) {
		return (mYear < today.year)
				|| (mYear == today.year && mMonth < today.month)
				|| (mYear == today.year && mMonth == today.month && dayOfMonth < today.monthDay);
	}

	private float drawMonthNums(Canvas canvas) {
		float y = MONTH_HEADER_SIZE + mPaddingTop + mDaySize;
		// stepWidth is half a column, so column c is centred at (2c + 1) steps; width 700 with no
		// padding gives a step of 25, and column 3 sits at x = 175.
		float stepWidth = CalendarUtils.subtract(mWidth, mPadding * 2)
				/ (mNumDays * 2);
		int dayOffset = findDayOffset();
		int day = 1;
		int lines = 1; 
		float monthStringX = 0;
		int daysInMonth = CalendarUtils.getDaysInMonth(mMonth, mYear);
		// After setMonthParams, mNumCells is the day count, so each day is visited once and y
		// moves down a row whenever the column wraps.
		while (day <= mNumCells) {
			float x = (dayOffset * 2 + 1) * stepWidth + mPadding;
			// The first day's x is returned for the title. A line runs along the bottom of the
			// header from one title-width left of that x to the right edge.
			if(day==1){
				monthStringX = x;
			    String monthStr = CalendarUtils.getMonthStr(getContext(), mCalendar);
			    float length = mMonthTitlePaint.measureText(monthStr);
                canvas.drawLine(x -length, MONTH_HEADER_SIZE , mWidth , MONTH_HEADER_SIZE,
                        mLinePaint);
           
			}else if(day==daysInMonth){
			    float length = mMonthNumPaint.measureText(String.format("%d", day));
			    // For the last day, a line at the top of its row runs from the left edge to just
			    // past its number.
			    float _y = y - mDaySize - mPaddingTop;
                canvas.drawLine(0, _y, x + length, _y, mLinePaint);
              	
			}
		
			// Colour is decided in order, each later rule overriding the earlier ones. Today gets
			// white on the filled circle, weekends turn grey unless selected, and then any day
			// before today turns grey.
			if (mMonth == today.month && today.monthDay == day && today.year == mYear) {
				mMonthNumPaint.setColor(Color.parseColor(COLOR_CHOOSED_DAY));
				canvas.drawCircle(x,CalendarUtils.subtract(y, mDaySize/3), mChoosedCircle/2, mSelectedCirclePaint);
			} else {
				mMonthNumPaint.setColor(Color.parseColor(COLOR_DEFAULT_DAY));
			}

			// getWeek returns 0 for Sunday and 6 for Saturday.
			int dayWeek = CalendarUtils.getWeek(mYear, mMonth, day);
			if(dayWeek ==6 || dayWeek ==0){
                if (mMonth == mSelectedMonth && mSelectedDay == day && mSelectedYear == mYear) {
                    mMonthNumPaint.setColor(Color.parseColor(COLOR_CHOOSED_DAY));
                }else{
                    mMonthNumPaint.setColor(Color.parseColor(COLOR_WEEK_DAY));
                }
			}
			
			if(mYear ==2016 && mMonth==9){
			    System.out.println();
			}
			
			if (!isPrevDayEnabled
					&& (prevDay(day, today)
					  ||(today.month==mMonth && today.year==mYear && day < today.monthDay ))) {
				mMonthNumPaint.setColor(Color.parseColor(COLOR_DIS_DAY));
			}
			
			canvas.drawText(String.format("%d", day), x, y, mMonthNumPaint);
			
			// Without a status map, the dot keeps whatever colour the paint last held. In today's
			// month, days before today get grey dots. In other months the status colour is used
			// only when Utility.isBefore3Month passes.
			if(statuMap!=null){
			    if(mMonth==today.month &&  today.year==mYear){
			        if(day>=today.monthDay){
	                    setDayStatuPaint(day);
			        }else{
			            mMonthNumPointPaint.setColor(Color.parseColor(COLOR_DIS_DAY));
			        }
			    }else if(Utility.isBefore3Month(mYear, mMonth, day)){//最多3个月之前			        
                    setDayStatuPaint(day);
			    }else{
			        mMonthNumPointPaint.setColor(Color.parseColor(COLOR_DIS_DAY));
			    }
			}
			
			// The dot sits below the baseline by mDayBottom plus half the text size.
			canvas.drawCircle(x, y+mDayBottom+mMonthNumPaint.getTextSize()/2, POINT_RADIUS , mMonthNumPointPaint);
			
			dayOffset++;
			// After the seventh column the grid wraps. The separator above the row just finished
			// is drawn for every row except the first, and y moves down one row height.
			if (dayOffset == mNumDays) {
				dayOffset = 0;
				if(lines !=1){
		            float _y = CalendarUtils.subtract(CalendarUtils.subtract(y,mDaySize),mPaddingTop);
		            canvas.drawLine(0, _y, mWidth, _y, mLinePaint);
				}
 
				lines++;
				y +=mRowHeight;
			}
			day++;
		}
		return monthStringX;
	}
	
	private void setDayStatuPaint(int day){
        
        // Missing days and unknown codes both fall back to COLOR_ORDER_NON; only the two
        // ConstantValues codes get their own colours.
        Integer statu = statuMap.get(day);
        if(statu!=null){
            switch(statu){
            case ConstantValues.CalendarMake:
                mMonthNumPointPaint.setColor(Color.parseColor(COLOR_ORDER_MAKE));
                break;
            case ConstantValues.CalendarHaven:
                mMonthNumPointPaint.setColor(Color.parseColor(COLOR_ORDER_HAVEN));
                break;
            default:
                mMonthNumPointPaint.setColor(Color.parseColor(COLOR_ORDER_NON));
            }
        }else{
            mMonthNumPointPaint.setColor(Color.parseColor(COLOR_ORDER_NON));
        }
	}

	/**
	 * Example: width 700 with no padding, x 360 gives column 3. With offset 3, day = 3 - 2 = 1,
	 * then 7 is added per row below the header. Returns null outside the padding, on the month
	 * header or outside 1..days in month.
	 */
	public CalendarDay getDayFromLocation(float x, float y) {
		int padding = mPadding;
		if ((x < padding) || (x > mWidth - mPadding) || (y < MONTH_HEADER_SIZE)) {
			return null;
		}

		int yDay = (int) (y - (MONTH_HEADER_SIZE)) / mRowHeight;
		int day = (int) (((x - padding) * mNumDays) / (mWidth - padding - mPadding));
		day -= findDayOffset() - 1;
		day += yDay * mNumDays;

		if (mMonth > 11 || mMonth < 0
				|| CalendarUtils.getDaysInMonth(mMonth, mYear) < day
				|| day < 1) {
			return null;
		}
		CalendarDay target = new CalendarDay(mYear, mMonth, day);
		// The status code is copied into the result only for days of today's month; every other
		// day gets type 0.
		if(statuMap!=null && statuMap.containsKey(day)  && mMonth==today.month && mYear==today.year ){
		    target.setType(statuMap.get(day));
		}else{
		    target.setType(0);
		}
		return target;
	}

	private void initView() {
	    
		mMonthTitlePaint = new Paint();
		mMonthTitlePaint.setAntiAlias(true);
		mMonthTitlePaint.setTextSize(mTitleSize);
        mMonthTitlePaint.setColor(Color.parseColor(COLOR_DEFAULT_MONTH));
        mMonthTitlePaint.setTextAlign(Paint.Align.CENTER);
        mMonthTitlePaint.setStyle(Paint.Style.FILL);
        
        mSelectedCirclePaint = new Paint();
        mSelectedCirclePaint.setAntiAlias(true);
        mSelectedCirclePaint.setColor(Color.parseColor(COLOR_CHOOSED_DAY_BG));
        mSelectedCirclePaint.setTextAlign(Paint.Align.CENTER);
        mSelectedCirclePaint.setStyle(Paint.Style.FILL);
        
        mMonthNumPaint = new Paint();
		mMonthNumPaint.setAntiAlias(true);
		mMonthNumPaint.setTextSize(mDaySize);
        mMonthNumPaint.setStyle(Paint.Style.FILL);
        mMonthNumPaint.setTextAlign(Paint.Align.CENTER);
        
        mMonthNumPointPaint = new Paint();
        mMonthNumPointPaint.setAntiAlias(true);
        mMonthNumPointPaint.setTextAlign(Paint.Align.CENTER);
        mMonthNumPointPaint.setStyle(Paint.Style.FILL);
        mMonthNumPointPaint.setColor(Color.parseColor(COLOR_ORDER_NON));
        
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setColor(Color.parseColor(COLOR_LINE));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Numbers are drawn first because the title needs the first day's x, which drawMonthNums
		// returns.
		float x = drawMonthNums(canvas); 
		drawMonthTitle(canvas,x);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is the header plus the rows from calculateNumRows; width is whatever size the
		// parent's spec carries.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mRowHeight
				* mNumRows + MONTH_HEADER_SIZE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mWidth = w;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event keeps the gesture coming to this view, and only the lift
		// resolves a day.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			CalendarDay day = getDayFromLocation(event.getX(), event.getY());
			if (day != null) {
				onDayClick(day);
			}
		}
		return true;
	}

	public void reuse() {
		// Rows go back to six and a new layout is requested; setMonthParams then sets the real
		// count.
		mNumRows = DEFAULT_NUM_ROWS;
		requestLayout();
	}

	public void setMonthParams(HashMap<String, Integer> params,HashMap<Integer,Integer> statuMap) {
		// Throws only when both the month and the year keys are absent.
		if (!params.containsKey(VIEW_PARAMS_MONTH)
				&& !params.containsKey(VIEW_PARAMS_YEAR)) {
			throw new InvalidParameterException(
					"You must specify month and year for this view");
		}
		setTag(params);
        this.statuMap = statuMap;
		mMonth = params.get(VIEW_PARAMS_MONTH);
		mYear = params.get(VIEW_PARAMS_YEAR);

		mToday = -1;

		mCalendar.set(Calendar.MONTH, mMonth);
		mCalendar.set(Calendar.YEAR, mYear);
		// The 1st is set so that DAY_OF_WEEK gives the weekday the grid starts on.
		mCalendar.set(Calendar.DAY_OF_MONTH, 1);
		mDayOfWeekStart = mCalendar.get(Calendar.DAY_OF_WEEK);

		if (params.containsKey(VIEW_PARAMS_WEEK_START)) {
			mWeekStart = params.get(VIEW_PARAMS_WEEK_START);
		} else {
			mWeekStart = mCalendar.getFirstDayOfWeek();
		}

		mNumCells = CalendarUtils.getDaysInMonth(mMonth, mYear);
		// mToday ends as today's day number when this is today's month, and -1 otherwise.
		for (int i = 0; i < mNumCells; i++) {
			final int day = i + 1;
			if (CalendarUtils.sameDay(mYear, mMonth, day, today)) {
				mToday = day;
			}
		}
		// Runs last because it needs the day count, the first weekday and the week start set
		// above.
		mNumRows = calculateNumRows();
	}

	public void setOnDayClickListener(OnDayClickListener listener) {
		mOnDayClickListener = listener;
	}
	
	
}
