package standin;

import static standin.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the stand-in for the app's backend: the doctor's earnings and withdrawals
 * (/doc/getIncome, /hightversion/doctor/getPresentRecord, /doc/getDocPayInfo, /doc/withdrawals),
 * the bank card (/hightversion/bankcardinfo/get, /insert, /getbank) and the provinces and cities
 * its area is chosen from (/getProvince, /getCities). Incomes and withdrawals are the seed's
 * "incomes" and "withdrawals"; the available income is all income less all withdrawals.
 */
class EarningsPaths {

    /** The one withdrawal method the app offers: Alipay (WithdrawalsActivity's payType). */
    static final String PAY_ALIPAY = "1";
    /** A withdrawal's status: waiting to be checked, then paid out. */
    static final String WITHDRAW_WAITING = "0";
    private static final String[] WITHDRAW_STATUS_MSG = {"审核中", "已到账"};

    static void register(StandInServer server) {
        server.on("/doc/getIncome", EarningsPaths::income);
        server.on("/hightversion/doctor/getPresentRecord", EarningsPaths::presentRecord);
        server.on("/doc/getDocPayInfo", EarningsPaths::payInfo);
        server.on("/doc/withdrawals", EarningsPaths::withdraw);
        server.on("/hightversion/bankcardinfo/get", EarningsPaths::bankCard);
        server.on("/hightversion/bankcardinfo/insert", EarningsPaths::saveBankCard);
        server.on("/hightversion/bankcardinfo/getbank", EarningsPaths::banks);
        server.on("/getProvince", EarningsPaths::provinces);
        server.on("/getCities", EarningsPaths::cities);
    }

    /** The doctor's total income and what is left of it to withdraw, two decimals each. */
    static Reply income(Request request, State state) {
        String id = request.param("id");
        if (state.find("doctors", "id", id) == null) {
            return Reply.fail("400", "医生不存在");
        }
        BigDecimal total = sum(state, "incomes", "price", id);
        JsonObject data = new JsonObject();
        data.addProperty("inCome", money(total.subtract(sum(state, "withdrawals", "amounts", id))));
        data.addProperty("totalInCome", money(total));
        return Reply.ok(data);
    }

    /**
     * The doctor's withdrawals ("present") and incomes by month, newest month first and newest
     * record first within each; a page is pageNum months, curPage counting from 1.
     */
    static Reply presentRecord(Request request, State state) {
        String id = request.param("id");
        JsonObject doctor = state.find("doctors", "id", id);
        if (doctor == null) {
            return Reply.fail("400", "医生不存在");
        }
        int page;
        int size;
        try {
            page = Integer.parseInt(request.param("curPage"));
            size = Integer.parseInt(request.param("pageNum"));
        } catch (NumberFormatException e) {
            return Reply.fail("400", "分页参数不正确");
        }
        TreeMap<String, JsonObject> months = new TreeMap<String, JsonObject>();
        for (JsonObject withdrawal : newestFirst(state, "withdrawals", id)) {
            JsonObject item = new JsonObject();
            item.addProperty("amounts", money(new BigDecimal(str(withdrawal, "amounts"))));
            item.addProperty("status", str(withdrawal, "status"));
            item.addProperty("payType", str(withdrawal, "payType"));
            item.addProperty("payAccount", str(withdrawal, "payAccount"));
            item.addProperty("createDate", str(withdrawal, "createDate"));
            item.addProperty("withdrawStatusMsg", WITHDRAW_STATUS_MSG[Integer.parseInt(str(withdrawal, "status"))]);
            item.addProperty("bankName", "");
            item.addProperty("accountName", str(doctor, "name"));
            month(months, withdrawal).getAsJsonArray("present").add(item);
        }
        for (JsonObject income : newestFirst(state, "incomes", id)) {
            JsonObject item = new JsonObject();
            item.addProperty("price", str(income, "price"));
            item.addProperty("name", AccountPaths.name(state, "patients", str(income, "patientId")));
            item.addProperty("orderNum", str(income, "orderNum"));
            item.addProperty("createDate", str(income, "createDate"));
            month(months, income).getAsJsonArray("income").add(item);
        }
        JsonArray data = new JsonArray();
        int skip = (page - 1) * size;
        for (JsonObject month : months.descendingMap().values()) {
            if (skip-- <= 0 && data.size() < size) {
                data.add(month);
            }
        }
        return Reply.ok(data);
    }

