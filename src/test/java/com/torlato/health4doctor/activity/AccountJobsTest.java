/*
 * Drives the account flows end to end against the per-test server that AppJobTest starts:
 * registering and filling in a profile, resetting a forgotten password, changing it in the
 * settings, logging out, the login ad, a returning start and refused input. Each test taps and
 * types views by their id names, then checks the printed screen, the class of the top activity and
 * the records on the server. The sentCode and password helpers read those records under the server
 * state's lock. A verification code can only be read after the app has asked the server to send
 * one for that mobile, so each test taps a send button before calling sentCode.
 */
package com.torlato.health4doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.State.str;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.torlato.HealthBase.utils.PreferencesUtils;
import com.torlato.health4doctor.AppJobTest;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base.MyApplication;
import com.torlato.health4doctor.finals.ConstantValues.AlarmType;
import com.torlato.health4doctor.sqlite.DatabaseManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Issue 7: register, a forgotten password, a password change, logout, the ad screen and a returning start. */
public class AccountJobsTest extends AppJobTest {
    /**
     * The Robolectric application, used here for preferences, the alarm service, sent broadcasts
     * and the local database, and cast to MyApplication to read the logged-in user.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns null when the driver has no top activity, so one assertEquals can check either an
     * activity class or that nothing is left open.
     */
    private Class<?> top() {
        return app.top() == null ? null : app.top().getClass();
    }

    /** The code the server "sent" to the mobile, as its output tells the user. */
    private String sentCode(String mobile) {
        // Server state is locked while it is read, as with every state access in these tests; the
        // code comes from the validCodes record that find returns for this mobile.
        synchronized (server.state()) {
            return str(server.state().find("validCodes", "mobile", mobile), "code");
        }
    }

    /**
     * The password the server holds for the doctor with this mobile, used to check whether a reset
     * or change reached the server or was refused before it.
     */
    private String password(String mobile) {
        synchronized (server.state()) {
            return str(server.state().find("doctors", "mobile", mobile), "password");
        }
    }

    /**
     * Logs in as the default seeded doctor, then opens the settings through the 我的 tab.
     */
    private void toSettings() {
        logIn();
        app.tap("rb_home_mine");
        app.tap("itemv_usercenter_setting");
    }

