/*
 * Answers the doctor's patient requests from the shared State: each handler reads request
 * parameters, looks up records in the "patients", "orders" and "cases" lists, and replies with new
 * JsonObjects built from those records rather than the records themselves. Lookups for one doctor
 * go through patient(), which gives null unless the record's docId equals the non-empty docId
 * sent, so another doctor's patient reads as missing. agree, modifyRecommend and sendMsg change
 * the stored patient records in place, so later lists and details see the new status, addTime,
 * remark or msgs. Dates are compared as strings, which orders them by time only while they share
 * one fixed-width format.
 */
package standin;

import static standin.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the app's backend: the doctor's patients. The list by status and name
 * (/doc/getMyPatients), the answer to a follow-up request (/doc/agreePatientAdd), a patient's
 * details (/doc/getMyPatient), cases (/doc/getPatientCases, /patient/getCaseDetail) and past
 * services (/doc/v1.2/getPatientOrders), the doctor's remark (/doc/modifyRecommend) and notices
 * to one patient or all (/hightversion/doctor/sendMsgToPatient).
 * A patient record's status with its doctor (ConstantValues): "2" the request waits, "1" agreed,
 * "0" refused.
 */
class PatientPaths {

    static final String WAIT = "2";
    static final String AGREED = "1";
    static final String REFUSED = "0";

    static void register(StandInServer server) {
        server.on("/doc/getMyPatients", PatientPaths::myPatients);
        server.on("/doc/agreePatientAdd", PatientPaths::agree);
        server.on("/doc/getMyPatient", PatientPaths::myPatient);
        server.on("/doc/getPatientCases", PatientPaths::patientCases);
        server.on("/doc/v1.2/getPatientOrders", PatientPaths::patientOrders);
        server.on("/doc/modifyRecommend", PatientPaths::modifyRecommend);
        server.on("/hightversion/doctor/sendMsgToPatient", PatientPaths::sendMsg);
        server.on("/patient/getCaseDetail", PatientPaths::caseDetail);
    }

    /**
     * The doctor's patients with the status asked whose name holds patientName; sort "0" newest
     * added first, sort "1" by the latest consultation (order), those without one last.
     */
    static Reply myPatients(Request request, State state) {
        String id = request.param("id");
        String status = request.param("status");
        if (state.find("doctors", "id", id) == null) {
            return Reply.fail("400", "医生不存在");
        }
        if (!status.equals(WAIT) && !status.equals(AGREED)) {
            return Reply.fail("400", "患者状态不正确");
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject patient : state.list("patients")) {
            if (str(patient, "docId").equals(id) && str(patient, "status").equals(status)
                    && str(patient, "name").contains(request.param("patientName"))) {
                found.add(patient);
            }
        }
        final boolean byConsult = "1".equals(request.param("sort"));
        found.sort((a, b) -> byConsult
                ? lastConsult(state, id, b).compareTo(lastConsult(state, id, a))
                : str(b, "addTime").compareTo(str(a, "addTime")));
        JsonArray data = new JsonArray();
        for (JsonObject patient : found) {
            JsonObject item = new JsonObject();
            item.addProperty("patientId", str(patient, "id"));
            item.addProperty("patientName", str(patient, "name"));
            item.addProperty("recommend", str(patient, "recommend"));
            item.addProperty("photo", state.img(str(patient, "photo")));
            item.addProperty("aliPhoto", "");
            data.add(item);
        }
        return Reply.ok(data);
    }

    /** Start of the patient's latest order with the doctor, "" when none. */
    private static String lastConsult(State state, String docId, JsonObject patient) {
        String last = "";
        for (JsonObject order : state.list("orders")) {
            if (str(order, "docId").equals(docId) && str(order, "patientId").equals(str(patient, "id"))
                    && str(order, "serviceStartDate").compareTo(last) > 0) {
                last = str(order, "serviceStartDate");
            }
        }
        return last;
    }

    /** The doctor agrees ("1") or refuses ("0") a request that waits. */
    static Reply agree(Request request, State state) {
        String status = request.param("status");
        JsonObject patient = patient(state, request.param("docId"), request.param("patientId"));
        if (patient == null || !WAIT.equals(str(patient, "status"))) {
            return Reply.fail("400", "没有这条随访申请");
        }
        if (!status.equals(AGREED) && !status.equals(REFUSED)) {
            return Reply.fail("400", "处理状态不正确");
        }
        patient.addProperty("status", status);
        patient.addProperty("addTime", State.now());
        return Reply.ok();
    }

    /** The doctor's patient (any status), or null. */
    private static JsonObject patient(State state, String docId, String patientId) {
        JsonObject patient = state.find("patients", "id", patientId);
        return patient != null && !docId.isEmpty() && str(patient, "docId").equals(docId) ? patient : null;
    }

    /** A patient's details as PatientDetailBean reads them, with the doctor's remark. */
    static Reply myPatient(Request request, State state) {
        JsonObject patient = patient(state, request.param("docId"), request.param("id"));
        if (patient == null) {
            return Reply.fail("400", "患者不存在");
        }
        JsonObject data = new JsonObject();
        for (String field : new String[] {"id", "name", "age", "gender", "recommend"}) {
            data.addProperty(field, str(patient, field));
        }
        data.addProperty("photo", state.img(str(patient, "photo")));
        data.addProperty("aliPhoto", "");
        return Reply.ok(data);
    }

