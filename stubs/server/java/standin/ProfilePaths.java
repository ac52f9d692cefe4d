package standin;

import static standin.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the app's backend: the doctor's profile and its choices (titles,
 * hospitals searched by name, a hospital's departments) saved with /doc/modify,
 * certification (/doc/getSeviceAgreement, /hightversion/doctor/V22/applyApproved), the service
 * price (/doc/V30/getServicePrice, /doc/modifyServicePrice) and the greeting sent to new patients.
 * The doctor's detail (/doc/getDocDetail) is HomePaths', the provinces and cities EarningsPaths'.
 */
class ProfilePaths {

    /** Certification: in review, certified (UserInfoActivity; "0" is not applied). */
    static final String IN_REVIEW = "1";
    static final String CERTIFIED = "2";
    /** A price change waiting for review (ChargeStandardActivity; "0" is none). */
    static final String PRICE_IN_REVIEW = "1";

    static void register(StandInServer server) {
        server.on("/doc/getJobtitles", (request, state) -> titles(request, state, "jobtitles"));
        server.on("/doc/getAcdetitles", (request, state) -> titles(request, state, "acdetitles"));
        server.on("/selectAllHospital", ProfilePaths::hospitals);
        server.on("/getDepars", ProfilePaths::departments);
        server.on("/doc/modify", ProfilePaths::modify);
        server.on("/doc/getSeviceAgreement", ProfilePaths::agreement);
        server.on("/hightversion/doctor/V22/applyApproved", ProfilePaths::applyApproved);
        server.on("/doc/V30/getServicePrice", ProfilePaths::servicePrice);
        server.on("/doc/modifyServicePrice", ProfilePaths::modifyServicePrice);
        server.on("/hightversion/doctor/getDocDefaultMsgInfo", ProfilePaths::greeting);
        server.on("/hightversion/doctor/updateDocDefaultMsgInfo", ProfilePaths::updateGreeting);
    }

    /** Job titles or academic titles, as DocTitleBean reads them (id, title). */
    static Reply titles(Request request, State state, String section) {
        if (state.find("doctors", "id", request.param("id")) == null) {
            return Reply.fail("400", "医生不存在");
        }
        JsonArray data = new JsonArray();
        for (JsonObject title : state.list(section)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(title, "id"));
            item.addProperty("title", str(title, "name"));
            data.add(item);
        }
        return Reply.ok(data);
    }

    /** Hospitals in the city (cid) and province (pid) when sent, whose name holds the name sent. */
    static Reply hospitals(Request request, State state) {
        String cid = request.param("cid");
        String pid = request.param("pid");
        String name = request.param("name");
        JsonArray data = new JsonArray();
        for (JsonObject hospital : state.list("hospitals")) {
            if ((cid.isEmpty() || cid.equals(str(hospital, "cityId")))
                    && (pid.isEmpty() || pid.equals(str(hospital, "provId")))
                    && str(hospital, "name").contains(name)) {
                JsonObject item = idName(hospital);
                item.addProperty("cid", str(hospital, "cityId"));
                item.addProperty("cName", AccountPaths.name(state, "cities", str(hospital, "cityId")));
                item.addProperty("pid", str(hospital, "provId"));
                item.addProperty("pName", AccountPaths.name(state, "provinces", str(hospital, "provId")));
                data.add(item);
            }
        }
        return Reply.ok(data);
    }

    /** The departments of the hospital sent as id. */
    static Reply departments(Request request, State state) {
        JsonObject hospital = state.find("hospitals", "id", request.param("id"));
        if (hospital == null) {
            return Reply.fail("400", "医院不存在");
        }
        JsonArray data = new JsonArray();
        for (JsonElement id : hospital.getAsJsonArray("deparIds")) {
            data.add(idName(state.find("departments", "id", id.getAsString())));
        }
        return Reply.ok(data);
    }

    /**
     * Saves the doctor's name, age, gender, hospital (with its city and province), department,
     * titles and the uploaded photo (aliPhoto); the reply is the doctor as at login.
     */
    static Reply modify(Request request, State state) {
        JsonObject doctor = state.find("doctors", "id", request.param("id"));
        if (doctor == null) {
            return Reply.fail("400", "医生不存在");
        }
        String name = request.param("name");
        String age = request.param("age");
        String gender = request.param("gender");
        JsonObject hospital = state.find("hospitals", "id", request.param("hospitalId"));
        String deparId = request.param("deparId");
        if (name.isEmpty()) {
            return Reply.fail("400", "姓名不能为空");
        }
        if (!age.isEmpty() && !age.matches("\\d{1,3}")) {
            return Reply.fail("400", "年龄不正确");
        }
        if (!gender.isEmpty() && !gender.equals("1") && !gender.equals("2")) {
            return Reply.fail("400", "性别不正确");
        }
        if (hospital == null) {
            return Reply.fail("400", "医院不存在");
        }
        if (!hospital.getAsJsonArray("deparIds").toString().contains("\"" + deparId + "\"")) {
            return Reply.fail("400", "该医院没有这个科室");
        }
        if (state.find("jobtitles", "id", request.param("jobtitleId")) == null
                || state.find("acdetitles", "id", request.param("acdetitleId")) == null) {
            return Reply.fail("400", "职称不存在");
        }
        doctor.addProperty("name", name);
        doctor.addProperty("age", age);
        doctor.addProperty("gender", gender);
        doctor.addProperty("hospitalId", str(hospital, "id"));
        doctor.addProperty("cityId", str(hospital, "cityId"));
        doctor.addProperty("provId", str(hospital, "provId"));
        doctor.addProperty("deparId", deparId);
        doctor.addProperty("jobtitleId", request.param("jobtitleId"));
        doctor.addProperty("acdetitleId", request.param("acdetitleId"));
        if (!request.param("aliPhoto").isEmpty()) {
            doctor.addProperty("aliPhoto", request.param("aliPhoto"));
        }
        return Reply.ok(AccountPaths.user(state, doctor));
    }

    static Reply agreement(Request request, State state) {
        JsonObject data = new JsonObject();
        data.addProperty("content", str(state.obj("serviceAgreement"), "content"));
        return Reply.ok(data);
    }

    /**
     * A certification request: the uploaded certificate (aliCertificate) and a contact mobile
     * (usefulMobile); the doctor is then in review. A doctor certified or in review is refused.
     */
    static Reply applyApproved(Request request, State state) {
        JsonObject doctor = state.find("doctors", "id", request.param("id"));
        String certificate = request.param("aliCertificate");
        String mobile = request.param("usefulMobile");
        if (doctor == null) {
            return Reply.fail("400", "医生不存在");
        }
        if (IN_REVIEW.equals(str(doctor, "isApproved")) || CERTIFIED.equals(str(doctor, "isApproved"))) {
            return Reply.fail("400", "已提交过认证申请");
        }
        if (!certificate.startsWith("http://") && !certificate.startsWith("https://")) {
            return Reply.fail("400", "请上传医师资格证");
        }
        if (!mobile.matches("1[3-9]\\d{9}")) {
            return Reply.fail("400", "联系手机号不正确");
        }
        doctor.addProperty("aliCertificate", certificate);
        doctor.addProperty("usefulMobile", mobile);
        doctor.addProperty("isApproved", IN_REVIEW);
        return Reply.ok();
    }

    /** The doctor's price, the change waiting for review, and the range a change takes effect in at once. */
    static Reply servicePrice(Request request, State state) {
        JsonObject price = state.find("servicePrices", "docId", request.param("docId"));
        if (price == null) {
            return Reply.fail("400", "医生不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("price", str(price, "price"));
        data.addProperty("serviceId", str(price, "serviceId"));
        data.addProperty("status", str(price, "status"));
        data.addProperty("updatePrice", str(price, "updatePrice"));
        data.addProperty("defualtPrice", str(price, "defaultPrice"));
        data.addProperty("maxPrice", str(price, "maxPrice"));
        data.addProperty("minPrice", str(price, "minPrice"));
        return Reply.ok(data);
    }

    /**
     * A new price (newPrice): within the range it takes effect at once; outside it waits for
     * review, during which no other change is taken.
     */
    static Reply modifyServicePrice(Request request, State state) {
        JsonObject price = state.find("servicePrices", "docId", request.param("docId"));
        if (price == null) {
            return Reply.fail("400", "医生不存在");
        }
        if (PRICE_IN_REVIEW.equals(str(price, "status"))) {
            return Reply.fail("400", "调价申请正在审核中");
        }
        double newPrice;
        try {
            newPrice = Double.parseDouble(request.param("newPrice"));
        } catch (NumberFormatException e) {
            return Reply.fail("400", "价格输入不正确");
        }
        if (newPrice <= 0 || newPrice >= 1000000) {
            return Reply.fail("400", "价格输入不正确");
        }
        if (newPrice >= Double.parseDouble(str(price, "minPrice")) && newPrice <= Double.parseDouble(str(price, "maxPrice"))) {
            price.addProperty("price", request.param("newPrice"));
        } else {
            price.addProperty("status", PRICE_IN_REVIEW);
            price.addProperty("updatePrice", request.param("newPrice"));
        }
        return Reply.ok();
    }

    /** The doctor's greeting to new patients, "" when none is set. */
    static Reply greeting(Request request, State state) {
        String docId = request.param("docId");
        if (state.find("doctors", "id", docId) == null) {
            return Reply.fail("400", "医生不存在");
        }
        JsonObject greeting = state.find("greetings", "docId", docId);
        JsonObject data = new JsonObject();
        data.addProperty("docId", docId);
        data.addProperty("defaultMsg", str(greeting, "defaultMsg"));
        return Reply.ok(data);
    }

    /** Sets the greeting (defaultMsg, at most 100 characters). */
    static Reply updateGreeting(Request request, State state) {
        String docId = request.param("docId");
        String msg = request.param("defaultMsg");
        if (state.find("doctors", "id", docId) == null) {
            return Reply.fail("400", "医生不存在");
        }
        if (msg.isEmpty() || msg.length() > 100) {
            return Reply.fail("400", "问候语须为1到100个字");
        }
        JsonObject greeting = state.find("greetings", "docId", docId);
        if (greeting == null) {
            greeting = new JsonObject();
            greeting.addProperty("docId", docId);
            state.add("greetings", greeting);
        }
        greeting.addProperty("defaultMsg", msg);
        JsonObject data = new JsonObject();
        data.addProperty("docId", docId);
        data.addProperty("defaultMsg", msg);
        return Reply.ok(data);
    }

    private static JsonObject idName(JsonObject record) {
        JsonObject item = new JsonObject();
        item.addProperty("id", str(record, "id"));
        item.addProperty("name", str(record, "name"));
        return item;
    }
}