    /** The doctor's saved withdrawal account, as WithdrawalsActivity pre-fills it. */
    static Reply payInfo(Request request, State state) {
        JsonObject doctor = state.find("doctors", "id", request.param("id"));
        if (doctor == null) {
            return Reply.fail("400", "医生不存在");
        }
        JsonArray data = new JsonArray();
        if (!str(doctor, "exchAccount").isEmpty()) {
            JsonObject account = new JsonObject();
            account.addProperty("payType", str(doctor, "exchType"));
            account.addProperty("payAccount", str(doctor, "exchAccount"));
            data.add(account);
        }
        return Reply.ok(data);
    }

    /**
     * Asks to withdraw the price to the account: it waits to be checked and leaves the available
     * income at once; the account becomes the doctor's saved one.
     */
    static Reply withdraw(Request request, State state) {
        String id = request.param("id");
        JsonObject doctor = state.find("doctors", "id", id);
        if (doctor == null) {
            return Reply.fail("400", "医生不存在");
        }
        String payType = request.param("payType");
        String payAccount = request.param("payAccount");
        if (!PAY_ALIPAY.equals(payType)) {
            return Reply.fail("400", "请选择提现方式");
        }
        if (!payAccount.matches("[a-zA-Z0-9.@_-]{1,20}")) {
            return Reply.fail("400", "提现账号格式不正确");
        }
        BigDecimal price;
        try {
            price = new BigDecimal(request.param("price"));
        } catch (NumberFormatException e) {
            return Reply.fail("400", "提现金额不正确");
        }
        if (price.signum() <= 0) {
            return Reply.fail("400", "提现金额不正确");
        }
        BigDecimal available = sum(state, "incomes", "price", id).subtract(sum(state, "withdrawals", "amounts", id));
        if (price.compareTo(available) > 0) {
            return Reply.fail("400", "可提现金额不足，当前可提现￥" + money(available));
        }
        JsonObject withdrawal = new JsonObject();
        withdrawal.addProperty("id", String.valueOf(state.list("withdrawals").size() + 1));
        withdrawal.addProperty("docId", id);
        withdrawal.addProperty("amounts", money(price));
        withdrawal.addProperty("payType", payType);
        withdrawal.addProperty("payAccount", payAccount);
        withdrawal.addProperty("status", WITHDRAW_WAITING);
        withdrawal.addProperty("createDate", State.now());
        state.add("withdrawals", withdrawal);
        doctor.addProperty("exchType", payType);
        doctor.addProperty("exchAccount", payAccount);
        JsonObject data = new JsonObject();
        data.addProperty("id", str(withdrawal, "id"));
        data.addProperty("payType", payType);
        data.addProperty("payAccount", payAccount);
        return Reply.ok(data);
    }

    /** The doctor's bank card, its number shown only by the last four digits; no data when it has none. */
    static Reply bankCard(Request request, State state) {
        if (state.find("doctors", "id", request.param("docId")) == null) {
            return Reply.fail("400", "医生不存在");
        }
        JsonObject card = state.find("bankcards", "docId", request.param("docId"));
        if (card == null) {
            return Reply.ok();
        }
        String number = str(card, "cardNum");
        JsonObject data = new JsonObject();
        data.addProperty("id", str(card, "id"));
        data.addProperty("bankId", str(card, "bankId"));
        data.addProperty("bankName", AccountPaths.name(state, "banks", str(card, "bankId")));
        data.addProperty("cardNum", "**** **** **** " + number.substring(number.length() - 4));
        data.addProperty("realCardNum", number);
        data.addProperty("IDcardNumbe", str(card, "IDcardNumber"));
        data.addProperty("provinceId", str(card, "provinceId"));
        data.addProperty("provinceName", AccountPaths.name(state, "provinces", str(card, "provinceId")));
        data.addProperty("cityId", str(card, "cityId"));
        data.addProperty("cityName", AccountPaths.name(state, "cities", str(card, "cityId")));
        data.addProperty("areaName", str(card, "areaName"));
        data.addProperty("branchName", str(card, "branchName"));
        return Reply.ok(data);
    }

