/*
 * Drives the app's health tab end to end against the base class's test server. After logging in,
 * each test reads the rendered screen text, taps views by id and checks which activity ends up on
 * top. Server data is read or changed under the lock of the server's state object. The test that
 * changes the server's replies registers its handler before logIn, so the first load already uses
 * it. The adapter test builds the recommendation adapter directly on the application context and
 * reuses one row to check that its image is reset.
 */
package com.torlato.health4doctor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torlato.health4doctor.AppJobTest;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.activity.ArticleDetailWebActivity;
import com.torlato.health4doctor.activity.HealthConsultationActivity;
import com.torlato.health4doctor.activity.HomeActivity;
import com.torlato.health4doctor.activity.OrderActivity;
import com.torlato.health4doctor.activity.PatientNewActivity;
import com.torlato.health4doctor.activity.SubjectActivity;
import com.torlato.health4doctor.adapter.HealthRecommendAdapter;
import com.torlato.health4doctor.bean.ArticlesBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.List;

import standin.Reply;

public class HealthFragmentTest extends AppJobTest {

    /**
     * Taps the view with this id and expects the given activity on top, then goes back and expects
     * home again, so the next tap starts from the tab.
     */
    private void opens(String id, Class<?> screen) {
        app.tap(id);
        assertEquals(screen, app.top().getClass());
        app.back();
        assertEquals(HomeActivity.class, app.top().getClass());
    }

    @Test
    public void healthTabShowsHeaderCountsNextOrderAndArticlesEachOpeningItsScreen() {
        String start;
        // The expected start date is taken from the server's order with id 1 rather than written
        // out, so the check follows whatever the fixture holds.
        synchronized (server.state()) {
            start = server.state().find("orders", "id", "1").get("serviceStartDate").getAsString();
        }
        logIn();
        String screen = screen();
        // Each fragment is searched in the whole screen dump, and a failure prints the dump after
        // the missing text. The patient count is matched with the line break and indentation the
        // dump puts between the label and the number.
        for (String shown : new String[] {"李明", "主任医师", "心血管内科", "北京第一示范医院", "您有1条新预约",
                "您有2位新患者申请随访", "我的患者\n  4", start}) {
            assertTrue(shown + "\n" + screen, screen.contains(shown));
        }
        assertEquals(3, ((ListView) app.find("lv_health_recommend")).getAdapter().getCount());

        // The consultation tile must pass the most recent order's id, "1", to the consultation
        // screen as the OrderId extra.
        app.tap("ll_health_healthConsultation");
        assertEquals(HealthConsultationActivity.class, app.top().getClass());
        assertEquals("最近预约的订单", "1", app.top().getIntent().getStringExtra("OrderId"));
        // Back is pressed directly here because the extra check above needs the activity before it
        // is left.
        app.back();
        opens("niv_health_order", OrderActivity.class);
        opens("niv_health_patient", PatientNewActivity.class);
        // Item 0 is an article and opens the web detail screen, while item 2 opens the subject
        // screen, so the click handler picks the screen per item.
        app.tapItem("lv_health_recommend", 0);
        assertEquals(ArticleDetailWebActivity.class, app.top().getClass());
        app.back();
        app.tapItem("lv_health_recommend", 2);
        assertEquals(SubjectActivity.class, app.top().getClass());
    }

    private static ArticlesBean article(String title, String imgUrl) {
        ArticlesBean article = new ArticlesBean();
        article.setTitle(title);
        article.setImgUrl(imgUrl);
        return article;
    }

