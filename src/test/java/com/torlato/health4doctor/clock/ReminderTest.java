/*
 * Checks the whole reminder path in the running app: a reminder stored in the database is
 * scheduled by the login, goes off as a notification and a system message, and opens the app when
 * tapped.
 */
package com.torlato.health4doctor.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torlato.health4doctor.AppJobTest;
import com.torlato.health4doctor.activity.SplashScreenActivity2;
import com.torlato.health4doctor.bean.MessageBean;
import com.torlato.health4doctor.finals.ConstantValues.AlarmType;
import com.torlato.health4doctor.sqlite.DatabaseManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class ReminderTest extends AppJobTest {

    @Test
    public void aReminderGoesOffAsANotificationAndASystemMessageAndItsTapOpensTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseManager db = new DatabaseManager(context);
        // A consultation's reminder as its screen stores it; the login sets the alarm.
        db.insertAlarm("1", System.currentTimeMillis() + 300000, 2026, 3, 7, 9, 5, 9, 35, "1", "王建国", "",
                AlarmType.type5Min);
        logIn();
        // Waits six minutes, one past the alarm's five-minute offset, so it has gone off.
        app.waitFor(360000);
        String content = "03月07日09时05分患者王建国的服务提醒，请提前做好准备";
        String shown = screen();
        assertTrue(shown, shown.contains("通知：会议即将开始：" + content));
        List<MessageBean> messages = db.selectSystemMessage("1");
        // The stored message has the fixed title 消息提醒 and the same text as the notification.
        assertEquals("消息提醒", messages.get(0).getTitle());
        assertEquals(content, messages.get(0).getContent());

        // Tapping the notification opens the splash screen and clears the notification from what
        // the screen shows.
        app.tapNotification();
        assertEquals(SplashScreenActivity2.class, app.top().getClass());
        assertFalse(screen().contains("通知："));
    }
}
