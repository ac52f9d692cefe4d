/*
 * Checks the home screen after login: the tabs and their titles, the unread badge set by a
 * broadcast, leaving with two backs, the push channel id held by the server, the update prompt
 * driven by the server config, and sending a doctor with an incomplete profile to fill it in.
 * Config fields are changed in server state before login, so the app reads them during its start.
 */
package com.torlato.health4doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.torlato.HealthBase.utils.PreferencesUtils;
import com.torlato.health4doctor.AppJobTest;
import com.torlato.health4doctor.finals.ConstantValues;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeActivityTest extends AppJobTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tabsSwitchFragmentsAndTitlesTheUnreadCountShowsAndBackTwiceLeaves() {
        logIn();
        assertNull("版本相同不提示更新", app.dialog());
        assertTrue(screen().contains("我的二维码"));
        app.tap("rb_home_patient");
        assertTrue(screen().contains("患者列表"));
        app.tap("rb_home_information");
        assertTrue(screen().contains("健康资讯"));
        app.tap("rb_home_mine");
        assertTrue(screen().contains("个人中心"));
        assertTrue(screen().contains("编辑资料"));

        // A broadcast carrying 4 as the unread extra sets the badge; settle lets the receiver run
        // before the badge is read.
        context.sendBroadcast(new Intent(ConstantValues.unreadfilter).putExtra(ConstantValues.unread, 4));
        app.settle();
        assertEquals("4", ((android.widget.TextView) app.find("tv_unread")).getText().toString());

        app.back();
        // The first back only shows a prompt and keeps home open; the second leaves no activity.
        assertTrue(screen().contains("再按一次退出应用"));
        assertEquals(HomeActivity.class, app.top().getClass());
        app.back();
        assertNull(app.top());
    }

    @Test
    public void pushBindingUploadsTheChannelIdTheServerKeeps() {
        logIn();
        String channelId = PreferencesUtils.getString(context, ConstantValues.sp_channelId);
        // Login saved a non-empty push channel id in preferences, and the server holds the same id
        // for doctor 1.
        assertFalse(channelId.isEmpty());
        synchronized (server.state()) {
            JsonObject doctor = server.state().find("doctors", "id", "1");
            assertEquals(channelId, doctor.get("channelId").getAsString());
            // 只有上传 channel id 的请求带 deviceType
            assertEquals("2", doctor.get("deviceType").getAsString());
        }
    }

    @Test
    public void theConfigIsRefreshedItsNewerVersionPromptsAsItSaysAndARefusalIsIgnored() throws Exception {
        synchronized (server.state()) {
            // A newer version with isOpenUpdate 2 gives an update prompt that back cannot close.
            server.state().obj("config").addProperty("newVersion", "1.0.1");
            server.state().obj("config").addProperty("isOpenUpdate", "2");
        }
        // Stops before the last back, so the guide dialog that home opens stays up.
        logInPastTheAd("13800138000");
        HomeActivity home = (HomeActivity) app.top();
        // 刷新的配置带来引导图，5 秒后自动关闭，露出强制更新提示
        AlertDialog guide = (AlertDialog) app.dialog();
        assertFalse(screen().contains("发现新版本"));
        app.waitFor(5000);
        assertFalse(guide.isShowing());
        AlertDialog update = (AlertDialog) app.dialog();
        assertTrue(screen().contains("发现新版本"));
        app.back();
        assertTrue("强制更新不能关闭", update.isShowing());

        // Feeds home a failing 500 reply directly; the update dialog must stay usable after it.
        home.dispatcherResponse(0, new JSONObject("{\"status\":\"500\",\"msg\":\"服务器繁忙\"}"), null);

        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(home).getNextStartedActivity();
        // Skips the other started activities until it finds the ACTION_VIEW intent that opens the
        // download.
        while (!Intent.ACTION_VIEW.equals(download.getAction())) {
            download = shadowOf(home).getNextStartedActivity();
        }
        app.settle();
        // The download link points at the apk path on the test server.
        assertEquals(server.url() + "/download/health4doctor.apk", download.getDataString());
        assertNull("去下载后退出应用", app.top());
    }

    @Test
    public void aNewerVersionIsPromptedOnceAndLaterClosesIt() {
        synchronized (server.state()) {
            server.state().obj("config").addProperty("newVersion", "1.0.1");
        }
        logIn();
        assertTrue(screen(), screen().contains("发现新版本"));
        // button2 is AlertDialog's negative button, and tapping it leaves no dialog open.
        app.tap("button2");
        assertNull(screen(), app.dialog());
    }

    @Test
    public void anIncompleteProfileGoesToFillItIn() {
        // This seeded doctor has an incomplete profile, so login goes to UserInfoActivity with a
        // prompt instead of home, and no Password preference is saved.
        logInPastTheAd("13800138002");
        assertEquals(UserInfoActivity.class, app.top().getClass());
        assertTrue(screen().contains("个人信息未完善，请先完善个人信息"));
        assertTrue(screen().contains("周婷"));
        assertNull(PreferencesUtils.getString(context, "Password"));
    }
}