    @Test
    public void aRowReusedForAnArticleWithoutImageShowsTheDefaultImage() throws Exception {
        // The second article has an empty image URL, which is the case that must fall back to the
        // default picture.
        List<ArticlesBean> articles = Arrays.asList(article("高血压患者的日常饮食建议", server.url() + "/img/article1.png"),
                article("冬季心脑血管疾病预防", ""));
        HealthRecommendAdapter adapter = new HealthRecommendAdapter(RuntimeEnvironment.getApplication(), articles);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // A null convertView makes the adapter inflate a fresh row.
        View row = adapter.getView(0, null, parent);
        ImageView image = (ImageView) row.findViewById(R.id.rciv_item_img);
        // Waits for the first article's picture from the test server before the row is reused.
        awaitLoadedPicture(image, R.drawable.default_img);
        assertTrue("第一篇文章的图片已显示", shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.default_img);
        // Passing the same row back as convertView must return it unchanged. Its image must then
        // be reset to the default rather than keep the first article's picture.
        assertEquals(row, adapter.getView(1, row, parent));
        assertEquals(R.drawable.default_img, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** The receivers the app has registered for the unread-count refresh. */
    private int unreadReceivers() {
        int count = 0;
        // Counts only receivers whose filter carries the unread-refresh action; any other
        // receivers are ignored.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            count += wrapper.getIntentFilter().hasAction("com.torlato.health4doctor.UnReadMsgRefreshReceiver") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void systemMessagesOpenedTwiceLeaveNoReceiverBehindTheTab() {
        logIn();
        // The baseline is taken after login, so receivers registered when home starts are already
        // included.
        int before = unreadReceivers();
        app.tap("niv_health_notice");
        app.back();
        app.tap("niv_health_notice");
        app.back();
        // Two visits to system messages leave exactly one extra receiver, not one per visit.
        assertEquals(before + 1, unreadReceivers());
        app.tap("rb_home_patient");
        // Switching to the patients tab removes that receiver again.
        assertEquals(before, unreadReceivers());
    }

    @Test
    public void aRefreshKeepsOneCountdownSoTheOrderEndAsksForTheNextOrderOnce() {
        // A one-element array lets the lambda count the calls.
        final int[] asked = {0};
        // Every call answers with the same order, whose end is ten minutes after the server's
        // "now" (10:00 to 10:10), so one countdown of about ten minutes is expected.
        server.on("/patient/getClosedOrder", (request, state) -> {
            asked[0]++;
            JsonObject order = new JsonObject();
            order.addProperty("id", "1");
            order.addProperty("patientId", "1");
            order.addProperty("starttime", "2026-12-14 10:05:00");
            order.addProperty("endtime", "2026-12-14 10:10:00");
            order.addProperty("now", "2026-12-14 10:00:00");
            return Reply.ok(order);
        });
        logIn();
        assertEquals(1, asked[0]);
        View list = app.find("ptrsv_healthPlus");
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // Drags from 20 px below the top of the scroll view, at its horizontal centre, down to its
        // middle: a pull-to-refresh gesture.
        app.drag(at[0] + list.getWidth() / 2f, at[1] + 20, at[0] + list.getWidth() / 2f, at[1] + list.getHeight() / 2f);
        app.waitFor(1000);
        assertEquals("下拉刷新", 2, asked[0]);
        // Eleven minutes passes the ten-minute end once. A single live countdown asks once more,
        // giving 3 calls; a countdown surviving from before the refresh would ask again and make
        // it 4.
        app.waitFor(11 * 60 * 1000);
        assertEquals("预约结束后只再请求一次", 3, asked[0]);
    }

    @Test
    public void aNotificationTappedAfterLogoutOpensTheHomeWithoutAUser() {
        logIn();
        // Type 4 in custom_content is a system notice, pushed before logout so its notification
        // outlives the session.
        app.push("{'title':'系统通知','description':'本周六义诊','custom_content':{'type':4}}");
        app.tap("rb_home_mine");
        app.tap("itemv_usercenter_setting");
        // Logout goes through settings and the confirmation dialog.
        app.tap("tv_setting_loginout");
        app.tap("tv_alert_query");
        // Tapping the old notification with no user logged in must still land on the home
        // activity.
        app.tapNotification();
        assertEquals(HomeActivity.class, app.top().getClass());
    }
}
