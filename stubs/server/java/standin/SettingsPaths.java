package standin;

import static standin.State.str;

import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the app's backend: what the settings screens ask. Whether new patients
 * need the doctor's check before they are added (/hightversion/doctor/getDocNeedCheckInfo,
 * /hightversion/doctor/updateDocNeedCheckInfo), the server-held texts by type
 * (/getSettingContent: 0 register agreement, 1 payment agreement, 2 help, 3 about the app,
 * 4 how to get it, 9 earnings) and feedback (/patient/feedback), kept in the "feedbacks" section.
 */
class SettingsPaths {

    static void register(StandInServer server) {
        server.on("/hightversion/doctor/getDocNeedCheckInfo", SettingsPaths::needCheck);
        server.on("/hightversion/doctor/updateDocNeedCheckInfo", SettingsPaths::updateNeedCheck);
        server.on("/getSettingContent", SettingsPaths::settingContent);
        server.on("/patient/feedback", SettingsPaths::feedback);
    }

    /** The doctor's "needs check" flag as AddCheck reads it: "1" checks each new patient, "0" (unset) doesn't. */
    static Reply needCheck(Request request, State state) {
        JsonObject doctor = state.find("doctors", "id", request.param("docId"));
        if (doctor == null) {
            return Reply.fail("400", "医生不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("needcheck", "1".equals(str(doctor, "needcheck")) ? "1" : "0");
        return Reply.ok(data);
    }

    static Reply updateNeedCheck(Request request, State state) {
        JsonObject doctor = state.find("doctors", "id", request.param("docId"));
        String needcheck = request.param("needcheck");
        if (doctor == null) {
            return Reply.fail("400", "医生不存在");
        }
        if (!needcheck.equals("0") && !needcheck.equals("1")) {
            return Reply.fail("400", "审核设置不正确");
        }
        doctor.addProperty("needcheck", needcheck);
        return needCheck(request, state);
    }

    /** The text of that type from the "settingContents" section, as HTML. */
    static Reply settingContent(Request request, State state) {
        JsonObject text = state.find("settingContents", "type", request.param("type"));
        if (text == null) {
            return Reply.fail("400", "没有这项内容");
        }
        JsonObject data = new JsonObject();
        data.addProperty("content", str(text, "content"));
        return Reply.ok(data);
    }

    /** Keeps the feedback with who sent it and when; an empty text or an unknown sender is refused. */
    static Reply feedback(Request request, State state) {
        if (request.param("content").isEmpty()) {
            return Reply.fail("400", "请输入反馈内容");
        }
        if (state.find("doctors", "id", request.param("id")) == null) {
            return Reply.fail("400", "用户不存在");
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("id", String.valueOf(state.list("feedbacks").size() + 1));
        for (String field : new String[] {"type", "content", "account", "name"}) {
            feedback.addProperty(field, request.param(field));
        }
        feedback.addProperty("userId", request.param("id"));
        feedback.addProperty("time", State.now());
        state.add("feedbacks", feedback);
        return Reply.ok();
    }
}
