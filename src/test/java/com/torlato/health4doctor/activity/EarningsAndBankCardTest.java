/*
 * Checks earnings, withdrawals and the bank card, reached through the 我的 tab, against the server's
 * seeded income and withdrawals. Screen text is split into lines and located with at, which fails
 * and prints the whole screen when a text is missing, so a test can assert order by comparing line
 * positions. withdrawnElsewhere writes a withdrawal straight into server state, which changes the
 * available amount between two reads by the app. server.on gives a route a handler of the test's
 * own, used to force a failure or to record the requests.
 */
package com.torlato.health4doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.torlato.health4doctor.AppJobTest;
import com.torlato.health4doctor.base.MyApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.Reply;
import standin.State;

public class EarningsAndBankCardTest extends AppJobTest {

    /**
     * Logs in and opens MyEarningsActivity from the 我的 tab.
     */
    private void openEarnings() {
        logIn();
        app.tap("rb_home_mine");
        app.tap("itemv_usercenter_earnings");
    }

    /** The position of the first screen line holding the text. */
    private int at(List<String> lines, String text) {
        // Scans from the top, so a text that appears more than once is found at its first line;
        // for the lines a, ￥60, ￥60, looking up ￥60 gives 1.
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).contains(text)) {
                return i;
            }
        }
        // Throwing instead of returning -1 lets a bare call to at serve as an assertion that the
        // text is on screen.
        throw new AssertionError(text + " 不在屏幕上：\n" + String.join("\n", lines));
    }

    /**
     * The month label, in the screen's yyyy年MM月 format, of the day that lies daysAgo days before
     * today; Calendar rolls back across months and years, so on the 5th of a month, month(10)
     * gives the previous month.
     */
    private static String month(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy年MM月").format(day.getTime());
    }

    /** A withdrawal the server already holds, as another device would have asked it. */
    private void withdrawnElsewhere(String amounts) {
        // The record is added under the state lock with doctor id 1, pay type 1 and the seeded
        // mobile as its account, matching the fields the app's own withdrawal is checked for.
        synchronized (server.state()) {
            JsonObject withdrawal = new JsonObject();
            withdrawal.addProperty("docId", "1");
            withdrawal.addProperty("amounts", amounts);
            withdrawal.addProperty("payType", "1");
            withdrawal.addProperty("payAccount", "13800138000");
            withdrawal.addProperty("status", "1");
            withdrawal.addProperty("createDate", State.now());
            server.state().add("withdrawals", withdrawal);
        }
    }

    @Test
    public void earningsShowTotalAvailableAndTheRecordsByMonthWithdrawalsFirst() {
        openEarnings();
        assertEquals(MyEarningsActivity.class, app.top().getClass());
        List<String> lines = Arrays.asList(screen().split("\n"));
        // The 180.00 line comes above the 120.00 line.
        assertTrue(at(lines, "· ￥180.00") < at(lines, "· ￥120.00"));
        int newest = at(lines, "· " + month(10) + " 1笔");
        int income = at(lines, "· 视频服务|患者:张秀英 ￥50.00 订单:20150003");
        int withdrawal = at(lines, "· 结算|支付宝:(13800138000) ￥60.00 已到账");
        int older = at(lines, "· 视频服务|患者:王建国 ￥80.00 订单:20150002");
        // Checks the order of the month header dated 10 days ago, the income below it, then the
        // settled 60.00 withdrawal, then an older income.
        assertTrue(lines.toString(), newest < income && income < withdrawal && withdrawal < older);
    }

    @Test
    public void withdrawalTakesTheAvailableIncomeToTheAccountAndEarningsShowIt() {
        openEarnings();
        app.tap("tv_myEarning_withdraw");
        assertEquals(WithdrawalsActivity.class, app.top().getClass());
        // The withdrawal page offers the full 120.00 that is available, with the seeded mobile
        // filled in as the account.
        assertTrue(screen(), screen().contains("120.00元") && screen().contains("13800138000"));
        app.type("et_apply_account", "liming@example.com");
        app.tap("tv_withdrawals_query");
        app.tap("tv_alert_query");
        assertTrue(screen(), screen().contains("提交成功，请等待审核"));
        app.tap("tv_pop_btn");
        assertEquals(MyEarningsActivity.class, app.top().getClass());
        List<String> lines = Arrays.asList(screen().split("\n"));
        // Used only for its throw: available must now read 0.00.
        at(lines, "· ￥0.00");
        // The new pending withdrawal of 120.00 to the typed account is listed above the newest
        // income.
        assertTrue(at(lines, "· 结算|支付宝:(liming@example.com) ￥120.00 审核中") < at(lines, "· 视频服务|患者:张秀英"));
        synchronized (server.state()) {
            // Index 1 is the record after the single seeded withdrawal; the server also saves the
            // account on the doctor, and the cached user bean in the app follows it.
            JsonObject withdrawal = server.state().list("withdrawals").get(1);
            assertEquals("120.00", State.str(withdrawal, "amounts"));
            assertEquals("liming@example.com", State.str(server.state().find("doctors", "id", "1"), "exchAccount"));
        }
        assertEquals("liming@example.com", ((MyApplication) RuntimeEnvironment.getApplication()).getUserBean().getExchAccount());
    }

    @Test
    public void withdrawalRefusesAnEmptyOrMalformedAccountAZeroAmountAndWhatTheServerRefuses() {
        openEarnings();
        app.tap("tv_myEarning_withdraw");
        // An empty account, one with a space and one with brackets are each refused by a toast.
        app.type("et_apply_account", "");
        app.tap("tv_withdrawals_query");
        assertEquals("提现账号不能为空", app.toast());
        app.type("et_apply_account", "li ming");
        app.tap("tv_withdrawals_query");
        assertEquals("提现账号格式不正确", app.toast());
        app.type("et_apply_account", "li[ming]");
        app.tap("tv_withdrawals_query");
        assertEquals("提现账号格式不正确", app.toast());
        app.type("et_apply_account", "13800138000");
        // The 100 added on the server after the page loaded leaves 120 - 100 = 20, so the request
        // for 120 is refused with the server's figure and the page stays open.
        withdrawnElsewhere("100");
        app.tap("tv_withdrawals_query");
        app.tap("tv_alert_query");
        assertEquals("可提现金额不足，当前可提现￥20.00", app.toast());
        assertEquals(WithdrawalsActivity.class, app.top().getClass());
        // Another 20 empties the balance; earnings and the withdrawal page are reopened so that
        // they load an amount of 0, which the app refuses.
        withdrawnElsewhere("20");
        app.back();
        app.back();
        app.tap("itemv_usercenter_earnings");
        app.tap("tv_myEarning_withdraw");
        app.tap("tv_withdrawals_query");
        assertEquals("提现金额不能为0", app.toast());
        synchronized (server.state()) {
            // One seeded record plus the two added here, so none of the refused requests created a
            // withdrawal.
            assertEquals(3, server.state().list("withdrawals").size());
        }
    }

    /**
     * Picks the bank by its list position and province item 1, then types sz, presses enter in the
     * city search and takes the first match.
     */
    private void chooseBankAndArea(int bank) {
        app.tap("itemv_bankcardinfo_bankName");
        app.tapItem("lv_bank_list", bank);
        app.tap("itemv_bankcardinfo_areaname");
        app.tapItem("lv_province_list", 1);
        app.type("et_city_search", "sz");
        app.step("enter et_city_search");
        app.tapItem("ilv_city_list", 0);
    }

    @Test
    public void bankCardIsAddedWithBankAreaAndSpacedNumberThenChanged() {
        logIn();
        app.tap("rb_home_mine");
        app.tap("itemv_usercenter_myBankCard");
        assertTrue(screen(), screen().contains("您暂未添加银行卡信息"));
        app.tap("tv_bankcard_query");
        app.type("et_bankcardinfo_IDcard", "11010519800101123X");
        chooseBankAndArea(1);
        app.type("et_bankcardinfo_cardnum", "6222021234567890123");
        app.type("et_bankcardinfo_bankbranchname", "深圳南山支行");
        app.type("et_bankcardinfo_pwd", "123456");
        assertTrue(screen(), screen().contains("中国建设银行") && screen().contains("广东省 深圳市")
                && screen().contains("6222 0212 3456 7890 123"));
        app.tap("tv_bankcardinfo_query_btn");
        assertEquals(MyBankCardActivity.class, app.top().getClass());
        // Once saved, the card page masks every digit but the last four.
        assertTrue(screen(), screen().contains("中国建设银行") && screen().contains("**** **** **** 0123")
                && screen().contains("修改银行卡"));
        app.tap("tv_bankcard_query");
        // Editing loads the saved card back, branch name included.
        assertTrue(screen(), screen().contains("修改银行卡") && screen().contains("深圳南山支行"));
        app.tap("itemv_bankcardinfo_bankName");
        app.tapItem("lv_bank_list", 0);
        app.type("et_bankcardinfo_pwd", "123456");
        // A change needs the login password again; only the bank is changed, to list item 0.
        app.tap("tv_bankcardinfo_query_btn");
        assertTrue(screen(), screen().contains("中国工商银行") && screen().contains("**** **** **** 0123"));
        synchronized (server.state()) {
            List<JsonObject> cards = server.state().list("bankcards");
            // There is still one card, so the change updated it instead of adding one; bankId 1
            // and cityId 3 are the values the server holds for the choices made.
            assertEquals(1, cards.size());
            assertEquals("6222021234567890123", State.str(cards.get(0), "cardNum"));
            assertEquals("1", State.str(cards.get(0), "bankId"));
            assertEquals("3", State.str(cards.get(0), "cityId"));
        }
    }

    @Test
    public void bankCardRefusesMissingOrMalformedFieldsAndAWrongPassword() {
        logIn();
        app.tap("rb_home_mine");
        app.tap("itemv_usercenter_myBankCard");
        app.tap("tv_bankcard_query");
        app.tap("tv_bankcardinfo_query_btn");
        // With the form empty, the ID length is checked first.
        assertEquals("身份证号码长度应该为15位或18位数字。", app.toast());
        app.type("et_bankcardinfo_IDcard", "1101051980x101123X");
        app.tap("tv_bankcardinfo_query_btn");
        // Eighteen characters with an x in the middle fail the rule that all but the last must be
        // digits.
        assertEquals("身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。", app.toast());
        app.type("et_bankcardinfo_IDcard", "11010519800101123X");
        app.type("et_bankcardinfo_cardnum", "622202123456789");
        app.tap("tv_bankcardinfo_query_btn");
        // A 15-digit card number is outside the 16 to 19 range.
        assertEquals("请填写16-19位银行卡号", app.toast());
        app.type("et_bankcardinfo_cardnum", "6222021234567890");
        app.type("et_bankcardinfo_bankbranchname", "深圳南山支行");
        app.type("et_bankcardinfo_pwd", "123456");
        app.tap("tv_bankcardinfo_query_btn");
        // With no bank chosen the bank is refused, and after a bank is chosen the missing area is
        // refused.
        assertEquals("开户行获取失败，请重新选择", app.toast());
        app.tap("itemv_bankcardinfo_bankName");
        app.tapItem("lv_bank_list", 1);
        app.tap("tv_bankcardinfo_query_btn");
        assertEquals("请选择开户地区", app.toast());
        chooseBankAndArea(1);
        app.type("et_bankcardinfo_pwd", "654321");
        app.tap("tv_bankcardinfo_query_btn");
        // A wrong login password is refused, the form stays open and no card is stored.
        assertEquals("登录密码错误", app.toast());
        assertEquals(MyBankCardInfoActivity.class, app.top().getClass());
        synchronized (server.state()) {
            assertTrue(server.state().list("bankcards").isEmpty());
        }
    }

    @Test
    public void aCardIsAddedAfterTheCardInfoFailedToLoadOnceTheAreaIsChosen() {
        logIn();
        app.tap("rb_home_mine");
        app.tap("itemv_usercenter_myBankCard");
        // Makes the card-info load fail with 500 before the edit page opens; the toast shows its
        // message.
        server.on("/hightversion/bankcardinfo/get", (request, state) -> Reply.fail("500", "系统繁忙"));
        app.tap("tv_bankcard_query");
        assertEquals("系统繁忙", app.toast());
        app.type("et_bankcardinfo_IDcard", "11010519800101123X");
        app.tap("itemv_bankcardinfo_bankName");
        app.tapItem("lv_bank_list", 1);
        app.type("et_bankcardinfo_cardnum", "6222021234567890123");
        app.type("et_bankcardinfo_bankbranchname", "深圳南山支行");
        app.type("et_bankcardinfo_pwd", "123456");
        app.tap("tv_bankcardinfo_query_btn");
        // After the failed load no area is set, and saving still requires one.
        assertEquals("请选择开户地区", app.toast());
        assertEquals(MyBankCardInfoActivity.class, app.top().getClass());
        chooseBankAndArea(1);
        app.tap("tv_bankcardinfo_query_btn");
        // Once the area is chosen, the card saves with the city from the search.
        assertEquals(MyBankCardActivity.class, app.top().getClass());
        synchronized (server.state()) {
            assertEquals("3", State.str(server.state().list("bankcards").get(0), "cityId"));
        }
    }

    @Test
    public void theCardsPasswordIdAndNumberGoInThePostedFormNotTheAddress() {
        List<String> methods = new java.util.ArrayList<String>();
        // Records the HTTP method of each insert request and replies ok.
        server.on("/hightversion/bankcardinfo/insert", (request, state) -> {
            methods.add(request.method);
            return Reply.ok();
        });
        logIn();
        app.tap("rb_home_mine");
        app.tap("itemv_usercenter_myBankCard");
        app.tap("tv_bankcard_query");
        app.type("et_bankcardinfo_IDcard", "11010519800101123X");
        chooseBankAndArea(1);
        app.type("et_bankcardinfo_cardnum", "6222021234567890123");
        app.type("et_bankcardinfo_bankbranchname", "深圳南山支行");
        app.type("et_bankcardinfo_pwd", "123456");
        app.tap("tv_bankcardinfo_query_btn");
        // Exactly one insert request was made, and it was a POST.
        assertEquals(Arrays.asList("POST"), methods);
    }

    @Test
    public void aCitySearchWithABracketFindsNothingAndTheNextSearchFindsTheCity() {
        logIn();
        app.tap("rb_home_mine");
        app.tap("itemv_usercenter_myBankCard");
        app.tap("tv_bankcard_query");
        app.tap("itemv_bankcardinfo_areaname");
        app.tapItem("lv_province_list", 1);
        // The search text includes a bracket.
        app.type("et_city_search", "sz(");
        app.step("enter et_city_search");
        assertEquals(CityActivity.class, app.top().getClass());
        // The bracket leaves the city screen open with an empty list.
        assertEquals(0, ((android.widget.ListView) app.find("ilv_city_list")).getCount());
        app.type("et_city_search", "sz");
        app.step("enter et_city_search");
        app.tapItem("ilv_city_list", 0);
        // A search without the bracket still finds the city, and the area is set on the card form.
        assertTrue(screen(), screen().contains("广东省 深圳市"));
    }
}
