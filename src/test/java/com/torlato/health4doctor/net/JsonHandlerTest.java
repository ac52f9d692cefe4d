/*
 * Feeds hand-written server replies to the JSON parsers and checks what they build. Status and
 * message are copied out, and beans are made only on success. Relative image and page paths gain a
 * host while absolute URLs pass through, and list parsers return empty lists on missing data.
 * Earnings rows put withdrawals first, and calendar statuses are written into a singleton map.
 */
package com.torlato.health4doctor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.health4doctor.bean.AccountBean;
import com.torlato.health4doctor.bean.BannerBean;
import com.torlato.health4doctor.bean.CalendarOrderBean;
import com.torlato.health4doctor.bean.IncomeBean;
import com.torlato.health4doctor.bean.IncomeDetailBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.bean.WithdrawDetailBean;
import com.torlato.health4doctor.widget.calendarlistview.StatuMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonHandlerTest {

    /** Replies are written with ' for " to keep them readable. */
    private static JSONObject reply(String json) throws Exception {
        return new JSONObject(json.replace('\'', '"'));
    }

    @Test
    public void loginBuildsTheUserOnlyOnStatus200() throws Exception {
        // The parser returns a one-element list whose map holds status and msg, plus the user bean
        // under "bean" on success.
        TypeMap<String, Object> map = JsonHandler.getJson_doc_login(reply("{'status':200,'msg':'ok','data':"
                + "{'id':7,'name':'王医生','photo':'/head/7.png','image2D':'http://cdn.example/q.png',"
                + "'certificate':'/cert.png','aliCertificate':'http://oss.example/cert.png'}}")).get(0);
        // The numeric status is read back as the string "200".
        assertEquals("200", map.getString("status"));
        UserBean user = map.getBean("bean", UserBean.class);
        assertEquals("7", user.getId());
        // A relative photo path gets the image host prefixed, while getHalfPhotoPath keeps the
        // path as sent.
        assertEquals("http://img.example/head/7.png", user.getPhoto());
        assertEquals("/head/7.png", user.getHalfPhotoPath());
        assertEquals("http://cdn.example/q.png", user.getImage2D());
        // The certificate is taken from aliCertificate, not from the relative certificate field.
        assertEquals("http://oss.example/cert.png", user.getCertificate());

        // With status "500" sent as a string, msg is still copied but no bean is built, even
        // though data is present.
        map = JsonHandler.getJson_doc_login(reply("{'status':'500','msg':'密码错误','data':{'id':7}}")).get(0);
        assertEquals("密码错误", map.getString("msg"));
        assertFalse(map.containsKey("bean"));
    }

    @Test
    public void missingDataEmptiesListRepliesOnly() throws Exception {
        // A list parser returns an empty list when data is absent.
        assertTrue(JsonHandler.getJson_getProvince(reply("{'status':'500','msg':'x'}")).isEmpty());
        // A single-value parser still returns one map, with url present as a key but holding null.
        TypeMap<String, Object> map = JsonHandler.getJson_uploadPhoto(reply("{'status':'500','msg':'x'}")).get(0);
        assertEquals("500", map.getString("status"));
        assertTrue(map.containsKey("url"));
        assertNull(map.get("url"));
    }

    @Test
    public void bannerUrlsGetTheirHostUnlessAbsolute() throws Exception {
        List<BannerBean> banners = JsonHandler.getJson_getBanners(reply("{'status':'200','data':["
                + "{'imgUrl':'/b.png','webUrl':'/page/1','title':'春季义诊'},"
                + "{'imgUrl':'http://cdn.example/b.png','webUrl':'https://site.example/p','title':'t'}]}"))
                .get(0).getList("list", BannerBean.class);
        // A relative imgUrl gets the image host and a relative webUrl the admin host; title is
        // exposed as the text.
        assertEquals("http://img.example/b.png", banners.get(0).getImgUrl());
        assertEquals("http://admin.example/page/1", banners.get(0).getWebUrl());
        assertEquals("春季义诊", banners.get(0).getText());
        // Absolute http and https URLs are kept unchanged.
        assertEquals("http://cdn.example/b.png", banners.get(1).getImgUrl());
        assertEquals("https://site.example/p", banners.get(1).getWebUrl());

        TypeMap<String, ArrayList<BannerBean>> app = JsonHandler.getAppBanners(reply("{'status':'200','data':{"
                + "'homePageBannerList':[{'imgPath':'/x.png','title':'a','webUrl':'/w','summary':'s'}],"
                + "'topBigBannerList':[],'midSmallBannerList':[]}}"));
        // homePageBannerList comes back under "zixunlist", and its imgPath is kept without a host.
        assertEquals("/x.png", app.get("zixunlist").get(0).getImgUrl());
        assertEquals("s", app.get("zixunlist").get(0).getSummary());
        // For this reply the "homelist" key exists but holds null.
        assertTrue(app.containsKey("homelist"));
        assertNull(app.get("homelist"));
    }

    @Test
    public void earningsListWithdrawalsBeforeIncome() throws Exception {
        IncomeBean month = JsonHandler.getJson_doc_v1_2_getPresentRecord(reply("{'status':'200','data':[{'month':'2026-03',"
                + "'income':[{'price':'12.5','name':'张三','orderNum':'A1'},{'price':'abc'}],"
                + "'present':[{'amounts':'100','payType':'2','bankName':'招商银行','payAccount':'6222021234567890'}]}]}"))
                .get(0).getList("list", IncomeBean.class).get(0);
        // The one present record and the two income records are counted separately.
        assertEquals(1, month.getWithDrawSize());
        assertEquals(2, month.getIncomeSize());
        List<AccountBean> rows = month.getAccountBeanList();
        // Withdrawals come ahead of income, so row 0 is the present record and rows 1 and 2 are
        // income.
        assertEquals(AccountBean.TYPE_WITHDRAW, rows.get(0).getType());
        assertEquals("招商银行", ((WithdrawDetailBean) rows.get(0)).getAccountType());
        assertEquals(AccountBean.TYPE_INCOME, rows.get(1).getType());
        // Prices get two decimals: "12.5" becomes "12.50", and the unparsable "abc" becomes
        // "0.00".
        assertEquals("12.50", ((IncomeDetailBean) rows.get(1)).getPrice());
        assertEquals("0.00", ((IncomeDetailBean) rows.get(2)).getPrice());
    }

    @Test
    public void calendarRepliesFillStatusesAndSlots() throws Exception {
        // The effect checked here is each day's status being written into the StatuMap singleton,
        // keyed by year and month and then by day.
        JsonHandler.getJson_doc_getMyCalendar(reply("{'status':'200','data':["
                + "{'year':2026,'month':3,'date':4,'status':2},{'year':2026,'month':4,'date':1,'status':1}]}"));
        assertEquals(Integer.valueOf(2), StatuMap.getInstance().getStatus(2026, 3).get(4));
        assertEquals(Integer.valueOf(1), StatuMap.getInstance().getStatus(2026, 4).get(1));
        // A month absent from the reply has no map at all.
        assertNull(StatuMap.getInstance().getStatus(2026, 5));

        TypeMap<String, Object> map = JsonHandler.getJson_doc_getAppointmentTimes(reply("{'status':'200','data':["
                + "{'id':'1','time':'09:00','status':2,'remindType':'[\\'0\\',\\'3\\']','order':{'id':'o1','photo':'/h.png'}},"
                + "{'id':'2','time':'10:00','status':1,'weeks':'[\\'1\\']'}]}")).get(0);
        List<CalendarOrderBean> slots = map.getList("list", CalendarOrderBean.class);
        assertEquals(Arrays.asList("0", "3"), slots.get(0).getRemindTypeList());
        assertEquals("o1", slots.get(0).getOrder().getId());
        // The nested order's relative photo gets the image host.
        assertEquals("http://img.example/h.png", slots.get(0).getOrder().getPhoto());
        // A slot without an order object gets a null order.
        assertNull(slots.get(1).getOrder());
        assertEquals(Arrays.asList("1"), slots.get(1).getWeeksList());
        // Every slot's time is also collected, in reply order, into SelectionTimesList.
        assertEquals(Arrays.asList("09:00", "10:00"), map.get("SelectionTimesList"));
    }
}
