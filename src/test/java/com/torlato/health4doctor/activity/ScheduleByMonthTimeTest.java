/*
 * Checks that the month schedule takes its year from the phone's clock when the network time
 * lookup fails. The test points the static NetTool4Volley.HTTP_URL at a closed local port and
 * builds ScheduleByMonthActivity. It then polls until the title shows the current year followed by
 * 年, and restores the URL in finally so later tests see the old address.
 */
package com.torlato.health4doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torlato.HealthBase.net.NetTool4Volley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ScheduleByMonthTimeTest {

    @Test
    public void withoutNetworkTimeTheMonthScheduleTakesTheYearFromThePhone() throws Exception {
        // Kept so the finally block can restore it, since the field is static and shared by every
        // test in the run.
        String url = NetTool4Volley.HTTP_URL;
        // A port nobody listens on: the time lookup fails as with no network.
        try (ServerSocket free = new ServerSocket(0)) {
            // The port is taken from the system and then closed with the try block, so a request
            // to it is refused.
            NetTool4Volley.HTTP_URL = "http://127.0.0.1:" + free.getLocalPort();
        }
        try {
            ScheduleByMonthActivity month = Robolectric.buildActivity(ScheduleByMonthActivity.class).setup().get();
            String year = Calendar.getInstance().get(Calendar.YEAR) + "年";
            // Polls at most 250 times, 20 ms apart (about five seconds), idling the main looper
            // each time so the failed request's callback runs.
            for (int i = 0; i < 250 && !year.equals(month.getTitleView().getText().toString()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(year, month.getTitleView().getText().toString());
            assertEquals(Calendar.getInstance().get(Calendar.YEAR), month.getMaxYear());
        } finally {
            NetTool4Volley.HTTP_URL = url;
        }
    }
}
