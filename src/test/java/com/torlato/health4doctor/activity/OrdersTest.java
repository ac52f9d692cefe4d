/*
 * Drives the doctor's order list and consultation screen through the app from login, checking each
 * step against the fake server's shared state. The status helpers read and write an order's
 * orderStatus while holding the monitor of server.state(), the same lock every test takes around
 * its own state access. Other helpers find an order by id in the pull-to-refresh list and read its
 * row's status text. Tests call openOrders first and then open, which taps a row and requires
 * HealthConsultationActivity to be on top. Reminder tests read the alarms the app schedules
 * through the Robolectric AlarmManager shadow.
 */
package com.torlato.health4doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlato.health4doctor.AppJobTest;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.bean.MessageBean;
import com.torlato.health4doctor.bean.OrderBean;
import com.torlato.health4doctor.sqlite.DatabaseManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Reply;
import standin.State;

public class OrdersTest extends AppJobTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the system AlarmManager of the Robolectric application, so shadowOf(alarms) sees
     * every alarm the app under test schedules or cancels.
     */
    private final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    private String status(String orderId) {
        synchronized (server.state()) {
            return State.str(server.state().find("orders", "id", orderId), "orderStatus");
        }
    }

    /** The order's status changes on the server, as the patient's side or the server itself does. */
    private void setStatus(String orderId, String status) {
        synchronized (server.state()) {
            server.state().find("orders", "id", orderId).addProperty("orderStatus", status);
        }
    }

    private ListView list() {
        // getRefreshableView unwraps the inner ListView. Its positions can include non-order
        // items, which is why orders and row check each item's type.
        return ((PullToRefreshListView) app.find("purlv_order")).getRefreshableView();
    }

    /** The orders the shown list holds. */
    private List<OrderBean> orders() {
        List<OrderBean> orders = new ArrayList<OrderBean>();
        for (int i = 0; i < list().getCount(); i++) {
            // Items that are not OrderBean are skipped, so the size counts only loaded orders.
            if (list().getItemAtPosition(i) instanceof OrderBean) {
                orders.add((OrderBean) list().getItemAtPosition(i));
            }
        }
        return orders;
    }

    /** The order's position in the shown list, as tapitem counts it, or -1. */
    private int row(String orderId) {
        for (int i = 0; i < list().getCount(); i++) {
            Object item = list().getItemAtPosition(i);
            if (item instanceof OrderBean && ((OrderBean) item).getId().equals(orderId)) {
                return i;
            }
        }
        return -1;
    }

    /** The status text the order's row shows. */
    private String shownStatus(String orderId) {
        // setSelection scrolls the row into view so a child view exists for it before it is read.
        list().setSelection(row(orderId));
        app.settle();
        // getChildAt takes an index among the visible children, so the first visible position is
        // subtracted; for example, row 12 with position 10 first on screen gives child 2.
        View rowView = list().getChildAt(row(orderId) - list().getFirstVisiblePosition());
        return ((TextView) rowView.findViewById(R.id.tv_order_status)).getText().toString();
    }

    private void openOrders() {
        logIn();
        app.tap("niv_health_order");
    }

    private void open(String orderId) {
        int row = row(orderId);
        // The screen dump is the failure message, so a failed lookup shows what was listed.
        assertTrue(screen(), row > 0);
        app.tapItem("purlv_order", row);
        assertEquals(HealthConsultationActivity.class, app.top().getClass());
    }

    private boolean shows(String id) {
        // A control counts as offered only if it can be found and is clickable; any
        // RuntimeException from the lookup is read as not offered.
        try {
            return app.find(id).isClickable();
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Test
    public void myOrdersListUnfinishedAndEndedRefreshPageAndOpenTheirConsultation() {
        openOrders();
        assertEquals("待确认", shownStatus("2"));
        assertEquals("取消预约", shownStatus("104"));
        // Status 6 is one of the ended states counted below, so after a pull-down refresh (true)
        // order 2 leaves the unfinished list.
        setStatus("2", "6");
        app.pull("purlv_order", true);
        assertEquals(-1, row("2"));

        app.tap("rb_order_end");
        // Counts server orders with status 4, 6 or 8, the set the ended tab is expected to list in
        // full after paging.
        int ended = 0;
        synchronized (server.state()) {
            for (com.google.gson.JsonObject order : server.state().list("orders")) {
                ended += Arrays.asList("4", "6", "8").contains(State.str(order, "orderStatus")) ? 1 : 0;
            }
        }
        assertEquals(10, orders().size());
        // Each pull-up (false) adds a page of up to 10; with 23 ended orders the counts go 10, 20,
        // 23 and the loop stops.
        while (orders().size() < ended) {
            int shown = orders().size();
            app.pull("purlv_order", false);
            assertEquals(Math.min(shown + 10, ended), orders().size());
        }
        // One more pull past the last page only shows the no-more-data toast and must not add or
        // drop rows.
        app.pull("purlv_order", false);
        assertEquals("没有更多的数据了", app.toast());
        assertEquals(ended, orders().size());

        // Order 2 was set to status 6 above, so it is opened here from the ended tab.
        open("2");
        assertTrue(screen(), screen().contains("陈晓 女 34岁 已取消"));
        assertTrue(screen(), screen().contains("20160002"));
    }

    @Test
    public void acceptThenFinishMoveTheOrderAndTheListShowsIt() {
        openOrders();
        open("2");
        app.tap("tv_healthConsulation_accept");
        app.tap("tv_alert_query");
        assertEquals("确认成功", app.toast());
        // Accepting moves the order from status 1 to 2, and the list row shows the new text after
        // going back.
        assertEquals("2", status("2"));
        app.back();
        assertEquals("等待开始", shownStatus("2"));

        open("102");
        app.tap("tv_healthConsulation_query");
        assertEquals("确认完成，请等待患者确认", app.toast());
        assertEquals("3", status("102"));
        app.back();
        assertEquals("等待确认", shownStatus("102"));
    }

    @Test
    public void refuseTakesAChosenOrWrittenReasonAndSendsTheOrderBack() {
        openOrders();
        open("2");
        app.tap("tv_healthConsulation_cancel1");
        app.tap("ll_cancelOrder_query");
        assertEquals("请手动输入原因", app.toast());
        // The whitespace-only reason must raise exactly one more toast, so each tap produces one
        // refusal and the order stays at status 1.
        int toasts = ShadowToast.shownToastCount();
        app.type("et_cancelOrder_other", "   ");
        app.tap("ll_cancelOrder_query");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请手动输入原因", app.toast());
        assertEquals("1", status("2"));

        // Choosing reason 2 after reason 1 unchecks reason 1, so only reason 2's text is sent as
        // backReason and the order moves to status 5.
        app.tap("rl_cancelOrder_reason1");
        app.tap("rl_cancelOrder_reason2");
        assertFalse(((android.widget.Checkable) app.find("cb_cancelOrder_reason1")).isChecked());
        app.tap("ll_cancelOrder_query");
        assertEquals("取消预约已成功提交审核，请等待确认", app.toast());
        synchronized (server.state()) {
            assertEquals("患者要求取消预约", State.str(server.state().find("orders", "id", "2"), "backReason"));
        }
        assertEquals("5", status("2"));
        app.back();
        assertEquals("取消预约", shownStatus("2"));
    }

    @Test
    public void onlyTheMovesTheStatusAllowsAreOfferedAndTheServerRefusesTheRest() {
        openOrders();
        // A new order (1) offers accept and refuse; the patient cancels before the doctor accepts.
        open("2");
        assertTrue(shows("tv_healthConsulation_accept") && shows("tv_healthConsulation_cancel1"));
        assertFalse(shows("tv_healthConsulation_query"));
        app.tap("tv_healthConsulation_accept");
        // The server status changes after the confirm dialog opens, so the app's stale view of
        // order 2 is refused and the screen then shows it as cancelled.
        setStatus("2", "6");
        app.tap("tv_alert_query");
        assertEquals("该预约已是“已取消”，不能再接诊", app.toast());
        assertTrue(screen(), screen().contains("陈晓 女 34岁 已取消"));
        assertEquals("6", status("2"));
        app.back();
        // The cancelled order is gone from the unfinished list on returning.
        assertEquals(-1, row("2"));

        // An accepted order (2) offers finish, refused by the server before its time.
        open("1");
        assertFalse(shows("tv_healthConsulation_accept") || shows("tv_healthConsulation_cancel2"));
        app.tap("tv_healthConsulation_query");
        assertEquals("服务时间还没到，不能确认完成", app.toast());
        assertEquals("2", status("1"));
        assertTrue(shows("tv_healthConsulation_query"));
        app.back();

        // Unpaid, cancelling and finished orders offer nothing.
        for (String orderId : new String[] {"101", "104", "103"}) {
            open(orderId);
            assertFalse(orderId, shows("tv_healthConsulation_accept") || shows("tv_healthConsulation_query"));
            app.back();
        }
    }

    @Test
    public void remindersComeFromTheDefaultsChangeAndFireAndGoWithTheOrder() throws Exception {
        long start;
        synchronized (server.state()) {
            // The start time is parsed in the same pattern the server stores, so trigger times can
            // be computed in milliseconds.
            start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                    State.str(server.state().find("orders", "id", "1"), "serviceStartDate")).getTime();
        }
        openOrders();
        open("1");
        app.scroll("ll_healthConsulation_remind");
        assertTrue(screen(), screen().contains("[cb_healthConsulation_remind]  ☑"));
        assertTrue(screen(), screen().contains("提醒时间 提前30分钟 提前1小时"));
        // With the default reminders of 30 minutes and 1 hour, the earliest alarm is one hour
        // before the start, start minus 3600000 ms.
        assertEquals(start - 3600000, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());

        app.tap("ll_healthConsulation_remind");
        app.tap("cl_reminderTime_2hour");
        app.tap("cl_reminderTime_30min");
        app.tap("ll_title_right");
        assertTrue(screen(), screen().contains("提醒时间 提前1小时 提前2小时"));
        ScheduledAlarm next = shadowOf(alarms).peekNextScheduledAlarm();
        // After choosing 2 hours and unchecking 30 minutes, the earliest alarm is start minus
        // 7200000 ms, two hours earlier.
        assertEquals(start - 7200000, next.getTriggerAtMs());

        // Firing the alarm must store exactly one system message for order 1, naming the patient.
        shadowOf(alarms).fireAlarm(next);
        app.settle();
        List<MessageBean> messages = new DatabaseManager(context).selectSystemMessage("1");
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).getContent(), messages.get(0).getContent().contains("患者王建国的服务提醒"));

        // The patient cancels: opened again, the order's reminders go and no alarm stays set.
        app.back();
        setStatus("1", "6");
        app.pull("purlv_order", true);
        app.tap("rb_order_end");
        open("1");
        // After the order is cancelled on the server and opened again from the ended tab, no alarm
        // may remain scheduled.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void theReminderSwitchTakesTheOrdersAlarmAwayAndBack() {
        openOrders();
        open("1");
        app.scroll("ll_healthConsulation_remind");
        long alarm = shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs();
        app.tap("cb_healthConsulation_remind");
        assertTrue(screen(), screen().contains("[cb_healthConsulation_remind]  ☐"));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        app.tap("cb_healthConsulation_remind");
        // Switching the reminder back on restores an alarm with the same trigger time as before.
        assertEquals(alarm, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void aConsultationWhoseDetailFailedToLoadStaysOpenWhenThePatientIsTapped() {
        openOrders();
        // Replaces the order-detail endpoint with a failure reply, so the consultation screen
        // opens with no detail loaded; tapping the patient must then leave it on top.
        server.on("/hightversion/doctor/getMyOrdersDetail", (request, state) -> Reply.fail("500", "系统繁忙"));
        open("2");
        assertEquals("系统繁忙", app.toast());
        app.tap("ll_healthConsulation_patient");
        assertEquals(HealthConsultationActivity.class, app.top().getClass());
    }
}
