/*
 * Runs the app from launch through the guide, login and the ad countdown screen using the
 * AppJobTest helpers and the fake server. The tests check where each launch lands and what a login
 * stores (user, phone, a password that is not the plain text) and schedules, which is the next
 * alarm from the database. They also check how the login form refuses bad input, that a failed
 * config request still leads to login, and that closing the ad screen early leaves no later
 * screen.
 */
package com.torlato.health4doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.text.TextUtils;

import com.torlato.HealthBase.net.NetTool4Volley;
import com.torlato.HealthBase.utils.PreferencesUtils;
import com.torlato.health4doctor.AppJobTest;
import com.torlato.health4doctor.base.MyApplication;
import com.torlato.health4doctor.finals.ConstantValues.AlarmType;
import com.torlato.health4doctor.sqlite.DatabaseManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartAndLoginTest extends AppJobTest {

    private Class<?> top() {
        return app.top().getClass();
    }

    @Test
    public void firstLaunchShowsTheGuideOnceThenLogin() {
        // The second launch goes straight to login, so passing the guide once is remembered.
        app.launch();
        assertEquals(GuideActivity.class, top());
        app.tap("tv_guide_start");
        assertEquals(LoginActivity.class, top());
        app.launch();
        assertEquals(LoginActivity.class, top());
    }

    @Test
    public void loginStoresTheUserSetsTheAlarmAndOpensTheAdThenHome() {
        Context context = RuntimeEnvironment.getApplication();
        long at = System.currentTimeMillis() + 3600000;
        // Inserted before login so the login has a future alarm to schedule.
        new DatabaseManager(context).insertAlarm("1", at, 2026, 3, 7, 9, 5, 10, 0, "s1", "张三", "", AlarmType.type1Hour);
        app.launch();
        app.tap("tv_guide_start");
        app.type("etv_login_phone", "13800138000");
        app.type("etv_login_pwd", "123456");
        app.tap("tv_login_btn");
        assertEquals(SplashScreenActivity2.class, top());
        assertEquals("李明", ((MyApplication) context).getUserBean().getName());
        assertEquals("13800138000", PreferencesUtils.getString(context, "Mobile"));
        String savedPassword = PreferencesUtils.getString(context, "Password");
        // The stored password must be present and must not contain the typed text.
        assertFalse(savedPassword, TextUtils.isEmpty(savedPassword) || savedPassword.contains("123456"));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(at, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
        // Tapping the countdown skips the ad and opens home.
        app.tap("layout_count_down");
        assertEquals(HomeActivity.class, top());
        assertTrue(screen(), screen().contains("李明"));
    }

    @Test
    public void loginRefusesEmptyMalformedAndWrongInput() {
        app.launch();
        app.tap("tv_guide_start");
        // Each refused attempt shows a popup that tv_pop_btn dismisses before the next try. The
        // inputs are empty fields, a 10-digit phone, a 5-character password, and then a
        // well-formed but wrong password.
        app.tap("tv_login_btn");
        assertTrue(screen().contains("手机号码或密码不能为空"));
        app.tap("tv_pop_btn");
        app.type("etv_login_phone", "1380013800");
        app.type("etv_login_pwd", "123456");
        app.tap("tv_login_btn");
        assertTrue(screen().contains("手机号码输入不正确"));
        app.tap("tv_pop_btn");
        app.type("etv_login_phone", "13800138000");
        app.type("etv_login_pwd", "12345");
        app.tap("tv_login_btn");
        assertTrue(screen().contains("密码输入不正确，请输入6~16位密码"));
        app.tap("tv_pop_btn");
        app.type("etv_login_pwd", "654321");
        app.tap("tv_login_btn");
        assertTrue(screen().contains("密码错误，请重新输入"));
        assertEquals(LoginActivity.class, top());
    }

    @Test
    public void aFailedConfigRequestGoesToLoginAndLoginStillReachesHome() {
        // Port 1 on the local host refuses connections, so the config request fails.
        NetTool4Volley.HTTP_URL = "http://127.0.0.1:1";
        app.launch();
        assertEquals(LoginActivity.class, top());
        // Points back at the fake server before logging in from the login screen.
        NetTool4Volley.HTTP_URL = server.url();
        app.type("etv_login_phone", "13800138000");
        app.type("etv_login_pwd", "123456");
        app.tap("tv_login_btn");
        assertEquals(HomeActivity.class, top());
    }

    @Test
    public void theAdScreenClosedBeforeItsCountdownEndsOpensNothingLater() {
        app.launch();
        app.tap("tv_guide_start");
        app.type("etv_login_phone", "13800138000");
        app.type("etv_login_pwd", "123456");
        app.tap("tv_login_btn");
        assertEquals(SplashScreenActivity2.class, top());
        // Leaving the ad screen before its countdown ends and then waiting 5 seconds must leave no
        // activity on top.
        app.back();
        app.waitFor(5000);
        assertEquals(null, app.top());
    }
}
