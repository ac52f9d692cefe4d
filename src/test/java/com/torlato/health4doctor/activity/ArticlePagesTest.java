/*
 * Checks the information tab's special and article pages and the doctor's collection under 我的,
 * comparing the printed screen, the title bar's collect icon and the server's records. stored
 * returns the doctor's collection as the JSON text of the stores entry keyed "1", so a test looks
 * for a quoted id inside it. article returns a deep copy of a server article, so its counts can be
 * read after the lock is released. The share tests also check that the app's launcher icon bitmap
 * is not recycled after a shared page is left.
 */
package com.torlato.health4doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torlato.health4doctor.AppJobTest;
import com.torlato.health4doctor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A special, an article page and the doctor's collection, opened from the information tab and 我的. */
public class ArticlePagesTest extends AppJobTest {

    private String stored() {
        synchronized (server.state()) {
            return server.state().obj("stores").getAsJsonArray("1").toString();
        }
    }

    private JsonObject article(String id) {
        synchronized (server.state()) {
            return server.state().find("articles", "id", id).deepCopy();
        }
    }

    /**
     * Resource id that the background of the first child in the title bar's right area was created
     * from, read through its Robolectric shadow: collectioned while collected, collection while
     * not.
     */
    private int titleIcon() {
        return shadowOf(((ViewGroup) app.find("ll_title_right")).getChildAt(0).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aSpecialListsItsArticlesAndIsCollectedAndUncollected() {
        logIn();
        app.tap("rb_home_information");
        // In the information scroll view, item 8 opens the special.
        app.tapItem("ptrsv_information", 8);
        assertTrue(screen(), screen().contains("关于心脏健康的系列文章。"));
        assertTrue(screen().contains("认识心绞痛"));
        assertTrue(screen().contains("心衰患者的体重管理"));
        // The seeded special starts out collected; one tap drops its id 3 from the store and swaps
        // the icon, and a second tap puts both back.
        assertEquals(R.drawable.collectioned, titleIcon());
        app.tap("ll_title_right");
        assertEquals(R.drawable.collection, titleIcon());
        assertFalse(stored(), stored().contains("\"3\""));
        app.tap("ll_title_right");
        assertEquals(R.drawable.collectioned, titleIcon());
        assertTrue(stored(), stored().contains("\"3\""));
        // On the special page the same list id now holds the special's articles; item 2 opens one
        // as a web page.
        app.tapItem("ptrsv_information", 2);
        assertEquals(ArticleDetailWebActivity.class, app.top().getClass());
        assertTrue(screen(), screen().contains("网页：心衰患者的体重管理"));
    }

    @Test
    public void anArticlePageShowsItsContentAndCountsPraiseCollectAndShare() {
        logIn();
        app.tap("rb_home_information");
        app.tapItem("ptrsv_information", 2);
        String page = screen();
        assertTrue(page, page.contains("网页：高血压患者的日常饮食建议 "));
        // Article 1 starts with 231 reads, 1 collect, 12 praises and 5 shares, as seeded on the
        // server.
        assertTrue(page, page.contains("阅读 231 少盐、控油、多蔬果，稳定血压从餐桌开始。"));
        assertTrue(page.contains("[collect_view] 收藏 1") && page.contains("[parise_view] 点赞 12")
                && page.contains("[share_view] 分享 5"));
        app.tap("parise_view");
        app.tap("collect_view");
        app.tap("share_view");
        app.tap("tv_share_wechat");
        page = screen();
        // Praise and share each add one while the collect tap removes the seeded collect, giving
        // 0, 13 and 6; sharing to WeChat shows a success prompt.
        assertTrue(page, page.contains("[collect_view] 收藏 0") && page.contains("[parise_view] 点赞 13")
                && page.contains("[share_view] 分享 6") && page.contains("提示：分享成功"));
        JsonObject article = article("1");
        // The server record holds the new praise and share counts, and id 1 has left the doctor's
        // store.
        assertEquals("13", article.get("praiseNum").getAsString());
        assertEquals("6", article.get("shareNum").getAsString());
        assertFalse(stored().contains("\"1\""));
        app.tap("collect_view");
        // Collecting again brings the count back to 1.
        assertTrue(screen(), screen().contains("[collect_view] 收藏 1"));
        app.back();
        assertTrue(screen(), screen().contains("高血压患者的日常饮食建议 少盐、控油、多蔬果，稳定血压从餐桌开始。 "));
        // Back on the list, the item shows 231 reads, 13 praises and 6 shares, so the list
        // reflects the changes made on the page.
        assertTrue(screen(), screen().contains("231 13 6"));
    }

    @Test
    public void theCollectionOpensAnArticleFollowsItsChangeAndDeletesBySwiping() {
        logIn();
        app.tap("rb_home_mine");
        app.tap("itemv_usercenter_collection");
        assertTrue(screen(), screen().contains("高血压患者的日常饮食建议") && screen().contains("心血管健康专题"));
        // Item 1 is the article; uncollecting it on its page and going back removes it from the
        // list.
        app.tapItem("purlv_collection", 1);
        assertEquals(ArticleDetailWebActivity.class, app.top().getClass());
        app.tap("collect_view");
        app.back();
        assertEquals(CollectionActivity.class, app.top().getClass());
        assertFalse(screen(), screen().contains("高血压患者的日常饮食建议"));
        // A swipe on item 1 reveals its delete button; confirming the alert removes the special,
        // which leaves the store as an empty JSON array.
        app.swipe("purlv_collection", 1);
        app.tapIn("purlv_collection", 1, "tv_collection_del");
        app.tap("tv_alert_query");
        String list = screen();
        assertTrue(list, list.contains("提示：删除成功") && !list.contains("心血管健康专题"));
        assertEquals(new JsonArray().toString(), stored());
    }

    @Test
    public void leavingAnArticleThatWasSharedLeavesTheLauncherIconDrawable() {
        logIn();
        app.tap("rb_home_information");
        app.tapItem("ptrsv_information", 2);
        app.tap("share_view");
        app.tap("tv_share_wechat");
        app.back();
        BitmapDrawable icon = (BitmapDrawable) app.top().getResources().getDrawable(R.drawable.ic_launcher);
        // After a share and a return from the article, the launcher icon loaded from resources
        // still has a bitmap that is not recycled.
        assertFalse(icon.getBitmap().isRecycled());
    }

    @Test
    public void aSharedBannerPageLeavesTheAppIconUsable() {
        logIn();
        app.tap("rb_home_information");
        app.tap("vpl_banner_image");
        assertEquals(WebUrlActivity.class, app.top().getClass());
        app.tap("share");
        app.tap("tv_share_wechat");
        // On the banner's web page the share gives its result as a toast, not as a prompt on the
        // screen.
        assertEquals("分享成功", app.toast());
        app.back();
        assertEquals(HomeActivity.class, app.top().getClass());
        BitmapDrawable icon = (BitmapDrawable) RuntimeEnvironment.getApplication().getResources().getDrawable(R.drawable.ic_launcher);
        // The same check as above, with the icon read through the application's resources once
        // home is back on top.
        assertFalse(icon.getBitmap().isRecycled());
    }
}
