/*
 * Tests the alarm chain below the UI. Alarms.getNextAlarm picks the next reminder from the
 * DatabaseManager alarm table, and Alarms.enableAlert schedules it with AlarmManager.
 * AlarmReceiver, on the alert broadcast, posts a notification, stores a system message and
 * schedules the following alarm. Robolectric shadows stand in for AlarmManager,
 * NotificationManager and ActivityManager to read what was scheduled, shown or started.
 */
package com.torlato.health4doctor.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torlato.health4doctor.activity.HomeActivity;
import com.torlato.health4doctor.bean.AlarmBean;
import com.torlato.health4doctor.finals.ConstantValues.AlarmType;
import com.torlato.health4doctor.sqlite.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    /**
     * Inserts an alarm with fixed date fields (March 7, 09:05), so the notice text is the same
     * each time; only time, service, patient and type vary.
     */
    private static void alarm(DatabaseManager db, String user, long at, String service, String patient, AlarmType type) {
        db.insertAlarm(user, at, 2026, 3, 7, 9, 5, 10, 0, service, patient, "", type);
    }

    @Test
    public void nextAlarmIsTheEarliestFutureOneOfAnEnabledService() {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseManager db = new DatabaseManager(app);
        long now = System.currentTimeMillis();
        // With no rows there is no next alarm.
        assertNull(Alarms.getNextAlarm(db, "u1"));

        // Rows that must not be chosen: one in the past, one whose service is disabled and one for
        // another user. Of the two future s1 rows, now + 7200000 comes before now + 9000000 and is
        // picked.
        alarm(db, "u1", now - 60000, "past", "甲", AlarmType.type5Min);
        alarm(db, "u1", now + 3600000, "off", "乙", AlarmType.type5Min);
        db.updateServiceEnable("u1", "off", false);
        alarm(db, "u2", now + 1000, "other", "丙", AlarmType.type5Min);
        alarm(db, "u1", now + 9000000, "s1", "张三", AlarmType.type1Hour);
        alarm(db, "u1", now + 7200000, "s1", "张三", AlarmType.type15Min);

        AlarmBean next = Alarms.getNextAlarm(db, "u1");
        assertEquals(now + 7200000, next.getMillisecond());
        assertEquals("u1", next.getUserId());
        assertEquals("s1", next.getServiceId());
        assertEquals(AlarmType.type15Min.getType(), next.getType());
        // The text is built from the alarm's month, day, hour, minute and patient name.
        assertEquals("03月07日09时05分患者张三的服务提醒，请提前做好准备", next.getNotificContent());

        Alarms.enableAlert(app, next);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(now + 7200000, shadowOf(am).getNextScheduledAlarm().getTriggerAtMs());

        // Deleting the service removes its alarms from the choice, leaving none.
        db.deleteService("u1", "s1");
        assertNull(Alarms.getNextAlarm(db, "u1"));
    }

    @Test
    public void aReminderGoingOffIsKeptSetsTheNextOneAndATapWithTheAppInFrontOnlyClearsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseManager db = new DatabaseManager(app);
        long now = System.currentTimeMillis();
        alarm(db, "u1", now - 1000, "s1", "张三", AlarmType.type5Min);
        alarm(db, "u1", now + 3600000, "s1", "张三", AlarmType.type1Hour);
        // The bean carried by the broadcast; its id 7 becomes the notification id.
        AlarmBean going = new AlarmBean();
        going.setId(7);
        going.setUserId("u1");
        going.setNotificContent("03月07日09时05分患者张三的服务提醒，请提前做好准备");

        new AlarmReceiver().onReceive(app, new Intent(Alarms.ALARM_ALERT_ACTION).putExtra("bean", going));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(7);
        assertEquals("会议即将开始", shadowOf(shown).getContentTitle());
        // The reminder is also stored as user u1's newest system message.
        assertEquals(going.getNotificContent(), db.selectSystemMessage("u1").get(0).getContent());
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The receiver schedules the next future alarm; the past one at now - 1000 is skipped.
        assertEquals(now + 3600000, shadowOf(am).getNextScheduledAlarm().getTriggerAtMs());

        // Makes HomeActivity the top of the running task, so the app appears to be in front when
        // the notification is tapped.
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = new ComponentName(app, HomeActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(front));
        shown.contentIntent.send();
        // Idling the main looper runs the work the tapped intent posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(7));
        // With the app in front, the tap cancels the notification and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
