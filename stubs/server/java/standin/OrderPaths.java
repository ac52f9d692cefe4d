package standin;

import static standin.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the stand-in for the app's backend: the doctor's orders. The unfinished and ended lists
 * (/hightversion/doctor/getMyOrders, paged), an order's detail (/hightversion/doctor/getMyOrdersDetail),
 * accepting and finishing it (/patient/modifyOrderStatus), sending it back with a reason
 * (/doc/backOrder) and the doctor's default reminder times (/doc/getDefultRemind).
 * Order statuses are Utility.getOrderStatusStr's: 0 等待支付, 1 待确认, 2 等待开始, 3 等待确认,
 * 4 已完成, 5 取消预约, 6 已取消, 7 进行中, 8 会议结束.
 */
class OrderPaths {

    private static final String[] STATUS_NAMES = {"等待支付", "待确认", "等待开始", "等待确认", "已完成",
            "取消预约", "已取消", "进行中", "会议结束"};
    /** Statuses listed as ended (getMyOrders status=1); all others are unfinished (status=0). */
    private static final List<String> ENDED = Arrays.asList("4", "6", "8");
    /** The refusal HealthConsultationActivity reloads the order on: its status has moved on. */
    private static final String CHANGED = "450";

    static void register(StandInServer server) {
        server.on("/hightversion/doctor/getMyOrders", OrderPaths::myOrders);
        server.on("/hightversion/doctor/getMyOrdersDetail", OrderPaths::detail);
        server.on("/patient/modifyOrderStatus", OrderPaths::modifyStatus);
        server.on("/doc/backOrder", OrderPaths::backOrder);
        server.on("/doc/getDefultRemind", OrderPaths::defaultRemind);
    }