    /**
     * Adds the doctor's card (bankCardId "0") or changes it, after the login password; the card
     * number may come grouped by spaces.
     */
    static Reply saveBankCard(Request request, State state) {
        String id = request.param("docId");
        JsonObject doctor = state.find("doctors", "id", id);
        if (doctor == null) {
            return Reply.fail("400", "医生不存在");
        }
        if (state.find("banks", "id", request.param("bankId")) == null) {
            return Reply.fail("400", "请选择开户银行");
        }
        JsonObject province = state.find("provinces", "id", request.param("provinceId"));
        JsonObject city = state.find("cities", "id", request.param("cityId"));
        if (province == null || city == null || !str(city, "provId").equals(str(province, "id"))) {
            return Reply.fail("400", "请选择开户地区");
        }
        String number = request.param("cardNum").replace(" ", "");
        if (!number.matches("\\d{16,19}")) {
            return Reply.fail("400", "请填写16-19位银行卡号");
        }
        String idCard = request.param("IDcardNumber");
        if (!idCard.matches("\\d{15}|\\d{17}[\\dXx]")) {
            return Reply.fail("400", "身份证号码不正确");
        }
        if (request.param("branchName").isEmpty()) {
            return Reply.fail("400", "请填写开户支行");
        }
        if (!str(doctor, "password").equals(request.param("password"))) {
            return Reply.fail("400", "登录密码错误");
        }
        JsonObject card = state.find("bankcards", "docId", id);
        String cardId = request.param("bankCardId");
        if (card == null && "0".equals(cardId)) {
            card = new JsonObject();
            card.addProperty("id", String.valueOf(state.list("bankcards").size() + 1));
            card.addProperty("docId", id);
            state.add("bankcards", card);
        } else if (card == null || !str(card, "id").equals(cardId)) {
            return Reply.fail("400", "银行卡信息已变更，请重新进入");
        }
        card.addProperty("bankId", request.param("bankId"));
        card.addProperty("cardNum", number);
        card.addProperty("IDcardNumber", idCard);
        card.addProperty("accountName", str(doctor, "name"));
        card.addProperty("provinceId", str(province, "id"));
        card.addProperty("cityId", str(city, "id"));
        card.addProperty("areaName", str(province, "name") + " " + str(city, "name"));
        card.addProperty("branchName", request.param("branchName"));
        return Reply.ok();
    }

    /** The banks a card can be of, as BankBean reads them (recommend 1 shows the badge). */
    static Reply banks(Request request, State state) {
        if (state.find("doctors", "id", request.param("docId")) == null) {
            return Reply.fail("400", "医生不存在");
        }
        JsonArray data = new JsonArray();
        for (JsonObject bank : state.list("banks")) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(bank, "id"));
            item.addProperty("name", str(bank, "name"));
            item.addProperty("iconurl", state.img(str(bank, "icon")));
            item.addProperty("recommend", str(bank, "recommend"));
            data.add(item);
        }
        return Reply.ok(data);
    }

    static Reply provinces(Request request, State state) {
        JsonArray data = new JsonArray();
        for (JsonObject province : state.list("provinces")) {
            data.add(idName(province));
        }
        return Reply.ok(data);
    }

    /** The cities of the province whose id is sent. */
    static Reply cities(Request request, State state) {
        String id = request.param("id");
        if (state.find("provinces", "id", id) == null) {
            return Reply.fail("400", "省份不存在");
        }
        JsonArray data = new JsonArray();
        for (JsonObject city : state.list("cities")) {
            if (str(city, "provId").equals(id)) {
                data.add(idName(city));
            }
        }
        return Reply.ok(data);
    }

    private static JsonObject idName(JsonObject record) {
        JsonObject item = new JsonObject();
        item.addProperty("id", str(record, "id"));
        item.addProperty("name", str(record, "name"));
        return item;
    }

    /** The sum of the key's amounts over the doctor's records of the section. */
    private static BigDecimal sum(State state, String section, String key, String docId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject record : state.list(section)) {
            if (str(record, "docId").equals(docId)) {
                sum = sum.add(new BigDecimal(str(record, key)));
            }
        }
        return sum;
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static List<JsonObject> newestFirst(State state, String section, String docId) {
        List<JsonObject> records = new ArrayList<JsonObject>();
        for (JsonObject record : state.list(section)) {
            if (str(record, "docId").equals(docId)) {
                records.add(record);
            }
        }
        records.sort((a, b) -> str(b, "createDate").compareTo(str(a, "createDate")));
        return records;
    }

    /** The month group (yyyy年MM月) of the record's createDate, made when first met. */
    private static JsonObject month(Map<String, JsonObject> months, JsonObject record) {
        String key = str(record, "createDate").substring(0, 7);
        JsonObject month = months.get(key);
        if (month == null) {
            month = new JsonObject();
            month.addProperty("month", key.substring(0, 4) + "年" + key.substring(5, 7) + "月");
            month.add("present", new JsonArray());
            month.add("income", new JsonArray());
            months.put(key, month);
        }
        return month;
    }
}
