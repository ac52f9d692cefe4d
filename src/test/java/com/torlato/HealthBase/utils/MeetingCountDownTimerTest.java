/*
 * Drives MeetingCountDownTimer on Robolectric's paused main looper and records each text it shows.
 */
package com.torlato.HealthBase.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeetingCountDownTimerTest {
    private final List<String> shown = new ArrayList<String>();
    private final MeetingCountDownTimer.OnCountDownListener listener = new MeetingCountDownTimer.OnCountDownListener() {
        @Override
        public void onCountDown(String time, Bundle bundle) {
            shown.add(time);
        }
    };

    private void run(MeetingCountDownTimer timer, long millis) {
        timer.start();
        // Advancing the looper clock fires the timer's ticks without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void countsDownAndEndsWithZeroOnce() {
        // 3 seconds in 1-second steps with style 0: the first text is "00:00:03", and over 5
        // seconds the final "00:00:00" appears exactly once.
        run(new MeetingCountDownTimer(3000, 1000, listener, 0), 5000);
        assertEquals("00:00:03", shown.get(0));
        assertEquals("00:00:00", shown.get(shown.size() - 1));
        assertEquals(1, Collections.frequency(shown, "00:00:00"));
    }

    @Test
    public void dayFormatAndEarlyEndOffset() {
        MeetingCountDownTimer timer = new MeetingCountDownTimer(3000, 1000, listener, 1);
        // With a 2000 ms early-end offset on a 3000 ms timer, style 1 shows only the started
        // message within 100 ms.
        timer.setDistanceEnd(2000);
        run(timer, 100);
        assertEquals(Arrays.asList("会议已开始"), shown);

        shown.clear();
        // 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, and style 1 writes the day and pads
        // the other parts to two digits.
        run(new MeetingCountDownTimer(90061000, 1000, listener, 1), 100);
        assertEquals("1天01小时01分01秒", shown.get(0));
    }
}
