/*
 * Drives the doctor app's schedule screens through the shared AppJobTest helpers (`app` for taps,
 * drags and lookups, `server` for the fake backend's state). Each test logs in, opens the month
 * grid, and reaches a day by tapping today's cell, swiping the week strip forward week by week and
 * tapping the day's column. All positions are computed from `today` and from the Calendar week,
 * which starts on Sunday. Assertions compare screen text, the StatuMap day statuses and the
 * server's calendar and times lists, which are read under the state's lock.
 */
package com.torlato.health4doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.torlato.HealthBase.widget.wheelview.WheelView;
import com.torlato.health4doctor.AppJobTest;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.widget.calendarlistview.StatuMap;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

import standin.State;

/** The schedule: by month, by week, an entry's detail, adding one with its visit time, weekdays and reminders. */
public class ScheduleTest extends AppJobTest {

    /**
     * Fixed when the test instance is created, so every date a test computes and compares is
     * relative to the same day.
     */
    private final Calendar today = Calendar.getInstance();

    /**
     * Today moved by a number of days, with Calendar carrying over month and year ends; the time
     * of day stays that of the call.
     */
    private static Calendar day(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return day;
    }

    /** Next week's Monday, when the seeded weekly entry (Mondays and Wednesdays from tomorrow) is on. */
    private static Calendar nextMonday() {
        // A week ahead, then moved back or forward to that Sunday-based week's Monday. For
        // example, if today is Wednesday (4), day(7) is next Wednesday, and 2 - 4 = -2 gives next
        // Monday. If today is Sunday (1), 2 - 1 = +1 gives the Monday eight days out.
        Calendar day = day(7);
        day.add(Calendar.DAY_OF_MONTH, Calendar.MONDAY - day.get(Calendar.DAY_OF_WEEK));
        return day;
    }

    /** Taps a point of a shown view, fx and fy of its width and height in, where the screen shows it. */
    private void touch(View view, float fx, float fy) {
        float[] at = point(view, fx, fy);
        // A drag that starts and ends at the same point acts as a tap there.
        app.drag(at[0], at[1], at[0], at[1]);
    }

    /**
     * Gives window coordinates of a fraction of the view. Views inside a popup have their own
     * root, whose position is taken as the bottom of the screen. For example, with a 1920 px decor
     * and a 600 px popup root, top is 1320.
     */
    private float[] point(View view, float fx, float fy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View decor = app.top().getWindow().getDecorView();
        // A popup shows at the bottom of the screen.
        float top = view.getRootView() == decor ? 0 : decor.getHeight() - view.getRootView().getHeight();
        return new float[] {at[0] + view.getWidth() * fx, top + at[1] + view.getHeight() * fy};
    }

    /** The weekday row, reminder row... of a screen whose rows are told apart by their tag. */
    private View row(String tag) {
        // Searches only the top activity's window, not any popup over it.
        return app.top().getWindow().getDecorView().findViewWithTag(tag);
    }

    /**
     * Reaches the month schedule from the home screen's "mine" tab after logging in.
     */
    private void openMonth() {
        logIn();
        app.tap("rb_home_mine");
        app.tap("itemv_usercenter_schedule");
    }

