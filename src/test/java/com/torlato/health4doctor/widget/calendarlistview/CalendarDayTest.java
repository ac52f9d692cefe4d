/*
 * Checks the calendar widgets by laying views out at 100 px per column and dispatching synthetic
 * taps, then reading the CalendarDay a callback receives. Before each test the platform clock is
 * set to now and the StatuMap singleton is emptied; a test then seeds one day's status and expects
 * it back as the tapped day's type. The callbacks store the day in picked, which JUnit's fresh
 * instance starts as null and which must be reset by hand before a tap that should select nothing.
 * The tests also cover the three-month limit, taps on the title, week slides and month labels.
 */
package com.torlato.health4doctor.widget.calendarlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.torlato.health4doctor.R;
import com.torlato.health4doctor.finals.ConstantValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;

/**
 * A CalendarDay's month is Calendar's (0 = January) while StatuMap's is 1-based; the month grid and
 * the week pager hand the schedule screens days that follow these rules.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarDayTest {

    /**
     * The application context supplies the views and the dimension and string resources read
     * below.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Written only by the day callbacks; null after a tap means no day was handed on.
     */
    private CalendarDay picked;

    @Before
    public void clearStatus() {
        // MonthView reads "today" from the platform clock, which Robolectric starts near 1970.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // StatuMap is shared across tests, so statuses seeded by one test would otherwise leak
        // into the next.
        StatuMap.getInstance().setNull();
    }

    /**
     * A DOWN and an UP at the same point and instant, with no movement in between.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Exact width with unspecified height lets the view choose its own height; a width of 700
     * makes each of the seven columns 100 px, the figure the taps below rely on.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
    }

    /** Taps day `day` of the month the view shows, 100 px per column. */
    private void tapMonthDay(MonthView view, int year, int month, int day) {
        Calendar first = Calendar.getInstance();
        // clear() drops the current time, so only the year, month and day 1 set next count.
        first.clear();
        first.set(year, month, 1);
        // Cells are counted from the grid's top-left: the 1st's weekday offset from Sunday plus
        // day - 1. If the 1st is a Wednesday (DAY_OF_WEEK 4), day 15 gives 3 + 14 = 17, so column
        // 17 % 7 = 3 and row 17 / 7 = 2.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        int header = context.getResources().getDimensionPixelOffset(R.dimen.month_height);
        // The grid is taken as six equal rows sharing calendar_height.
        int row = context.getResources().getDimensionPixelOffset(R.dimen.calendar_height) / 6;
        // Hits the centre of the cell: 50 px into its column, and below the month_height title,
        // half a row into its row.
        tap(view, cell % 7 * 100 + 50, header + cell / 7 * row + row / 2);
    }

    /** A month adapter up to this year whose tapped day lands in picked. */
    private MonthAdapter pickingAdapter() {
        // The controller caps the adapter at the current year and records the selected day; the
        // status map it is also given is ignored.
        return new MonthAdapter(context, new DatePickerController() {
            @Override
            public int getMaxYear() {
                return Calendar.getInstance().get(Calendar.YEAR);
            }

            @Override
            public void onDayOfMonthSelected(CalendarDay day, HashMap<Integer, Integer> statuMap) {
                picked = day;
            }
        }, null);
    }

    @Test
    public void monthGridHandsOnTheTappedDayWithItsStatusAndKeepsItSelected() {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);
        // Today gets a status so that the tapped day should come back with type CalendarHaven.
        StatuMap.getInstance().putStatu(year, month + 1, day, ConstantValues.CalendarHaven);
        MonthAdapter adapter = pickingAdapter();
        // The parent only provides layout params for the new holder; binding decides which month
        // it shows, and position 0 is the current month.
        MonthAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        MonthView view = holder.simpleMonthView;

        adapter.onBindViewHolder(holder, 0);
        // The 0 is ignored because the height is measured unspecified; the view keeps its own
        // measured height.
        layout(view, 700, 0);
        tapMonthDay(view, year, month, day);
        assertEquals(year, picked.getYear());
        assertEquals(month, picked.getMonth());
        assertEquals(day, picked.getDay());
        assertEquals(ConstantValues.CalendarHaven, picked.getType());
        // Rebinding after the tap shows the adapter kept the selection: the view's tag then holds
        // the tapped day and the 0-based month.
        adapter.onBindViewHolder(holder, 0);
        @SuppressWarnings("unchecked")
        HashMap<String, Integer> params = (HashMap<String, Integer>) view.getTag();
        assertEquals(day, (int) params.get(MonthView.VIEW_PARAMS_SELECTED_DAY));
        assertEquals(month, (int) params.get(MonthView.VIEW_PARAMS_SELECTED_MONTH));

        // Four months on is past the three months a schedule may be set for: refused with a toast.
        picked = null;
        // The same holder is rebound to position 4, reusing the view for a later month as a
        // recycled holder would be.
        adapter.onBindViewHolder(holder, 4);
        today.add(Calendar.MONTH, 4);
        layout(view, 700, 0);
        // The 15th exists in every month, so the tapped cell is always a real day.
        tapMonthDay(view, today.get(Calendar.YEAR), today.get(Calendar.MONTH), 15);
        assertNull(picked);
        assertEquals(context.getString(R.string.schedule_only_3month), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weekPageShowsTheSelectedWeekReportsTappedDaysAndSlidesByWeeks() {
        Calendar target = Calendar.getInstance();
        // Seven days ahead always falls in the following Sunday-to-Saturday week, not today's.
        target.add(Calendar.DAY_OF_MONTH, 7);
        int year = target.get(Calendar.YEAR);
        int month = target.get(Calendar.MONTH);
        int day = target.get(Calendar.DAY_OF_MONTH);
        StatuMap.getInstance().putStatu(year, month + 1, day, ConstantValues.CalendarMake);
        // As ScheduleByWeekActivity sets up its first page.
        CalendarVariable calendarVariable = CalendarVariable.getCalendarVariable();
        WeekView week = new WeekView(context, calendarVariable);
        // DateBean is an inner class, so it has to be created through the WeekView instance.
        WeekView.DateBean date = week.new DateBean();
        date.setYear(year);
        date.setMonth(month);
        date.setDay(day);
        HashMap<String, WeekView.DateBean> map = new HashMap<String, WeekView.DateBean>();
        // setParams takes the selected day under the key "selected_date".
        map.put("selected_date", date);
        week.setParams(map);
        week.setOnDayClickListener(new WeekView.OnDayClickListener() {
            @Override
            public void onDayClick(WeekView weekView, CalendarDay calendarDay) {
                picked = calendarDay;
            }
        });

        // Cloned because add() would otherwise move the start date that the slides are measured
        // against below.
        Calendar start = (Calendar) calendarVariable.getStartDate().clone();
        assertEquals(Calendar.SUNDAY, start.get(Calendar.DAY_OF_WEEK));
        // The page starts on the Sunday of the selected week, so the target's column is its
        // weekday offset: a Thursday (DAY_OF_WEEK 5) is column 4, and Sunday plus 4 days is the
        // target.
        int column = target.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        start.add(Calendar.DAY_OF_MONTH, column);
        assertEquals(day, start.get(Calendar.DAY_OF_MONTH));

        // Laid out without measuring at 700 by 72, so the columns are 100 px wide and y = 36 is
        // mid-height.
        week.layout(0, 0, 700, 72);
        tap(week, column * 100 + 50, 36);
        assertEquals(year, picked.getYear());
        assertEquals(month, picked.getMonth());
        assertEquals(day, picked.getDay());
        assertEquals(ConstantValues.CalendarMake, picked.getType());
        // The screen names the weekday of the tapped day with CalendarUtils.getWeek.
        assertEquals(column, CalendarUtils.getWeek(picked.getYear(), picked.getMonth(), picked.getDay()));

        week.rightSlide();
        // start is now the target, the old start date plus column days, so days(new start, start)
        // + column is how far the start date moved: +7 after one right slide, then -7 after two
        // left slides.
        assertEquals(7, days(calendarVariable.getStartDate(), start) + column);
        week.leftSlide();
        week.leftSlide();
        assertEquals(-7, days(calendarVariable.getStartDate(), start) + column);
    }

    @Test
    public void aTapOnTheMonthTitleSelectsNoDay() {
        MonthAdapter adapter = pickingAdapter();
        MonthAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        MonthView view = holder.simpleMonthView;
        // Next month: its first day can be picked, and the title stands above it.
        adapter.onBindViewHolder(holder, 1);
        layout(view, 700, 0);
        Calendar first = Calendar.getInstance();
        // Setting the 1st before adding a month keeps add() from clamping a day such as the 31st,
        // so first is the 1st of next month.
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.add(Calendar.MONTH, 1);
        int column = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int header = context.getResources().getDimensionPixelOffset(R.dimen.month_height);
        // Same column as the 1st but halfway down the month_height title, above the grid.
        tap(view, column * 100 + 50, header / 2);
        assertNull(picked);
        // The same column one tap lower must select the 1st, so the null above came from the title
        // and not from a wrong column.
        tapMonthDay(view, first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1);
        assertEquals(1, picked.getDay());
    }

    @Test
    public void theMonthLabelIsTheMonthsNumber() {
        Calendar january = Calendar.getInstance();
        // clear() leaves no time fields set from now, so only the year, month and day decide the
        // label.
        january.clear();
        january.set(2027, Calendar.JANUARY, 15);
        // Calendar's 0-based JANUARY becomes "1月", so getMonthStr adds one to the month.
        assertEquals("1月", CalendarUtils.getMonthStr(context, january));
        january.set(Calendar.MONTH, Calendar.DECEMBER);
        assertEquals("12月", CalendarUtils.getMonthStr(context, january));
    }

    private static long days(Calendar later, Calendar earlier) {
        // Rounds rather than truncating, because a day across a daylight-saving change is an hour
        // short or long.
        return Math.round((later.getTimeInMillis() - earlier.getTimeInMillis()) / 86400000.0);
    }
}
