/*
 * Exercises the local SQLite store on the application context. It covers system messages per user,
 * with read flags and unread counts, and service reminders whose alarms are kept per user and
 * service. JUnit creates a new test instance per test, so each test builds its own
 * DatabaseManager.
 */
package com.torlato.health4doctor.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torlato.health4doctor.bean.AlarmBean;
import com.torlato.health4doctor.bean.MessageBean;
import com.torlato.health4doctor.finals.ConstantValues.AlarmType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private final DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());

    @Test
    public void systemMessagesListNewestFirstAndCountUnread() {
        db.insertSystemMsg("u1", "旧消息", "a", "2026-03-01 08:00", TableColumns.typeSystem);
        // The longer overload also stores a page URL and an order id; the shorter one leaves the
        // URL as an empty string.
        db.insertSystemMsg("u1", "新订单", "b", "2026-03-02 08:00", "/page", "o9", TableColumns.typeOrder);
        db.insertSystemMsg("u2", "别人的", "c", "2026-03-03 08:00", TableColumns.typeAlarm);

        // Only u1's two messages come back, newest first.
        List<MessageBean> list = db.selectSystemMessage("u1");
        assertEquals(2, list.size());
        MessageBean newest = list.get(0);
        assertEquals("新订单", newest.getTitle());
        assertEquals("/page", newest.getUrl());
        assertEquals("o9", newest.getOrderId());
        assertEquals(TableColumns.typeOrder, newest.getType());
        assertFalse(newest.isRead());
        assertEquals("", list.get(1).getUrl());
        // Both new messages start unread.
        assertEquals(2, db.selectUnreadSystemMsgNum("u1"));

        assertTrue(db.updateSystemMsgReaded(newest.getId(), true));
        // Updating an id that does not exist returns false.
        assertFalse(db.updateSystemMsgReaded(9999, true));
        assertEquals(1, db.selectUnreadSystemMsgNum("u1"));
        assertTrue(db.selectSystemMessage("u1").get(0).isRead());

        // Deleting by int id removes one message; the String overload below removes all of a
        // user's messages.
        db.deleteSystemMsg(list.get(1).getId());
        // With one message read and the other deleted, u1 has nothing unread while u2 still has an
        // unread message.
        assertFalse(db.selectIsHasUnread("u1"));
        assertTrue(db.selectIsHasUnread("u2"));
        db.deleteSystemMsg("u2");
        assertTrue(db.selectSystemMessage("u2").isEmpty());
    }

    @Test
    public void alarmsAreKeptPerServiceAndStoredOnce() {
        db.insertService("u1", 2026, 3, 7, 9, 5, 10, 0, "s1", "张三", "");
        // A service exists after insertService but is not enabled until an alarm is added.
        assertTrue(db.selectService("u1", "s1"));
        assertFalse(db.selectServiceEnable("u1", "s1"));

        db.insertAlarm("u1", 5000L, 2026, 3, 7, 9, 5, 10, 0, "s1", "张三", "", AlarmType.type15Min);
        // The same user, service and millisecond is stored once, so three inserts leave two
        // alarms.
        db.insertAlarm("u1", 5000L, 2026, 3, 7, 9, 5, 10, 0, "s1", "张三", "", AlarmType.type15Min);
        db.insertAlarm("u1", 6000L, 2026, 3, 7, 9, 5, 10, 0, "s1", "张三", "", AlarmType.type1Hour);
        // Adding an alarm enables the service.
        assertTrue(db.selectServiceEnable("u1", "s1"));
        List<AlarmBean> alarms = db.selectServiceAlarms("u1", "s1");
        assertEquals(2, alarms.size());
        // The sum checks both alarms without depending on their order.
        assertEquals(5000L + 6000L, alarms.get(0).getMillisecond() + alarms.get(1).getMillisecond());

        db.updateServiceEnable("u1", "s1", false);
        assertFalse(db.selectServiceEnable("u1", "s1"));
        // deleteAlarm removes only the alarm at that millisecond, leaving the one-hour reminder.
        db.deleteAlarm("u1", "s1", 5000L);
        assertEquals(1, db.selectServiceAlarms("u1", "s1").size());
        assertEquals(AlarmType.type1Hour.getType(), db.selectServiceAlarms("u1", "s1").get(0).getType());

        // Deleting the service also removes its alarms.
        db.deleteService("u1", "s1");
        assertFalse(db.selectService("u1", "s1"));
        assertTrue(db.selectServiceAlarms("u1", "s1").isEmpty());
    }
}
