/*
 * Walks the personal-centre tab. It checks the profile line, the unread marker driven by a locally
 * stored unread system message, and each entry opening its screen and returning to home. It also
 * checks the share panel's success and failure texts, which depend on the server's share records.
 * The last test checks that the launcher icon bitmap is still usable after a share and a tab
 * switch.
 */
package com.torlato.health4doctor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.torlato.health4doctor.AppJobTest;
import com.torlato.health4doctor.activity.ChargeStandardActivity;
import com.torlato.health4doctor.activity.CollectionActivity;
import com.torlato.health4doctor.activity.HomeActivity;
import com.torlato.health4doctor.activity.MyBankCardActivity;
import com.torlato.health4doctor.activity.MyEarningsActivity;
import com.torlato.health4doctor.activity.OrderActivity;
import com.torlato.health4doctor.activity.ScheduleByMonthActivity;
import com.torlato.health4doctor.activity.SettingActivity;
import com.torlato.health4doctor.activity.SystemMsgActivity;
import com.torlato.health4doctor.activity.UserInfoActivity;
import com.torlato.health4doctor.sqlite.DatabaseManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserCenterFragmentTest extends AppJobTest {

    @Test
    public void personalCentreShowsProfileAndUnreadMarkerOpensEachItemAndSharesTheApp() {
        // 如 AlarmReceiver 所做，提醒存为一条未读系统消息
        new DatabaseManager(RuntimeEnvironment.getApplication()).insertSystemMsg("1", "消息提醒", "预约即将开始", "12-13", 0);
        logIn();
        app.tap("rb_home_mine");
        String screen = screen();
        assertTrue(screen, screen.contains("个人中心") && screen.contains("李明 主任医师 心血管内科 北京第一示范医院"));
        // The marker shows because of the message stored with read flag 0 before login.
        assertEquals(View.VISIBLE, app.top().findViewById(com.torlato.health4doctor.R.id.iv_usercenter_unRead).getVisibility());

        // Each pair is a view id and the activity its tap must open.
        Object[][] items = {{"ll_usercenter_userinfo", UserInfoActivity.class}, {"ll_usercenter_msg", SystemMsgActivity.class},
                {"itemv_usercenter_earnings", MyEarningsActivity.class}, {"itemv_usercenter_myBankCard", MyBankCardActivity.class},
                {"itemv_usercenter_order", OrderActivity.class}, {"itemv_usercenter_charge", ChargeStandardActivity.class},
                {"itemv_usercenter_schedule", ScheduleByMonthActivity.class}, {"itemv_usercenter_collection", CollectionActivity.class},
                {"itemv_usercenter_setting", SettingActivity.class}};
        for (Object[] item : items) {
            app.tap((String) item[0]);
            assertEquals(item[0].toString(), item[1], app.top().getClass());
            // Going back after each item returns to home, so the next tap starts from the tab.
            app.back();
            assertEquals(HomeActivity.class, app.top().getClass());
        }

        app.tap("itemv_usercenter_share");
        // Picking a share target must report success.
        app.tap("tv_share_qq");
        assertTrue(screen().contains("分享成功"));
    }

    @Test
    public void withoutTheServersShareTextTheShareFails() {
        synchronized (server.state()) {
            // Changing the type-1 share record to type 0 leaves no share text of the kind the tab
            // asks for.
            server.state().find("shares", "type", "1").addProperty("type", "0");
        }
        logIn();
        app.tap("rb_home_mine");
        // The tab reports the missing share content as soon as it opens.
        assertTrue(screen().contains("没有这类分享内容"));
        app.tap("itemv_usercenter_share");
        app.tap("tv_share_wechat");
        // Sharing then reports failure.
        assertTrue(screen().contains("分享失败"));
    }

    @Test
    public void aShareLeavesTheAppIconWholeAfterTheTabCloses() {
        logIn();
        app.tap("rb_home_mine");
        app.tap("itemv_usercenter_share");
        app.tap("tv_share_qq");
        assertTrue(screen().contains("分享成功"));
        // Switching tabs closes the personal centre.
        app.tap("rb_home_health");
        BitmapDrawable icon = (BitmapDrawable) app.top().getResources().getDrawable(com.torlato.health4doctor.R.drawable.ic_launcher);
        // The icon drawable from resources must not have its bitmap recycled, since any later use
        // of that resource would then fail.
        assertFalse(icon.getBitmap().isRecycled());
    }
}
