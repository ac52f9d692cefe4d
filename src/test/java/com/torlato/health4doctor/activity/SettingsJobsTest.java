/*
 * Covers the settings area and related screens after a shared login: the push and check switches,
 * help and intro pages, feedback, and system messages. System messages include fired reminders,
 * link and share pages, and the video meeting. Most tests insert rows through DatabaseManager
 * before logging in, then check the opened activity, the screen text, the Robolectric shadows
 * (WebView URL, clipboard) and the fake server's state. LoadDataActivity is built on its own
 * without login.
 */
package com.torlato.health4doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.State.str;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonObject;
import com.torlato.HealthBase.ui.activity.LoadDataActivity;
import com.torlato.HealthBase.utils.PreferencesUtils;
import com.torlato.health4doctor.AppJobTest;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.finals.ConstantValues.AlarmType;
import com.torlato.health4doctor.sqlite.DatabaseManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Issue 15: settings, documents, feedback, system messages, the video meeting and LoadDataActivity. */
public class SettingsJobsTest extends AppJobTest {
    /**
     * The Robolectric application, shared by DatabaseManager, preferences and system services in
     * these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private Class<?> top() {
        return app.top().getClass();
    }

    private void toSettings() {
        logIn();
        app.tap("rb_home_mine");
        // From home, the "mine" tab and then its settings row.
        app.tap("itemv_usercenter_setting");
    }

    @Test
    public void settingsFollowThePushStateKeepTheCheckSwitchShowTheVersionAndOpenGreetings() {
        toSettings();
        assertTrue(screen().contains("V1.0"));
        app.tap("cb_setting_ispush");
        assertTrue(screen(), screen().contains("[cb_setting_ispush]  ☐"));
        assertEquals(false, PushManager.isPushEnabled(context));
        // The default given to getBoolean is the opposite of the expected value, so the assertion
        // passes only if the value was actually stored.
        assertEquals(false, PreferencesUtils.getBoolean(context, "IsPush", true));
        app.tap("cb_setting_ispush");
        assertTrue(screen().contains("[cb_setting_ispush]  ☑"));
        assertEquals(true, PushManager.isPushEnabled(context));
        assertEquals(true, PreferencesUtils.getBoolean(context, "IsPush", false));
        app.tap("cb_setting_addcheck");
        synchronized (server.state()) {
            // The check switch is written to the server's record for doctor 1, the logged-in user.
            assertEquals("1", str(server.state().find("doctors", "id", "1"), "needcheck"));
        }
        app.back();
        // Reopening settings reads the switch again, and it must come back checked from the server
        // value.
        app.tap("itemv_usercenter_setting");
        assertTrue("read back from the server", screen().contains("[cb_setting_addcheck]  ☑"));
        app.tap("ll_greetings");
        assertEquals(GreetingsActivity.class, top());
    }

    @Test
    public void documentsShowTheServerTextOfTheirType() {
        toSettings();
        app.tap("itemv_setting_help");
        assertEquals(SettingContentActivity.class, top());
        // The help row opens SettingContentActivity with the server text for that document type;
        // the app-info row shows the intro text.
        assertTrue(screen(), screen().contains("帮助\n  网页：帮助 1. 在“我的患者”中"));
        app.back();
        app.tap("itemv_setting_appinfo");
        assertTrue(screen().contains("软件介绍\n  网页：软件介绍 医生助手帮助医生"));
    }

    @Test
    public void feedbackIsKeptByTheServerAndEmptyTextIsRefused() {
        toSettings();
        app.tap("itemv_setting_feedback");
        app.tap("tv_feedback");
        // With the box empty, the submit tap only shows the prompt and stays on the feedback
        // screen.
        assertTrue(screen().contains("请输入反馈内容"));
        app.type("etv_feedback", "希望增加夜间模式");
        app.tap("tv_feedback");
        assertEquals(SettingActivity.class, top());
        assertTrue(screen().contains("反馈成功"));
        synchronized (server.state()) {
            List<JsonObject> kept = server.state().list("feedbacks");
            assertEquals(1, kept.size());
            assertEquals("希望增加夜间模式", str(kept.get(0), "content"));
            // The feedback is stored with the logged-in user's id.
            assertEquals("1", str(kept.get(0), "userId"));
        }
    }

    @Test
    public void aFiredReminderIsAnUnreadSystemMessageThatOpensAndIsDeletedBySwipe() {
        // An alarm an hour ahead for user 1, which the app helper then makes go off after login.
        new DatabaseManager(context).insertAlarm("1", System.currentTimeMillis() + 3600000, 2026, 3, 7, 9, 5, 10, 0,
                "1", "王建国", "", AlarmType.type1Hour);
        logIn();
        app.alarm();
        app.tap("rb_home_mine");
        // Changing tabs brings back the health page, where the unread count is read.
        app.tap("rb_home_health");
        assertTrue(screen(), screen().contains("您有1条未读消息"));
        app.tap("niv_health_notice");
        assertEquals(SystemMsgActivity.class, top());
        assertTrue(screen(), screen().contains("· 消息提醒"));
        app.tapItem("lv_collection", 0);
        assertEquals(MessageDetailActivity.class, top());
        assertTrue(screen(), screen().contains("消息提醒"));
        app.back();
        app.back();
        assertTrue("the count follows the broadcast on leaving", screen().contains("您有0条未读消息"));
        app.tap("niv_health_notice");
        app.swipe("lv_collection", 0);
        // Swiping reveals the row's delete button, and tv_alert_query confirms the delete. The
        // message must leave both the database and the list adapter.
        app.tapIn("lv_collection", 0, "tv_collection_del");
        app.tap("tv_alert_query");
        assertTrue(new DatabaseManager(context).selectSystemMessage("1").isEmpty());
        assertEquals(0, ((android.widget.ListView) app.find("lv_collection")).getAdapter().getCount());
    }

    @Test
    public void aSystemMessageOpensWhatItsTypeSays() {
        DatabaseManager db = new DatabaseManager(context);
        String page = server.url() + "/notice/1";
        // Messages are inserted with descending times, 09:05 to 09:01, and the `opened` array
        // follows that order. The first message's link field holds a page and an image joined by a
        // comma, and only the page is expected to load.
        db.insertSystemMsg("1", "活动", "春季义诊", "2026-03-07 09:05", page + "," + page + ".png", "7", 10);
        db.insertSystemMsg("1", "公告", "系统升级", "2026-03-07 09:04", page, "", 1);
        db.insertSystemMsg("1", "新患者", "赵磊申请随访", "2026-03-07 09:03", "", "", 6);
        db.insertSystemMsg("1", "新预约", "陈晓预约了视频咨询", "2026-03-07 09:02", "", "2", 2);
        db.insertSystemMsg("1", "通知", "请完善资料", "2026-03-07 09:01", "", "", 4);
        logIn();
        app.tap("niv_health_notice");
        Class<?>[] opened = {WebActivity.class, WebActivity.class,
                PatientNewActivity.class, HealthConsultationActivity.class, MessageDetailActivity.class};
        for (int i = 0; i < opened.length; i++) {
            app.tapItem("lv_collection", i);
            assertEquals("message " + i, opened[i], top());
            if (opened[i] == WebActivity.class) {
                WebView web = first(app.top().getWindow().getDecorView(), WebView.class);
                assertEquals(page, shadowOf(web).getLastLoadedUrl());
            }
            app.back();
        }
        // Opening each message marks it read in the database.
        assertTrue(db.selectSystemMessage("1").stream().allMatch(m -> m.isRead()));
    }

    @Test
    public void aLinkMessageWithASecureAddressOpensThatAddress() {
        String page = "https://admin.healthapp.example/notice/2";
        // An https link is loaded in the WebView unchanged.
        new DatabaseManager(context).insertSystemMsg("1", "公告", "系统升级", "2026-03-07 09:04", page, "", 1);
        logIn();
        app.tap("niv_health_notice");
        app.tapItem("lv_collection", 0);
        assertEquals(WebActivity.class, top());
        WebView web = first(app.top().getWindow().getDecorView(), WebView.class);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aSharedMessagePageLeavesTheAppIconUsable() {
        new DatabaseManager(context).insertSystemMsg("1", "公告", "系统升级", "2026-03-07 09:04",
                server.url() + "/notice/1", "", 1);
        logIn();
        app.tap("niv_health_notice");
        app.tapItem("lv_collection", 0);
        // Shares the message page through the WeChat option and returns to the message list.
        app.tap("share");
        app.tap("tv_share_wechat");
        assertEquals("分享成功", app.toast());
        app.back();
        assertEquals(SystemMsgActivity.class, top());
        // getDrawable hands back a drawable over the resources' cached bitmap, so the test checks
        // that sharing left that bitmap unrecycled.
        BitmapDrawable icon = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher);
        assertFalse(icon.getBitmap().isRecycled());
    }

    @Test
    public void theVideoMeetingShowsItsUrlAndCodeAndCopiesTheUrl() {
        new DatabaseManager(context).insertSystemMsg("1", "视频会议", "会议即将开始", "2026-03-07 09:06",
                "http://meet.example/room/9", "386512", 5);
        logIn();
        app.tap("niv_health_notice");
        app.tapItem("lv_collection", 0);
        assertTrue(screen(), screen().contains("386512"));
        assertTrue(screen().contains("http://meet.example/room/9并打开；"));
        app.tap("tv_videoConference_copy");
        assertTrue(screen().contains("已复制到剪贴板"));
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts only the meeting address on the clipboard, as the first item of the
        // primary clip.
        assertEquals("http://meet.example/room/9", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void loadDataActivityOpensWithItsLayout() {
        // Built directly without login, checking that its layout inflates with the retry image
        // visible.
        Activity activity = Robolectric.buildActivity(LoadDataActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.iv_retry).isShown());
        assertTrue(activity.findViewById(R.id.navigation_top) != null && activity.findViewById(R.id.body) != null
                && activity.findViewById(R.id.navigation_bottom) != null);
    }

    /**
     * Depth-first search from the view itself through its children in order. It returns the first
     * instance of the type, or null if none is found.
     */
    private static <T> T first(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = first(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
