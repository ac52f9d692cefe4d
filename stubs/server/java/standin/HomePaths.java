package standin;

import static standin.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the app's backend: what the home screen asks as it opens, the push
 * channel (/doc/updateChannleID), the doctor's detail (/doc/getDocDetail), the day's counts
 * (/doc/getIndexData), the recommended articles (/pages/getRecommendArticle), the nearest
 * accepted appointment (/patient/getClosedOrder), the app's share text (/patient/share) and the
 * share text of the doctor's QR code (/doc/getDocI).
 */
class HomePaths {

    /** Order status: paid, waiting for the doctor to accept (Utility.getOrderStatusStr). */
    static final String ORDER_NEW = "1";
    /** Order status: accepted, waiting to start. */
    static final String ORDER_ACCEPTED = "2";
    /** A patient's status with the doctor: the follow-up request waits for an answer. */
    static final String PATIENT_NEW = "0";
    /** A patient's status with the doctor: agreed, one of the doctor's patients. */
    static final String PATIENT_AGREED = "1";

    private static final String[] ARTICLE_FIELDS = {"id", "type", "title", "summary", "creatDate",
            "praiseNum", "inreadNum", "shareNum"};

    static void register(StandInServer server) {
        server.on("/doc/updateChannleID", HomePaths::updateChannelId);
        server.on("/doc/getDocDetail", HomePaths::docDetail);
        server.on("/doc/getIndexData", HomePaths::indexData);
        server.on("/pages/getRecommendArticle", HomePaths::recommendArticles);
        server.on("/patient/getClosedOrder", HomePaths::closedOrder);
        server.on("/patient/share", HomePaths::share);
        server.on("/doc/getDocI", HomePaths::docShare);
    }

    /** Keeps the push channel id on the doctor. */
    static Reply updateChannelId(Request request, State state) {
        JsonObject doctor = state.find("doctors", "id", request.param("id"));
        if (doctor == null) {
            return Reply.fail("400", "医生不存在");
        }
        doctor.addProperty("channelId", request.param("channleID"));
        doctor.addProperty("deviceType", request.param("deviceType"));
        return Reply.ok();
    }

    /** The doctor as at login, with the province and city of its practice. */
    static Reply docDetail(Request request, State state) {
        JsonObject doctor = state.find("doctors", "id", request.param("docId"));
        if (doctor == null) {
            return Reply.fail("400", "医生不存在");
        }
        JsonObject detail = AccountPaths.user(state, doctor);
        detail.addProperty("provId", str(doctor, "provId"));
        detail.addProperty("provName", AccountPaths.name(state, "provinces", str(doctor, "provId")));
        detail.addProperty("cityId", str(doctor, "cityId"));
        detail.addProperty("cityName", AccountPaths.name(state, "cities", str(doctor, "cityId")));
        return Reply.ok(detail);
    }

    /** Counts of the doctor's new follow-up requests, new orders and patients. */
    static Reply indexData(Request request, State state) {
        String id = request.param("id");
        if (state.find("doctors", "id", id) == null) {
            return Reply.fail("400", "医生不存在");
        }
        int newPatients = 0;
        int patients = 0;
        for (JsonObject patient : state.list("patients")) {
            if (str(patient, "docId").equals(id)) {
                newPatients += PATIENT_NEW.equals(str(patient, "status")) ? 1 : 0;
                patients += PATIENT_AGREED.equals(str(patient, "status")) ? 1 : 0;
            }
        }
        int newOrders = 0;
        for (JsonObject order : state.list("orders")) {
            if (str(order, "docId").equals(id) && ORDER_NEW.equals(str(order, "orderStatus"))) {
                newOrders++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("newPatientCount", String.valueOf(newPatients));
        data.addProperty("newOrderCount", String.valueOf(newOrders));
        data.addProperty("patientCount", String.valueOf(patients));
        return Reply.ok(data);
    }

    /** The articles and specials marked recommended, newest first, as HealthNewsBean reads them. */
    static Reply recommendArticles(Request request, State state) {
        List<JsonObject> recommended = new ArrayList<JsonObject>();
        for (JsonObject article : state.list("articles")) {
            if (article.has("recommend") && article.get("recommend").getAsBoolean()) {
                recommended.add(article);
            }
        }
        recommended.sort((a, b) -> str(b, "creatDate").compareTo(str(a, "creatDate")));
        JsonArray data = new JsonArray();
        for (JsonObject article : recommended) {
            data.add(article(state, article));
        }
        return Reply.ok(data);
    }

    /** An article or special as the app's lists read it (HealthNewsBean). */
    static JsonObject article(State state, JsonObject article) {
        JsonObject item = new JsonObject();
        for (String field : ARTICLE_FIELDS) {
            item.addProperty(field, str(article, field));
        }
        item.addProperty("image", state.img(str(article, "image")));
        item.addProperty("specialImage", state.img(str(article, "specialImage")));
        return item;
    }

    /**
     * The doctor's accepted order that starts soonest among those not yet over, with the server's
     * time ("now") for the app's countdown; only "now" when there is none.
     */
    static Reply closedOrder(Request request, State state) {
        String id = request.param("id");
        if (state.find("doctors", "id", id) == null) {
            return Reply.fail("400", "医生不存在");
        }
        String now = State.now();
        JsonObject next = null;
        for (JsonObject order : state.list("orders")) {
            if (str(order, "docId").equals(id) && ORDER_ACCEPTED.equals(str(order, "orderStatus"))
                    && str(order, "serviceEndDate").compareTo(now) > 0
                    && (next == null || str(order, "serviceStartDate").compareTo(str(next, "serviceStartDate")) < 0)) {
                next = order;
            }
        }
        JsonObject data = new JsonObject();
        if (next != null) {
            data.addProperty("id", str(next, "id"));
            data.addProperty("patientId", str(next, "patientId"));
            data.addProperty("starttime", str(next, "serviceStartDate"));
            data.addProperty("endtime", str(next, "serviceEndDate"));
            data.addProperty("meetUrl", str(next, "meetUrl"));
            data.addProperty("docValidCode", str(next, "docValidCode"));
        }
        data.addProperty("now", now);
        return Reply.ok(data);
    }

    /** The share text of the app of that type ("1": this doctors' app), with its download link. */
    static Reply share(Request request, State state) {
        JsonObject share = state.find("shares", "type", request.param("type"));
        if (share == null) {
            return Reply.fail("400", "没有这类分享内容");
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", str(share, "title"));
        data.addProperty("content", str(share, "content"));
        data.addProperty("docDownload", state.baseUrl() + str(state.obj("config"), "updateUrl"));
        return Reply.ok(data);
    }

    /** The title and description a doctor's QR code is shared with, made from the doctor's profile. */
    static Reply docShare(Request request, State state) {
        JsonObject doctor = state.find("doctors", "id", request.param("id"));
        if (doctor == null) {
            return Reply.fail("400", "医生不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("tit", str(doctor, "name") + "医生的二维码名片");
        data.addProperty("desc", AccountPaths.name(state, "hospitals", str(doctor, "hospitalId"))
                + AccountPaths.name(state, "departments", str(doctor, "deparId"))
                + AccountPaths.name(state, "jobtitles", str(doctor, "jobtitleId")) + "，扫码即可添加为随访医生");
        return Reply.ok(data);
    }
}
