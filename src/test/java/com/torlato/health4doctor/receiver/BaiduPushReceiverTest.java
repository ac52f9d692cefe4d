/*
 * Sends a push message through the app and follows where it goes. It is stored only once a user is
 * logged in, and it refreshes the personal-centre unread marker. Tapping its notification opens a
 * new home without the guide dialog, and the stored message opens the screen its type names.
 */
package com.torlato.health4doctor.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.torlato.HealthBase.utils.TimeUtils;
import com.torlato.health4doctor.AppJobTest;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.activity.HomeActivity;
import com.torlato.health4doctor.activity.VideoConferenceActivity;
import com.torlato.health4doctor.bean.MessageBean;
import com.torlato.health4doctor.sqlite.DatabaseManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class BaiduPushReceiverTest extends AppJobTest {

    /**
     * Type 5 carries a meeting URL and an order id, which both the stored message and the opened
     * screen must keep.
     */
    private static final String MEETING = "{'title':'视频会议','description':'会议即将开始',"
            + "'custom_content':{'type':5,'url':'http://meet.example/room/9','orderId':'386512'}}";

    @Test
    public void aPushedMessageIsStoredAsUnreadOpensByItsTypeAndItsTapOpensHomeWithoutTheGuide() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseManager db = new DatabaseManager(context);
        app.launch();
        app.push(MEETING);
        // Pushed before any login, the message is not stored for user "1".
        assertTrue("无人登录时不存", db.selectSystemMessage("1").isEmpty());

        logIn();
        app.tap("rb_home_mine");
        View unread = app.top().findViewById(R.id.iv_usercenter_unRead);
        // The marker is hidden before the push and shown right after it, without reopening the
        // tab.
        assertFalse(unread.isShown());
        app.push(MEETING);
        assertTrue("个人中心的未读标记随推送刷新", unread.isShown());
        List<MessageBean> messages = db.selectSystemMessage("1");
        assertEquals(1, messages.size());
        MessageBean message = messages.get(0);
        // All fields are compared as one string so a failure shows them together; the message must
        // be stored unread.
        assertEquals("视频会议 会议即将开始 http://meet.example/room/9 386512 5 false",
                message.getTitle() + " " + message.getContent() + " " + message.getUrl() + " "
                        + message.getOrderId() + " " + message.getType() + " " + message.isRead());
        // The stored date is today's month and day in the app's friendly format.
        assertEquals(TimeUtils.getFriendlyTime(TimeUtils.DateStyle.MM_DD, System.currentTimeMillis()), message.getDate());

        Activity home = app.top();
        app.tapNotification();
        assertEquals(HomeActivity.class, app.top().getClass());
        // The notification starts a new home activity rather than returning to the current one.
        assertNotSame(home, app.top());
        assertNull("推送打开的首页不显示引导图", app.dialog());

        app.tap("rb_home_mine");
        app.tap("ll_usercenter_msg");
        app.tapItem("lv_collection", 0);
        // Type 5 opens the video-conference screen with the stored order id and URL.
        assertEquals(VideoConferenceActivity.class, app.top().getClass());
        assertTrue(screen(), screen().contains("386512") && screen().contains("http://meet.example/room/9"));
    }
}
