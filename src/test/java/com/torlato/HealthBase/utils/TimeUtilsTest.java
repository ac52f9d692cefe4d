/*
 * Checks TimeUtils' formatting, parsing, durations, hour differences and "recent" labels, using
 * timestamps built in the local time zone.
 */
package com.torlato.HealthBase.utils;

import static org.junit.Assert.assertEquals;

import com.torlato.HealthBase.utils.TimeUtils.DateStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    /**
     * Month is 1-based here and converted to Calendar's 0-based month; clear() zeroes seconds and
     * milliseconds, so parsed minute-precision text matches exactly.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void formatsAndParsesDates() {
        long time = at(2026, 3, 4, 9, 5);
        assertEquals("2026-03-04 09:05", TimeUtils.getFriendlyTime(DateStyle.YYYY_MM_DD_HH_MM, time));
        assertEquals("2026年03月04日 09:05:00", TimeUtils.getYMDHMS(time));
        assertEquals(time, TimeUtils.getTimestamp(DateStyle.YYYY_MM_DD_HH_MM, "2026-03-04 09:05"));
        // Text that does not match the pattern gives 0.
        assertEquals(0, TimeUtils.getTimestamp(DateStyle.YYYY_MM_DD, "not a date"));
    }

    @Test
    public void minuteSecondStringsBecomeMilliseconds() {
        // "2:40" is 2×60+40 = 160 seconds, so 160000 ms; a minute part that is not a number gives
        // 0.
        assertEquals(160000, TimeUtils.getTimestamp("2:40"));
        assertEquals(0, TimeUtils.getTimestamp("x:40"));
    }

    @Test
    public void durationsAreShownAsClockText() {
        // 3725000 ms is 3725 s: getFriendlyTime shows it as 62 minutes and 5 seconds without
        // rolling into hours, while getFriendlyTime2 shows 1 hour, 2 minutes and 5 seconds.
        assertEquals("62:05", TimeUtils.getFriendlyTime(3725000));
        assertEquals("00:00:42", TimeUtils.getFriendlyTime2(42000));
        assertEquals("01:02:05", TimeUtils.getFriendlyTime2(3725000));
        // A day part appears only when the span reaches one day.
        assertEquals("00小时42分08秒", TimeUtils.getFriendlyTimeShowDay(2528000));
        assertEquals("01小时01分01秒", TimeUtils.getFriendlyTimeShowDay(3661000));
        assertEquals("1天01小时01分01秒", TimeUtils.getFriendlyTimeShowDay(90061000));
    }

    @Test
    public void hoursBetweenTwoClockTimes() {
        // 10:30 minus 8:15 is 2 h 15 min, so 2.25 hours; when the first time is earlier, the
        // result is "0".
        assertEquals("2.25", TimeUtils.getTwoHour("10:30", "8:15"));
        assertEquals("0", TimeUtils.getTwoHour("9:50", "10:00"));
        assertEquals("0", TimeUtils.getTwoHour("10:00", "10:30"));
    }

    @Test
    public void recentTimeNamesTheFirstFieldThatDiffers() {
        long now = at(2026, 3, 4, 15, 30);
        // The label names the first field that differs: the year gives a full date, the month or
        // day gives month and day, and the hour gives "N小时前".
        assertEquals("2025年12月31日", TimeUtils.getRecentlyTime(now, at(2025, 12, 31, 15, 30)));
        assertEquals("2月4日", TimeUtils.getRecentlyTime(now, at(2026, 2, 4, 15, 30)));
        assertEquals("3月2日", TimeUtils.getRecentlyTime(now, at(2026, 3, 2, 15, 30)));
        assertEquals("2小时前", TimeUtils.getRecentlyTime(now, at(2026, 3, 4, 13, 30)));
        assertEquals("15分钟前", TimeUtils.getRecentlyTime(now, at(2026, 3, 4, 15, 15)));
        // Fifteen minutes earlier gives minutes, but ten minutes earlier gives an empty label.
        assertEquals("", TimeUtils.getRecentlyTime(now, at(2026, 3, 4, 15, 20)));
        assertEquals("2小时前", TimeUtils.getRecentlyTime("2026年03月04日 15:30:00", "2026年03月04日 13:30:00"));
        // The string form parses "yyyy年MM月dd日 HH:mm:ss", and a first argument not in that form
        // gives null.
        assertEquals(null, TimeUtils.getRecentlyTime("2026-03-04", "2026年03月04日 13:30:00"));
    }
}