    /**
     * One page (curPage from 1, pageNum rows) of the doctor's unfinished (status 0, soonest first)
     * or ended (status 1, latest first) orders, as getJson_doc_getMyOrders reads them.
     */
    static Reply myOrders(Request request, State state) {
        String id = request.param("id");
        String status = request.param("status");
        int page = number(request.param("curPage"));
        int size = number(request.param("pageNum"));
        if (state.find("doctors", "id", id) == null) {
            return Reply.fail("400", "医生不存在");
        }
        if (!status.equals("0") && !status.equals("1") || page < 1 || size < 1) {
            return Reply.fail("400", "查询参数有误");
        }
        boolean ended = status.equals("1");
        List<JsonObject> orders = new ArrayList<JsonObject>();
        for (JsonObject order : state.list("orders")) {
            if (str(order, "docId").equals(id) && ENDED.contains(str(order, "orderStatus")) == ended) {
                orders.add(order);
            }
        }
        orders.sort((a, b) -> (ended ? -1 : 1) * str(a, "serviceStartDate").compareTo(str(b, "serviceStartDate")));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, orders.size()); i++) {
            JsonObject order = orders.get(i);
            JsonObject patient = state.find("patients", "id", str(order, "patientId"));
            JsonObject item = new JsonObject();
            item.addProperty("id", str(order, "id"));
            item.addProperty("patientId", str(order, "patientId"));
            item.addProperty("patientName", str(patient, "name"));
            item.addProperty("patientPhoto", state.img(str(patient, "photo")));
            item.addProperty("aliPhoto", "");
            item.addProperty("serviceDate", serviceDate(order));
            item.addProperty("orderStatus", str(order, "orderStatus"));
            item.addProperty("payStatus", str(order, "payStatus"));
            item.addProperty("backOrderStatus", str(order, "backOrderStatus"));
            data.add(item);
        }
        return Reply.ok(data);
    }

    /** An order with its patient, as getJson_doc_getMyOrdersDetail reads it. */
    static Reply detail(Request request, State state) {
        JsonObject order = state.find("orders", "id", request.param("id"));
        if (order == null) {
            return Reply.fail("400", "预约不存在");
        }
        JsonObject patient = state.find("patients", "id", str(order, "patientId"));
        JsonObject data = new JsonObject();
        for (String field : new String[] {"id", "patientId", "orderStatus", "payStatus", "backOrderStatus",
                "orderNum", "price", "docValidCode", "meetUrl", "orderDisc", "caseId", "caseTitle", "caseDisc"}) {
            data.addProperty(field, str(order, field));
        }
        data.addProperty("patientName", str(patient, "name"));
        data.addProperty("gender", str(patient, "gender"));
        data.addProperty("age", str(patient, "age"));
        data.addProperty("mobile", str(patient, "mobile"));
        data.addProperty("photo", state.img(str(patient, "photo")));
        data.addProperty("aliPhoto", "");
        data.addProperty("serviceDate", serviceDate(order));
        data.addProperty("serviceStartDate", minutes(str(order, "serviceStartDate")));
        return Reply.ok(data);
    }

    /**
     * The doctor accepts a new order (status 2, from 1) or confirms it finished (status 3, from 2
     * or 7, once its service time has begun). Any other move is refused: one the order's status
     * doesn't allow with 450, which the screen answers by reloading the order.
     */
    static Reply modifyStatus(Request request, State state) {
        JsonObject order = state.find("orders", "id", request.param("id"));
        String to = request.param("status");
        if (order == null) {
            return Reply.fail("400", "预约不存在");
        }
        String from = str(order, "orderStatus");
        if (to.equals("2")) {
            if (!from.equals("1")) {
                return Reply.fail(CHANGED, "该预约" + name(from) + "，不能再接诊");
            }
        } else if (to.equals("3")) {
            if (!from.equals("2") && !from.equals("7")) {
                return Reply.fail(CHANGED, "该预约" + name(from) + "，不能确认完成");
            }
            if (str(order, "serviceStartDate").compareTo(State.now()) > 0) {
                return Reply.fail("400", "服务时间还没到，不能确认完成");
            }
        } else {
            return Reply.fail("400", "不能把预约改为该状态");
        }
        order.addProperty("orderStatus", to);
        return Reply.ok();
    }

    /** The doctor sends a new order back with a reason: it waits for review as 取消预约 (5). */
    static Reply backOrder(Request request, State state) {
        JsonObject order = state.find("orders", "id", request.param("orderId"));
        String reason = request.param("reason");
        if (order == null) {
            return Reply.fail("400", "预约不存在");
        }
        if (reason.isEmpty()) {
            return Reply.fail("400", "请填写取消原因");
        }
        if (!str(order, "orderStatus").equals("1")) {
            return Reply.fail(CHANGED, "该预约" + name(str(order, "orderStatus")) + "，不能取消");
        }
        order.addProperty("orderStatus", "5");
        order.addProperty("backOrderStatus", "1");
        order.addProperty("backReason", reason);
        order.addProperty("backOperatorType", request.param("operatorType"));
        order.addProperty("backDate", State.now());
        return Reply.ok();
    }

    /** The reminder types (ConstantValues.AlarmType's 0-6) the order's doctor has by default. */
    static Reply defaultRemind(Request request, State state) {
        JsonObject order = state.find("orders", "id", request.param("id"));
        if (order == null) {
            return Reply.fail("400", "预约不存在");
        }
        JsonObject reminds = state.find("defaultReminds", "docId", str(order, "docId"));
        JsonArray data = new JsonArray();
        if (reminds != null) {
            for (JsonElement type : reminds.getAsJsonArray("types")) {
                data.add(type.getAsString());
            }
        }
        return Reply.ok(data);
    }

    /** The service time as the app shows it: 2016-01-21 14:50-15:20. */
    private static String serviceDate(JsonObject order) {
        String start = str(order, "serviceStartDate");
        String end = str(order, "serviceEndDate");
        return start.length() < 16 || end.length() < 16 ? start
                : start.substring(0, 16) + "-" + end.substring(11, 16);
    }

    /** yyyy-MM-dd HH:mm, as the screen's countdown parses the start. */
    private static String minutes(String date) {
        return date.length() < 16 ? date : date.substring(0, 16);
    }

    private static String name(String status) {
        int i = number(status);
        return i >= 0 && i < STATUS_NAMES.length ? "已是“" + STATUS_NAMES[i] + "”" : "状态不明";
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