    /** From the month grid, today; then the week strip paged on to the day and the day tapped. */
    private void openWeekDay(Calendar day) {
        // The grid's first child is taken to be the current month's page.
        RecyclerView grid = (RecyclerView) app.find("dpv_schedule_month");
        View month = grid.getChildAt(0);
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Index of today's cell in the 7-column grid: the weekday offset of the 1st plus the day
        // minus one. For example, a month starting on Tuesday (offset 2) with today the 10th gives
        // 11, so column 4 and row 1.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + today.get(Calendar.DAY_OF_MONTH) - 1;
        int header = month.getResources().getDimensionPixelOffset(R.dimen.month_height);
        // The calendar area holds six week rows of equal height, so the tap goes to the centre of
        // the cell's row below the month header.
        int row = month.getResources().getDimensionPixelOffset(R.dimen.calendar_height) / 6;
        touch(month, (cell % 7 + 0.5f) / 7, (header + cell / 7 * row + row / 2f) / month.getHeight());
        assertEquals(ScheduleByWeekActivity.class, app.top().getClass());

        View strip = app.find("ll_schedule_week");
        Calendar sunday = (Calendar) today.clone();
        // Sunday of today's week, the first day shown by the week strip on opening.
        sunday.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - today.get(Calendar.DAY_OF_WEEK));
        // Whole weeks from that Sunday to the target day; the division truncates. For example,
        // next Monday is 8 days later, giving 1 swipe.
        long weeks = (day.getTimeInMillis() - sunday.getTimeInMillis()) / (7 * 86400000L);
        for (int i = 0; i < weeks; i++) {
            // A right-to-left drag across the strip pages it forward one week.
            float[] from = point(strip, 0.9f, 0.5f);
            float[] to = point(strip, 0.1f, 0.5f);
            app.drag(from[0], from[1], to[0], to[1]);
        }
        // The strip has seven equal columns starting on Sunday, so the day's column centre is
        // (weekday - 1 + 0.5) / 7 of its width.
        touch(strip, (day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + 0.5f) / 7, 0.5f);
    }

    /**
     * Zero-padded year-month-day, the form the screens and the server's calendar records use.
     */
    private static String date(Calendar day) {
        return String.format("%d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void monthScheduleMarksTheDaysAndOpensTheTappedDay() {
        openMonth();
        assertTrue(screen(), screen().contains(today.get(Calendar.YEAR) + "年"));
        Calendar tomorrow = day(1);
        Calendar monday = nextMonday();
        // StatuMap is filled when the month loads. The test expects status 2 on tomorrow, which
        // holds a booked consultation, and 1 on next Monday, which holds the open weekly entry.
        int booked = StatuMap.getInstance().getStatus(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1)
                .get(tomorrow.get(Calendar.DAY_OF_MONTH));
        int open = StatuMap.getInstance().getStatus(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH) + 1)
                .get(monday.get(Calendar.DAY_OF_MONTH));
        assertEquals(2, booked);
        assertEquals(1, open);

        openWeekDay(today);
        assertTrue(screen(), screen().contains("陈晓 " + date(today) + " 08:00-08:30 进行中"));
    }

    @Test
    public void weekSchedulePagesToADayAndOpensItsEntryOrTheBookedConsultation() {
        openMonth();
        openWeekDay(nextMonday());
        // Next Monday shows the weekly entry, still waiting for a booking.
        assertTrue(screen(), screen().contains(date(nextMonday()) + " 14:00-14:30 高血压随访，请提前准备近期血压记录 等待预约"));
        app.tapItem("lv_scheduleWeek_list", 0);
        assertEquals(ReservationDetailActivity.class, app.top().getClass());
        assertTrue(screen(), screen().contains("重复时间：周一 周三"));
        app.back();

        // Tomorrow may fall in this week or the next, and openWeekDay works out the number of
        // swipes either way.
        openWeekDayFromWeek(day(1));
        assertTrue(screen(), screen().contains("王建国 " + date(day(1)) + " 10:00-10:30 等待开始"));
        app.tapItem("lv_scheduleWeek_list", 0);
        // A booked entry opens its consultation instead of the entry detail.
        assertEquals(HealthConsultationActivity.class, app.top().getClass());
    }

    /** Back from the week screen to the month grid, then to the day. */
    private void openWeekDayFromWeek(Calendar day) {
        // Back returns to the month grid, which openWeekDay starts from.
        app.back();
        openWeekDay(day);
    }

    @Test
    public void anEntrysDetailIsChangedForItsDayThenDeletedWithTheDaysAfter() {
        openMonth();
        Calendar monday = nextMonday();
        openWeekDay(monday);
        app.tapItem("lv_scheduleWeek_list", 0);
        // The title's right button on the detail screen opens the entry's settings for editing.
        app.tap("ll_title_right");
        assertEquals(ServiceSettingActivity.class, app.top().getClass());
        app.type("etv_serviceSetting_input", "改为电话随访");
        app.tap("ll_title_right");
        assertTrue(screen(), screen().contains("针对将来的设置储存"));
        // The save popup reuses the image-picker ids; the test name says this option applies the
        // change to that day only.
        app.tap("tv_popupImg_takePhoto");
        assertEquals(ReservationDetailActivity.class, app.top().getClass());
        assertTrue(screen(), screen().contains("改为电话随访"));

        app.tap("tv_reservationDetail_del");
        // Again a reused picker id; this option deletes the entry together with the days after it.
        app.tap("tv_popupImg_gallery");
        assertEquals(ScheduleByWeekActivity.class, app.top().getClass());
        assertTrue(screen(), screen().contains("当天没有日程"));
        // Reads the fake server's state while holding its lock, so a request handled at the same
        // moment cannot change it mid-read.
        synchronized (server.state()) {
            JsonObject series = server.state().find("calendar", "id", "2");
            // The weekly series (id 2) is not removed: its end date becomes the deleted Monday.
            assertEquals(date(monday), State.str(series, "until"));
        }
        app.back();
        // After going back, the month's status map no longer has next Monday at all.
        assertFalse(StatuMap.getInstance().getStatus(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH) + 1)
                .containsKey(monday.get(Calendar.DAY_OF_MONTH)));
    }

    @Test
    public void anEntryIsAddedWithANewVisitTimeWeekdaysRemindersAndANote() {
        openMonth();
        openWeekDay(today);
        // The first tap opens a new entry's settings, and the second tries to save it with no
        // service time chosen.
        app.tap("ll_title_right");
        app.tap("ll_title_right");
        assertEquals("请先选择服务时间", app.toast());

        app.tap("itemv_serviceSetting_time");
        // A swipe on the first time row reveals its delete button, and tv_alert_query confirms the
        // delete.
        app.swipe("lv_selectionTime_list", 0);
        app.tapIn("lv_selectionTime_list", 0, "tv_selectionTime_del");
        app.tap("tv_alert_query");
        assertFalse(screen(), screen().contains("09:00-09:30"));
        // The first tap opens the new-time screen, and the second tries to save with both times
        // empty.
        app.tap("ll_title_right");
        app.tap("ll_title_right");
        assertEquals("开始时间或结束时间不能为空", app.toast());
        // The end time cannot be picked before a start time.
        app.tap("itemv_newTime_endTime");
        assertEquals("请先选择开始时间", app.toast());
        app.tap("itemv_newTime_startTime");
        WheelView hours = (WheelView) app.find("wheel_hour");
        WheelView minutes = (WheelView) app.find("wheel_minutes");
        float[] from = point(hours, 0.5f, 0.5f);
        // Dragging the hour wheel up by eight item heights and the minute wheel up by one is
        // expected to give 08:30. The end time then shows 09:00, half an hour later.
        app.drag(from[0], from[1], from[0], from[1] - 8 * hours.getItemHeight());
        from = point(minutes, 0.5f, 0.5f);
        app.drag(from[0], from[1], from[0], from[1] - minutes.getItemHeight());
        app.tap("ll_popupWheelview_save");
        assertTrue(screen(), screen().contains("开始时间 08:30"));
        assertTrue(screen(), screen().contains("结束时间 09:00"));
        app.tap("ll_title_right");
        // The first row of the time list is expected to be the time just saved.
        app.tapItem("lv_selectionTime_list", 0);
        assertTrue(screen(), screen().contains("服务时间 08:30-09:00"));

        app.tap("itemv_serviceSetting_frequency");
        // Weekday rows are tagged with Calendar numbering (Sunday is 1), so tags 2 and 6 are
        // Monday and Friday, saved as weeks ["2","6"].
        touch(row("2"), 0.5f, 0.5f);
        touch(row("6"), 0.5f, 0.5f);
        app.tap("ll_title_right");
        app.tap("itemv_serviceSetting_reminder");
        // Tapping the reminder row tagged 1 adds it to the one already chosen. The saved
        // remindType becomes ["0","1"], shown as 5 and 15 minutes ahead.
        touch(row("1"), 0.5f, 0.5f);
        app.tap("ll_title_right");
        assertTrue(screen(), screen().contains("重复 周一 周五"));
        assertTrue(screen(), screen().contains("提醒 提前5分钟 提前15分钟"));
        app.type("etv_serviceSetting_input", "术后复查");
        app.tap("ll_title_right");

        assertEquals(ScheduleByWeekActivity.class, app.top().getClass());
        assertTrue(screen(), screen().contains(date(today) + " 08:30-09:00 术后复查 等待预约"));
        synchronized (server.state()) {
            List<JsonObject> calendar = server.state().list("calendar");
            // New records are appended, so the last one is the entry just added.
            JsonObject added = calendar.get(calendar.size() - 1);
            assertEquals(date(today), State.str(added, "date"));
            assertEquals("[\"2\",\"6\"]", added.get("weeks").toString());
            assertEquals("[\"0\",\"1\"]", added.get("remindType").toString());
            assertEquals(null, server.state().find("times", "time", "09:00-09:30"));
            // The new time is kept under id 5, and the deleted 09:00-09:30 is gone.
            assertEquals("08:30-09:00", State.str(server.state().find("times", "id", "5"), "time"));
        }
    }

    /** From the week screen, the first entry of the shown day changed to the note, for that day only. */
    private void changeFirstEntry(String note) {
        app.tapItem("lv_scheduleWeek_list", 0);
        app.tap("ll_title_right");
        app.type("etv_serviceSetting_input", note);
        app.tap("ll_title_right");
        // Same day-only option as in the change test; the helper returns on the entry's detail
        // screen.
        app.tap("tv_popupImg_takePhoto");
        assertEquals(ReservationDetailActivity.class, app.top().getClass());
    }

    @Test
    public void theWeekStripPagesOnAfterAChangeReloadsIt() {
        openMonth();
        Calendar monday = nextMonday();
        openWeekDay(monday);
        changeFirstEntry("改为电话随访");
        app.back();
        assertEquals(ScheduleByWeekActivity.class, app.top().getClass());
        // The strip is looked up again after the change reloaded the week screen.
        View strip = app.find("ll_schedule_week");
        float[] from = point(strip, 0.9f, 0.5f);
        float[] to = point(strip, 0.1f, 0.5f);
        app.drag(from[0], from[1], to[0], to[1]);
        // Taps the Monday column of the next week's page. The header should then use
        // ScheduleByWeekActivity's format with that Monday's month, day and 一.
        touch(app.find("ll_schedule_week"), (Calendar.MONDAY - Calendar.SUNDAY + 0.5f) / 7, 0.5f);
        monday.add(Calendar.DAY_OF_MONTH, 7);
        String header = String.format(ScheduleByWeekActivity.DATE_FORMAT, monday.get(Calendar.MONTH) + 1,
                monday.get(Calendar.DAY_OF_MONTH), "一");
        assertTrue(screen(), screen().contains(header));
    }

    @Test
    public void aChangeIsStillReloadedAfterALaterEditWithoutChanges() {
        openMonth();
        openWeekDay(nextMonday());
        changeFirstEntry("改为电话随访");
        // Opens the entry's settings again and leaves without saving. The two backs go through the
        // detail screen to the week screen, whose list must still show the earlier change.
        app.tap("ll_title_right");
        app.back();
        app.back();
        assertEquals(ScheduleByWeekActivity.class, app.top().getClass());
        assertTrue(screen(), screen().contains(date(nextMonday()) + " 14:00-14:30 改为电话随访 等待预约"));
    }
}