    @Test
    public void registerWithTheSentCodeOpensTheProfileAndClosesLogin() {
        app.launch();
        app.tap("tv_guide_start");
        // Kept so the test can check, after registering, that the login activity was finished and
        // not just covered by the new screens.
        Activity login = app.top();
        app.tap("ll_login_register");
        app.tap("tv_register_agreement");
        assertTrue(screen(), screen().contains("网页：注册协议 医生注册时须提供真实的手机号码"));
        // Back closes the agreement page and returns to the register form before the form is
        // filled.
        app.back();
        app.type("etv_register_phone", "13912345678");
        app.tap("tv_yzm");
        assertTrue(screen().contains("验证码已成功发送至您的手机，请查收"));
        // This works only after the tv_yzm tap, which makes the server create a code for this
        // mobile.
        app.type("etv_register_yzm", sentCode("13912345678"));
        app.type("etv_register_pwd", "abcdef");
        app.type("etv_register_repwd", "abcdef");
        app.tap("tv_register_btn");
        assertEquals(UserInfoActivity.class, top());
        assertTrue(screen().contains("注册成功"));
        // The server stores the new password exactly as it was typed.
        assertEquals("abcdef", password("13912345678"));
        assertTrue("login closed on the register broadcast", login.isFinishing());

        app.type("et_userinfo_name", "王芳");
        app.tap("itemv_userinfo_hospital");
        // The hospital is chosen with three taps on the same list id, at positions 1, 0 and 1 of
        // whatever the list shows at each tap.
        app.tapItem("lv_hospital_provincial", 1);
        app.tapItem("lv_hospital_provincial", 0);
        app.tapItem("lv_hospital_provincial", 1);
        app.tap("itemv_userinfo_department");
        app.tapItem("lv_collection", 2);
        app.tap("itemv_userinfo_title");
        // Sets the first wheel of the popup to the title; the save button then applies it to the
        // profile.
        app.wheel(0, "主任医师");
        app.tap("ll_popupWheelview_save");
        // Saving the profile from the title bar goes straight on to home.
        app.tap("ll_title_right");
        assertEquals(HomeActivity.class, top());
        String savedPassword = PreferencesUtils.getString(context, "Password");
        // After registering, the Password preference is not empty and does not contain the plain
        // text abcdef.
        assertTrue(savedPassword, !TextUtils.isEmpty(savedPassword) && !savedPassword.contains("abcdef"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheVoiceCodeAndOnlyTheNewOneLogsIn() {
        app.launch();
        app.tap("tv_guide_start");
        app.tap("ll_login_forget");
        app.type("etv_forgetPwd_phone", "13800138000");
        // The voice-code button also creates a server code, so sentCode reads it the same way it
        // reads a text code.
        app.tap("tv_voice_notice");
        app.type("etv_forgetPwd_yzm", sentCode("13800138000"));
        app.type("etv_forgetPwd_pwd", "654321");
        app.type("etv_forgetPwd_repwd", "654321");
        app.tap("tv_forgetPwd_btn");
        assertEquals(LoginActivity.class, top());
        assertTrue(screen().contains("密码重置成功，请重新登录"));
        app.type("etv_login_phone", "13800138000");
        app.type("etv_login_pwd", "123456");
        app.tap("tv_login_btn");
        // The old password no longer logs in; tv_pop_btn dismisses the prompt so the field can be
        // retyped.
        assertTrue(screen().contains("密码错误，请重新输入"));
        app.tap("tv_pop_btn");
        app.type("etv_login_pwd", "654321");
        app.tap("tv_login_btn");
        // The new password logs in and lands on the ad screen, the point that logIn's steps tap
        // past.
        assertEquals(SplashScreenActivity2.class, top());
    }

    @Test
    public void thePasswordIsChangedFromTheSettingsWithTheRightOldOne() {
        toSettings();
        app.tap("itemv_setting_changepwd");
        app.type("etv_changePwd_old", "111111");
        app.type("etv_changePwd_pwd", "654321");
        app.type("etv_changePwd_repwd", "654321");
        app.tap("tv_changePwd_query");
        assertTrue(screen().contains("旧密码不正确"));
        // A wrong old password is refused, and the server still holds the seeded password.
        assertEquals("123456", password("13800138000"));
        // Only the old-password field is retyped; the two new-password fields keep 654321.
        app.type("etv_changePwd_old", "123456");
        app.tap("tv_changePwd_query");
        assertEquals(SettingActivity.class, top());
        assertTrue(screen().contains("密码修改成功"));
        assertEquals("654321", password("13800138000"));
    }

    @Test
    public void logoutStopsPushClearsTheLoginAndAlarmsAndTheNextStartGoesToLogin() {
        // Seeds one alarm an hour from now, so that after login the alarm manager holds exactly
        // one scheduled alarm for logout to cancel.
        new DatabaseManager(context).insertAlarm("1", System.currentTimeMillis() + 3600000, 2026, 3, 7, 9, 5, 10, 0,
                "s1", "张三", "", AlarmType.type1Hour);
        toSettings();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        app.tap("tv_setting_loginout");
        // Clears broadcasts sent up to this point, so index 0 below is the first broadcast sent
        // after the logout is confirmed.
        shadowOf((Application) context).clearBroadcastIntents();
        app.tap("tv_alert_query");
        assertEquals(LoginActivity.class, top());
        // The first broadcast after confirming carries the method extra unbind.
        assertEquals("unbind", shadowOf((Application) context).getBroadcastIntents().get(0).getStringExtra("method"));
        assertEquals("", PreferencesUtils.getString(context, "Mobile", ""));
        assertEquals("", PreferencesUtils.getString(context, "Password", ""));
        assertNull(((MyApplication) context).getUserBean());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        app.back();
        // Back from login leaves no activity at all, so no logged-in screen is left below it.
        assertNull("nothing logged in is left below login", top());
        app.launch();
        app.waitFor(2000);
        // With the saved mobile and password cleared, a new start ends on login once the 2 s wait
        // is over.
        assertEquals(LoginActivity.class, top());
    }

    @Test
    public void aGifAdPlaysInTheGifViewCountsDownAndOpensHome() {
        synchronized (server.state()) {
            JsonObject config = server.state().obj("config");
            // Setting doctorGifPath in the server config makes the ad screen show the GIF view and
            // hide the still image.
            config.addProperty("doctorGifPath", "ad.gif");
        }
        app.launch();
        app.tap("tv_guide_start");
        app.type("etv_login_phone", "13800138000");
        app.type("etv_login_pwd", "123456");
        app.tap("tv_login_btn");
        assertEquals(SplashScreenActivity2.class, top());
        assertEquals(View.VISIBLE, app.top().findViewById(R.id.gifview).getVisibility());
        assertEquals(View.GONE, app.top().findViewById(R.id.iv_splash2).getVisibility());
        // The ad is still on top after 2 s and home has opened by 3.1 s, so the countdown ends
        // between those two points.
        app.waitFor(2000);
        assertEquals(SplashScreenActivity2.class, top());
        app.waitFor(1100);
        assertEquals(HomeActivity.class, top());
    }

    @Test
    public void aReturningStartSkipsGuideAndLoginToTheAd() {
        // Logging in saves the login, so the second launch skips the guide and login and shows the
        // ad screen after 2 s.
        logIn();
        app.launch();
        app.waitFor(2000);
        assertEquals(SplashScreenActivity2.class, top());
        app.tap("layout_count_down");
        assertEquals(HomeActivity.class, top());
        // The home screen shows the seeded doctor's name, so the saved login loaded the right
        // user.
        assertTrue(screen().contains("李明"));
    }

    @Test
    public void registerAndPasswordScreensRefuseBadInput() {
        app.launch();
        app.tap("tv_guide_start");
        app.tap("ll_login_register");
        app.type("etv_register_phone", "1391234567");
        app.tap("tv_yzm");
        // A ten-digit mobile is refused before any code is sent.
        assertTrue(screen().contains("手机号码不正确"));
        app.tap("tv_pop_btn");
        app.type("etv_register_phone", "13800138000");
        app.tap("tv_yzm");
        // This mobile is already registered, yet a code is still sent and read for it, so the
        // later checks can reach the server's refusal.
        app.type("etv_register_yzm", sentCode("13800138000"));
        app.type("etv_register_pwd", "abc");
        app.type("etv_register_repwd", "abc");
        app.tap("tv_register_btn");
        // A three-letter password breaks the 6 to 16 length rule.
        assertTrue(screen().contains("密码输入不正确，请输入6~16位密码"));
        app.tap("tv_pop_btn");
        app.type("etv_register_pwd", "abcdef");
        app.type("etv_register_repwd", "abcdeg");
        app.tap("tv_register_btn");
        // A repeat that differs from the password is refused before any request is made.
        assertTrue(screen().contains("重复密码不正确"));
        app.tap("tv_pop_btn");
        app.type("etv_register_repwd", "abcdef");
        app.tap("tv_register_btn");
        // With every field valid, the server refuses a mobile that is already registered.
        assertTrue(screen().contains("该手机号已注册，请直接登录"));
        app.tap("tv_pop_btn");
        app.type("etv_register_phone", "13912345678");
        app.tap("tv_register_btn");
        // The code field still holds the code sent to 13800138000, so the server rejects it for
        // 13912345678.
        assertTrue("a code sent to another mobile", screen().contains("验证码错误"));
        app.tap("tv_pop_btn");
        app.back();

        app.tap("ll_login_forget");
        app.type("etv_forgetPwd_phone", "13912345678");
        app.tap("tv_yzm");
        app.type("etv_forgetPwd_yzm", sentCode("13912345678"));
        app.type("etv_forgetPwd_pwd", "654321");
        app.type("etv_forgetPwd_repwd", "654321");
        app.tap("tv_forgetPwd_btn");
        // Resetting the password of an unregistered mobile is refused even with its own valid
        // code.
        assertTrue(screen().contains("该手机号尚未注册"));
        app.tap("tv_pop_btn");
        app.type("etv_forgetPwd_phone", "13800138000");
        app.tap("tv_forgetPwd_btn");
        assertTrue(screen().contains("验证码错误"));
        // The code for the other mobile is refused, and the seeded password stays unchanged.
        assertEquals("123456", password("13800138000"));
    }
}