    /** The patient's cases, newest first: id, title and caseDisc. */
    static Reply patientCases(Request request, State state) {
        JsonObject patient = patient(state, request.param("docId"), request.param("patientId"));
        if (patient == null) {
            return Reply.fail("400", "患者不存在");
        }
        List<JsonObject> cases = new ArrayList<JsonObject>();
        for (JsonObject record : state.list("cases")) {
            if (str(record, "patientId").equals(str(patient, "id"))) {
                cases.add(record);
            }
        }
        cases.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        JsonArray data = new JsonArray();
        for (JsonObject record : cases) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(record, "id"));
            item.addProperty("title", str(record, "title"));
            item.addProperty("caseDisc", str(record, "discription"));
            data.add(item);
        }
        return Reply.ok(data);
    }

    /** One case with its images, as getJson_patient_getCaseDetail reads it. */
    static Reply caseDetail(Request request, State state) {
        JsonObject record = state.find("cases", "id", request.param("id"));
        if (record == null) {
            return Reply.fail("400", "病历不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", str(record, "id"));
        data.addProperty("title", str(record, "title"));
        data.addProperty("discription", str(record, "discription"));
        JsonArray imgs = new JsonArray();
        int n = 0;
        for (JsonElement name : record.getAsJsonArray("images")) {
            JsonObject img = new JsonObject();
            img.addProperty("id", str(record, "id") + "-" + ++n);
            img.addProperty("filePath", state.img(name.getAsString()));
            img.addProperty("aliFilePath", "");
            img.addProperty("caseImgDisc", "");
            imgs.add(img);
        }
        data.add("caseImgs", imgs);
        return Reply.ok(data);
    }

    /** One page (curPage from 1, pageNum a page) of the patient's orders with the doctor, newest first. */
    static Reply patientOrders(Request request, State state) {
        String docId = request.param("docId");
        JsonObject patient = patient(state, docId, request.param("patientId"));
        int page;
        int size;
        try {
            page = Integer.parseInt(request.param("curPage"));
            size = Integer.parseInt(request.param("pageNum"));
        } catch (NumberFormatException e) {
            return Reply.fail("400", "分页参数不正确");
        }
        if (patient == null) {
            return Reply.fail("400", "患者不存在");
        }
        if (page < 1 || size < 1) {
            return Reply.fail("400", "分页参数不正确");
        }
        List<JsonObject> orders = new ArrayList<JsonObject>();
        for (JsonObject order : state.list("orders")) {
            if (str(order, "docId").equals(docId) && str(order, "patientId").equals(str(patient, "id"))) {
                orders.add(order);
            }
        }
        orders.sort((a, b) -> str(b, "serviceStartDate").compareTo(str(a, "serviceStartDate")));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(orders.size(), page * size); i++) {
            JsonObject order = orders.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", str(order, "id"));
            item.addProperty("patientName", str(patient, "name"));
            // 2016-01-21 14:50-15:10, as Utility.getServiceStartTimestamp reads it
            item.addProperty("serviceDate", str(order, "serviceStartDate").substring(0, 16) + "-"
                    + str(order, "serviceEndDate").substring(11, 16));
            item.addProperty("payStatus", str(order, "payStatus"));
            item.addProperty("backOrderStatus", str(order, "backOrderStatus"));
            item.addProperty("orderStatus", str(order, "orderStatus"));
            data.add(item);
        }
        return Reply.ok(data);
    }

    /** Keeps the doctor's remark on the patient; an empty one clears it. */
    static Reply modifyRecommend(Request request, State state) {
        JsonObject patient = patient(state, request.param("docId"), request.param("patientId"));
        if (patient == null) {
            return Reply.fail("400", "患者不存在");
        }
        patient.addProperty("recommend", request.param("recommend"));
        return Reply.ok();
    }

    /**
     * A notice from the doctor to one patient, or with patientId -1 to all its agreed patients;
     * each patient record keeps the notices it got under "msgs".
     */
    static Reply sendMsg(Request request, State state) {
        String docId = request.param("docId");
        String content = request.param("contentMsg");
        if (content.isEmpty()) {
            return Reply.fail("400", "请输入发送内容");
        }
        List<JsonObject> to = new ArrayList<JsonObject>();
        if ("-1".equals(request.param("patientId"))) {
            for (JsonObject patient : state.list("patients")) {
                if (!docId.isEmpty() && str(patient, "docId").equals(docId) && AGREED.equals(str(patient, "status"))) {
                    to.add(patient);
                }
            }
            if (to.isEmpty()) {
                return Reply.fail("400", "您还没有随访患者");
            }
        } else {
            JsonObject patient = patient(state, docId, request.param("patientId"));
            if (patient == null || !AGREED.equals(str(patient, "status"))) {
                return Reply.fail("400", "患者不存在");
            }
            to.add(patient);
        }
        for (JsonObject patient : to) {
            if (!patient.has("msgs")) {
                patient.add("msgs", new JsonArray());
            }
            JsonObject msg = new JsonObject();
            msg.addProperty("docId", docId);
            msg.addProperty("content", content);
            msg.addProperty("sendTime", State.now());
            patient.getAsJsonArray("msgs").add(msg);
        }
        return Reply.ok();
    }
}
