/*
 * Runs the update dialog and the unread receiver under Robolectric, which records started
 * activities instead of launching them and delivers dialog messages and broadcasts only when the
 * main looper is idled. The first test builds a bare activity, asks UpdateManager for an optional
 * dialog and then a forced one, and clicks their buttons. The second registers an UnreadReceiver
 * bound to a TextView and sends it a count of 3, then 0.
 */
package com.torlato.health4doctor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torlato.HealthBase.utils.AppManager;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.receiver.UnreadReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen's update prompt (optional or forced) and its unread badge. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndUnreadTest {

    /**
     * The URL is only compared with the data of the started intent.
     */
    private static final String URL = "http://127.0.0.1:1/health4doctor.apk";

    @Test
    public void updatePromptIsOptionalOrForcedAsTheConfigSays() {
        // setup() takes the activity through create, start and resume, so it can host a dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 如 BaseActivity 所做，界面登记在 AppManager 中，退出应用时由它结束
        AppManager.getAppManager().addActivity(activity);

        // checkUpdateInfo builds the dialog, shows it and returns it; "1" is the value this test
        // treats as an optional update.
        AlertDialog optional = new UpdateManager(activity, URL, "新版本说明").checkUpdateInfo("1");
        assertTrue(optional.isShowing());
        assertTrue(shadowOf(optional).isCancelable());
        optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // AlertDialog runs a button's click and its dismissal as messages on the main looper, and
        // Robolectric's paused looper runs them only when idled, so isShowing would still be true
        // without this.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(optional.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        AlertDialog forced = new UpdateManager(activity, URL, "新版本说明").checkUpdateInfo(UpdateManager.UPDATE_FORCE);
        assertFalse(shadowOf(forced).isCancelable());
        // The forced dialog hides its negative button rather than removing it, leaving no way to
        // decline.
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pops the intent that startActivity recorded; null here would mean the positive button
        // launched nothing.
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(URL, download.getDataString());
        // 强制更新：去下载后退出应用
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadCountShowsOnTheBadgeAndZeroHidesIt() {
        Application app = RuntimeEnvironment.getApplication();
        TextView badge = new TextView(app);
        // Starting hidden means VISIBLE below can only come from the receiver acting on a non-zero
        // count.
        badge.setVisibility(View.GONE);
        // Registered on the application for the same action the broadcasts below carry, so
        // sendBroadcast reaches it.
        app.registerReceiver(new UnreadReceiver(badge), new IntentFilter(ConstantValues.unreadfilter));

        app.sendBroadcast(new Intent(ConstantValues.unreadfilter).putExtra(ConstantValues.unread, 3));
        // Without idling, the badge would be read before onReceive runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        // A count of zero hides the badge again; its text is not checked.
        app.sendBroadcast(new Intent(ConstantValues.unreadfilter).putExtra(ConstantValues.unread, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, badge.getVisibility());
    }
}
